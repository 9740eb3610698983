/*
 * Loads an avatar URL into an ImageView through the shared Universal Image Loader instance,
 * showing the given placeholder while loading, for an empty URL and on failure.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserUtils {
	/**
	 * 显示头像，无图或加载失败时显示默认图
	 */
	public static void setUserAvatarrr(Context context, String url, ImageView imageView, int defaultRes) {
		// One drawable covers all three states, so the caller cannot tell a missing avatar from a
		// failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
