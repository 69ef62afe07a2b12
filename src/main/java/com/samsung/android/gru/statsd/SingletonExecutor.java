/*
 * Holds one process-wide single-thread executor that CustomEventReporter uses to queue custom
 * event tasks.
 */
package com.samsung.android.gru.statsd;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threading.WorkerThreadFactory;

public final class SingletonExecutor {
	public static SingletonExecutor instance = null;
	public static ExecutorService executor;

	public SingletonExecutor() {
		// Each construction replaces the static executor, so callers create this object only when
		// instance is still null.
		executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
	}

}
