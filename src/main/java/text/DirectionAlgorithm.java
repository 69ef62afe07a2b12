/*
 * Strategy for guessing the text direction of the start of a text.
 */
package text;

public interface DirectionAlgorithm {
    /**
     * 0 RTL, 1 LTR, anything else unknown, for the first count characters.
     */
    int checkRtl(CharSequence text, int count);
}
