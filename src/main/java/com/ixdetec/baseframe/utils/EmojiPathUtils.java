package com.ixdetec.baseframe.utils;

import android.content.Context;

import java.io.File;

/**
 * Where a package's files live: files/mmemoji_cache/<package guid>/, kind 0 the tab icon, 1 an
 * emoji's thumb, 2 its image.
 */
public class EmojiPathUtils {
	public static String getLocalPath(Context context, String packageGuid, String emojiGuid, int kind) {
		String name;
		// Kind 0 ignores emojiGuid, and every kind other than 0 and 1 gives the GIF path. Kind 1
		// with guid abc gives files/mmemoji_cache/<package guid>/THUMB_abc.png.
		if (kind == 0) {
			name = "title_keyboard_icon.png";
		} else if (kind == 1) {
			name = "THUMB_" + emojiGuid + ".png";
		} else {
			name = "IMAGE_" + emojiGuid + ".gif";
		}
		return context.getFilesDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packageGuid
				+ File.separator + name;
	}
}
