/*
 * A PreferenceKeys subclass whose key prefix is always the POLICY switch type's prefix. It keeps a
 * context and a mode exactly as given.
 */
package app.switches;

import android.content.Context;

import prefs.PreferenceKeys;
import switches.SwitchType;

/**
 * The keys under which the policy's switch states are stored.
 */
public final class SwitchStateMapper extends PreferenceKeys {
    public final Context context;
    public final int mode;

    public SwitchStateMapper(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public String getKeyPrefix() {
        // The prefix does not depend on mode, so every key built here shares the POLICY prefix.
        return SwitchType.POLICY.prefix;
    }
}
