// Stand-in for the policy-push client library's logger.
package scpm;

import android.util.Log;

public final class ScpmLogger {
    public static boolean debugEnabled = false;

    public static void info(String tag, String message) {
        Log.i("[SCPMLIB_1.0.0]" + tag, message);
    }

    public static void error(String tag, String message) {
        Log.e("[SCPMLIB_1.0.0]" + tag, message);
    }
}
