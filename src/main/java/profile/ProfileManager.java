/*
 * Holds the device-profile module's context. A single instance is published through a volatile
 * static field, and PrefUtils.getDeviceProfile returns it.
 */
package profile;

import android.content.Context;

/**
 * The device profile module; one per process, created on lazy boot where it is supported.
 */
public final class ProfileManager {
    public static final String TAG = "Gru-" + ProfileManager.class.getSimpleName();
    /**
     * volatile, so a thread reading the field sees the latest instance assigned to it. The field
     * stays null until something assigns it.
     */
    public static volatile ProfileManager instance = null;

    public final Context context;

    public ProfileManager(Context context) {
        this.context = context;
    }
}
