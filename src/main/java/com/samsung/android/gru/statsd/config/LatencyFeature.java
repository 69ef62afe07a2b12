/*
 * Drives the latency-tracker DeviceConfig namespace from stored preferences. KEY_MAP is filled
 * once at class load from ActionDefaults. start sets the namespace's "enabled" property to false,
 * and execute writes the preference values. stop builds the expected values, reads the current
 * ones and rewrites them when DeviceConfigUtil.filterMissingEntries reports any.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.provider.DeviceConfig;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import update.BooleanFlags;

/**
 * JankFeature's sibling for the latency tracker: every action listed in ActionDefaults takes the
 * "latencyMillis" preference. Every hook does nothing while BooleanFlags.ENABLED_FLAG is off.
 */
public class LatencyFeature extends ConfigFeature {
    private static final String TAG = "Gru-" + LatencyFeature.class.getSimpleName();

    public static final String NAME = "latency";
    private static final String ENABLED_KEY = "enabled";
    /**
     * Static and shared by all instances; it is written only during class initialisation.
     */
    private static final HashMap<String, String> KEY_MAP = new HashMap<>();

    static {
        new ActionDefaults().entrySet().forEach(new FeatureMapBuilder(KEY_MAP, 0));
    }

    public LatencyFeature(Context context) {
        super(context);
    }

    public static void logProperty(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    @Override
    public final void execute() {
        if (BooleanFlags.ENABLED_FLAG) {
            applyProperties();
        }
    }

    @Override
    public final void start() {
        if (BooleanFlags.ENABLED_FLAG) {
            // The final false tells DeviceConfig not to make this value the default.
            DeviceConfig.setProperty(DeviceConfig.NAMESPACE_LATENCY_TRACKER, ENABLED_KEY, String.valueOf(false), false);
        }
    }

    @Override
    public final void stop() {
        if (BooleanFlags.ENABLED_FLAG) {
            Map<String, String> expectedValues = DeviceConfigUtil.loadPreferenceValues(this.context, KEY_MAP);
            // Matches what applyProperties writes, so a device already in that state triggers no
            // rewrite.
            expectedValues.put(ENABLED_KEY, String.valueOf(true));
            Map<String, String> currentValues =
                    DeviceConfigUtil.getProperties(DeviceConfig.NAMESPACE_LATENCY_TRACKER, expectedValues.keySet());
            if (!DeviceConfigUtil.filterMissingEntries(expectedValues, currentValues).isEmpty()) {
                applyProperties();
            }
        }
    }

    /**
     * applyProperties does not check ENABLED_FLAG itself; only execute and stop guard it.
     */
    public final void applyProperties() {
        Map<String, String> preferenceValues = DeviceConfigUtil.loadPreferenceValues(this.context, KEY_MAP);
        // Put after loading, so "enabled" is written as "true" even if KEY_MAP yields its own
        // "enabled" value.
        preferenceValues.put(ENABLED_KEY, String.valueOf(true));
        DeviceConfig.Properties.Builder builder = new DeviceConfig.Properties.Builder(DeviceConfig.NAMESPACE_LATENCY_TRACKER);
        preferenceValues.forEach(new ConfigPairConsumer(1));
        preferenceValues.forEach(new PropertiesBuilderConsumer(1, builder));
        try {
            DeviceConfig.setProperties(builder.build());
        } catch (DeviceConfig.BadConfigException ignored) {
            Log.e(TAG, "BadConfigException occurred. Skip it.");
        }
    }
}
