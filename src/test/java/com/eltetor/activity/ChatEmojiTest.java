/*
 * Exercises the chat screen's emoji keyboard with one downloaded package: opening the keyboard,
 * typing and deleting small emojis in the text box, sending a big emoji that shows as a gif, and
 * how the other side shows it without the package. EmojiTest and ChatKeyboard provide the
 * download, the chat screens and the grids inside the keyboard that are clicked.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.ixdetec.bqmmsdk.ChatKeyboard;
import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

public class ChatEmojiTest extends EmojiTest {

	/** The row of the list's last message, as the chat draws it. */
	private static View lastRow(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The last row is drawn fresh through getView, so it reflects the newest message even if
		// the list has not laid it out.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void emojiKeyboardTypesSmallEmojisDeletesAndSendsABigOneShownOnBothSides() {
		download("pk01");
		ChatActivity chat = ChatKeyboard.chat();
		BQMMKeyboard keyboard = (BQMMKeyboard) chat.findViewById(R.id.bqmm_keyboard);
		assertEquals(View.GONE, keyboard.getVisibility());
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_emoticons_checked).getVisibility());

		// The default package's page: its small emojis go into the text, the delete key takes one.
		EditText text = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Grid 4 is the default package's page: cells 0 and 2 insert their text tokens, and cell 3
		// deletes the last whole token.
		ChatKeyboard.click(ChatKeyboard.grid(keyboard, 4), 0);
		ChatKeyboard.click(ChatKeyboard.grid(keyboard, 4), 2);
		assertEquals("[微笑][流泪]", text.getText().toString());
		ChatKeyboard.click(ChatKeyboard.grid(keyboard, 4), 3);
		assertEquals("[微笑]", text.getText().toString());
		assertEquals(List.of("pk00", "pk01"), ChatKeyboard.tabs(keyboard).subList(0, 2));

		// A big emoji is sent at once.
		ChatKeyboard.tabViews(keyboard).getChildAt(1).performClick();
		// Grid 3 is the page of the pk01 tab, opened by the second tab view; tapping its first
		// cell sends the emoji at once, without a send button.
		ChatKeyboard.click(ChatKeyboard.grid(keyboard, 3), 0);
		EMMessage sent = EMChatManager.getInstance().getConversation("2").getLastMessage();
		assertEquals("bear_hi", sent.getStringAttribute("bqmm_emoji", null));
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		View row = lastRow(chat);
		// A big emoji row hides the text view and shows the gif from the local package cache.
		assertEquals(View.GONE, row.findViewById(R.id.tv_chatcontent).getVisibility());
		GifMovieView gif = (GifMovieView) row.findViewById(R.id.bv_messageview).findViewById(R.id.bqmm_message_gif);
		assertEquals(View.VISIBLE, gif.getVisibility());
		assertTrue(gif.getMoviePath().endsWith("mmemoji_cache/pk01/IMAGE_e0101.gif"));
		// Sending the big emoji leaves the typed text as it was.
		assertEquals("[微笑]", text.getText().toString());

		// 王经理's phone has not downloaded the package: the emoji is looked up on the server.
		new EmojiManager(context).deleteEmojis("pk01");
		// Deleting both the emojis and the package makes the receiving side behave as a phone
		// without pk01.
		new EmojiManager(context).deletePackage("pk01");
		ChatTest.chatLogin("2");
		ChatActivity other = ChatKeyboard.chat("1", "小李秘书");
		ImageView image = (ImageView) lastRow(other).findViewById(R.id.bqmm_message_img);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image is filled in asynchronously by a Glide drawable, so the wait checks the
		// drawable's class comes from that library.
		idleUntil(() -> image.getDrawable() != null && image.getDrawable().getClass().getName().startsWith("com.bumptech"));
	}
}
