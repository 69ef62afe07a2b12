/*
 * Scans text code point by code point, up to count chars, and returns as soon as a character has a
 * strong left-to-right or right-to-left direction.
 */
package bidi;

import text.DirectionAlgorithm;

/**
 * The direction of the first strong character: 0 RTL, 1 LTR, 2 when the text has none.
 */
public final class FirstStrongAlgorithm implements DirectionAlgorithm {
    public static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

    @Override
    public int checkRtl(CharSequence text, int count) {
        // count is measured in UTF-16 chars. Advancing by charCount keeps a surrogate pair
        // together, so a supplementary character moves i by 2.
        for (int i = 0; i < count; ) {
            int codePoint = Character.codePointAt(text, i);
            i += Character.charCount(codePoint);
            switch (Character.getDirectionality(codePoint)) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    return 1;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return 0;
                // Weak and neutral types such as digits, spaces and punctuation are skipped: "12
                // abc" returns 1 at 'a', and "123" returns 2.
                default:
                    break;
            }
        }
        return 2;
    }
}
