// Stand-in for the Umeng share SDK (cannot be had): open() shows a chooser of the display list;
// sharing to the checked platform reports onResult, closing the chooser reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Unlike Umeng's ShareAction, which hands the text, image and link to the chosen platform, this
 * stub shares nothing: pressing share reports onResult at once, and onError never fires.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private String title = "";
	private String text;
	private UMImage media;
	private String targetUrl;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	private static String label(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case QQ:
			return "QQ";
		case QZONE:
			return "QQ空间";
		default:
			return "短信";
		}
	}

	public void open() {
		if (displayList.length == 0) {
			return;
		}
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = label(displayList[i]);
		}
		final int[] checked = { 0 };
		final boolean[] shared = { false };
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("分享：" + title)
				.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						checked[0] = which;
					}
				})
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						shared[0] = true;
						if (listener != null) {
							listener.onResult(displayList[checked[0]]);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (!shared[0] && listener != null) {
					listener.onCancel(displayList[checked[0]]);
				}
			}
		});
		dialog.show();
	}
}
