/*
 * Writes a fully downloaded package and its emoticons to storage off the handler thread, then
 * posts code 1000021 so the handler marks the task done and notifies listeners.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Message;

import com.ixdetec.bqmmsdk.utils.DownloadTask;

class PackageSaveTask implements Runnable {

	final DownloadTask task;
	final DownloadHandler handler;

	PackageSaveTask(DownloadHandler handler, DownloadTask task) {
		this.handler = handler;
		this.task = task;
	}

	@Override
	public void run() {
		DownloadScheduler.saveEmojis(
                task.getEmoticonPackage(), DownloadScheduler.context, task.getDefaultPackage());
		final Message message = new Message();
		message.what = 1000021;
		message.obj = task;
		handler.scheduler.handler.sendMessage(message);
	}
}
