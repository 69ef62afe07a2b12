/*
 * Wraps one named SharedPreferences file together with a key prefix, for use by typed stores such
 * as SwitchStore. Static helpers read and write strings in the app's default file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file whose keys share a prefix. The static helpers read and write the app's
 * default preference file.
 */
public class PreferenceStore extends PreferenceKeys {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;
    private final String keyPrefix;

    public PreferenceStore(Context context, String fileName, String keyPrefix) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A single editor is created up front and shared. Edits made through it stay pending until
        // apply or commit is called on it.
        this.editor = preferences.edit();
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final String getKeyPrefix() {
        return keyPrefix;
    }

    public static SharedPreferences getDefault(Context context) {
        return context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives "" rather than null. Callers such as UploadPolicy then see "" and
        // must handle it.
        return getDefault(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background. A read from the same SharedPreferences instance
        // right afterwards already sees the new value.
        getDefault(context).edit().putString(key, value).apply();
    }
}
