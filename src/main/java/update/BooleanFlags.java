/*
 * Named Boolean constants in which every flag except TRUE_FLAG resolves through a chain of aliases
 * to Boolean.FALSE. The chain is initialized in declaration order, so each alias reads a field
 * that is already set.
 */
package update;

public abstract class BooleanFlags {
    public static final Boolean FALSE_FLAG = Boolean.FALSE;
    public static final Boolean DEFAULT_FLAG = BooleanFlags.FALSE_FLAG;
    public static final Boolean FALLBACK_FLAG = BooleanFlags.DEFAULT_FLAG;
    public static final Boolean INHERITED_FLAG = BooleanFlags.FALLBACK_FLAG;
    public static final Boolean DERIVED_FLAG = BooleanFlags.INHERITED_FLAG;
    public static final Boolean ENABLED_FLAG = BooleanFlags.DERIVED_FLAG;
    public static final Boolean DEVICE_PROFILE_FLAG = BooleanFlags.DERIVED_FLAG;
    public static final Boolean disabled = BooleanFlags.DERIVED_FLAG;
    public static final Boolean TRUE_FLAG = Boolean.TRUE;
}
