/*
 * Derives the file name that PreferenceManager uses for the app's defaults from the package name.
 */
package prefs;

import android.content.Context;

public abstract class PreferenceNames {
    /**
     * The app's default preference file, the one PreferenceManager uses.
     */
    public static String getDefaultName(Context context) {
        // For example, package "a.b" gives "a.b_preferences".
        return context.getPackageName() + "_preferences";
    }
}
