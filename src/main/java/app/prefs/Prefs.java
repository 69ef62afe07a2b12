/*
 * Thin static wrappers. The preference file name comes from PreferenceNames and the preferences
 * object comes from PreferenceStore's default, with no logic of their own here.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceNames;
import prefs.PreferenceStore;

/**
 * The preference file of the target user, the default values and the settings screen switches.
 */
public abstract class Prefs {
    public static String getPrefsName(Context context) {
        return PreferenceNames.getDefaultName(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceStore.getDefault(context);
    }
}
