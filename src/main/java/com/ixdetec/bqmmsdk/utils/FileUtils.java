package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class FileUtils {
	private static long lastClickTime;

	/** True for a second tap within half a second of the last one. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Example: taps at 1000 and 1400 ms make the second one fast. The time is stored either
		// way, so taps 400 ms apart stay fast however long the run goes.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getClassTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	/** The folder relPath under the app's files folder, made when missing. */
	public static File getCacheDir(Context context, String relPath) {
		File dir = new File(context.getFilesDir(), relPath);
		// A folder that already exists is left as it is.
		dir.mkdirs();
		return dir;
	}

	public static long getFolderSize(File dir) {
		long size = 0;
		// listFiles gives null for a plain file or an unreadable folder, which counts as size 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/** Deletes what the folder holds, and the folder itself when deleteSelf. */
	public static void deleteFolder(File dir, boolean deleteSelf) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subfolders are always removed too, whatever deleteSelf says.
					deleteFolder(f, true);
				} else {
					f.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/** The number of files in the folder and its subfolders. */
	public static int getFileCount(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				count += f.isDirectory() ? getFileCount(f) : 1;
			}
		}
		return count;
	}
}
