/*
 * Drives statsd for each registered feature. setConfig turns a switch key and its state either
 * into a removal plus the feature's start hook, or into a config lookup that ends in applyConfig.
 * setPendingIntent only toggles the report and alert intents. applyConfig replaces a config in a
 * fixed order: removeConfig (which unregisters the intents first), then addConfig, then
 * registerPendingIntent, then the feature's execute hook. Every statsd failure is logged and
 * swallowed, so no method here passes a StatsException to its caller. The feature registry links
 * switch names, config bytes and statsd keys, and is looked up by name or by tracking id.
 */
package com.samsung.android.gru.statsd.config;

import android.app.StatsManager;
import android.content.Context;
import android.util.Log;

import com.samsung.android.gru.statsd.ConfigFunction;

import app.statsd.TargetUserDetector;
import stats.StatsException;
import stats.StatsManagerWrapper;
import util.StatsUtils;

/**
 * Pushes feature configs to statsd, keyed by each feature's getTrackingId().
 */
public class StatsdConfigUpdater {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG;
    private final Context context;
    /**
     * Resolves a switch name to its feature, and a feature name to its config bytes, for
     * setConfig.
     */
    private final FeatureRegistry configManager;
    /**
     * Gives the suffix added to a config name when the feature is a target-user variant.
     */
    private final TargetUserDetector statsClient;

    static {
        // For example, the tag reads "Gru-StatsdConfigUpdater".
        TAG = "Gru-".concat(StatsdConfigUpdater.class.getSimpleName());
    }

    public StatsdConfigUpdater(Context context) {
        this.context = context;
        this.configManager = FeatureRegistry.getInstance(context);
        this.statsClient = TargetUserDetector.getInstance(context);
    }

    /**
     * An empty config skips the statsd update, yet execute() always runs, even after a failure.
     * The old config is removed first, so adding the same key replaces it.
     */
    public static void applyConfig(StatsdConfigUpdater updater, ConfigFeature feature, byte[] config) {
        // The tracking id serves as the statsd config key, the pending-intent key and the suffix
        // of the settings name.
        long trackingId = feature.getTrackingId();
        if (config.length != 0) {
            try {
                Log.i(TAG, "update configKey : " + trackingId);
                // removeConfig also unregisters the pending intent, which is registered again
                // after addConfig.
                updater.removeConfig(trackingId);
                // A new wrapper is built on each call, so it picks up the current StatsManager
                // service.
                StatsManagerWrapper wrapper = StatsUtils.getStatsWrapper(updater.context);
                try {
                    // If statsd is unavailable, the wrapped StatsException jumps to the catch
                    // below and registerPendingIntent is skipped, leaving the key with no config
                    // and no intents.
                    wrapper.statsManager.addConfig(trackingId, config);
                } catch (StatsManager.StatsUnavailableException e) {
                    throw new StatsException("addConfig", e);
                }
                // Runs only after addConfig succeeds, so the intents always point at a config that
                // statsd holds.
                updater.registerPendingIntent(trackingId);
            } catch (StatsException | NumberFormatException e) {
                Log.e(TAG, "Failed to update configKey " + trackingId);
                e.printStackTrace();
            }
        }
        // Runs for empty bytes as well, so a feature with nothing to push still gets its execute
        // hook.
        feature.execute();
    }

    /**
     * Records the setting "fetch_event_<key>" = "true". The broadcast subscriber is set only when
     * ConfigFunction(18) returns true; an unknown key counts as false.
     */
    public final void registerPendingIntent(long configKey) {
        try {
            // Registration proceeds in a set order; if setPendingIntent throws, neither the global
            // setting nor the subscriber is written.
            StatsManagerWrapper wrapper = StatsUtils.getStatsWrapper(this.context);
            wrapper.setPendingIntent(configKey, true);
            // For key 42 this writes the global setting "fetch_event_42" = "true". It is written
            // before the subscriber check, so it is stored even when ConfigFunction(18) gives
            // false.
            StatsUtils.putSetting(this.context, "fetch_event_" + configKey, String.valueOf(true));
            // findById is empty for an unregistered key, and orElse then yields FALSE, so no
            // subscriber is set.
            if (((Boolean) FeatureRegistry.getInstance(this.context).findById(configKey).map(new ConfigFunction(18)).orElse(Boolean.FALSE)).booleanValue()) {
                Log.i(TAG, "setBroadcastSubscriber for configKey " + configKey);
                // If this call throws, the pending intent and the setting written above stay in
                // place.
                wrapper.setBroadcastSubscriber(configKey, true);
            }
        } catch (StatsException e) {
            Log.e(TAG, "Failed to register pending intent for configKey " + configKey);
            e.printStackTrace();
        }
    }

