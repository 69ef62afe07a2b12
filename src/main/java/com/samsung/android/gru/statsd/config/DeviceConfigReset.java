/*
 * Stops the registered feature tasks that match the config switches currently turned on.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import policy.ConfigSwitches;

public class DeviceConfigReset {

    private static final String TAG = "Gru-" + DeviceConfigReset.class.getSimpleName();
    public static final int DEFAULT_MODE = 0;

    /**
     * Calls stop() on every feature task that passes FeatureFilter against the currently
     * switched-on names.
     */
    public static void reset(Context context) {
        Log.i(TAG, "Reset device config");
        // Names are read from ConfigSwitches at call time, so each reset uses the current set.
        ArrayList enabledConfigs = ConfigSwitches.getInstance(context).getNames();

        // Matching features are gathered into a list before any of them is stopped, so filtering
        // over the registry's features finishes first.
        List deviceConfigs =
                (List) FeatureRegistry.getInstance(context).getFeatures().stream()
                        .filter(new FeatureFilter(enabledConfigs, 0))
                        .collect(Collectors.toList());

        deviceConfigs.stream().forEach(new ConfigResetAction(1));
    }
}
