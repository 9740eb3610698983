/*
 * Singleton that admits package downloads, runs their file transfers on a shared thread pool and
 * hands finished packages to storage and listeners. dispatch records the guid as downloading, then
 * queues the task if two are active or starts it. Zip tasks start as one worker, packages with a
 * known emoticon list as one worker per file, and others request the emoticon list first. Workers
 * report to DownloadHandler, which saves through PackageSaveTask, calls broadcastPackageAdded and
 * calls onTaskFinished to start the next queued task.
 */
package com.ixdetec.bqmmsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.sop.api.client.request.PackageRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressLint("NewApi")
public class DownloadScheduler {
    private static DownloadScheduler instance;
    @SuppressLint("HandlerLeak")
    Handler handler = new DownloadHandler(this);
    /**
     * Created once in getInstance with ten threads, so at most ten image or zip transfers run at a
     * time.
     */
    private static ExecutorService executor;
    /**
     * Application context read statically by the handler, the fetch callback and the save task; it
     * stays null until getInstance first runs.
     */
    static Context context;
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Keyed by package guid; its size decides whether a new task starts or waits. Entries are
     * added in startFetch and removed in onTaskFinished.
     */
    private HashMap<String, DownloadTask> activeTasks = new HashMap<String, DownloadTask>();
    /**
     * Tasks that arrived while two were active; offer adds at the tail and poll in onTaskFinished
     * takes from the head.
     */
    private LinkedBlockingDeque<DownloadTask> pendingTasks = new LinkedBlockingDeque<DownloadTask>();

    /**
     * initiate instance and create executor
     */
    public static synchronized DownloadScheduler getInstance() {
        if (instance == null) {
            instance = new DownloadScheduler();
            executor = Executors.newFixedThreadPool(10);
            context = BQMM.getInstance().getApplicationContext();
        }

        return instance;
    }

    /**
     * schedule downloadtask according to the command
     *
     * @param command 1下载表情图片，4下载ZIP包
     * @param task downloadtask
     */
    public void dispatch(int command, DownloadTask task) {
        switch (command) {
            case 1:
            	// The guid is marked downloading before the task is queued or started; the handler
            	// and fetch callback set it back to nomal when the task ends.
            	PreferenceUtils.putString(BQMM.getInstance().getApplicationContext(), "package_downstate",
    		          	task.getEmoticonPackage().getGuid(), "downloading");
            	
                // A task arriving while two are tracked is queued unchanged until onTaskFinished
                // frees a slot.
                if (activeTasks.size() >= 2) {
                    pendingTasks.offer(task);

                } else if (task.getEmoticonPackage().getEmoticions() != null && task.getEmoticonPackage().getEmoticions().size() > 0) {
                    downloadEmojiFiles(task);
                } else {
                    startFetch(task);
                }

                break;
            case 4:
                
            	PreferenceUtils.putString(BQMM.getInstance().getApplicationContext(), "package_downstate",
            			task.getEmoticonPackage().getGuid(), "downloading");
            	
            	if (activeTasks.size() >= 2) {
                    pendingTasks.offer(task);
                } else {
                    startZipTask(task);
                }
            	break;
        }
    }

	/**
	 * 开启task下载图文包ZIP包
	 * @param task downloadtask
	 */
    private void startZipTask(DownloadTask task) {
    	// The whole zip counts as one unit of progress, so a single success message from the
    	// worker completes the task.
    	task.setTotal(1);
    	PackageDownloadTask packageDownloadTask = new PackageDownloadTask(task,handler);
    	packageDownloadTask.setPackage(true);
    	executor.execute(packageDownloadTask);
	}

	/**
	 * 开启task任务
	 * @param task downloadtask
	 */
	private void startFetch(DownloadTask task) {
        requestPackageEmoticons(task);
        activeTasks.put(task.getEmoticonPackage().getGuid(), task);
    }

	/**
	 * 结束当前下载，取下一条pendingtask开始下载
	 * @param task downloadtask
	 */
    final void onTaskFinished(DownloadTask task) {
        // Removal is skipped when the guid is absent, and the next pending task is still started.
        if (activeTasks.size() > 0
                && activeTasks.containsKey(task.getEmoticonPackage().getGuid())) {
            activeTasks.remove(task.getEmoticonPackage().getGuid());
        }

        // One pending task is started per finished task, routed by whether its emoticon list is
        // present, as in dispatch.
        DownloadTask nextTask = pendingTasks.poll();
        if (nextTask != null) {
            if (nextTask.getEmoticonPackage().getEmoticions() != null && nextTask.getEmoticonPackage().getEmoticions().size() > 0) {
                downloadEmojiFiles(nextTask);
            } else {
                startFetch(nextTask);
            }
        }
    }

