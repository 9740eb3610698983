package com.ixdetec.baseframe.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
	/** Deletes the folder relPath under the app's files folder, with all it holds. */
	public static void deleteDirectory(Context context, String relPath) {
		delete(new File(context.getFilesDir(), relPath));
	}

	private static void delete(File file) {
		// Children go first because File.delete only removes empty folders. A plain file lists as
		// null and is deleted directly. Failures are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	/** The local path of an emoji's thumb (kind 1) or image (kind 2). */
	public static String getEmojiPath(Context context, String packageGuid, String emojiGuid, int kind) {
		return EmojiPathUtils.getLocalPath(context, packageGuid, emojiGuid, kind);
	}
}
