/*
 * Converts dp to pixels rounded to nearest (3dp at density 1.5: 4.5 + 0.5 truncates to 5),
 * converts pixels to sp, and gives the screen width.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;

public class DensityUtils {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
