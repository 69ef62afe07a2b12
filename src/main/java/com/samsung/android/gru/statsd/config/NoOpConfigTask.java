package com.samsung.android.gru.statsd.config;

import android.content.Context;

/**
 * Task whose hooks do nothing. applyConfig still updates statsd for it; only execute() has no
 * effect.
 */
public class NoOpConfigTask extends ConfigTask {
    public NoOpConfigTask(Context context) {
        super(context);
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigTask
    public final void execute() {
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigTask
    public final void start() {
    }

    @Override // com.samsung.android.gru.statsd.config.ConfigTask
    public final void stop() {
    }
}
