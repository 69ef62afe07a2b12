/*
 * Shared heuristic instances: the two first-strong ones consult FirstStrongAlgorithm.INSTANCE and
 * differ only in fallback, while LTR_HEURISTIC and RTL_HEURISTIC have no algorithm and so answer
 * false and true for any valid text.
 */
package text;

import bidi.FirstStrongAlgorithm;

public abstract class TextDirectionHeuristics {
    public static final DefaultDirectionHeuristic FIRST_STRONG_LTR;
    public static final DefaultDirectionHeuristic FIRST_STRONG_RTL;
    public static final DefaultDirectionHeuristic LTR_HEURISTIC = new DefaultDirectionHeuristic(null, false);
    public static final DefaultDirectionHeuristic RTL_HEURISTIC = new DefaultDirectionHeuristic(null, true);

    static {
        FirstStrongAlgorithm algorithm = FirstStrongAlgorithm.INSTANCE;
        FIRST_STRONG_LTR = new DefaultDirectionHeuristic(algorithm, false);
        FIRST_STRONG_RTL = new DefaultDirectionHeuristic(algorithm, true);
    }
}
