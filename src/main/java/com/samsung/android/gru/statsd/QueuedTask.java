/*
 * Runnable wrapper that stores a mode and an executor alongside a task.
 */
package com.samsung.android.gru.statsd;

/**
 * Runs a queued task on the executor it was submitted to.
 */
public final class QueuedTask implements Runnable {
    public final int mode;
    public final Object executor;
    public final Runnable task;

    public QueuedTask(int mode, Object executor, Runnable task) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        // The task runs directly on whatever thread calls run; mode and executor are not consulted
        // here.
        task.run();
    }
}
