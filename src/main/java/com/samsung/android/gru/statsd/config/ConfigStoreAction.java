/*
 * Consumer whose mode picks what to do with target and each argument: append a stored config to a
 * ConfigInfo, deliver a Policy to a listener, remove a preference key, or copy bytes into a
 * buffer.
 */
package com.samsung.android.gru.statsd.config;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.function.Consumer;

import app.statsd.PolicyListener;
import prefs.PreferenceStore;
import app.common.Policy;

public final class ConfigStoreAction implements Consumer {
    public final Object target;
    public final int mode;

    public ConfigStoreAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                StatsdConfigProvider.ConfigInfo configInfo = (StatsdConfigProvider.ConfigInfo) this.target;
                ConfigStore.StoredConfig storedConfig = (ConfigStore.StoredConfig) obj;
                // flushPending uses this mode to rebuild a ConfigInfo from the values of
                // activeConfigs.
                configInfo.configs.add(storedConfig.config);
                return;
            case 1:
                Policy update = (Policy) this.target;
                PolicyListener policyListener = (PolicyListener) obj;
                policyListener.onPolicyChanged(update);
                return;
            case 2:
                PreferenceStore preferenceStore = (PreferenceStore) this.target;
                String str = (String) obj;
                SharedPreferences.Editor editor = preferenceStore.editor;
                editor.remove(str);
                // apply() commits the removal in memory at once and writes it to disk
                // asynchronously, so no success result is returned.
                editor.apply();
                return;
            default:
                byte[] buffer = (byte[]) this.target;
                Map.Entry entry = (Map.Entry) obj;
                byte[] bytes = (byte[]) entry.getValue();
                // The entry maps a start offset in buffer to the bytes written there; key 4 with 3
                // bytes overwrites buffer[4] to buffer[6]. An offset plus length past the end of
                // buffer makes arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(bytes, 0, buffer, ((Integer) entry.getKey()).intValue(), bytes.length);
                return;
        }
    }
}
