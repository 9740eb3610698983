package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Told when the user picks an emoji.
 */
public interface EmojiViewEventListener {
	void onEmojiClick(Emoji emoji);
}
