// Stand-in for the Tencent XG push SDK (cannot be had): the device token, made once and kept
// in the app's preferences.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xg_push", 0);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
