package com.garberia.community.message.web;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * android.os.AsyncTask with the three executors the community tasks pick from.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
	/** 一次只执行一个任务 */
	public static final Executor SINGLE_TASK_EXECUTOR = Executors
			.newSingleThreadExecutor();
	/** 最多同时执行几个任务 */
	public static final Executor LIMITED_TASK_EXECUTOR = Executors
			.newFixedThreadPool(7);
	/** 任务数不限 */
	public static final Executor FULL_TASK_EXECUTOR = Executors
			.newCachedThreadPool();
}
