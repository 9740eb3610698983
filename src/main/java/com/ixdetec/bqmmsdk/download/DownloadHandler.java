/*
 * Runs on the looper of the thread that created the scheduler and turns worker messages into task
 * state. Codes 7 and 8 advance progress, 9 marks the task failed, and 1000021 marks a saved
 * package done. When progress reaches the total, saving moves to a new thread, which later posts
 * 1000021 back here. Finished or failed tasks are handed to the scheduler so the next queued task
 * can start.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;

class DownloadHandler extends Handler {

	final DownloadScheduler scheduler;

	DownloadHandler(DownloadScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * 处理下载进度、保存完成和下载失败的消息
	 * @param msg 消息码
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
			// 单个文件下载完成
			case 7:
			case 8:
				DownloadTask task = (DownloadTask) msg.obj;
				// Progress is counted only while the task is DOWNLOADING, so success messages that
				// arrive after a FAIL are ignored.
				if (task.state.equals(DownloadState.DOWNLOADING)) {
					task.setProgress(task.getProgress() + 1);
					// With 3 emoticons the total is 7, so the seventh success starts the save
					// instead of notifying listeners.
					if (task.getProgress() == task.getTotal()) {
						new Thread(new PackageSaveTask(this, task)).start();
						break;
					}
					DownloadNotifier.getInstance().notifyTask(task);
				}
				
				break;
			// 表情包已保存至数据库
			case 1000021:
				DownloadTask savedTask = (DownloadTask) msg.obj;
				PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
						savedTask.getEmoticonPackage().getGuid(), "nomal");
				
				savedTask.state = DownloadState.DONE;
				if (savedTask.getEmoticonPackage().getGuid() != null
						&& !savedTask.getEmoticonPackage().getGuid().equals("")) {
					ServiceLocator.reportEvent(savedTask.getEmoticonPackage().getGuid(),
							"download");
				}
				DownloadNotifier.getInstance().notifyTask(savedTask);
				scheduler.broadcastPackageAdded(1,savedTask.getEmoticonPackage().getGuid(), DownloadScheduler.convertPackage(savedTask.getEmoticonPackage(), savedTask.getDefaultPackage()));
				// onTaskFinished comes last, so the next queued task starts only after this one
				// has been announced.
				scheduler.onTaskFinished(savedTask);
				
				break;
			// 下载失败
			case 9:
				DownloadTask failedTask = (DownloadTask) msg.obj;
    			PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
    					failedTask.getEmoticonPackage().getGuid(), "nomal");
				
				failedTask.state = DownloadState.FAIL;
				DownloadNotifier.getInstance().notifyTask(failedTask);
				scheduler.onTaskFinished(failedTask);
			default:
				break;
		}
	}
}
