// Stand-in for the diagnostics SDK's crash logger: logs the crash, then hands it to the previous handler.
package diagmon;

import android.content.Context;
import android.util.Log;

import dma.DmaHelper;
import setup.DiagMonConfiguration;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler next;
    private final DiagMonConfiguration configuration;

    public UncaughtExceptionLogger(Context context, Thread.UncaughtExceptionHandler next, DiagMonConfiguration configuration) {
        this.next = next;
        this.configuration = configuration;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(DmaHelper.TAG, "Uncaught exception for " + configuration.serviceId, throwable);
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
