/*
 * Fails the device when its One UI version contains any string in the unsupported set. The version
 * is rebuilt as a "major.minor" string from system properties.
 */
package app.gru.condition;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SemSystemProperties;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

public final class OneUiCheck extends SupportCheck {

    public static final String TAG = "Gru-" + OneUiCheck.class.getSimpleName();

    public final Context context;
    public final Set unsupportedOneUiVersions;

    public OneUiCheck(Context context, Set unsupportedOneUiVersions) {
        this.context = context;
        this.unsupportedOneUiVersions = unsupportedOneUiVersions;
    }

    @Override
    public final boolean isSupported() {
        String oneUiVersion = getOneUiVersion();
        boolean isSupported = true;
        // Matching is by substring: with version "5.1", an entry of "5" and an entry of "1" both
        // match. The loop stops at the first hit.
        Iterator it = this.unsupportedOneUiVersions.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (oneUiVersion.contains((String) it.next())) {
                isSupported = false;
                Log.e(TAG, "Device is not available OneUIVersion. : " + oneUiVersion);
                break;
            }
        }
        return isSupported;
    }

    // Returns "major.minor"; falls back to the SEM platform version, or "4.0".
    public final String getOneUiVersion() {
        int systemPropInt = SemSystemProperties.getInt("ro.build.version.oneui", 0);
        Log.i(TAG, "property of oneui : " + systemPropInt);

        String deviceSoftwareVersion;
        // Example: a property of 50100 gives 50100 / 10000 = 5 and (50100 % 10000) / 100 = 1, so
        // "5.1"; any remainder below 100 is dropped.
        if (systemPropInt > 0) {
            deviceSoftwareVersion = (systemPropInt / 10000) + "." + (systemPropInt % 10000) / 100;
        } else {
            int version;
            boolean isSemAvailable = false;
            Context applicationContext = this.context.getApplicationContext();
            // Without an application context the features are not checked, so the fixed 40000 is
            // used, which splits to "4.0".
            if (applicationContext != null) {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                        || packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
                    isSemAvailable = true;
                }
            }
            Log.d(TAG, "isSemAvailable : " + isSemAvailable);

            if (isSemAvailable) {
                // The SEM property has 90000 subtracted before the same split; for example, 100500
                // becomes 10500 and yields "1.5".
                version = SemSystemProperties.getInt("ro.build.version.sem", 0) - 90000;
            } else {
                version = 40000;
            }
            deviceSoftwareVersion = (version / 10000) + "." + (version % 10000) / 100;
        }
        return deviceSoftwareVersion;
    }
}
