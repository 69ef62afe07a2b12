/*
 * Names the two switch sources and gives each one's key prefix and preference file.
 */
package switches;

import android.content.Context;

import prefs.PreferenceNames;

/**
 * The two sources of a switch state, in the order they decide: a runtime-enabled config
 * ("switch_policy_<name>") before the policy's choice ("switch_<name>").
 */
public enum SwitchType {
    RUNTIME("switch_policy_"),
    POLICY("switch_");

    public final String prefix;

    SwitchType(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Policy states keep a file of their own, apart from the settings switches that share their
     * keys.
     */
    public String getFileName(Context context) {
        // RUNTIME states share the app's default preference file with the other settings.
        return this == POLICY ? "gru_preference" : PreferenceNames.getDefaultName(context);
    }
}
