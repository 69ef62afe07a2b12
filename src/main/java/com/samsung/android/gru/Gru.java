/*
 * Runs the app process and reacts to system broadcasts through two nested receivers. The locale
 * receiver rebuilds the notification channel and, when the notification with id 1 is active,
 * builds a SystemUpdateChecker. The system-action receiver runs the update-block check on every
 * broadcast; on lazy boot completion it then sets up notifications, stats reporting, the profile
 * module and push registration, and calls terminate unless the update block applied. After this
 * package is replaced it resets report config files on supported builds. terminate flushes two
 * preference files and exits once setup has finished.
 */
package com.samsung.android.gru;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SemSystemProperties;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.samsung.android.gru.statsd.FileCleanup;
import com.samsung.android.gru.statsd.StatsdInitializer;

import update.BooleanFlags;
import update.NotificationHelper;
import update.PushRegistrar;
import update.SystemUpdateChecker;

import app.statsd.TargetUserDetector;

import profile.ProfileManager;

import util.PrefUtils;
import util.ReportDirs;

import preference.PrefNames;

import java.io.IOException;

public class Gru extends Application {
    private static final String TAG = "Gru-Gru";

    /**
     * Recreates the notification channel on each received broadcast, then scans the active
     * notifications for one with id 1.
     */
    public static class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.d(Gru.TAG, "Received " + intent.getAction());
            NotificationHelper.createNotificationChannel(context);
            boolean found = false;
            StatusBarNotification[] activeNotifications = context.getSystemService(NotificationManager.class).getActiveNotifications();
            int length = activeNotifications.length;
            int i = 0;
            // Linear search that stops at the first notification whose id is 1; with no active
            // notifications the loop exits at once and found stays false.
            while (true) {
                if (i >= length) {
                    break;
                } else if (activeNotifications[i].getId() != 1) {
                    i++;
                } else {
                    found = true;
                    break;
                }
            }
            // A SystemUpdateChecker is constructed only when that notification is showing, and the
            // instance is not kept afterwards.
            if (found) {
                new SystemUpdateChecker(context);
            }
        }
    }

    public static class SystemActionReceiver extends BroadcastReceiver {
        /**
         * Runs only on supported builds with TRUE_FLAG. getDeviceProfile is called only for target
         * user 1, and its return value is ignored.
         */
        private static void reportVersionInfo(Context context) {
            if (BooleanFlags.TRUE_FLAG && StatsdInitializer.isSupportedBuild()) {
                StatsdInitializer.handleVersionUpgrade(context);
                if (TargetUserDetector.getInstance(context).getTargetUser() == 1) {
                    Log.i(Gru.TAG, "setUserTrialDevice");
                    PrefUtils.getDeviceProfile(context);
                }
            }
        }

        /**
         * Creates the ProfileManager singleton when DEVICE_PROFILE_FLAG is set and the device runs
         * Android 14 (UPSIDE_DOWN_CAKE) or later with a user or userdebug build type; any other
         * build type leaves supported false and nothing is created.
         */
        private static void setupProfileModule(Context context) {
            if (BooleanFlags.DEVICE_PROFILE_FLAG) {
                boolean supported = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    String buildType = SemSystemProperties.get("ro.build.type");
                    Log.d(ProfileManager.TAG, "buildType : " + buildType);
                    if ("user".equals(buildType) || "userdebug".equals(buildType)) {
                        supported = true;
                    }
                }
                if (supported) {
                    if (ProfileManager.instance == null) {
                        // The second null check inside the class lock stops two concurrent callers
                        // from both creating an instance after passing the unlocked check.
                        synchronized (ProfileManager.class) {
                            if (ProfileManager.instance == null) {
                                ProfileManager.instance = new ProfileManager(context.getApplicationContext());
                            }
                        }
                    }
                    Log.e(ProfileManager.TAG, "Profile module is not supported in this device");
                }
            }
        }

        /**
         * Clears the report directory, then reruns the version-upgrade handling; an IOException
         * from the clearing is logged and does not stop the upgrade step.
         */
        private static void resetConfigFiles(Context context) {
            try {
                FileCleanup.clearDirectory(ReportDirs.getReportDir(context));
            } catch (IOException e) {
                Log.e(Gru.TAG, "Failed to remove config files : " + e.getMessage());
            }
            StatsdInitializer.handleVersionUpgrade(context);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.d(Gru.TAG, "Received " + intent.getAction());
            // Every broadcast this receiver gets, whatever its action, runs the update-block check
            // with argument 1 first.
            SystemUpdateChecker systemUpdateChecker = new SystemUpdateChecker(context);
            PrefUtils.putString(context, "version_name", "");
            boolean applyUpdateBlock = systemUpdateChecker.applyUpdateBlock(1);
            // When the block applies, markNotified records it; the same result later decides
            // whether the process may be terminated on lazy boot.
            if (applyUpdateBlock) {
                systemUpdateChecker.markNotified();
            }
            if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE".equals(intent.getAction())) {
                NotificationHelper.createNotificationChannel(context);
                reportVersionInfo(context);
                setupProfileModule(context);
                // Only start the policy client when the SCPM provider is installed
                Context applicationContext = context.getApplicationContext();
                if (applicationContext.getPackageManager().resolveContentProvider("com.samsung.android.scpm.policy", 0) != null) {
                    Log.i(PushRegistrar.TAG, "SCPM v2 is available");
                    PushRegistrar.register(context);
                }
                // If the update block applied, the process stays alive; otherwise terminate may
                // exit it, which happens only once the setup wizard property reads FINISH.
                if (applyUpdateBlock) {
                    return;
                }
                Gru.terminate(context);
                return;
            }
            // After a package replace, config files are reset only on supported builds with TRUE_FLAG.
            if ("android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction()) && BooleanFlags.TRUE_FLAG && StatsdInitializer.isSupportedBuild()) {
                resetConfigFiles(context);
            }
        }
    }

    // Exits the process once the setup wizard has finished, flushing both preference files first
    public static void terminate(Context context) {
        // Any other value of the setup wizard property leaves the process running and the
        // preferences untouched.
        if ("FINISH".equals(SemSystemProperties.get("persist.sys.setupwizard"))) {
            Log.i(TAG, "Terminate Gru.");
            SharedPreferences gruPreferences = context.getSharedPreferences("gru_preference", Context.MODE_PRIVATE);
            if (gruPreferences != null) {
                // commit on an empty edit runs synchronously, so pending preference writes reach
                // storage before System.exit ends the process.
                gruPreferences.edit().commit();
            }
            SharedPreferences defaultPreferences = context.getSharedPreferences(PrefNames.getDefaultPreferencesName(context), Context.MODE_PRIVATE);
            if (defaultPreferences != null) {
                defaultPreferences.edit().commit();
            }
            System.exit(0);
        }
    }
}
