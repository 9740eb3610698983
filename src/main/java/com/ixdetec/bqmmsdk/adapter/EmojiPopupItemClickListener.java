/*
 * Forwards a tap on a static emoji thumbnail to the adapter's listener and counts the same
 * clickPopupEmoji event as EmojiPopupClickListener. The emoji is read by the captured position at
 * click time. Nothing happens while the adapter has no listener.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class EmojiPopupItemClickListener implements OnClickListener {
	final EmojiAdapter owner;
	final int position;

	EmojiPopupItemClickListener(EmojiAdapter emojiAdapter, int position) {
		this.owner = emojiAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onEmojiClick(owner.emojis.get(position));
			BQMMEventParam param = new BQMMEventParam();
			param.setPackageId(owner.emojis.get(position).getPackageId());
			param.setEmojiId(owner.emojis.get(position).getGuid());
			EventFacade.countEventWithParam(owner.context, StatEvent.clickPopupEmoji.toString(), param);
		}
	}
}
