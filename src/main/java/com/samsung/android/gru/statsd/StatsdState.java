/*
 * Holds an application Context together with a static instance slot that stays null until a caller
 * assigns it.
 */
package com.samsung.android.gru.statsd;

import android.content.Context;

public final class StatsdState {

    public static final String TAG = "Gru-" + StatsdState.class.getSimpleName();

    public static StatsdState instance = null;

    public final Context context;

    public StatsdState(Context context) {
        this.context = context;
    }
}
