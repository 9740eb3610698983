// Stand-in for the Umeng share SDK (cannot be had): the image that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
