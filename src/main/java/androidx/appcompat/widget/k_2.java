package androidx.appcompat.widget;

/**
 * Runs a queued task on the executor it was submitted to.
 */
public final class k_2 implements Runnable {
    public final int mode;
    public final Object executor;
    public final Runnable task;

    public k_2(int mode, Object executor, Runnable task) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
