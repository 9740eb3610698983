package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Told when a big emoji on the keyboard is long-pressed, to preview it.
 */
public interface EmojiListener {
	/**
	 * Called with the long-pressed emoji; the press then counts as handled.
	 */
	void onEmojiLongClick(Emoji emoji);
}
