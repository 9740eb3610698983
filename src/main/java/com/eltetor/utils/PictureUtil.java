/*
 * Helps with photo files taken or picked by the user: finding their folder, decoding them small
 * enough for memory, and making new ones visible in the gallery.
 */
package com.eltetor.utils;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

/**
 * 拍照和选图的图片文件处理
 */
public class PictureUtil {

	/** 相册目录 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "jmwd");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 按 480x800 以内缩小读取 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Doubles the power-of-two sample while halving again would keep either side at or above
		// its limit: a 3000x4000 photo stops at 4 and decodes to 750x1000.
		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= 800
				|| options.outWidth / (inSampleSize * 2) >= 480) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// Returns null when the file can't be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 通知相册有新图片 */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
