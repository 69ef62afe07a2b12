/*
 * One Function class whose mode, fixed at construction, picks which of six conversions apply
 * performs on its argument, with source as the fixed second operand.
 */
package com.samsung.android.gru.statsd.config;

import android.provider.DeviceConfig;

import java.util.function.Function;

import policy.ConfigSwitches;
import prefs.PreferenceKeys;
import prefs.PreferenceStore;

public final class ConfigKeyFunction implements Function {
    public final int mode;
    public final Object source;

    public ConfigKeyFunction(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Object source = this.source;
        switch (this.mode) {
            case 0:
                String str = (String) source;
                StatsdConfigProvider statsdConfigProvider = (StatsdConfigProvider) obj;
                return statsdConfigProvider.loadConfig(str);
            case 1:
                // Looks obj up as a property name; an absent property yields the literal string
                // "null", not a Java null.
                return ((DeviceConfig.Properties) source).getString((String) obj, "null");
            case 2:
                return ConfigSwitches.resolve((ConfigSwitches) source, (String) obj);
            case 3:
                PreferenceKeys preferenceKeys = (PreferenceKeys) source;
                ConfigFeature feature = (ConfigFeature) obj;
                // Key is prefix + name; a null name gives a key ending in "null".
                return preferenceKeys.getKeyPrefix() + feature.getName();
            case 4:
                String key = (String) obj;
                // Keeps only the text after the last underscore, so "a_b_c" gives "switch_c"; with
                // no underscore lastIndexOf is -1, so "abc" gives "switch_abc", and "abc_" gives
                // "switch_".
                return "switch_" + key.substring(key.lastIndexOf("_") + 1);
            // Any mode other than 0 to 4 lands here and builds the key from the store's prefix and
            // the feature name, as mode 3 does from PreferenceKeys.
            default:
                PreferenceStore preferenceStore = (PreferenceStore) source;
                ConfigFeature listedFeature = (ConfigFeature) obj;
                return preferenceStore.getKeyPrefix() + listedFeature.getName();
        }
    }
}
