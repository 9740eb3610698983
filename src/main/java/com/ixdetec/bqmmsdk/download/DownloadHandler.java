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
				if (task.state.equals(DownloadState.DOWNLOADING)) {
					task.setProgress(task.getProgress() + 1);
					if (task.getProgress() == task.getTotal()) {
						new Thread(new PackageSaveTask(this, task)).start();
						break;
					}
					DownloadNotifier.getInstance().notifyTask(task);
				}
				
				break;
			// 表情包已保存至数据库
			case 1000021:
				DownloadTask task0 = (DownloadTask) msg.obj;
				PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
						task0.getEmoticonPackage().getGuid(), "nomal");
				
				task0.state = DownloadState.DONE;
				if (task0.getEmoticonPackage().getGuid() != null
						&& !task0.getEmoticonPackage().getGuid().equals("")) {
					ServiceLocator.reportEvent(task0.getEmoticonPackage().getGuid(),
							"download");
				}
				DownloadNotifier.getInstance().notifyTask(task0);
				scheduler.broadcastPackageAdded(1,task0.getEmoticonPackage().getGuid(), DownloadScheduler.convertPackage(task0.getEmoticonPackage(), task0.getDefaultPackage()));
				scheduler.onTaskFinished(task0);
				
				break;
			// 下载失败
			case 9:
				DownloadTask task1 = (DownloadTask) msg.obj;
    			PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
    					task1.getEmoticonPackage().getGuid(), "nomal");
				
				task1.state = DownloadState.FAIL;
				DownloadNotifier.getInstance().notifyTask(task1);
				scheduler.onTaskFinished(task1);
			default:
				break;
		}
	}
}
