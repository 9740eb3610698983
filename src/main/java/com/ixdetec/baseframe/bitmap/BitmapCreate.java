package com.ixdetec.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCreate {
	/**
	 * The image file scaled to width by height, decoded at the smallest power-of-two reduction that
	 * still covers them; null when the file cannot be read.
	 */
	public static Bitmap bitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Both halved sides must still reach the target. For 4000x3000 to 400x300 it stops at 8,
		// decoding 500x375. width and height must be positive.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Stretched to exactly width by height; the aspect ratio is not kept.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
