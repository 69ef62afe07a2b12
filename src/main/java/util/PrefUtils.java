/*
 * Helpers for string preferences and for turning a policy fetch's status Bundle and file
 * descriptor into a PolicyResult with code 0 (no change), 1 (new file) or 2 (error).
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import policy.PolicyResult;
import prefs.PreferenceStore;
import profile.ProfileManager;

public abstract class PrefUtils {
    public static String getString(Context context, String key) {
        return PreferenceStore.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceStore.putString(context, key, value);
    }

    public static ProfileManager getDeviceProfile(Context context) {
        // Returns the process-wide instance, which stays null until something assigns it; the
        // context argument is not read.
        return ProfileManager.instance;
    }

    /**
     * Without a descriptor the fetch failed (code 2); otherwise the status says whether the file is
     * new (rcode 1) or already up to date (code 0), whose file is closed unread.
     */
    public static PolicyResult toPolicyResult(Bundle status, ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            // With no descriptor the result is code 2, carrying "rmsg" from the status when a
            // status is present.
            return new PolicyResult(2, status == null ? null : status.getString("rmsg"), null);
        }
        // Only rcode 1 hands the open descriptor to the result. A missing status or any other
        // rcode falls through to code 0.
        if (status != null && status.getInt("rcode") == 1) {
            return new PolicyResult(1, null, descriptor);
        }
        try {
            // Closing here releases the file that will not be read. A close failure is printed,
            // and code 0 is still returned.
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new PolicyResult(0, null, null);
    }

    public static PolicyResult toErrorResult(Exception e) {
        // The exception's message may be null, in which case the result carries no text.
        return new PolicyResult(2, e.getMessage(), null);
    }
}
