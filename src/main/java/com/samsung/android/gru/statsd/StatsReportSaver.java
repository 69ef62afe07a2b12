/*
 * Fetches the current statsd report bytes for one config id and writes them to a new file under
 * the statsd_reports directory. The file name combines the current time, the app's uid and the
 * config id.
 */
package com.samsung.android.gru.statsd;

import android.app.StatsManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stats.StatsException;
import stats.StatsManagerWrapper;
import util.StatsUtils;
import util.ReportChecker;
import util.ReportDirs;

public abstract class StatsReportSaver {

    public static final String TAG = "Gru-" + StatsReportSaver.class.getSimpleName();

    /**
     * For example, time 5000, uid 10123 and config 42 give "5000_10123_42"; two calls in the same
     * millisecond for the same uid and config produce the same name.
     */
    public static String buildReportName(int uid, long configId) {
        long startTime = System.currentTimeMillis();
        return startTime + "_" + uid + "_" + configId;
    }

    public static void saveReport(Context context, long configId) {
        try {
            File parentDir = ReportDirs.getDir(context, "statsd_reports");
            int uid = context.getApplicationInfo().uid;
            String fileName = buildReportName(uid, configId);
            File outputFile = new File(parentDir, fileName);
            StatsManagerWrapper wrapper = StatsUtils.getStatsWrapper(context);
            byte[] contents;
            try {
                // A stats service failure is turned into StatsException so it goes through the
                // same logging path as file errors.
                contents = wrapper.statsManager.getReports(configId);
            } catch (StatsManager.StatsUnavailableException e) {
                throw new StatsException("getReports", e);
            }
            // ReportChecker.check receives the bytes before anything is written to disk.
            ReportChecker.check(contents);
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(contents);
            }
            String logMessage = "Stats report saved : " + outputFile.getName();
            Log.i(TAG, logMessage);
        } catch (IOException e) {
            String currentMessage = "Failed to pull report : " + configId;
            Log.e(TAG, currentMessage);
            e.printStackTrace();
        } catch (StatsException e) {
            String currentMessage = "Failed to pull report : " + configId;
            Log.e(TAG, currentMessage);
            e.printStackTrace();
        }
    }
}
