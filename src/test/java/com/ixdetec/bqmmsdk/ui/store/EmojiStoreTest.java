/*
 * Drives the emoji store screens from the chat keyboard against the test server. The helpers open
 * the store, find a package's row and download button by its name, and reach My emojis through the
 * store's gear. The tests cover several paths: listing and downloading into the keyboard, the
 * banner and its click event, a package's detail, and removal and drag sorting on My emojis. Those
 * last two write the "key_order" preference and delete files under mmemoji_cache. The screen that
 * follows also covers the declaration. One test edits server package data under the server.data()
 * lock and restores it afterwards.
 */
package com.ixdetec.bqmmsdk.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.ChatKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacadeTest;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.widget.DownloadButton;

public class EmojiStoreTest extends EmojiTest {

	private static View screen(Activity a) {
		// The window's decor view is the root for every text and id search in these tests.
		return a.getWindow().getDecorView();
	}

	/** The keyboard's store button, then the store once its list and banner are there. */
	private static EmojiShop store(BQMMKeyboard keyboard) {
		keyboard.findViewById(0x14000001).performClick();
		EmojiShop shop = follow((Activity) keyboard.getContext(), EmojiShop.class);
		// Waiting for both the first package name and the first banner caption means the list and
		// the banner have both filled in before a test reads them.
		idleUntil(() -> findByText(screen(shop), "开心小熊") != null && findByText(screen(shop), "开心小熊上新啦") != null);
		return shop;
	}

	/** The store row of the package with this name. */
	private static View row(Activity shop, String name) {
		// Climbs two parents from the name's text view, so this depends on how deep the name sits
		// in the row layout.
		return (View) findByText(screen(shop), name).getParent().getParent();
	}

	private static DownloadButton button(Activity shop, String name) {
		return (DownloadButton) row(shop, name).findViewById(0x22000004);
	}

	/** My emojis, through the store's gear. */
	private static EmojiSetting myEmojis(BQMMKeyboard keyboard) {
		EmojiShop shop = store(keyboard);
		screen(shop).findViewById(0x1E000003).performClick();
		return follow(shop, EmojiSetting.class);
	}

	@Test
	public void storeListsByCategoryAndARowDownloadsItsPackageIntoTheKeyboard() {
		BQMMKeyboard keyboard = ChatKeyboard.open();
		EmojiShop shop = store(keyboard);
		String text = screenText(screen(shop));
		// The screen text is passed as the failure message. The prefix fixes the order: title,
		// banner caption, category, then for each row its button text, name and description.
		assertTrue(text, text.startsWith("表情商店\n开心小熊上新啦\n热门表情\n下载\n开心小熊\n一只每天都很开心的小熊\n下载\n加班狗\n加班路上的小伙伴\n"));

		button(shop, "开心小熊").performClick();
		// Right after the click the button is mid-download, with its text changed and state 1.
		assertEquals("下载中", button(shop, "开心小熊").getText().toString());
		assertEquals(1, button(shop, "开心小熊").getState());
		idleUntil(() -> button(shop, "开心小熊").getText().toString().equals("已下载"));
		// Once downloaded the button is disabled, so the row cannot fetch the package again.
		assertFalse(button(shop, "开心小熊").isEnabled());
		idleUntil(() -> ChatKeyboard.tabs(keyboard).contains("pk01"));
		// The new package is placed after the default pk00 and ahead of the recommend and preload
		// tabs.
		assertEquals(List.of("pk00", "pk01", "0:推荐", "1:节日贴纸"), ChatKeyboard.tabs(keyboard));
	}

	@Test
	public void packageWithAnAuthorButNoCreationTimeIsListed() throws Exception {
		Object time;
		synchronized (server.data()) {
			// createtime is removed under the lock and put back in finally, so later tests see
			// pk02 unchanged even if this test fails.
			time = serverPackage("pk02").remove("createtime");
		}
		try {
			EmojiShop shop = store(ChatKeyboard.open());
			// The pk02 row still shows its button, name and description.
			assertTrue(screenText(screen(shop)).contains("\n下载\n加班狗\n加班路上的小伙伴\n"));
		} finally {
			synchronized (server.data()) {
				serverPackage("pk02").put("createtime", time);
			}
		}
	}

