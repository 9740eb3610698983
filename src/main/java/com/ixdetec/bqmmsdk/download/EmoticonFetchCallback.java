/*
 * Receives the emoticon-list response for one package and either continues the download or ends
 * the task. A zero code fills the task's package with the returned emoticons and starts the
 * per-file downloads. Any other code, or a request error, resets the guid's stored state to nomal,
 * marks the task FAIL, notifies listeners and lets the scheduler start the next pending task.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.sop.api.client.RequestCallback;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class EmoticonFetchCallback implements
        RequestCallback<EmoticonPackage> {


    final DownloadTask task;

    final DownloadScheduler scheduler;

    EmoticonFetchCallback(DownloadScheduler scheduler, DownloadTask task) {
        this.scheduler = scheduler;
        this.task = task;
    }


    @Override
    public void onSuccess(
            BaseResponse<EmoticonPackage> packageBaseResponse) {

        if (packageBaseResponse.getCode().intValue() == 0) {

            List<Emoticon> emoticons = packageBaseResponse.getData()
                    .getEmoticions();
            // State becomes DOWNLOADING before the workers start, because the handler counts
            // progress only in that state.
            task.state = DownloadState.DOWNLOADING;
            task.getEmoticonPackage().setEmoticions(emoticons);

            scheduler.downloadEmojiFiles(task);

        } else {
        	
        	KJLoger.debug("errorcode="+packageBaseResponse.getCode()+ " when getPackageEmoticion");
        	PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
        			task.getEmoticonPackage().getGuid(), "nomal");
			
            task.state = DownloadState.FAIL;
            DownloadNotifier.getInstance().notifyTask(task);
            // onTaskFinished frees the active slot that startFetch took for this guid.
            scheduler.onTaskFinished(task);
        }

    }

    @Override
    public void onError(Throwable e) {
    	
    	KJLoger.debug("onError when getPackageEmoticion");
    	PreferenceUtils.putString(DownloadScheduler.context, "package_downstate",
    			task.getEmoticonPackage().getGuid(), "nomal");
		
        task.state = DownloadState.FAIL;
        DownloadNotifier.getInstance().notifyTask(task);
        scheduler.onTaskFinished(task);

    }
}
