/*
 * Stream predicate that keeps the preference keys beginning with the prefix of one SwitchStore.
 */
package switches;

import java.util.function.Predicate;

/**
 * Keeps the keys that carry the store's prefix.
 */
public final class SwitchKeyFilter implements Predicate {
    public final int mode;
    public final SwitchStore store;

    public SwitchKeyFilter(SwitchStore store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public boolean test(Object key) {
        // With prefix "switch_", "switch_foo" passes. "switch_policy_foo" passes as well, because
        // it starts with the same text.
        return ((String) key).startsWith(store.getKeyPrefix());
    }
}
