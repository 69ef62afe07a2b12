/*
 * Consumer that lets a ConfigStore's own streams edit its private collections: mode 0, used by
 * clearPending, queues a StoredConfig's name for removal, and any other mode, used by
 * flushPending, drops a name from activeConfigs.
 */
package com.samsung.android.gru.statsd.config;

import java.util.function.Consumer;

public final class ConfigStoreConsumer implements Consumer {
    public final int mode;
    public final ConfigStore store;

    public ConfigStoreConsumer(ConfigStore configStore, int mode) {
        this.mode = mode;
        this.store = configStore;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ConfigStore configStore = this.store;
        switch (this.mode) {
            case 0:
                ConfigStore.addPendingRemoval(configStore, (ConfigStore.StoredConfig) obj);
                return;
            default:
                ConfigStore.removeActiveConfig(configStore, (String) obj);
                return;
        }
    }
}
