/*
 * Decides whether at least one package from a given list is installed and not disabled, using the
 * context's PackageManager; TargetUserDetector uses the answer when it picks the beta group.
 */
package app.statsd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * AppEnablement class which check whether apps are enabled.
 */
public class EnabledAppChecker implements AppEnablement {

    private static final String TAG = "Gru-" + EnabledAppChecker.class.getSimpleName();

    public static final String ENABLED_APPS_KEY = "enabledApps";
    private final Context context;
    private final List<String> packageNames;

    public EnabledAppChecker(Context c, List<String> packageNames) {
        this.context = c;
        this.packageNames = packageNames;
    }

    /**
     * Returns true at the first package that passes both checks, so one usable package is enough.
     * An empty list, or a list where every package fails, returns false.
     */
    public final boolean areAppsEnabled() {
        // check package is installed and not disabled
        PackageManager pm = context.getPackageManager();
        for (String packageName : this.packageNames) {
            int setting;
            try {
                // Throws IllegalArgumentException for an unknown package name, which is logged and
                // skipped as not installed.
                setting = pm.getApplicationEnabledSetting(packageName);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, packageName + " is not installed : " + e.getMessage());
                continue;
            }
            // Only the two explicit disabled states are rejected; default, enabled and
            // disabled-until-used states go on to the install check.
            if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == setting
                    || PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER == setting) {
                Log.i(TAG, packageName + " is disabled");
                continue;
            }
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                Log.i(TAG, packageName + " is enabled");
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, packageName + " is not installed : " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception : " + e.getMessage());
            }
        }
        return false;
    }
}
