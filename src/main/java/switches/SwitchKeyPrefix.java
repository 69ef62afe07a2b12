/*
 * Function that maps a SwitchStore to its key prefix, for use in streams.
 */
package switches;

import java.util.function.Function;

public final class SwitchKeyPrefix implements Function {
    public final int mode;

    public SwitchKeyPrefix(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object store) {
        // Any argument that is not a SwitchStore throws ClassCastException.
        return ((SwitchStore) store).getKeyPrefix();
    }
}
