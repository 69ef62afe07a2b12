package com.samsung.android.gru.statsd.config;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.function.Consumer;


/**
 * Mode 0 stores an Integer-valued entry as a string and applies it immediately. Any other mode
 * sets the feature's switch name key to true and leaves apply to the caller.
 */
public final class DefaultValueWriter implements Consumer {
    public final int mode;
    public final SharedPreferences.Editor editor;

    public DefaultValueWriter(SharedPreferences.Editor editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }

    @Override
    public final void accept(Object item) {
        switch (this.mode) {
            case 0:
                Map.Entry entry = (Map.Entry) item;
                // Example: entry ("foo", 16) is stored as "default_foo" = "16". A non-Integer
                // value throws ClassCastException.
                this.editor.putString("default_" + ((String) entry.getKey()), ((Integer) entry.getValue()).toString());
                this.editor.apply();
                return;
            default:
                ConfigFeature feature = (ConfigFeature) item;
                this.editor.putBoolean(feature.getSwitchName(), true);
                return;
        }
    }
}
