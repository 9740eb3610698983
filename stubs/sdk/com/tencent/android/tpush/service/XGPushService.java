// Stand-in for the Tencent XG push SDK (cannot be had): its background service, which the app
// starts; nothing is pushed from outside here.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
