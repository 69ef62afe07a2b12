/*
 * A BiConsumer for Map.forEach whose mode picks the action: mode 0 logs a pair through
 * JankFeature, mode 1 logs it through LatencyFeature, and any other mode treats the second
 * argument as a SwitchStore and ignores the first.
 */
package com.samsung.android.gru.statsd.config;

import java.util.function.BiConsumer;

import switches.SwitchKeyFilter;
import switches.SwitchStore;

public final class ConfigPairConsumer implements BiConsumer {
    public final int mode;

    public ConfigPairConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object first, Object second) {
        switch (this.mode) {
            case 0:
                JankFeature.logProperty((String) first, (String) second);
                return;
            case 1:
                LatencyFeature.logProperty((String) first, (String) second);
                return;
            default:
                // In this branch the second argument must be a SwitchStore, or the cast throws
                // ClassCastException.
                SwitchStore store = (SwitchStore) second;
                store.getKeys().stream()
                        .filter(new SwitchKeyFilter(store, 1))
                        .forEach(new ConfigStoreAction(2, store));
                return;
        }
    }
}