	/**
	 * 传single Emoji下载task
	 * @param task downloadtask
	 */
    final void downloadEmojiFiles(DownloadTask task) {
        List<Emoticon> emoticions = task.getEmoticonPackage().getEmoticions();
        EmoticonPackage ep = task.getEmoticonPackage();
        task.setProgress(0);
        // One chat icon plus a thumbnail and a main image per emoticon; with 3 emoticons the total
        // is 7 and progress restarts at 0.
        task.setTotal(emoticions.size() * 2 + 1);
        task.setFlag("1");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        
        // Index 0 is the chat icon (type 0), indexes 1..n are thumbnails of emoticons 0..n-1 (type
        // 1), and indexes n+1..2n are their main images (type 2). For n = 3, index 5 maps to
        // emoticon 5-1-3 = 1.
        for(int i=0; i<emoticions.size()*2+1; i++){
        	Map<String, String> map = new HashMap<String, String>();
        	if(i==0){
        		map.put("url", ep.getChatIcon());
        		map.put("guid", "");
        		map.put("type", "0");
        	}else if(i>0 && i<=emoticions.size()){
        		map.put("url", emoticions.get(i-1).getThumbail());
        		map.put("guid", emoticions.get(i-1).getGuid());
        		map.put("type", "1");
        	}else{
        		map.put("url", emoticions.get(i-1-emoticions.size()).getMainImage());
        		map.put("guid", emoticions.get(i-1-emoticions.size()).getGuid());
        		map.put("type", "2");
        	}
        	list.add(map);
        }
        
        // Each file gets its own worker on the executor, which reports back through the handler
        // with code 8 or 9; the index decides the file name the worker saves under.
        for(int i=0; i<list.size(); i++){
        	String url = list.get(i).get("url");
        	String type = list.get(i).get("type");
        	String guid = list.get(i).get("guid");
        	PackageDownloadTask packageDownloadTask = new PackageDownloadTask(task,handler);
        	packageDownloadTask.setParams(url, i, type, guid);
        	packageDownloadTask.setPackage(false);
        	executor.execute(packageDownloadTask);
        }
        

    }

	/**
	 *
	 * 请求Emoji列表信息
	 * @param task downloadtask
	 */
    private void requestPackageEmoticons(final DownloadTask task) {

        // The service is looked up by class name, and the result arrives in EmoticonFetchCallback,
        // which continues with downloadEmojiFiles or ends the task as failed.
        final PackageRequest packageRequest = (PackageRequest) ServiceLocator.getInstance().getService(PackageRequest.class.getName());

        packageRequest.getPackageEmoticons(
                task.getEmoticonPackage().getGuid(),
                ServiceLocator.getAppId(),
                ServiceLocator.getAppToken(),
                ServiceLocator.getSignature(),
                new EmoticonFetchCallback(this, task));
    }

	/**
	 * 转换EmojiPackage映射数据库后台模型
	 * @param ep EmoticonPackage
	 * @param defaultPackage 区分默认包emoji包
	 * @return EmojiPackage
	 */
    static EmojiPackage convertPackage(EmoticonPackage ep, String defaultPackage) {
        return EmojiPackageConverter.convert(context, ep, defaultPackage, true);
    }

	/**
	 * 保存Emoji包至数据库
	 * @param ePackage EmoticonPackage
	 * @param context 上下文
	 * @param defaultPackage 区分默认包emoji包
	 */
    static void saveEmojis(EmoticonPackage ePackage, Context context, String defaultPackage) {
        // Stores the package row first, then one Emoji per emoticon, with local thumbnail and
        // image paths built from the package and emoticon guids with kinds 1 and 2.
        EmojiManager em = new EmojiManager(context);
        em.addPackage(convertPackage(ePackage, defaultPackage));
        for (int i = 0; i < ePackage.getEmoticions().size(); i++) {
            Emoji emoji = new Emoji();
            Emoticon emoticion = ePackage.getEmoticions().get(i);
            emoji.setEmoCode(emoticion.getEmoCode());
            emoji.setEmoText(emoticion.getEmoText());
            emoji.setGuid(emoticion.getGuid());
            emoji.setMainImage(emoticion.getMainImage());
            emoji.setThumbail(emoticion.getThumbail());
            emoji.setPackageId(ePackage.getGuid());
            emoji.setPathofThumb(FileUtils.getEmojiPath(context, ePackage.getGuid(), emoticion.getGuid(), 1));//thumb
            emoji.setPathofImage(FileUtils.getEmojiPath(context, ePackage.getGuid(), emoticion.getGuid(), 2));//emoji
            emoji.setIsDefaultEmoji(defaultPackage);
            emoji.setIsEmoji(ePackage.getIs_emoji());
            em.addEmoji(emoji);
        }

    }

	/**
	 * 发送更新后台package信息的广播
	 * @param action 下载动作
	 * @param packageId 下载包Guid
	 * @param emojiPackage 下载包，后台模型
	 */
    protected void broadcastPackageAdded(int action, String packageId, EmojiPackage emojiPackage) {
        // Sent through LocalBroadcastManager, so only receivers in this app process get the guid
        // and the converted package.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent msgIntent = new Intent(
                "notification_package");
        msgIntent.putExtra("notification_package",
                "1");
        msgIntent.putExtra("packagechange_action",
                "packagechange_action_add");
        msgIntent.putExtra("packagechange_content", packageId);
        msgIntent.putExtra("packagechange_package", emojiPackage);
        broadcastManager.sendBroadcast(msgIntent);
    }
    
}
