package com.samsung.android.gru.statsd.config;

import com.samsung.android.gru.statsd.ConfigFunction;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Mode 0 registers every entry of a provider through putConfig, mode 1 registers a feature, and
 * other modes store an entry's subscription ids.
 */
public final class ConfigManagerConsumer implements Consumer {
    public final int mode;
    public final StatsdConfigManager2 manager;

    public ConfigManagerConsumer(StatsdConfigManager2 statsdConfigManager2, int i) {
        this.mode = i;
        this.manager = statsdConfigManager2;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.mode;
        StatsdConfigManager2 statsdConfigManager2 = this.manager;
        switch (i) {
            case 0:
                StatsdConfigProvider statsdConfigProvider = (StatsdConfigProvider) obj;
                statsdConfigProvider.loadConfigInfo().configs.stream().map(new ConfigFunction(10)).forEach(new PatternMatchConsumer(0, statsdConfigManager2, statsdConfigProvider));
                return;
            case 1:
                StatsdConfigManager2.registerFeature(statsdConfigManager2, (StatsdConfigProvider.ConfigEntry) obj);
                return;
            default:
                StatsdConfigProvider.ConfigEntry configEntry = (StatsdConfigProvider.ConfigEntry) obj;
                // An entry with null subscriptions is skipped.
                Optional.ofNullable(configEntry.subscriptions).ifPresent(new ConfigSubscriptionConsumer(statsdConfigManager2, configEntry, 0));
                return;
        }
    }
}
