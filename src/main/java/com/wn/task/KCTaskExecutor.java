package com.wn.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One shared background scheduler for the library's periodic tasks.
 */
public class KCTaskExecutor {

	/**
	 * One thread only: tasks never overlap, and a long run delays the others.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KCTaskExecutor");
			// Daemon, so the scheduler never keeps the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Runs the task after initialDelay ms, then delay ms after each run ends. */
	public static ScheduledFuture<?> scheduleWithFixedDelay(long initialDelay, long delay, Runnable task) {
		// A run that throws stops that task's later runs.
		return scheduler.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
	}
}
