/*
 * Holds only a log tag, "Gru-" plus the class's simple name, which gives "Gru-AppUpdateChecker".
 */
package com.samsung.android.gru.statsd;

public abstract class AppUpdateChecker {
    public static final String TAG = "Gru-" + AppUpdateChecker.class.getSimpleName();
}
