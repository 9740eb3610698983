package com.ixdetec.bqmmsdk.download;

import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;

/**
 * Facade over the scheduler singleton for both download modes; listeners attach to the shared
 * DownloadNotifier.
 */
public class DownloadManager {
	private static DownloadManager instance;

	/**
	 * 获得下载器单例
	 * @return DownloadManager单例
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}

		return instance;
	}

	/**
	 * 下载
	 * @param task 下载任务
	 */
	public void download(DownloadTask task) {
		// Command 1: one job per image, requesting the emoticon list first when the package
		// carries none.
		dispatch(1, task);
	}
	
	/**
	 * 分包下载
	 * @param task 下载任务
	 */
	public void downloadZip(DownloadTask task) {
		// Command 4: the whole package as a single ZIP job.
		dispatch(4, task);
	}

	
	/**
	 * 通过schedular处理download
	 * @param command 模式标志
	 * @param task 下载任务
	 */
	private void dispatch(int command, DownloadTask task) {
		DownloadScheduler.getInstance().dispatch(command, task);
	}

	/**
	 * 增加Observer监听器，handler有响应时会回调相关函数
	 * @param listener 监听器
	 */
	public void addListener(DownloadListener listener) {
		DownloadNotifier.getInstance().addObserver(listener);
	}

	/**
	 * 删除Observer监听器，不再响应
	 * @param listener 监听器
	 */
	public void removeListener(DownloadListener listener) {
		DownloadNotifier.getInstance().deleteObserver(listener);
	}
}
