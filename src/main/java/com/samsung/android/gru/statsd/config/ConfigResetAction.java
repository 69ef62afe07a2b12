/*
 * Consumer that, depending on mode, either prunes a parsed ConfigInfo or stops a feature.
 */
package com.samsung.android.gru.statsd.config;

import java.util.function.Consumer;

import com.samsung.android.gru.statsd.ConfigPredicate;

public final class ConfigResetAction implements Consumer {
    public final int mode;

    public ConfigResetAction(int mode) {
        this.mode = mode;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                StatsdConfigProvider.ConfigInfo configInfo = (StatsdConfigProvider.ConfigInfo) obj;
                // removeIf edits the configs list in place, so ConfigLoader.parseConfigInfo
                // returns the pruned object itself; entries matched by ConfigPredicate(1) are
                // dropped.
                configInfo.configs.removeIf(new ConfigPredicate(1));
                return;
            default:
                // Any nonzero mode treats obj as a ConfigFeature and stops it.
                ConfigFeature feature = (ConfigFeature) obj;
                feature.stop();
                return;
        }
    }
}
