// Stand-in for the Tencent XG push SDK (cannot be had): the app's push receiver base. It turns a
// broadcast Intent (the SDK's two actions, the kind of feedback and its fields as extras) into the
// matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatch goes on the action first, then on the feedback_type extra; an unknown action or type is
 * dropped without a callback, and a missing error_code reads as 0.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	/** Extra of ACTION_FEEDBACK: which callback (the constants below). */
	public static final String FEEDBACK_TYPE = "feedback_type";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_NOTIFACTION_CLICKED = 5;
	public static final int TYPE_NOTIFACTION_SHOWED = 6;
	/** Extras read by the callbacks' results. */
	public static final String ERROR_CODE = "error_code";
	public static final String TOKEN = "token";
	public static final String TAG_NAME = "tag_name";
	public static final String MSG_ID = "msg_id";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String CUSTOM_CONTENT = "custom_content";
	/** Clicked notification: 0 opened, 2 cleared. */
	public static final String ACTION_TYPE = "action_type";
	public static final String NOTIFICATION_ACTION_TYPE = "notification_action_type";
	public static final String ACTIVITY = "activity";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent));
			return;
		}
		if (!ACTION_FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra(ERROR_CODE, 0);
		switch (intent.getIntExtra(FEEDBACK_TYPE, 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra(TAG_NAME));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra(TAG_NAME));
			break;
		case TYPE_NOTIFACTION_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
			break;
		case TYPE_NOTIFACTION_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
