/*
 * A DirectionHeuristic whose fallback direction is fixed at construction; with a null algorithm it
 * answers that fallback for any valid text, and its observer hooks do nothing.
 */
package text;

import androidx.lifecycle.LifecycleObserver;

import bidi.FirstStrongAlgorithm;

public final class DefaultDirectionHeuristic extends DirectionHeuristic {
    public final boolean defaultIsRtl;

    public DefaultDirectionHeuristic(FirstStrongAlgorithm algorithm, boolean defaultIsRtl) {
        super(algorithm);
        this.defaultIsRtl = defaultIsRtl;
    }

    @Override // text.DirectionHeuristic
    public final void addObserver(LifecycleObserver observer) {
    }

    @Override // text.DirectionHeuristic
    public final boolean isRtl() {
        return this.defaultIsRtl;
    }

    @Override // text.DirectionHeuristic
    public final void removeObserver(LifecycleObserver observer) {
    }
}
