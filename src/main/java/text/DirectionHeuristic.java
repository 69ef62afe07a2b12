/*
 * Decides whether text is right-to-left by asking the helper, cast to DirectionAlgorithm, and
 * falls back to the subclass's isRtl() when the helper is null or returns neither 0 nor 1.
 * Subclasses supply that fallback and the observer hooks.
 */
package text;

import androidx.lifecycle.LifecycleObserver;

import bidi.FirstStrongAlgorithm;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DirectionHeuristic {
    public final Object helper;

    public DirectionHeuristic() {
        this.helper = new AtomicReference<>();
    }

    public DirectionHeuristic(FirstStrongAlgorithm algorithm) {
        this.helper = algorithm;
    }

    public abstract void addObserver(LifecycleObserver observer);

    public abstract boolean isRtl();

    public final boolean isRtlText(CharSequence charSequence, int count) {
        // count must lie within the text, from 0 to its length; a null text or a count past the
        // end throws.
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        // A null helper skips the text entirely, so the fallback alone decides.
        DirectionAlgorithm algorithm = (DirectionAlgorithm) this.helper;
        if (algorithm == null) {
            return isRtl();
        }
        // 0 means RTL, 1 means LTR, anything else falls back to the default
        int result = algorithm.checkRtl(charSequence, count);
        return result != 0 ? result != 1 ? isRtl() : false : true;
    }

    public abstract void removeObserver(LifecycleObserver observer);
}
