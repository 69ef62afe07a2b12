/*
 * Checks at startup whether the stored version code differs from the built-in one and refreshes
 * config and switch policy state to match. A version change stores the new code and reloads
 * policies. Config refresh and switch policy application run on every call. A device config reset
 * runs only when the version is unchanged.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SemSystemProperties;
import android.util.Log;

import app.statsd.PolicyStore;
import app.statsd.StatsdConfigManager;
import app.statsd.SwitchPolicyManager;
import prefs.PreferenceStore;

import com.samsung.android.gru.statsd.config.DeviceConfigReset;

public abstract class StatsdInitializer {
	public static final String TAG = "Gru-" + StatsdInitializer.class.getSimpleName();

	public static void handleVersionUpgrade(Context context) {
		StatsdConfigManager configManager = StatsdConfigManager.getInstance(context);
		SwitchPolicyManager policyManager = SwitchPolicyManager.getInstance(context);
		PolicyStore policyStore = PolicyStore.getInstance(context);

		SharedPreferences prefs = PreferenceStore.getDefault(context);
		// A missing key reads as 0, so a first run always counts as an update.
		int storedVersionCode = prefs.getInt("version_code", 0);

		int configVersionCode = 140200000;
		boolean isUpdated = configVersionCode != storedVersionCode;

		if (isUpdated) {
			SharedPreferences.Editor editor = PreferenceStore.getDefault(context).edit();
			editor.putInt("version_code", configVersionCode);
			// apply writes the new code asynchronously, and it is stored before any reload below
			// runs.
			editor.apply();

			Log.i(AppUpdateChecker.TAG, "App is updated. Updated version is " + configVersionCode);
		} else {
			Log.i(AppUpdateChecker.TAG, "App is not updated. Current version is " + configVersionCode);
		}

		if (isUpdated) {
			// Policies are reloaded before refresh and applySwitchPolicy so that those steps use
			// the reloaded policy.
			policyStore.reloadPolicy();
		}

		configManager.refresh();
		policyManager.applySwitchPolicy();

		// The reset happens only when no update was detected, and it runs after the refresh.
		if (!isUpdated) {
			DeviceConfigReset.reset(context);
		}
	}

	public static boolean isSupportedBuild() {
		boolean b;
		// Builds below API 33 are never supported; at 33 and above only "user" and "userdebug"
		// build types pass, so "eng" or a missing property gives false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			String buildType = SemSystemProperties.get("ro.build.type");
			String logMessage = "buildType : " + buildType;
			Log.d(TAG, logMessage);

			if (!"user".equals(buildType) && !"userdebug".equals(buildType)) {
				b = false;
			} else {
				b = true;
			}

			return b;
		}

		b = false;
		return b;
	}

}
