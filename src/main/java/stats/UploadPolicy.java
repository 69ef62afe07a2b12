/*
 * Holds the timing and count thresholds for report uploads. isUploadDue compares the current time
 * with the last upload time stored in the default preference file, and hasEnoughReports checks a
 * report listing against the minimum count.
 */
package stats;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import util.CommonUtils;

public abstract class UploadPolicy {
    public static final String TAG = "Gru-" + UploadPolicy.class.getSimpleName();
    /**
     * The least time between two running-app memory pulls.
     */
    public static final long DUMP_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(1);
    /**
     * One day in milliseconds, that is 86,400,000.
     */
    public static final long UPLOAD_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * The smallest number of report files that hasEnoughReports accepts.
     */
    public static final int MIN_REPORTS = 10;

    /**
     * Due a day after the last upload, or at once when none is stored.
     */
    public static boolean isUploadDue(Context context, long now) {
        long lastUpload;
        try {
            // An absent key reads as "", which makes parseLong throw; the catch then treats the
            // last upload as time 0.
            lastUpload = Long.parseLong(CommonUtils.getPreference(context, "last_upload_time"));
        } catch (NumberFormatException e) {
            lastUpload = 0;
        }
        // Example: last upload at 1,000 and now at 86,401,000 gives a difference of exactly
        // 86,400,000, so the upload is due. Both values must be in milliseconds.
        return now - lastUpload >= UPLOAD_INTERVAL_MILLIS;
    }

    public static boolean hasEnoughReports(File[] reports) {
        // Null, as File.listFiles returns when the folder cannot be read, counts as too few; 9
        // files fail and 10 pass.
        return reports != null && reports.length >= MIN_REPORTS;
    }
}
