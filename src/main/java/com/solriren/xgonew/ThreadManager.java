package com.solriren.xgonew;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {

	private static ExecutorService mSinglePool;
	private static ExecutorService mLongPool;

	/**
	 * 单线程池，任务按提交顺序一个个执行（数据库读写）
	 */
	public static synchronized ExecutorService getSinglePool() {
		if (mSinglePool == null) {
			mSinglePool = Executors.newSingleThreadExecutor();
		}
		return mSinglePool;
	}

	/**
	 * 耗时任务线程池（分享等）
	 */
	public static synchronized ExecutorService getLongPool() {
		if (mLongPool == null) {
			mLongPool = Executors.newFixedThreadPool(5);
		}
		return mLongPool;
	}
}
