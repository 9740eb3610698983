package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Told by the keyboard's emoji pages when an emoji or the delete key is clicked.
 */
public interface KeyboardListener {
	/**
	 * The delete cell goes to onDeleteClick, never here.
	 */
	void onEmojiClick(Emoji emoji);

	void onDeleteClick();
}
