package androidx.appcompat.widget;

import android.content.Context;

import update.PushRegistrar;

/**
 * Work scheduled by the policy service's CLEAR_DATA: mode 2 registers with the service again.
 */
public final class v3 implements Runnable {
    public final int mode;
    public final Context context;

    public v3(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        PushRegistrar.register(context);
    }
}