    /**
     * Every exception is printed and swallowed, so callers never see a failure.
     */
    public final void removeConfig(long configKey) {
        try {
            Log.d(TAG, "remove configKey : " + configKey);
            // Intents are cleared before the config is removed. A failure in either step is caught
            // below, and the config may then remain.
            unregisterPendingIntent(configKey);
            StatsManagerWrapper wrapper = StatsUtils.getStatsWrapper(this.context);
            try {
                // Removing a key that statsd does not hold is left to statsd. Any exception it
                // raises is printed and ignored here.
                wrapper.statsManager.removeConfig(configKey);
            } catch (StatsManager.StatsUnavailableException e) {
                throw new StatsException("removeConfig", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * switchKey must be at least 7 characters or substring throws. State -1 or 0 removes the config
     * and starts the feature, 1 looks up and applies the config bytes, and any other state is
     * ignored.
     */
    public final void setConfig(String switchKey, int state) {
        Log.i(TAG, "switchKey = " + switchKey + ", key state = " + state + " in setConfig");
        // drop the "switch_" prefix
        String name = switchKey.substring(7);
        // An unregistered name leaves statsd untouched and only logs.
        ConfigFeature feature = this.configManager.findByName(name).orElse(null);
        if (feature == null) {
            Log.e(TAG, "Failed to get config name: " + name);
            return;
        }
        // Both -1 and 0 act as off: the config and intents are removed, and only then does the
        // feature's start hook run.
        if (state == -1 || state == 0) {
            removeConfig(feature.getTrackingId());
            feature.start();
        } else if (state == 1) {
            String configName = feature.getName();
            // For a variant, "foo" becomes "foo" followed by the detector's suffix. Otherwise both
            // lookup names are "foo".
            String targetName = feature.isTargetUserVariant() ? configName + this.statsClient.getTargetUserSuffix() : configName;
            // applyConfig runs only when findConfig returns bytes.
            this.configManager.findConfig(configName, targetName).ifPresent(new PatternMatchConsumer(1, this, feature));
        }
    }

    /**
     * Same parsing as setConfig, but only toggles intent registration; the config stays in statsd.
     */
    public final void setPendingIntent(String switchKey, int state) {
        Log.i(TAG, "switchKey = " + switchKey + ", key state = " + state + " in setPendingIntent");
        // drop the "switch_" prefix
        String name = switchKey.substring(7);
        // This looks up the registry again by context instead of using the configManager field.
        ConfigFeature feature = FeatureRegistry.getInstance(this.context).findByName(name).orElse(null);
        if (feature == null) {
            Log.e(TAG, "Failed to get config name: " + name);
            return;
        }
        // Only intents change here; the config bytes stay loaded in statsd, and states other than
        // -1, 0 and 1 do nothing.
        if (state == -1 || state == 0) {
            unregisterPendingIntent(feature.getTrackingId());
        } else if (state == 1) {
            registerPendingIntent(feature.getTrackingId());
        }
    }

    /**
     * Leaves the "fetch_event_<key>" setting in place. The subscriber is cleared only when
     * ConfigFunction(19) returns true.
     */
    public final void unregisterPendingIntent(long configKey) {
        try {
            StatsManagerWrapper wrapper = StatsUtils.getStatsWrapper(this.context);
            // Passing false clears the fetch-reports operation. If this throws, the subscriber
            // below is left as it was.
            wrapper.setPendingIntent(configKey, false);
            // As in registerPendingIntent, an unregistered key yields FALSE and the subscriber is
            // untouched.
            if (((Boolean) FeatureRegistry.getInstance(this.context).findById(configKey).map(new ConfigFunction(19)).orElse(Boolean.FALSE)).booleanValue()) {
                wrapper.setBroadcastSubscriber(configKey, false);
            }
        } catch (StatsException e) {
            Log.e(TAG, "Failed to register pending intent for configKey " + configKey);
            e.printStackTrace();
        }
    }
}
