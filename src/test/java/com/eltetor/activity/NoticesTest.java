/*
 * Checks the two notice screens, the shop's room-order notices split into status tabs and the
 * personal secretary's notices, against the test server. shown and row are small helpers: one
 * waits for a tab click to install a new adapter, and the other builds a single row's view so its
 * buttons can be clicked. Both accounts must see only their own notices. Empty answers and answers
 * without a list must show the format message, and no request may be sent again.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticesTest extends AppTest {

	/**
	 * Keeps the adapter object from before the click and waits until the list holds a different
	 * one. A tab that refilled the same adapter would never end this wait.
	 */
	static String shown(ListView list, Runnable click) {
		Object before = list.getAdapter();
		click.run();
		idleUntil(() -> list.getAdapter() != before);
		return ChatTest.rows(list);
	}

	/**
	 * Builds a fresh view for the row found by its text, passing no recycled view, so clicks on it
	 * go through the adapter's own listeners.
	 */
	static View row(ListView list, String text) {
		return list.getAdapter().getView(ChatTest.position(list.getAdapter(), text), null, list);
	}

	@Test
	public void shopSecretarysRoomOrderNoticesByStatusWithTheirActions() {
		// The shop account opens its notices from the home screen's first round button. The first
		// tab lists orders awaiting confirmation.
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		home.findViewById(R.id.main_llay_yuan1).performClick();
		KsjdSjActivity notices = follow(home, KsjdSjActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.ksjd_sj_listview);
		idleUntil(() -> list.getAdapter() != null);
		String waiting = ChatTest.rows(list);
		assertTrue(waiting.contains("陈总 13900000103") && waiting.contains("待确认"));
		assertFalse(waiting.contains("周先生")); // another shop's

		// On the confirmed tab the select button is hidden on one row and shown on the other. Each
		// action on the shown row either starts a page whose url carries shop id 10 and order id
		// 501, or dials the customer's number.
		String confirmed = shown(list, () -> notices.findViewById(R.id.miliao_main_btn2).performClick());
		assertTrue(confirmed.contains("张先生") && confirmed.contains("李女士") && !confirmed.contains("陈总"));
		assertEquals(View.GONE, row(list, "李女士 13900000102").findViewById(R.id.item_kdjd_sj_list_tv_select_bf).getVisibility());
		View zhang = row(list, "张先生 13900000101");
		zhang.findViewById(R.id.item_kdjd_sj_list_tv_select_bf).performClick();
		assertEquals("https://service.example//Pages/Shop/CheckRoom?shopid=10&orderid=501", nextStarted(notices).getStringExtra("url"));
		zhang.findViewById(R.id.item_kdjd_sj_list_tv_sqtd).performClick();
		assertEquals("https://service.example//Pages/Order/ApplyRetun/501?type=specialroomorder", nextStarted(notices).getStringExtra("url"));
		zhang.findViewById(R.id.item_kdjd_sj_list_tv_kehu).performClick();
		Intent call = nextStarted(notices);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());

		// The third tab holds refunded orders.
		assertTrue(shown(list, () -> notices.findViewById(R.id.miliao_main_btn3).performClick()).contains("已退单"));
	}

	@Test
	public void personalNoticesAreListedAndOneIsMarkedReadWhenOpened() {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "通知").performClick();
		KsjdActivity notices = follow(home, KsjdActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.ksjd_listview);
		idleUntil(() -> list.getAdapter() != null);
		String rows = ChatTest.rows(list);
		assertTrue(rows.contains("张先生预约了您的商务陪同服务") && rows.contains("李女士打赏了您20个秘币"));
		assertFalse(rows.contains("周先生")); // another secretary's
		int at = ChatTest.position(list.getAdapter(), "张先生预约了您的商务陪同服务");
		// An unread notice shows a marker. Opening it sends a read mark, the marker goes once the
		// answer arrives, and the server changes only that notice's record.
		assertEquals(View.VISIBLE, row(list, "张先生").findViewById(R.id.item_kdjd_list_img_isread).getVisibility());

		list.performItemClick(null, at, 0);
		idleUntil(() -> row(list, "张先生").findViewById(R.id.item_kdjd_list_img_isread).getVisibility() == View.GONE);
		assertEquals(1, server.find("needNotices", "needId", 1).optInt("hasRead"));
		assertEquals(0, server.find("needNotices", "needId", 2).optInt("hasRead"));
	}

	@Test
	public void emptyAnswersToTheNoticesOrAReadMarkShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "通知").performClick();
		KsjdActivity notices = follow(home, KsjdActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.ksjd_listview);
		idleUntil(() -> list.getAdapter() != null);
		// Counting starts only after the list has loaded. That way the three counted requests are
		// the read mark, the reopened list and the shop's list.
		AtomicInteger asked = emptyAnswers();
		String empty = System.getProperty("app.server");
		list.performItemClick(null, ChatTest.position(list.getAdapter(), "李女士打赏了您20个秘币"), 0);
		idleUntil(() -> asked.get() == 1 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		findByText(home.getWindow().getDecorView(), "通知").performClick();
		follow(home, KsjdActivity.class);
		idleUntil(() -> asked.get() == 2 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// The shop sign-in must succeed, so app.server is pointed at the real test server for that
		// call. It is then set back so the shop's notice list gets the empty answer.
		System.setProperty("app.server", server.url());
		MainActivitySjms shop = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		System.setProperty("app.server", empty);
		shop.findViewById(R.id.main_llay_yuan1).performClick();
		follow(shop, KsjdSjActivity.class);
		idleUntil(() -> asked.get() == 3 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		// Still three after idling, so none of the failed requests was repeated.
		assertEquals(3, asked.get());
	}

	@Test
	public void noticesAnswersWithoutTheirListShowTheFormatMessage() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// From here on the answers lack their list. Both the personal and the shop notice screens
		// must show the format message, and the shop sign-in again borrows the real server's
		// address.
		answering(DemandTest.NO_LIST);
		String answers = System.getProperty("app.server");
		findByText(home.getWindow().getDecorView(), "通知").performClick();
		follow(home, KsjdActivity.class);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		System.setProperty("app.server", server.url());
		MainActivitySjms shop = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		System.setProperty("app.server", answers);
		shop.findViewById(R.id.main_llay_yuan1).performClick();
		follow(shop, KsjdSjActivity.class);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
