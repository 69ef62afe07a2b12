/*
 * Drives the interaction jank monitor DeviceConfig namespace from preference values.
 * applyProperties reads the preferences named in a key map, adds enabled=true and writes the whole
 * set in one setProperties call. start switches enabled off, stop compares the live namespace with
 * the preferences and rewrites only on a mismatch, and execute rewrites unconditionally. All three
 * do nothing while BooleanFlags.ENABLED_FLAG is false.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.provider.DeviceConfig;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import update.BooleanFlags;

public class JankFeature extends ConfigFeature {
    private static final String TAG = "Gru-" + JankFeature.class.getSimpleName();

    public static final String NAME = "jank";
    private static final String ENABLED_KEY = "enabled";
    private static final String SAMPLING_INTERVAL_KEY = "sampling_interval";
    private static final String FRAME_TIME_THRESHOLD_KEY = "trace_threshold_frame_time_millis";
    private static final String MISSED_FRAMES_THRESHOLD_KEY = "trace_threshold_missed_frames";

    public static final String JANK_SAMPLING_INTERVAL = "jankSamplingInterval";
    public static final String FRAME_TIME_MILLIS = "frameTimeMillis";
    public static final String FRAME_MISSED = "frameMissed";

    /**
     * Maps each DeviceConfig key to a preference name. The enabled key is absent because its value
     * is always forced to "true" rather than read from preferences.
     */
    private static final Map<String, String> KEY_MAP =
            new HashMap<String, String>() {
                {
                    put(SAMPLING_INTERVAL_KEY, JANK_SAMPLING_INTERVAL);
                    put(FRAME_TIME_THRESHOLD_KEY, FRAME_TIME_MILLIS);
                    put(MISSED_FRAMES_THRESHOLD_KEY, FRAME_MISSED);
                }
            };

    public JankFeature(Context context) {
        super(context);
    }

    /**
     * Called by ConfigPairConsumer mode 0 to log each pair just before applyProperties writes it.
     */
    public static void logProperty(String key, String value) {
        String message = key + " = " + value;
        Log.i(TAG, message);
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
            // Only enabled is written here, and the three tuned keys keep their current values.
            DeviceConfig.setProperty(
                    DeviceConfig.NAMESPACE_INTERACTION_JANK_MONITOR,
                    ENABLED_KEY,
                    String.valueOf(false),
                    false);
        }
    }

    @Override
    public final void stop() {
        if (BooleanFlags.ENABLED_FLAG) {
            Map<String, String> expectedValues =
                    DeviceConfigUtil.loadPreferenceValues(this.context, KEY_MAP);
            expectedValues.put(ENABLED_KEY, String.valueOf(true));
            // This first preference load only supplies the key set to query.
            Map<String, String> currentValues =
                    DeviceConfigUtil.getProperties(
                            DeviceConfig.NAMESPACE_INTERACTION_JANK_MONITOR,
                            expectedValues.keySet());
            Map<String, String> refreshedValues =
                    DeviceConfigUtil.loadPreferenceValues(this.context, KEY_MAP);
            refreshedValues.put(ENABLED_KEY, String.valueOf(true));
            // An entry survives when its live value is missing or differs. For example, a live
            // enabled of "false" against an expected "true" gives a nonzero compareTo, so the map
            // is non-empty and applyProperties runs.
            Map<String, String> filteredExpectedEntries =
                    DeviceConfigUtil.filterMissingEntries(
                            refreshedValues,
                            currentValues);
            if (!filteredExpectedEntries.isEmpty()) {
                applyProperties();
            }
        }
    }

    public final void applyProperties() {
        Map<String, String> preferenceValues =
                DeviceConfigUtil.loadPreferenceValues(this.context, KEY_MAP);
        preferenceValues.put(ENABLED_KEY, String.valueOf(true));
        DeviceConfig.Properties.Builder builder =
                new DeviceConfig.Properties.Builder(DeviceConfig.NAMESPACE_INTERACTION_JANK_MONITOR);
        // Logging happens before the builder is filled, so every value is logged even if
        // setProperties later rejects the batch.
        preferenceValues.forEach(new ConfigPairConsumer(0));
        preferenceValues.forEach(new PropertiesBuilderConsumer(0, builder));
        // A BadConfigException is only logged, so stop and execute see no failure and nothing
        // retries.
        try {
            DeviceConfig.setProperties(builder.build());
        } catch (DeviceConfig.BadConfigException ignored) {
            Log.e(TAG, "BadConfigException occurred. Skip it.");
        }
    }
}
