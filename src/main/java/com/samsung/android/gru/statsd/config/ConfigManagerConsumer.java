/*
 * Consumer whose mode picks one of three steps for loading configs into a FeatureRegistry: walking
 * a provider's config list, registering one entry, or registering an entry's subscriptions.
 */
package com.samsung.android.gru.statsd.config;

import com.samsung.android.gru.statsd.ConfigFunction;

import java.util.Optional;
import java.util.function.Consumer;

public final class ConfigManagerConsumer implements Consumer {
    public final int mode;
    public final FeatureRegistry manager;

    public ConfigManagerConsumer(FeatureRegistry registry, int mode) {
        this.mode = mode;
        this.manager = registry;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        FeatureRegistry registry = this.manager;
        switch (this.mode) {
            case 0:
                StatsdConfigProvider statsdConfigProvider = (StatsdConfigProvider) obj;
                // Each entry of the provider's current ConfigInfo is mapped by ConfigFunction(10),
                // and putConfig receives each result together with the registry and the provider.
                statsdConfigProvider.loadConfigInfo().configs.stream().map(new ConfigFunction(10)).forEach(new PatternMatchConsumer(0, registry, statsdConfigProvider));
                return;
            case 1:
                FeatureRegistry.registerFeature(registry, (StatsdConfigProvider.ConfigEntry) obj);
                return;
            default:
                StatsdConfigProvider.ConfigEntry configEntry = (StatsdConfigProvider.ConfigEntry) obj;
                // An entry whose subscriptions list is null is skipped; otherwise the list goes to
                // ConfigSubscriptionConsumer mode 0.
                Optional.ofNullable(configEntry.subscriptions).ifPresent(new ConfigSubscriptionConsumer(registry, configEntry, 0));
                return;
        }
    }
}
