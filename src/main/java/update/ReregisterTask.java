/*
 * Runnable that, when run, calls PushRegistrar.register with the context it was built with. The
 * mode is stored but run() does not read it.
 */
package update;

import android.content.Context;

/**
 * Work scheduled by the policy service's CLEAR_DATA: mode 2 registers with the service again.
 */
public final class ReregisterTask implements Runnable {
    public final int mode;
    public final Context context;

    public ReregisterTask(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this task; any exception from register propagates to
        // that thread.
        PushRegistrar.register(context);
    }
}
