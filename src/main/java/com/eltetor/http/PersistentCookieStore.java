package com.eltetor.http;

import android.content.Context;

/**
 * The app's name for loopj's PersistentCookieStore (android-async-http 1.4.4), kept in the
 * preferences file "CookiePrefsFile".
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {
	public PersistentCookieStore(Context context) {
		super(context);
	}
}
