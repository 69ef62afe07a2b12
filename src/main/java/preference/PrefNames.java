/*
 * Gives the name of the app's default preference file by delegating to PreferenceNames.
 */
package preference;

import android.content.Context;

import prefs.PreferenceNames;

public abstract class PrefNames {
    public static String getDefaultPreferencesName(Context context) {
        return PreferenceNames.getDefaultName(context);
    }
}
