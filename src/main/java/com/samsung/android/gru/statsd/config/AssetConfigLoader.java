/*
 * Adapts ConfigLoader.loadFromAssets to a BiFunction of context and asset path, returning a
 * Supplier so the asset is read only when get() is called, and again on each call.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class AssetConfigLoader implements BiFunction {
    @Override // java.util.function.BiFunction
    public final Object apply(Object first, Object second) {
        Context context = (Context) first;
        String str = (String) second;
        return (Supplier<Optional>) () -> ConfigLoader.loadFromAssets(context, str);
    }
}
