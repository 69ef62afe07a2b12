/*
 * Small helpers for building a StatsManagerWrapper and writing global system settings.
 */
package util;

import android.content.Context;
import android.provider.Settings;

import stats.StatsManagerWrapper;

public abstract class StatsUtils {
    public static StatsManagerWrapper getStatsWrapper(Context context) {
        // Returns a new wrapper on each call; callers do not share one.
        return new StatsManagerWrapper(context);
    }

    public static void putSetting(Context context, String name, String value) {
        // Settings.Global writes need the WRITE_SECURE_SETTINGS permission; without it the call
        // throws SecurityException.
        Settings.Global.putString(context.getContentResolver(), name, value);
    }
}
