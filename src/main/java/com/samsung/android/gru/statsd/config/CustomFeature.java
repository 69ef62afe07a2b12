/*
 * A feature whose only effect is in start, which writes "false" to the setting named "custom"
 * through StatsUtils on the application context; execute and stop do nothing.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

import util.StatsUtils;

public class CustomFeature extends ConfigFeature {
    public static final String NAME = "custom";

    protected CustomFeature(Context context) {
        super(context);
    }

    @Override
    public final void execute() {}

    @Override
    public final void start() {
        StatsUtils.putSetting(
                this.context.getApplicationContext(),
                CustomFeature.NAME,
                String.valueOf(false));
    }

    @Override
    public final void stop() {}
}
