// Stand-in for the Tencent XG push SDK (cannot be had): registers this device (and an account)
// and reports the token to the callback.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		context.getSharedPreferences("xg_push", 0).edit().putString("account", account).commit();
		// Unlike the XG SDK, nothing is registered with a push server, and onFail is never called.
		callback.onSuccess(token, 0);
	}
}
