/*
 * Registers a feature whose start, stop and execute hooks are all empty, so turning its switch or
 * applying its config changes only what statsd holds.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

/**
 * Task whose hooks do nothing. applyConfig still updates statsd for it; only execute() has no
 * effect.
 */
public class NoOpFeature extends ConfigFeature {
    /**
     * The final hook overrides stop subclasses from giving this feature behaviour of its own.
     */
    public NoOpFeature(Context context) {
        super(context);
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigFeature
    public final void execute() {
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigFeature
    public final void start() {
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigFeature
    public final void stop() {
    }
}
