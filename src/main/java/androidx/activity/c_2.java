package androidx.activity;

public final class c_2 {
    /**
     * The diagnostics configuration type's name.
     */
    public static String o(int type) {
        switch (type) {
            case 1:
                return "NONE";
            case 2:
                return "DEFAULT";
            case 3:
                return "CUSTOM";
            default:
                return "null";
        }
    }

    public static String d(String a, String b) {
        return a + b;
    }
}
