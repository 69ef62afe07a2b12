/*
 * A ConfigFeature with no behavior of its own: execute, start and stop are all empty.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

public class GenericFeature extends ConfigFeature {
    public GenericFeature(Context context) {
        super(context);
    }

    @Override
    public final void execute() {}

    @Override
    public final void start() {}

    @Override
    public final void stop() {}
}
