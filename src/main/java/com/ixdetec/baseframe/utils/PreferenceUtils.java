/*
 * Reads and writes single values in a private SharedPreferences file named by each call; writes
 * use commit(), which blocks until the file is saved.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;

/**
 * Values kept in the named preferences file.
 */
public class PreferenceUtils {
	public static void putString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The stored int, 0 when none. */
	public static int readInt(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * Overwrites any earlier value under the key.
	 */
	public static void writeInt(Context context, String file, String key, int value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
