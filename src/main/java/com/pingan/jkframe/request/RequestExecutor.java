/*
 * Runs request work on a single cached thread pool shared by the whole process.
 */
package com.pingan.jkframe.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中执行请求
 */
class RequestExecutor {
	/**
	 * Creates threads on demand, reuses idle ones and ends threads that stay idle for 60 seconds.
	 * There is no upper limit on concurrent tasks.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	static void execute(Runnable task) {
		executor.execute(task);
	}
}
