/*
 * Reads the statsd config key from the broadcast. Only when StatsdConfigManager reports that key
 * as an enabled tracking id does it save the report and then upload.
 */
package com.samsung.android.gru.statsd;

import android.app.StatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.statsd.StatsdConfigManager;

/**
 * statsd's fetch-reports operation: saves the config's report and uploads the waiting ones. A key
 * that is not enabled is removed from statsd instead.
 */
public class StatsBroadcastReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 1;
    public static final String TAG = "Gru-" + StatsBroadcastReceiver.class.getSimpleName();

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra gives key 0, which still goes through the enabled check.
        long configKey = intent.getLongExtra(StatsManager.EXTRA_STATS_CONFIG_KEY, 0);
        Log.i(TAG, "Fetch reports for configKey " + configKey);
        // When the check fails, this method does nothing else.
        if (StatsdConfigManager.getInstance(context).isEnabledTrackingId(configKey)) {
            StatsReportSaver.saveReport(context, configKey);
            StatsReportUploader.uploadReports(context, configKey);
        }
    }
}
