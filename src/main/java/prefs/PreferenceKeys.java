/*
 * Base type for preference stores that expose the prefix shared by their keys.
 */
package prefs;

/**
 * A family of preference keys that share one prefix.
 */
public abstract class PreferenceKeys {
    public abstract String getKeyPrefix();
}
