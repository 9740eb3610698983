/*
 * Fetches one URL with HTTP GET into a named file under a given directory, returning true only
 * when a 200 response was fully written. Failed attempts are retried by recursion, with per-URL
 * attempt counts kept in a static table shared by all callers.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class FileDownloader {
	/**
	 * Maps a URL to the number of retries already made; the entry is removed only after a
	 * successful download.
	 */
	private static Hashtable retryCounts = new Hashtable();

	/**
	 * 获取指定url的文件 使用指定的文件名，保存到指定路径下
	 */
	public static boolean downloadFile(String urlStr, 
			File savePath, String saveFileName) {
		
		// Rejects names that resolve outside savePath, such as ones containing .. segments, before
		// any network work.
		if (!isInsideDir(savePath, new File(savePath, saveFileName))) {
			KJLoger.debug("invalid file name --" + saveFileName);
			return false;
		}
		if (!retryCounts.containsKey(urlStr)) {
			retryCounts.put(urlStr, 0);
		}
		Boolean flag = false;
		File file = new File(savePath, saveFileName);
		InputStream inputStream = null;
		OutputStream outStream = null;
		HttpURLConnection conn = null;
		try {
			
			URL url = new URL(StringUtils.decodestr(urlStr));
			conn = (HttpURLConnection) url.openConnection();
	        conn.setConnectTimeout(20 * 1000);
	        conn.setReadTimeout(10 * 1000);
	        conn.setInstanceFollowRedirects(true);
	        conn.setDoInput(true);
	        conn.setRequestMethod("GET");
	        
	        // Any status other than 200 leaves flag false and falls through to the retry check
	        // after the finally block.
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				outStream = new FileOutputStream(file);

				byte[] buffer = new byte[4096];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				retryCounts.remove(urlStr);
				flag = true;
			}
		} catch (Exception e) {
			KJLoger.debug("download fail --" + urlStr);
			if (retryCounts.get(urlStr) != null) {
				int count = (Integer) retryCounts.get(urlStr);// 尝试下载次数
				// The retried call runs before this attempt's finally block, and its result is
				// returned as it is.
				if (count < 2) {// 下载失败从新尝试下载
					KJLoger.debug(Config.logTag, "Re-download " + urlStr + ":" + count);
					retryCounts.put(urlStr, (count + 1));
					return downloadFile(urlStr, savePath, saveFileName);
				} 
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if(conn!=null){
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (retryCounts.get(urlStr) != null) {
			int count = (Integer) retryCounts.get(urlStr);// 尝试下载次数
			// Counts start at 0 and stop at 2, so one URL gets at most three attempts: 0 becomes 1
			// and retries, 1 becomes 2 and retries, then 2 returns false.
			if (count < 2) {// 下载失败从新尝试下载
				KJLoger.debug(Config.logTag, "Re-download " + urlStr + ":" + count);
				retryCounts.put(urlStr, (count + 1));
				flag = downloadFile(urlStr, savePath, saveFileName);
			}
		}
		return flag;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// A separator is appended so a sibling such as cache2 does not match the base cache;
			// an IOException while resolving counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
