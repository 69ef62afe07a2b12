package prefs;

/**
 * Marks ConfigKeyFunction mode 4, which turns a stored switch key into its switch name.
 */
public final class SwitchKeyMapper {
}
