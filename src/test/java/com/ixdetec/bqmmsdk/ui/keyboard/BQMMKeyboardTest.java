package com.ixdetec.bqmmsdk.ui.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;

import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.KeyboardHost;

public class BQMMKeyboardTest extends EmojiTest {

	@Test
	public void tabsAreTheDefaultPackageThenTheSavedOrderThenRecommendAndPreload() {
		download("pk01", "pk02", "pk04");
		context.getSharedPreferences("key_order_file", Context.MODE_PRIVATE).edit().putString("key_order", "[\"pk04\",\"pk01\"]").commit();
		KeyboardHost host = KeyboardHost.open();
		// Packages missing from the saved order follow it; the recommended pk03 and the preload pk05 are not downloaded.
		assertEquals(List.of("pk00", "pk04", "pk01", "pk02", "0:推荐", "1:节日贴纸"), host.tabs());
		assertEquals(6, host.tabViews().getChildCount());
	}

	@Test
	public void smallEmojisAreTypedTheDeleteKeyDeletesAndABigEmojiIsSent() {
		download("pk01");
		KeyboardHost host = KeyboardHost.open();
		host.editText.setText("好");
		host.editText.setSelection(1);
		KeyboardHost.click(host.grid(), 0);
		KeyboardHost.click(host.grid(), 2);
		assertEquals("好[微笑][流泪]", host.editText.getText().toString());
		// The delete key, last on the page, takes a whole emoji, then a character.
		KeyboardHost.click(host.grid(), 3);
		assertEquals("好[微笑]", host.editText.getText().toString());
		KeyboardHost.click(host.grid(), 3);
		KeyboardHost.click(host.grid(), 3);
		assertEquals("", host.editText.getText().toString());

		host.tabViews().getChildAt(1).performClick();
		idleUntil(() -> host.pager().getCurrentItem() == 1 && host.grid() != null && host.grid().getChildCount() == 3);
		KeyboardHost.click(host.grid(), 1);
		assertEquals(1, host.sent.size());
		assertEquals("bear_ok", host.sent.get(0).getEmoCode());
		assertEquals("", host.editText.getText().toString());
	}
}
