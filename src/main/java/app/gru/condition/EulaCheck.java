/*
 * Passes the device only when the EULA version reported by a content provider meets a required
 * version taken from the policy. On each call, isSupported gets the device value from
 * queryEulaVersion and compares the second dot-separated parts of the two versions as integers.
 */
package app.gru.condition;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Set;

public final class EulaCheck extends SupportCheck {

    public static final String TAG = "Gru-" + EulaCheck.class.getSimpleName();

    /**
     * Builds a URI whose path is eulaprovider/version under the provider's authority.
     */
    public static final Uri versionUri =
            Uri.withAppendedPath(
                    Uri.withAppendedPath(Uri.parse("content://com.sec.android.app.setupwizardlegalprovider"), "eulaprovider"),
                    "version");

    public final Context context;
    public final String requiredVersion;

    public EulaCheck(Context context, Set requiredVersions) {
        this.context = context;
        // Uses the first element the set's iterator yields; an empty set makes next() throw
        // NoSuchElementException.
        this.requiredVersion = (String) requiredVersions.iterator().next();
    }

    @Override
    public final boolean isSupported() {
        String deviceVersion = queryEulaVersion();
        boolean isSupportedEulaVersion = false;
        // A null device version, whether from a missing cursor or an empty result, counts as
        // unsupported.
        if (deviceVersion != null) {
            String[] split = this.requiredVersion.split("\\.");

            String eulaMinorVersion = split[1];

            // Example: a required 1.5.0 and a device E.6.1 give second parts 5 and 6, and 6 >= 5
            // passes. A device E.4 fails on length before its parts are parsed, because the length
            // test comes first.
            String[] deviceEulaVersions = deviceVersion.split("\\.");

            // The device version needs at least three parts, an "E" prefix and a second part not below the required one.
            isSupportedEulaVersion = (deviceEulaVersions.length >= 3 &&
                    deviceEulaVersions[0].startsWith("E") &&
                    Integer.parseInt(deviceEulaVersions[1]) >= Integer.parseInt(eulaMinorVersion));
            if (!isSupportedEulaVersion) {
                Log.e(TAG, "EULA version of device is lower than " + this.requiredVersion);
            }
        }
        return isSupportedEulaVersion;
    }

    /**
     * Passes the package name as the selection argument, reads column 0 of the first row, and
     * closes the cursor before returning.
     */
    public final String queryEulaVersion() {
        Context applicationContext = this.context.getApplicationContext();
        Cursor query = applicationContext.getContentResolver().query
                (EulaCheck.versionUri, null, applicationContext.getPackageName(), null, null);
        String str = null;
        if (query == null) {
            Log.e(TAG, "It can't query the EULA_VERSION_URI");
            return null;
        }
        if (query.moveToFirst()) {
            String string = query.getString(0);
            str = string;
            Log.i(TAG, "Read Version done EULA Version : " + str);
        } else {
            Log.e(TAG, "No version is found");
        }
        query.close();
        return str;
    }
}
