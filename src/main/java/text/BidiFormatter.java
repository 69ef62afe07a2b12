/*
 * Wraps text in Unicode directional marks and embeddings so it displays correctly inside a
 * surrounding context of a given direction. unicodeWrap asks a DirectionHeuristic for the text's
 * overall direction, then uses getEntryDirection and getExitDirection to decide whether a mark is
 * needed before and after the text. Those two scan forwards and backwards over Java directionality
 * classes while tracking explicit embedding levels. Two shared instances cover the left-to-right
 * and right-to-left contexts.
 */
package text;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {

    public static final String LRM;
    public static final String RLM;
    public static final BidiFormatter LTR;
    public static final BidiFormatter RTL;
    public final int flags;
    public final DirectionHeuristic heuristic;
    public final boolean isRtlContext;

    static {
        // Both shared instances fall back to left-to-right through the first-strong heuristic and
        // use flags 2, so the leading mark is written.
        DefaultDirectionHeuristic directionHeuristic = TextDirectionHeuristics.FIRST_STRONG_LTR;
        LRM = Character.toString('\u200e');
        RLM = Character.toString('\u200f');
        LTR = new BidiFormatter(false, 2, directionHeuristic);
        RTL = new BidiFormatter(true, 2, directionHeuristic);
    }

    public BidiFormatter(boolean isRtlContext, int flags, DefaultDirectionHeuristic heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    // Returns 1 for RTL, -1 for LTR and 0 when the direction at the start of the text is unknown.
    public static int getEntryDirection(CharSequence charSequence) {
        TextScanner textScanner = new TextScanner(charSequence);
        textScanner.index = 0;
        int firstLevel = 0;
        int levelDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int index = textScanner.index;
            // The forward scan stops when the text ends or once firstLevel is non-zero, that is,
            // once a character inside an embedding has been recorded.
            if (index < textScanner.length && firstLevel == 0) {
                CharSequence text = textScanner.text;
                byte directionality;
                // A high surrogate is decoded with its partner as one code point and the index
                // advances by its char count; other chars below 1792 use the precomputed table,
                // the rest ask Character.
                if (Character.isHighSurrogate(textScanner.current = text.charAt(index))) {
                    int codePointAt = Character.codePointAt(text, textScanner.index);
                    int start = textScanner.index;
                    textScanner.index = Character.charCount(codePointAt) + start;
                    directionality = Character.getDirectionality(codePointAt);
                } else {
                    textScanner.index++;
                    char c = textScanner.current;
                    directionality = c < 1792 ? TextScanner.DIRECTIONALITY_TABLE[c] : Character.getDirectionality(c);
                }
                // Directionality 0 is left-to-right and 1 or 2 right-to-left; such a strong
                // character outside any embedding decides the answer at once.
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        // Boundary-neutral characters (9) are skipped without touching any state.
                        if (directionality == 9) {
                            continue;
                        }
                        // 14 and 15 are LRE and LRO, 16 and 17 RLE and RLO, 18 is PDF; each opener
                        // raises the level and remembers its direction, and PDF lowers it and
                        // clears that direction.
                        switch (directionality) {
                            case 14:
                            case 15:
                                embeddingLevel++;
                                levelDirection = -1;
                                continue;
                            case 16:
                            case 17:
                                embeddingLevel++;
                                levelDirection = 1;
                                continue;
                            case 18:
                                embeddingLevel--;
                                levelDirection = 0;
                                continue;
                            default:
                                break;
                        }
                    } else if (embeddingLevel == 0) {
                        return 1;
                    }
                } else if (embeddingLevel == 0) {
                    return -1;
                }
                // Any other character, and any strong one inside an embedding, records its level;
                // at level 0 this leaves firstLevel at 0, so the scan goes on.
                firstLevel = embeddingLevel;
                continue;
            }
            // Reached with firstLevel 0 when the text ran out with nothing decisive, including
            // empty text.
            if (firstLevel == 0) {
                return 0;
            }
            // If the last control before the stop was an opener, its direction answers directly:
            // an RLE followed by x stops at x with levelDirection 1 and returns 1.
            if (levelDirection != 0) {
                return levelDirection;
            }
            // Walk back to find the embedding that opened the first non-empty level
            while (textScanner.index > 0) {
                // Going back, PDF re-enters a level, and an opener whose level equals firstLevel
                // gives its direction; openers of deeper levels only lower the count.
                switch (textScanner.previousDirectionality()) {
                    case 14:
                    case 15:
                        if (firstLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
            return 0;
        }
    }

    // Returns 1 for RTL, -1 for LTR and 0 when the direction at the end of the text is unknown.
    public static int getExitDirection(CharSequence charSequence) {
        TextScanner textScanner = new TextScanner(charSequence);
        // The scan runs backwards from the end; lastLevel records the level of the last deciding
        // character, and the labeled continue resumes the inner loop with embeddingLevel set to
        // that same value.
        textScanner.index = textScanner.length;
        int lastLevel = 0;
        scan:
        while (true) {
            int embeddingLevel = lastLevel;
            while (textScanner.index > 0) {
                byte previousDirectionality = textScanner.previousDirectionality();
                // Strong characters at level 0 decide at once: left-to-right gives -1,
                // right-to-left gives 1.
                if (previousDirectionality != 0) {
                    if (previousDirectionality != 1 && previousDirectionality != 2) {
                        if (previousDirectionality == 9) {
                            continue;
                        }
                        switch (previousDirectionality) {
                            // Going backwards an opener closes a level: if it opened the level of
                            // the recorded character its direction is the answer, otherwise the
                            // count drops; PDF (18) moves one level deeper.
                            case 14:
                            case 15:
                                if (lastLevel == embeddingLevel) {
                                    return -1;
                                }
                                embeddingLevel--;
                                continue;
                            case 16:
                            case 17:
                                if (lastLevel == embeddingLevel) {
                                    return 1;
                                }
                                embeddingLevel--;
                                continue;
                            case 18:
                                embeddingLevel++;
                                continue;
                            default:
                                // The first other character met while lastLevel is 0 fixes
                                // lastLevel; later ones are ignored.
                                if (lastLevel == 0) {
                                    break;
                                }
                                continue;
                        }
                    } else {
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        // A strong character inside an embedding also fixes lastLevel if none is
                        // set yet.
                        if (lastLevel != 0) {
                            continue;
                        }
                    }
                } else {
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastLevel != 0) {
                        continue;
                    }
                }
                lastLevel = embeddingLevel;
                continue scan;
            }
            // Returns 0 when the scan reaches the start with no answer, including empty text.
            return 0;
        }
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence, DirectionHeuristic directionHeuristic) {
        if (charSequence == null) {
            // Null text yields null rather than an empty builder.
            return null;
        }
        // The overall direction comes from the caller's heuristic, not from this.heuristic.
        boolean isRtl = directionHeuristic.isRtlText(charSequence, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Flag 2 asks for a mark before the text that resets the direction of the preceding text
        boolean stereoReset = (this.flags & 2) != 0;
        String rtlMark = RLM;
        String ltrMark = LRM;
        boolean isRtlContext = this.isRtlContext;
        if (stereoReset) {
            // LTR_HEURISTIC and RTL_HEURISTIC have no algorithm, so this evaluates to isRtl
            // itself.
            boolean textIsRtl = (isRtl ? TextDirectionHeuristics.RTL_HEURISTIC : TextDirectionHeuristics.LTR_HEURISTIC).isRtlText(charSequence, charSequence.length());
            // In a left-to-right context an LRM is added when the text is right-to-left or starts
            // so; in a right-to-left context an RLM when it is left-to-right or starts so;
            // otherwise nothing.
            spannableStringBuilder.append(!isRtlContext && (textIsRtl || getEntryDirection(charSequence) == 1) ? ltrMark
                    : isRtlContext && (!textIsRtl || getEntryDirection(charSequence) == -1) ? rtlMark : "");
        }
        if (isRtl != isRtlContext) {
            // Text whose direction differs from the context is enclosed in an embedding: RLE
            // (U+202B) for right-to-left text, LRE (U+202A) otherwise, closed by PDF (U+202C).
            spannableStringBuilder.append(isRtl ? (char) 8235 : (char) 8234);
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append((char) 8236);
        } else {
            spannableStringBuilder.append(charSequence);
        }
        boolean textIsRtl = (isRtl ? TextDirectionHeuristics.RTL_HEURISTIC : TextDirectionHeuristics.LTR_HEURISTIC).isRtlText(charSequence, charSequence.length());
        String markAfter;
        // The trailing mark follows the same rule at the end: left-to-right text in a
        // right-to-left context gets an RLM, while right-to-left text there gets none unless it
        // ends left-to-right.
        if (!isRtlContext && (textIsRtl || getExitDirection(charSequence) == 1)) {
            markAfter = ltrMark;
        } else if (!isRtlContext || textIsRtl && getExitDirection(charSequence) != -1) {
            markAfter = "";
        } else {
            markAfter = rtlMark;
        }
        spannableStringBuilder.append(markAfter);
        return spannableStringBuilder;
    }
}
