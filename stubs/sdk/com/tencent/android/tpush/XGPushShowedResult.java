// Stand-in for the Tencent XG push SDK (cannot be had): a notification shown in the status bar.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Snapshots the shown notification's extras from the feedback Intent; missing numbers read 0 and
 * missing strings null.
 */
public class XGPushShowedResult {
	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final int notificationActionType;
	private final String activity;

	XGPushShowedResult(Intent intent) {
		msgId = intent.getLongExtra(XGPushBaseReceiver.MSG_ID, 0);
		title = intent.getStringExtra(XGPushBaseReceiver.TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.CUSTOM_CONTENT);
		notificationActionType = intent.getIntExtra(XGPushBaseReceiver.NOTIFICATION_ACTION_TYPE, 0);
		activity = intent.getStringExtra(XGPushBaseReceiver.ACTIVITY);
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getActivity() {
		return activity;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", notificationActionType=" + notificationActionType
				+ ", activity=" + activity + "]";
	}
}
