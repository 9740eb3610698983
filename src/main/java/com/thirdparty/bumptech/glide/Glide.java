package com.thirdparty.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

/**
 * The app's name for Glide 3.7.0's entry point.
 */
public class Glide {
	public static RequestManager with(Context context) {
		return com.bumptech.glide.Glide.with(context);
	}
}
