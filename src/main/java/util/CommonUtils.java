/*
 * Logging and preference helpers. All log lines go under DmaHelper.TAG, and string preferences are
 * stored in the app's default preference file.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dma.DmaHelper;
import prefs.PreferenceStore;

public abstract class CommonUtils {
    public static void logDebug(String message) {
        // Every log level shares DmaHelper's tag, so these lines filter together with that
        // module's logs.
        Log.d(DmaHelper.TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(DmaHelper.TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(DmaHelper.TAG, message);
    }

    public static void validateServiceId(Context context, String serviceId) {
        // TextUtils.isEmpty is true for both null and "". The id is only warned about, and the
        // call still returns normally.
        if (TextUtils.isEmpty(serviceId)) {
            logWarning("Service id is empty : " + context.getPackageName());
        }
    }

    /**
     * The same store UploadPolicy reads: the app's default preference file.
     */
    public static String getPreference(Context context, String key) {
        return PreferenceStore.getString(context, key);
    }

    public static void putPreference(Context context, String key, String value) {
        // Writes asynchronously, like PreferenceStore.putString.
        PreferenceStore.putString(context, key, value);
    }
}
