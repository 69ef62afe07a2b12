/*
 * Resolves the app's data folders under getFilesDir, creating any that are missing. Each getter
 * goes through getDir, which fails with IOException when the folder cannot be made.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Folders under the app's files dir. The pushed StatsdConfig zip is unpacked into getReportDir,
 * laid out like the bundled assets (statsd_config/, statsd_policy/). Upload folders sit inside
 * statsd_reports, where StatsReportUploader cleans up old ones.
 */
public abstract class ReportDirs {
    /**
     * For example, "statsd_reports/upload" on a Unix-style file separator. Note that this is a
     * path prefix, not a folder that getDir creates.
     */
    public static final String reportPrefix = "statsd_reports" + File.separator + "upload";
    public static final String sentDir = "statsd_reports_sent";
    private static final String SCPM_DIR = "statsd_scpm";

    public static File getDir(Context context, String name) throws IOException {
        File dir = new File(context.getFilesDir(), name);
        // A folder that already exists is returned as is. mkdirs also returns false when a plain
        // file holds the name, and that case throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory : " + dir.getPath());
        }
        return dir;
    }

    public static File getNamedDir(Context context, String name) throws IOException {
        // An alias of getDir for folders named by the caller.
        return getDir(context, name);
    }

    public static File getReportDir(Context context) throws IOException {
        return getDir(context, SCPM_DIR);
    }

    public static File getConfigDir(Context context) throws IOException {
        // Nested under the SCPM folder, so mkdirs creates both levels on the first call.
        return getDir(context, SCPM_DIR + File.separator + "statsd_config");
    }

    public static File getScpmDir(Context context) throws IOException {
        // Holds the policy files unpacked from the pushed zip, next to statsd_config.
        return getDir(context, SCPM_DIR + File.separator + "statsd_policy");
    }
}
