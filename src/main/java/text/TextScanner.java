/*
 * Walks backwards over a CharSequence one code point at a time and returns the directionality of
 * each code point. It caches Character.getDirectionality for small char values in a shared table
 * filled once at class load.
 */
package text;

/**
 * Walks a text by code point for BidiFormatter; characters below 1792 take their directionality
 * from a table.
 */
public final class TextScanner {
    /**
     * Filled once in the static block and shared by all scanners; it must not be written to
     * afterwards.
     */
    public static final byte[] DIRECTIONALITY_TABLE = new byte[1792];

    static {
        for (int c = 0; c < DIRECTIONALITY_TABLE.length; c++) {
            DIRECTIONALITY_TABLE[c] = Character.getDirectionality(c);
        }
    }

    public final CharSequence text;
    public final int length;
    /**
     * Starts at 0. The caller must set it to a position such as length before stepping back, or
     * charAt(index - 1) throws.
     */
    public int index;
    public char current;

    public TextScanner(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Steps back one code point and gives its directionality.
     */
    public byte previousDirectionality() {
        // Requires index > 0.
        current = text.charAt(index - 1);
        if (Character.isLowSurrogate(current)) {
            // For a valid surrogate pair this returns the whole code point, and charCount is 2, so
            // index drops by 2. For a lone low surrogate it returns the surrogate itself, and
            // index drops by 1.
            int codePoint = Character.codePointBefore(text, index);
            index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        index--;
        // Chars within the table use the cached value; larger chars fall back to
        // Character.getDirectionality.
        return current < DIRECTIONALITY_TABLE.length ? DIRECTIONALITY_TABLE[current] : Character.getDirectionality(current);
    }
}
