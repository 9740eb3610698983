// Stand-in for the Tencent XG push SDK (cannot be had): the result of registering this device.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(Intent intent) {
		token = intent.getStringExtra(XGPushBaseReceiver.TOKEN);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
