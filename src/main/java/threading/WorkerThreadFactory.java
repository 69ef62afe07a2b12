/*
 * Creates threads for an executor, all named "Gru-worker".
 */
package threading;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread gets the same name, so thread dumps cannot tell the workers apart.
        return new Thread(runnable, "Gru-worker");
    }
}
