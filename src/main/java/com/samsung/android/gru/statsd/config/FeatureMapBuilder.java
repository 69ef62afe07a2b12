/*
 * A Consumer that fills a HashMap. Mode 0 maps each entry's key to the constant "latencyMillis"
 * and discards its value; any other mode stores each ConfigEntry under its name, wrapped in a
 * ConfigStore.StoredConfig.
 */
package com.samsung.android.gru.statsd.config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class FeatureMapBuilder implements Consumer {
    public final int mode;
    public final Map map;

    public FeatureMapBuilder(HashMap map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void accept(Object item) {
        switch (this.mode) {
            case 0:
                Map.Entry entry = (Map.Entry) item;
                this.map.put((String) entry.getKey(), "latencyMillis");
                return;
            default:
                StatsdConfigProvider.ConfigEntry configEntry = (StatsdConfigProvider.ConfigEntry) item;
                // When two entries share a name, only the one put last is kept.
                this.map.put(configEntry.name, new ConfigStore.StoredConfig(configEntry));
                return;
        }
    }
}
