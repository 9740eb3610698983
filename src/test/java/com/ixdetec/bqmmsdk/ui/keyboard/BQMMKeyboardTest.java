/*
 * Opens the chat keyboard and checks three things: its tab order after downloads and a saved
 * order, that each emoji page shows its full dots row, and the store button badge.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import org.junit.Test;

import com.ixdetec.bqmmsdk.ChatKeyboard;
import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.ui.store.EmojiShop;

public class BQMMKeyboardTest extends EmojiTest {

	@Test
	public void tabsAreTheDefaultPackageThenTheSavedOrderThenRecommendAndPreload() {
		download("pk01", "pk02", "pk04");
		// The saved order lists pk04 then pk01 and omits pk02, which is downloaded too.
		context.getSharedPreferences("key_order_file", Context.MODE_PRIVATE).edit().putString("key_order", "[\"pk04\",\"pk01\"]").commit();
		BQMMKeyboard keyboard = ChatKeyboard.open();
		// The default package is fetched on first opening; packages missing from the saved order
		// follow it; the recommended pk03 and the preload pk05 are not downloaded.
		assertEquals(List.of("pk00", "pk04", "pk01", "pk02", "0:推荐", "1:节日贴纸"), ChatKeyboard.tabs(keyboard));
		// One tab view per entry of tabs(), six here.
		assertEquals(6, ChatKeyboard.tabViews(keyboard).getChildCount());
	}

	@Test
	public void aPageShowsItsRowOfDotsUnderItsEmojis() {
		BQMMKeyboard keyboard = ChatKeyboard.open();
		ViewPager pager = ChatKeyboard.pager(keyboard);
		// Asks the pager's adapter for the current page's fragment and takes its view as the page.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		View dots = page.findViewById(0x16000002);
		Rect shown = new Rect();
		assertTrue(dots.getGlobalVisibleRect(shown));
		// Equal heights mean no part of the dots row is clipped by the page.
		assertEquals(dots.getHeight(), shown.height());
	}

	@Test
	public void storeButtonBadgeShowsWhenTheServerHasNewPackagesUntilTheStoreIsOpened() {
		BQMMKeyboard keyboard = ChatKeyboard.open();
		View badge = keyboard.findViewById(0x14000003);
		// The badge must first become visible. After the store button's click it must be GONE at
		// once, checked before the store screen is followed.
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		keyboard.findViewById(0x14000001).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		follow((Activity) keyboard.getContext(), EmojiShop.class);
	}
}
