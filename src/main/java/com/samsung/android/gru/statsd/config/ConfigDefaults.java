/*
 * Seeds the default-named private SharedPreferences with the integer defaults held by a
 * DefaultValues object, so that later preference reads have a fallback.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.stream.Stream;

import prefs.PreferenceNames;
import util.DefaultValues;

public class ConfigDefaults {
    private static final String TAG = "Gru-" + ConfigDefaults.class.getSimpleName();
    public static final int DEFAULT_FLAG = 0;
    private static final String EMPTY = "";
    private static final String PREF_DEFAULT_PREFIX = "default_";

    public static void updateDefaults(Context context, DefaultValues init) {
        Log.i(TAG, "Update config default values.");
        SharedPreferences.Editor editor =
                context
                        .getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
                        .edit();
        // Jank and latency entries pass through one DefaultValueWriter in mode 0, which stores
        // each as a string under "default_" plus its key and applies after every entry; each value
        // must be an Integer or the cast fails.
        Stream.concat(init.jankDefault.entrySet().stream(), init.latencyDefault.entrySet().stream())
                .forEach(new DefaultValueWriter(editor, 0));
    }
}
