/*
 * Helpers that move string maps between SharedPreferences and DeviceConfig. They read live
 * DeviceConfig values, build expected values from preferences, and keep the expected entries that
 * the live ones lack or contradict. JankFeature chains them in that order to decide whether to
 * rewrite its namespace.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.DeviceConfig;

import com.samsung.android.gru.statsd.ConfigFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import update.BooleanFlags;
import prefs.PreferenceNames;

public class DeviceConfigUtil {
    public static Map<String, String> getProperties(String namespace, Set<String> keys) {
        // With the flag off nothing is read, and callers get an empty, mutable map.
        if (!BooleanFlags.ENABLED_FLAG) {
            return new HashMap<>();
        }
        DeviceConfig.Properties properties =
                DeviceConfig.getProperties(namespace, keys.toArray(new String[0]));
        return (Map<String, String>) properties.getKeyset().stream().collect(Collectors.toMap(new ConfigFunction(12), new ConfigKeyFunction(1, properties)));
    }

    public static Map<String, String> loadPreferenceValues(Context context, Map<String, String> keyMap) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceNames.getDefaultName(context), 0);
        // Reads from the default-named preferences. Collectors.toMap throws if two entries map to
        // the same key or if a value comes back null.
        return (Map<String, String>) keyMap.entrySet().stream().collect(Collectors.toMap(new ConfigFunction(15), new PreferenceValueMapper(0, preferences, context)));
    }

    public static Map<String, String> filterMissingEntries(Map<String, String> expected, Map<String, String> current) {
        return (Map<String, String>) expected.entrySet().stream().filter(new MissingEntryPredicate(0, current)).collect(Collectors.toMap(new ConfigFunction(13), new ConfigFunction(14)));
    }
}
