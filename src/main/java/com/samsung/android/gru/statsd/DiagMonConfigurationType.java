/*
 * Maps the type numbers 1, 2 and 3 to "NONE", "DEFAULT" and "CUSTOM".
 */
package com.samsung.android.gru.statsd;

public final class DiagMonConfigurationType {
    /**
     * The diagnostics configuration type's name.
     */
    public static String name(int type) {
        switch (type) {
            case 1:
                return "NONE";
            case 2:
                return "DEFAULT";
            case 3:
                return "CUSTOM";
            default:
                // Any other number yields the four-letter string "null", not a null reference.
                return "null";
        }
    }
}
