// Stand-in for the Tencent XG push SDK (cannot be had): a notification the user opened (action
// type 0) or cleared (2).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Snapshots the feedback Intent's extras once; missing numbers read 0 and missing strings null.
 */
public class XGPushClickedResult {
	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(Intent intent) {
		msgId = intent.getLongExtra(XGPushBaseReceiver.MSG_ID, 0);
		title = intent.getStringExtra(XGPushBaseReceiver.TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.CUSTOM_CONTENT);
		actionType = intent.getLongExtra(XGPushBaseReceiver.ACTION_TYPE, 0);
	}

	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", actionType=" + actionType + "]";
	}
}
