/*
 * Does the slow part of one deletion off the UI thread. It removes the cached directory
 * mmemoji_cache/<guid>, deletes the package's emojis and then the package through EmojiManager. It
 * then posts code 74599 with the position, so DeleteHandler updates the list on the handler's
 * thread.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Message;

import com.ixdetec.baseframe.utils.FileUtils;

import java.io.File;

class DeleteRunnable implements Runnable {
	final DeleteClickListener clickListener;
	DeleteRunnable(final DeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		FileUtils.deleteDirectory(
				clickListener.adapter.context,
				"mmemoji_cache"
						+ File.separator
						+ clickListener.adapter.packages.get(
								clickListener.position).getGuid());
		clickListener.adapter.emojiManager
				.deleteEmojis(clickListener.adapter.packages.get(
						clickListener.position).getGuid());
		clickListener.adapter.emojiManager.deletePackage(clickListener.adapter.packages
				.get(clickListener.position).getGuid());
		Message msg = new Message();
		msg.what = 74599;
		// arg1 carries the list index that DeleteHandler later removes.
		msg.arg1 = clickListener.position;
		clickListener.adapter.handler.sendMessage(msg);
	}
}
