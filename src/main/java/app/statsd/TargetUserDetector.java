/*
 * Sorts the device into one of four groups: user, trial, beta or non-consent. detectTargetUser
 * returns non-consent when a system consent setting is 0. It returns beta when the bootloader
 * version marks a shipped user build and none of the policy's enabledApps is usable, and user
 * otherwise; trial is never returned by detection. The group is cached at construction.
 * updateTargetUser re-detects the group, stores it in preferences and notifies listeners only when
 * it differs from the stored value.
 */
package app.statsd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import app.common.Policy;
import app.prefs.Prefs;

import java.util.HashSet;
import java.util.Set;

/**
 * Gru target user detection class.
 */
public class TargetUserDetector implements TargetUserSource {

    private static final String TAG = "Gru-" + TargetUserDetector.class.getSimpleName();

    public static final int TARGET_USER = 0;
    public static final int TARGET_TRIAL = 1;
    public static final int TARGET_BETA = 2;
    public static final int TARGET_NONCONSENT = 3;

    private static TargetUserDetector instance = null;
    private final Context context;
    private final PolicyStore policyStore;
    private final Set<TargetUserListener> listeners = new HashSet<>();
    private int targetUser;

    private static final String PREF_TARGET_USER = "target_user";
    /**
     * Counted from the end: the checked character is version.charAt(length - 4), for example the
     * 'Z' of a version ending in Z123.
     */
    private static final int BOOTLOADER_SUFFIX_INDEX = 4;
    private static final char BOOTLOADER_SUFFIX_CHAR = 'Z';

    /**
     * Both flags are read once at class load. A missing ro.product_ship counts as not ship, and a
     * missing ro.build.type counts as user.
     */
    private static boolean SHIP_BUILD = "true".equals(SystemProperties.get("ro.product_ship", "false"));
    private static boolean USER_BINARY = "user".equals(SystemProperties.get("ro.build.type", "user"));

    public TargetUserDetector(Context c) {
        context = c;
        policyStore = PolicyStore.getInstance(c);
        targetUser = detectTargetUser();
    }

    public static TargetUserDetector getInstance(Context c) {
        if (instance == null) {
            instance = new TargetUserDetector(c.getApplicationContext());
        }
        return instance;
    }

    public final int detectTargetUser() {
        int targetOta = TARGET_USER;

        // in case of nonconsent
        int consent = Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0);

        // The setting defaults to 0 when absent, so unset consent is treated as non-consent.
        if (consent == 0) {
            Log.i(TAG, "detected target user : " + TARGET_NONCONSENT);
            return TARGET_NONCONSENT;
        }

        // check enabled apps via enabled app checker
        Policy policy = policyStore.getPolicy();
        // Built here, but the apps are only checked for a shipped build, because the && below
        // short-circuits.
        EnabledAppChecker enabledAppChecker = new EnabledAppChecker(context, policy.enabledApps);


        String version = SystemProperties.get("ro.bootloader", "");
        boolean was_ship_sw_version = false;

        if (version.isEmpty()) {
            Log.i(TAG, "failed to check sw version");
        } else {
            char suffix_sw = version.charAt(version.length() - BOOTLOADER_SUFFIX_INDEX);
            if (BOOTLOADER_SUFFIX_CHAR == suffix_sw) {
                Log.i(TAG, "SHIP_BUILD : " + SHIP_BUILD + " USER_BINARY : " + USER_BINARY);
                // The suffix alone is not enough; both the ship flag and the user build type must
                // hold.
                if (SHIP_BUILD && USER_BINARY) {
                    was_ship_sw_version = true;
                }
            }
        }

        // If sw version is ship build and package is not enabled/installed, target beta group
        boolean minimumGroup = was_ship_sw_version && !enabledAppChecker.areAppsEnabled();
        if (minimumGroup) {
            targetOta = TARGET_BETA;
        }

        Log.i(TAG, "detected target user : " + targetOta);
        return targetOta;
    }

    public final int getTargetUser() {
        return this.targetUser;
    }

    /**
     * Unknown values fall back to _user, the same as TARGET_USER.
     */
    public final String getTargetUserSuffix() {
        switch (this.targetUser) {
            case TARGET_USER: {
                return "_user";
            }
            case TARGET_TRIAL: {
                return "_ut";
            }
            case TARGET_BETA: {
                return "_beta";
            }
            case TARGET_NONCONSENT: {
                return "_nonconsent";
            }
            default: {
                return "_user";
            }
        }
    }

    public final void addListener(TargetUserForwarder listener) {
        this.listeners.add(listener);
    }

    // re-detect the target user and inform listeners if it changed since the last stored value
    public final void updateTargetUser() {
        int targetUser = detectTargetUser();
        // Compared with the value stored by the last update, not with the cached field. On the
        // first run the default is TARGET_USER, so detecting user sends no notification while any
        // other group does.
        int prevTargetUser = Prefs.getPrefs(context).getInt(PREF_TARGET_USER, TARGET_USER);
        // The field and the preference are updated before listeners run, so a listener calling
        // getTargetUser sees the new group.
        this.targetUser = targetUser;

        SharedPreferences.Editor editor = Prefs.getPrefs(context).edit();
        editor.putInt(PREF_TARGET_USER, targetUser);
        editor.apply();

        if (targetUser != prevTargetUser) {
            listeners.stream().forEach(new TargetUserNotifier(targetUser));
        }
    }
}
