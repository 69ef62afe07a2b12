/*
 * Reads the switch states of one SwitchType from its preference file. It uses the type's prefix to
 * tell switch keys apart from other keys stored in the same file.
 */
package switches;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import prefs.PreferenceStore;
import rules.SwitchRule;

/**
 * The switch states of one SwitchType: 1 on, -1 off, 0 unset.
 */
public final class SwitchStore extends PreferenceStore implements SwitchRule {
    public SwitchStore(Context context, SwitchType type) {
        super(context, type.getFileName(context), type.prefix);
    }

    public List<String> getKeys() {
        // A copy of the key set, so the caller may change the list without touching the
        // preferences.
        return new ArrayList<>(preferences.getAll().keySet());
    }

    @Override
    public Collection<String> getConditions() {
        // Needed because the RUNTIME file is the app's default file, which also holds keys other
        // than switches.
        return (Collection<String>) getKeys().stream().filter(new SwitchKeyFilter(this, 0)).collect(Collectors.toList());
    }

    @Override
    public int getState(String key) {
        // A missing key reads as 0, which means unset. A key stored as a non-int throws
        // ClassCastException.
        return preferences.getInt(key, 0);
    }
}
