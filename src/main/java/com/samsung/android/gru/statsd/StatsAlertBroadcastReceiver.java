/*
 * On every broadcast, builds a fresh MemoryStatsPuller and pulls app memory on the receiver's
 * thread.
 */
package com.samsung.android.gru.statsd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * statsd's broadcast subscriber: an alert pulls running-app memory.
 */
public class StatsAlertBroadcastReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent's contents are never read, so any delivered broadcast triggers a pull.
        new MemoryStatsPuller(context).pullAppMemory();
    }
}
