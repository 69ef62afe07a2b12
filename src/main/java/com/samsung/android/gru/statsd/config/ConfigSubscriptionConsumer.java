/*
 * Records a config entry's subscriptions in a FeatureRegistry in two stages. Mode 0 takes the
 * whole subscription list and maps each element with ConfigFunction(11). It feeds each result to a
 * mode-1 instance of this class, bound to the same registry and entry, and that instance calls
 * putPaddedId.
 */
package com.samsung.android.gru.statsd.config;

import com.samsung.android.gru.statsd.ConfigFunction;

import java.util.List;
import java.util.function.Consumer;

public final class ConfigSubscriptionConsumer implements Consumer {
    public final int mode;
    public final StatsdConfigProvider.ConfigEntry config;
    public final FeatureRegistry manager;

    public ConfigSubscriptionConsumer(FeatureRegistry registry, StatsdConfigProvider.ConfigEntry configEntry, int mode) {
        this.mode = mode;
        this.manager = registry;
        this.config = configEntry;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        StatsdConfigProvider.ConfigEntry configEntry = this.config;
        FeatureRegistry registry = this.manager;
        switch (this.mode) {
            case 0:
                List list = (List) obj;
                list.stream().map(new ConfigFunction(11)).forEach(new ConfigSubscriptionConsumer(registry, configEntry, 1));
                return;
            default:
                FeatureRegistry.putPaddedId(registry, configEntry, (String) obj);
                return;
        }
    }
}
