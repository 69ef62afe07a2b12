package com.samsung.android.gru.statsd.config;

import com.samsung.android.gru.statsd.ConfigFunction;

import java.util.List;
import java.util.function.Consumer;

/**
 * Two stages: mode 0 maps each list element through ConfigFunction(11) and feeds it back through
 * mode 1. Any other mode stores one id against the entry via putPaddedId.
 */
public final class ConfigSubscriptionConsumer implements Consumer {
    public final int mode;
    public final StatsdConfigProvider.ConfigEntry config;
    public final StatsdConfigManager2 manager;

    public ConfigSubscriptionConsumer(StatsdConfigManager2 statsdConfigManager2, StatsdConfigProvider.ConfigEntry configEntry, int i) {
        this.mode = i;
        this.manager = statsdConfigManager2;
        this.config = configEntry;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.mode;
        StatsdConfigProvider.ConfigEntry configEntry = this.config;
        StatsdConfigManager2 statsdConfigManager2 = this.manager;
        switch (i) {
            case 0:
                List list = (List) obj;
                list.stream().map(new ConfigFunction(11)).forEach(new ConfigSubscriptionConsumer(statsdConfigManager2, configEntry, 1));
                return;
            default:
                StatsdConfigManager2.putPaddedId(statsdConfigManager2, configEntry, (String) obj);
                return;
        }
    }
}
