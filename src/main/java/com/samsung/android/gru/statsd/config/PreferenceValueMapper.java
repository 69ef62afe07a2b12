/*
 * A Function whose mode selects how an entry becomes a stored value. Mode 0 resolves a string
 * preference with a stored default, and any other mode reads an integer switch preference from the
 * SwitchStore in the entry.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import prefs.PreferenceNames;
import switches.SwitchKeyPrefix;
import switches.SwitchRegistry;
import switches.SwitchStore;
import switches.SwitchType;

public final class PreferenceValueMapper implements Function {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    public PreferenceValueMapper(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object apply(Object item) {
        switch (this.mode) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.primary;
                Context context = (Context) this.secondary;
                Map.Entry entry = (Map.Entry) item;
                // The entry's value, such as "jankSamplingInterval" from JankFeature's key map,
                // names both the preference that is read and, with "default_" in front, the
                // fallback written by ConfigDefaults. If neither is stored, the result is the
                // empty string.
                String key = (String) entry.getValue();
                String defaultKey = (String) entry.getValue();
                String defaultValue = context.getSharedPreferences(PreferenceNames.getDefaultName(context), 0)
                        .getString("default_" + defaultKey, "");
                // getString throws if the stored value is not a String, and the catch then returns
                // the default instead.
                try {
                    return sharedPreferences.getString(key, defaultValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            default:
                SwitchRegistry registry = (SwitchRegistry) this.primary;
                String name = (String) this.secondary;
                Map.Entry switchEntry = (Map.Entry) item;
                SwitchStore store = (SwitchStore) switchEntry.getValue();
                SwitchType type = (SwitchType) switchEntry.getKey();
                // The key is the prefix that SwitchKeyPrefix(0) derives from the registered store,
                // or "switch_unknown_" when there is none, plus the text after the last underscore
                // in name. "ACTION_USER_SWITCH" gives "SWITCH", and a name without underscores is
                // used whole.
                return store.preferences.getInt(Optional.ofNullable(registry.storesByType.get(type))
                        .map(new SwitchKeyPrefix(0))
                        .orElse("switch_unknown_") + name.substring(name.lastIndexOf("_") + 1), 0);
        }
    }
}
