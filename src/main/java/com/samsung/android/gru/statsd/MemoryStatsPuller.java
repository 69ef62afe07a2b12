/*
 * Asks statsd for an app memory pull, but only above API 33 and at most once per dump interval.
 * The time of the last accepted request is kept in a preference keyed by CONFIG_KEY. A new request
 * is written only when enough time has passed since that stored time.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.internal.util.FrameworkStatsLog;

import java.util.concurrent.TimeUnit;

import stats.UploadPolicy;
import util.CommonUtils;

public final class MemoryStatsPuller {
	public static final String TAG = "Gru-" + MemoryStatsPuller.class.getSimpleName();
	public static MemoryStatsPuller instance = null;
	public static final long KILOBYTE = 1024;
	public static final long MEGABYTE = 1048576;
	public static final int CONFIG_KEY = 150400;

	public final Context context;

	public MemoryStatsPuller(Context context) {
		this.context = context;
	}

	public void pullAppMemory() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
			long currentTime = System.currentTimeMillis();
			int configKey = CONFIG_KEY;
			long reportTime = configKey;
			// The preference key holds the config key, giving "last_report_time_150400".
			String prevReportTimeStr = CommonUtils.getPreference(this.context, "last_report_time_" + reportTime);
			long prevReportTime = 0;

			try {
				// A missing or unparsable stored value leaves prevReportTime at 0, which counts as
				// never reported and lets the request through.
				prevReportTime = Long.parseLong(prevReportTimeStr);
			} catch (NumberFormatException e) {
			}

			boolean valid;

			// Too soon after the previous report (or a non-positive clock) means no new dump
			if (prevReportTime > 0 && (currentTime <= 0
					|| TimeUnit.MILLISECONDS.toSeconds(
					currentTime - prevReportTime) < UploadPolicy.DUMP_INTERVAL_SECONDS)) {
				valid = false;
			} else {
				valid = true;
			}

			String logMessage = "validateDumpTimeInterval: configKey: "
					+ reportTime
					+ ", reportTime: "
					+ currentTime
					+ ", prevReportTime: "
					+ prevReportTime
					+ " = "
					+ valid;
			Log.d(UploadPolicy.TAG, logMessage);

			// The timestamp is stored only for accepted requests, so refused calls do not push the
			// interval window forward.
			if (valid) {
				CommonUtils.putPreference(
						this.context,
						"last_report_time_" + reportTime,
						Long.toString(currentTime));
			}

			if (!valid) {
				Log.d(TAG, "Short term period. Ignore pull running app memory");
			} else {
				// The atom is written with the config key and true.
				FrameworkStatsLog.write(100402, configKey, true);
			}
		}
	}
}
