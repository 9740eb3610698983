/*
 * Writes debug lines to Logcat, under the tag "bqmm" by default.
 */
package com.ixdetec.baseframe.utils;

import android.util.Log;

public class KJLoger {
	public static void debug(String msg) {
		debug("bqmm", msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
