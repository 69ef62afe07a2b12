/*
 * Decides whether system updates are allowed on this device and records that in a global block
 * setting, using a version marker in preferences to evaluate the support checks only when the
 * marker changes. applyUpdateBlock either reads back the stored block value or runs the
 * ConditionPolicy checks. Depending on the mode, it then writes the result or only reports it.
 * markNotified runs once per device flag and normalizes two update preferences to 1 or -1.
 */
package update;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.gru.condition.ConditionPolicy;
import app.gru.condition.CountryCheck;
import app.gru.condition.OneUiCheck;
import app.gru.condition.SupportCheck;

import java.util.Iterator;

import prefs.PreferenceStore;

public final class SystemUpdateChecker {
    public static final String TAG = "Gru-".concat(SystemUpdateChecker.class.getSimpleName());
    public final ConditionPolicy checker;
    public final Context context;

    public SystemUpdateChecker(Context context) {
        this.context = context;
        this.checker = new ConditionPolicy(context);
    }

    public final boolean applyUpdateBlock(int mode) {
        boolean versionMatches;
        boolean supported;
        Context context = this.context;
        // The stored version name is a marker: while it matches, the block setting is only read
        // back; a mismatch triggers a full evaluation and stores the marker, so the next call
        // takes the short path.
        if ("1.4.02.0".equals(PreferenceStore.getString(context, "version_name"))) {
            versionMatches = true;
        } else {
            Log.d(TAG, "Apk VERSION_NAME is not same");
            versionMatches = false;
        }
        if (versionMatches) {
            int blockValue;
            try {
                blockValue = Settings.Global.getInt(context.getContentResolver(), "galaxy_system_update_block");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting counts as 0 and therefore returns true; only the value 1
                // returns false.
                blockValue = 0;
            }
            return blockValue != 1;
        }
        Log.d(TAG, "reset version name = 1.4.02.0");
        PreferenceStore.putString(context, "version_name", "1.4.02.0");
        // Mode 2 does not write the block setting, and it skips the country check when the country
        // code is "DE" and the version check when the version is "4.1".
        if (mode == 2) {
            Iterator it = this.checker.checks.iterator();
            supported = true;
            while (it.hasNext()) {
                SupportCheck supportCheck = (SupportCheck) it.next();
                if (supportCheck instanceof CountryCheck) {
                    if ("DE".equals(CountryCheck.readCountryIso())) {
                        Log.i(ConditionPolicy.TAG, "excluded country but SUW");
                        continue;
                    }
                }
                if (supportCheck instanceof OneUiCheck) {
                    if ("4.1".equals(((OneUiCheck) supportCheck).getOneUiVersion())) {
                        Log.i(ConditionPolicy.TAG, "excluded OneUI version but SUW");
                        continue;
                    }
                }
                // The loop does not stop at the first failure, so every remaining check still
                // runs.
                if (!supportCheck.isSupported()) {
                    supported = false;
                }
            }
            Log.i(ConditionPolicy.TAG, "isSupported : " + supported);
        } else {
            // Other modes write -1 when supported and 1 when not, and a failed write is only
            // logged; a first call with mode 0 on an unsupported device writes 1 and returns
            // false, and the next call reads that 1 and returns false again.
            supported = this.checker.isSupported();
            if (supported) {
                try {
                    Settings.Global.putInt(context.getContentResolver(), "galaxy_system_update_block", -1);
                } catch (Exception e) {
                    Log.d(TAG, "setGalaxySystemUpdateBlock error.");
                    e.printStackTrace();
                }
            } else {
                try {
                    Settings.Global.putInt(context.getContentResolver(), "galaxy_system_update_block", 1);
                } catch (Exception e) {
                    Log.d(TAG, "setGalaxySystemUpdateBlock error.");
                    e.printStackTrace();
                }
            }
        }
        return supported;
    }

    public final void markNotified() {
        int notifiedOnce;
        Context context = this.context;
        try {
            notifiedOnce = Settings.Global.getInt(context.getContentResolver(), "galaxy_system_update_notification_once");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "isNotified() Error :" + e.getMessage());
            notifiedOnce = 0;
        }
        // A missing once-flag counts as 0, so the body runs until the flag has been set to 1.
        if (notifiedOnce == 1) {
            return;
        }
        Settings.Global.putInt(context.getContentResolver(), "galaxy_system_update_notification_once", 1);
        // 1 or a missing value stays 1 and any other value, such as 0, becomes -1; the Wi-Fi-only
        // setting below is treated the same way. These writes are not caught, so a failure reaches
        // the caller.
        int updateEnabled = Settings.Global.getInt(context.getContentResolver(), "galaxy_system_update", 1) == 1 ? 1 : 0;
        Settings.Global.putInt(context.getContentResolver(), "galaxy_system_update", updateEnabled != 0 ? 1 : -1);
        int wifiOnly = Settings.Global.getInt(context.getContentResolver(), "galaxy_system_update_use_wifi_only", 1) == 1 ? 1 : 0;
        Settings.Global.putInt(context.getContentResolver(), "galaxy_system_update_use_wifi_only", wifiOnly == 0 ? -1 : 1);
    }
}
