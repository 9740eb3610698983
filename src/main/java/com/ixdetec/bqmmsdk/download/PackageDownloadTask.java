/*
 * Worker run on the scheduler's executor that downloads either one image of a package or the
 * package's whole zip into a cache directory per guid. It then reports to the handler with code 8
 * on success or 9 on failure. setPackage, and setParams for images, must be called before the
 * worker is submitted, since run and downloadImage read the values they set.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.Md5Utils;
import com.ixdetec.bqmmsdk.utils.ZipUtils;
import com.ixdetec.sop.api.client.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public class PackageDownloadTask implements Runnable {
	private DownloadTask task;
	private Handler handler;
	private String url;
	private int index;
	private String type;
	private String guid;
	private File cacheDir;
	private boolean isPackage;
	/**
	 * Counts zip re-downloads made through retryDownload for this worker instance.
	 */
	private int retryCount =0;

	
	public PackageDownloadTask(DownloadTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
		
		// The path is built from mmemoji_cache and the package guid, so every worker of one
		// package uses the same folder.
		cacheDir = FileUtils.getCacheDir(BQMM.getInstance().getApplicationContext(), 
				buildCachePath(task.getEmoticonPackage().getGuid()));
	}
	
	/*
	设置下载Emoji图片必要的参数
	 */
	public void setParams(String url, int index, String type, String guid) {
		this.url = url;
		this.index = index;
		this.type = type;
		this.guid = guid;
	}

	
	/*
	切换下载模式：下载Emoji包 or 下载单个Emoji图片
	 */
	public void setPackage(boolean isPackage) {
		this.isPackage = isPackage;
	}
	
	private String buildCachePath(String guid){
		return "mmemoji_cache" + File.separator + guid;
	}
	
	
	/*
	下载Emoji Image
	 */
	private void downloadImage() {
		
		long folderSize = FileUtils.getFolderSize(cacheDir);
		// 20971520 bytes is 20 × 1024 × 1024; once the folder is larger than that it is cleared
		// before the new file is written.
		if (folderSize > 20971520L) {
			KJLoger.debug(cacheDir + " size has exceed limit."+folderSize);
			FileUtils.deleteFolder(cacheDir, false);
		}

		String name = "";
		if (index == 0) {
			name = "title_keyboard_icon.png";
		} else {
			if (type.equals("1")) {
				name = "THUMB_" + guid + ".png";
			} else if (type.equals("2")) {
				name = "IMAGE_" + guid + ".gif";
			}
		}
		
		// 8: 下载完成, 9: 下载失败
		if(FileDownloader.downloadFile(url, cacheDir, name)){
			sendState(task,8);
		}else{
			sendState(task,9);
		}

	}

	/*
	下载ZIP包
	 */
	private void downloadPackage() {
		// The timestamp query changes the request URL on each call, so each attempt starts its own
		// per-URL count in FileDownloader.
		String urlofPackage = ApiClient.serverUrl("http://emoji-cdn.example/") + task.getEmoticonPackage().getGuid() + ".zip"+"?timestamp="+System.currentTimeMillis();
		
		long folderSize = FileUtils.getFolderSize(cacheDir);
		if (folderSize > 20971520L) {
			KJLoger.debug(cacheDir + " size has exceed limit." + folderSize);
			FileUtils.deleteFolder(cacheDir, false);
		}

		if (FileDownloader.downloadFile(urlofPackage, cacheDir, task.getEmoticonPackage().getGuid()+".zip")) {
			File zipFile = new File(cacheDir, task.getEmoticonPackage().getGuid() + ".zip");
		    try{
			    String md5code = Md5Utils.getFileMd5(zipFile);
			    // A package without an md5 is unzipped unchecked; with one, a mismatch deletes the
			    // zip and retries instead of unzipping.
			    if (task.getEmoticonPackage().getMd5() != null
						&& !task.getEmoticonPackage().getMd5().equals("")) {
					if (task.getEmoticonPackage().getMd5().equals(md5code)) {
						ZipUtils zu = new ZipUtils();
						zu.unzip(zipFile, cacheDir.getAbsolutePath());
					}else{
						retryDownload(zipFile);
						return;
					}
				}else{
					ZipUtils zu = new ZipUtils();
					zu.unzip(zipFile, cacheDir.getAbsolutePath());
				}
		    }catch(ZipException e){
		    	// Unzip errors take the same retry path as a checksum mismatch.
		    	retryDownload(zipFile);
		    	KJLoger.debug("ZipException when Download Emoji");
		    	return;
		    }catch(IOException e){
		    	retryDownload(zipFile);
		    	KJLoger.debug("IOException when Download Emoji");
		    	return;
		    }catch(ArrayIndexOutOfBoundsException e){
		    	retryDownload(zipFile);
		    	KJLoger.debug("ArrayIndexOutOfBoundsException when Download Emoji");
		    	return;
		    }
		    
		    sendState(task,8);
		} else {
			sendState(task,9);
		}
	}
	
	private void retryDownload(File zipFile){
		// retryCount values 0, 1 and 2 each allow another attempt, so a zip is fetched at most
		// four times before code 9 is sent; the retry recurses on the same executor thread.
		if(retryCount <= 2){
			retryCount += 1;
    		zipFile.delete();
			downloadPackage();
		}else{
    		zipFile.delete();
    		sendState(task,9);
		}
	}
	
	private void sendState(DownloadTask task,int what){
		// Posting to the handler moves the result onto its looper thread, where task progress and
		// state are changed.
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = task;
		handler.sendMessage(message);
	}

	@Override
	public void run() {
		if (!isPackage) {
			downloadImage();
		}else{
			downloadPackage();
		}
	}

}
