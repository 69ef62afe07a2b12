/*
 * Hash helper for building hashCode from field values.
 */
package util;

import java.util.Arrays;

public abstract class ObjectUtils {
    public static int hash(Object[] values) {
        // Arrays.hashCode gives 0 for a null array and is order sensitive, so [a, b] and [b, a]
        // usually differ.
        return Arrays.hashCode(values);
    }
}
