package com.garberia.util;

/**
 * Runs work off the main thread.
 */
public class MyThread {

	public static void startNewThread(Runnable runnable) {
		// A new thread for each call; nothing joins, names or limits them.
		new Thread(runnable).start();
	}
}
