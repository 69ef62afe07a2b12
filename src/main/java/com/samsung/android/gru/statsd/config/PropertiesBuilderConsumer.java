/*
 * A BiConsumer for Map.forEach. Modes 0 and 1 copy each string pair into a
 * DeviceConfig.Properties.Builder, and any other mode registers a StoredConfig under its name
 * through ConfigStore.putActiveConfig.
 */
package com.samsung.android.gru.statsd.config;

import android.provider.DeviceConfig;

import java.util.function.BiConsumer;

public final class PropertiesBuilderConsumer implements BiConsumer {
    public final int mode;
    public final Object target;

    public PropertiesBuilderConsumer(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        switch (this.mode) {
            // JankFeature.applyProperties uses mode 0. Modes 0 and 1 behave the same, and because
            // the pairs come from a map, each key is set once per builder.
            case 0:
                DeviceConfig.Properties.Builder builder = (DeviceConfig.Properties.Builder) this.target;
                String jankKey = (String) key;
                String jankValue = (String) value;
                builder.setString(jankKey, jankValue);
                return;
            case 1:
                DeviceConfig.Properties.Builder latencyBuilder =
                        (DeviceConfig.Properties.Builder) this.target;
                String latencyKey = (String) key;
                String latencyValue = (String) value;
                latencyBuilder.setString(latencyKey, latencyValue);
                return;
            default:
                // In this branch the target must be a ConfigStore and the value a
                // ConfigStore.StoredConfig, as FeatureMapBuilder produces.
                ConfigStore.putActiveConfig(
                        (ConfigStore) this.target,
                        (String) key,
                        (ConfigStore.StoredConfig) value);
                return;
        }
    }
}