	@Test
	public void bannerShowsAPageAndADotPerBannerWithItsTitleAndATapOpensItsPackage() throws Exception {
		EmojiShop shop = store(ChatKeyboard.open());
		ViewPager pager = (ViewPager) screen(shop).findViewById(0x21000002);
		RadioGroup points = (RadioGroup) screen(shop).findViewById(0x21000004);
		TextView caption = (TextView) screen(shop).findViewById(0x21000003);
		// One pager page and one dot for each of the two banners on the test server.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, points.getChildCount());
		assertEquals("开心小熊上新啦", caption.getText().toString());
		// The first dot is checked when the banner first shows.
		assertEquals(points.getChildAt(0).getId(), points.getCheckedRadioButtonId());
		assertTrue(points.getWidth() > 0); // the dots are on screen beside a shown caption
		// the image, or the fade into it on a first load (not from Glide's memory cache)
		idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof TransitionDrawable
				|| ((ImageView) pager.getChildAt(0)).getDrawable().getClass().getName().startsWith("com.bumptech"));

		// Moving to the second page must update both the caption and the checked dot.
		pager.setCurrentItem(1);
		assertEquals("萌猫日常限时推荐", caption.getText().toString());
		assertEquals(points.getChildAt(1).getId(), points.getCheckedRadioButtonId());
		// Tapping the second banner opens the detail of its package, pk03, as the event check
		// below confirms.
		pager.getChildAt(1).performClick();
		EmojiPackageDetail detail = follow(shop, EmojiPackageDetail.class);
		assertTrue(screenText(screen(detail)).startsWith("萌猫日常\n萌猫日常\n"));
		// The tap is reported as a clickShopBanner event whose param carries the banner's
		// packageId.
		idleUntil(() -> EventFacadeTest.event(StatEvent.clickShopBanner.toString()) != null);
		assertEquals("pk03", new JSONObject(EventFacadeTest.event(StatEvent.clickShopBanner.toString()).getString("event_param")).getString("packageId"));
	}

	@Test
	public void packageDetailFromAStoreRowShowsItsEmojisAndDownloadsIt() {
		EmojiShop shop = store(ChatKeyboard.open());
		((ListView) screen(shop).findViewById(0x1F000004)).setSelection(5);
		// setSelection(5) scrolls the list so that the 萌猫日常 row has a view; rows that are off
		// screen have none.
		idleUntil(() -> findByText(screen(shop), "萌猫日常") != null);
		row(shop, "萌猫日常").performClick();
		EmojiPackageDetail detail = follow(shop, EmojiPackageDetail.class);
		GridView grid = ChatKeyboard.find(screen(detail), GridView.class);
		// The grid fills in later; its four children match the four emojis of pk03.
		idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
		assertTrue(screenText(screen(detail)).startsWith("萌猫日常\n萌猫日常\n猫咪的一天\n下载\n"));

		DownloadButton download = ChatKeyboard.find(screen(detail), DownloadButton.class);
		download.performClick();
		idleUntil(() -> download.getText().toString().equals("已下载"));
		// After the download, pk03's four emojis are stored locally.
		assertEquals(4, new EmojiManager(context).getEmojis("pk03").size());
	}

	@Test
	public void removingAPackageOnMyEmojisDeletesItSavesTheOrderAndDropsItsTab() {
		download("pk01", "pk02", "pk04");
		BQMMKeyboard keyboard = ChatKeyboard.open();
		EmojiSetting mine = myEmojis(keyboard);
		String text = screenText(screen(mine));
		// Packages are listed in the saved order, each name preceded by its remove button.
		assertTrue(text, text.startsWith("我的表情\n排序\n已下载表情\n移除\n开心小熊\n移除\n加班狗\n移除\n办公室日常\n"));

		// DeleteClickListener -> DeleteRunnable -> DeleteHandler, through MyEmojiAdapter's row.
		((View) findByText(screen(mine), "加班狗").getParent()).findViewById(0x18000007).performClick();
		// A cover arriving lays the full-height list out again (its rows rebound) while deleting.
		screen(mine).requestLayout();
		// Five tabs remain: pk00, the two kept packages, and the two trailing tabs.
		idleUntil(() -> ChatKeyboard.tabs(keyboard).size() == 5);
		assertEquals(List.of("pk00", "pk01", "pk04", "0:推荐", "1:节日贴纸"), ChatKeyboard.tabs(keyboard));
		// Subtracting one leaves pk01 and pk04, because the package list also holds the default
		// pk00 fetched when the keyboard opened.
		assertEquals(2, new EmojiManager(context).getEmojiPackages().size() - 1);
		assertEquals(0, new EmojiManager(context).getEmojis("pk02").size());
		// The package's files are deleted as well as its database entries.
		assertFalse(new File(context.getFilesDir(), "mmemoji_cache/pk02").exists());
		// The saved order drops pk02 and keeps the remaining packages in their shown order.
		assertEquals("[\"pk01\",\"pk04\"]", context.getSharedPreferences("key_order_file", Context.MODE_PRIVATE).getString("key_order", null));
		idleUntil(() -> findByText(screen(mine), "加班狗") == null);
		// No dialog shown during the removal stays open.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

		// A row opens the package's detail, as downloaded.
		((View) findByText(screen(mine), "办公室日常").getParent()).performClick();
		EmojiPackageDetail detail = follow(mine, EmojiPackageDetail.class);
		assertTrue(screenText(screen(detail)).startsWith("办公室日常\n办公室日常\n"));
		assertEquals("已下载", ChatKeyboard.find(screen(detail), DownloadButton.class).getText().toString());
	}

	@Test
	public void draggingAPackageOnTheSortPageSavesTheOrderTheKeyboardFollows() {
		download("pk01", "pk02", "pk04");
		BQMMKeyboard keyboard = ChatKeyboard.open();
		EmojiSetting mine = myEmojis(keyboard);
		findByText(screen(mine), "排序").performClick();
		EmojiSort sort = follow(mine, EmojiSort.class);
		ListView list = (ListView) screen(sort).findViewById(0x24000003);
		// Three rows, one per downloaded package.
		idleUntil(() -> list.getChildCount() == 3);

		// 办公室日常 is dragged by its handle to the top.
		View row = list.getChildAt(2);
		View handle = row.findViewById(0x25000005);
		// Touch points use the list's coordinates: the handle's center offset by its row's
		// position, and a target two pixels below the first row's top.
		float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
		float top = list.getChildAt(0).getTop() + 2;
		// Down, move and up at 0, 10 and 20 ms form one drag. Dropping onto the first row moves
		// 办公室日常 (pk04) to the top.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, top, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, top, 0));
		// Tab 0 is always pk00 here, so index 1 is the first package of the saved order.
		idleUntil(() -> ChatKeyboard.tabs(keyboard).get(1).equals("pk04"));
		assertEquals(List.of("pk00", "pk04", "pk01", "pk02", "0:推荐", "1:节日贴纸"), ChatKeyboard.tabs(keyboard));
		// The saved order now holds all three packages with pk04 first.
		assertEquals("[\"pk04\",\"pk01\",\"pk02\"]", context.getSharedPreferences("key_order_file", Context.MODE_PRIVATE).getString("key_order", null));
		assertEquals("办公室日常", ((TextView) list.getChildAt(0).findViewById(0x25000003)).getText().toString());

		findByText(screen(sort), "完成").performClick();
		assertTrue(sort.isFinishing());
	}

	@Test
	public void declarationOpensUnderTheStoreAndItsGearOpensTheTestScreen() {
		EmojiShop shop = store(ChatKeyboard.open());
		ListView list = (ListView) screen(shop).findViewById(0x1F000004);
		// Jumping to the last row brings the declaration entry into view.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> findByText(screen(shop), "表情服务声明") != null);
		findByText(screen(shop), "表情服务声明").performClick();
		EmojiDeclaration declaration = follow(shop, EmojiDeclaration.class);
		WebView web = ChatKeyboard.find(screen(declaration), WebView.class);
		// The declaration page is loaded from the test server's /sop/declaration.html.
		assertEquals(server.url() + "/sop/declaration.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(screenText(screen(declaration)).startsWith("表情服务声明\n"));

		// The same view id used for the store's gear is looked up on the declaration screen and
		// opens the test screen.
		screen(declaration).findViewById(0x1E000003).performClick();
		EmojiPackageDown test = follow(declaration, EmojiPackageDown.class);
		assertEquals("hello,你好\n", screenText(screen(test)));
	}
}
