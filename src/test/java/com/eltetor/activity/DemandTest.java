/*
 * Robolectric tests for the demand list and the quote dialog of a signed-in secretary. `demands()`
 * opens the list from the home screen and waits for rows, and `row` draws the row whose text
 * contains a demand's description. The tests check each row's state, response count and price
 * range, the quote ceiling, sending a quote, the map link, and the format-error toasts shown when
 * answers are empty or lack a list.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DemandTest extends AppTest {

	/** A 200 answer with its message and data but no list. */
	static final String NO_LIST = "{\"status\":200,\"message\":\"\",\"data\":{\"balance\":0}}";

	/**
	 * Opens the list by clicking the "需求报价" entry on the home screen and waits until at least one
	 * row is loaded.
	 */
	static QdListActivity demands() {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "需求报价").performClick();
		QdListActivity list = follow(home, QdListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.qd_history_listview);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return list;
	}

	static View row(QdListActivity list, String description) {
		ListView lv = (ListView) list.findViewById(R.id.qd_history_listview);
		// Finds the row by its description using `ChatTest.position`, then draws it afresh with
		// the list as parent.
		return lv.getAdapter().getView(ChatTest.position(lv.getAdapter(), description), null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowStateResponsesAndQuoteRangeAndAQuoteIsSent() {
		QdListActivity list = demands();
		View open = row(list, "公司来了三位客户，需要安排商务午宴并陪同参观");
		assertEquals("我要报价", text(open, R.id.item_qd_list_btn_bj));
		assertEquals("2", text(open, R.id.item_qd_list_tv_bmrs));
		// An open demand shows the lowest and highest quote received so far, here 280 and 350.
		assertEquals("当前最低报价:280  最高报价:350", text(open, R.id.item_qd_list_tv_mix));
		// A demand this secretary has already quoted shows their own price on the button instead
		// of "我要报价".
		assertEquals("已报￥260", text(row(list, "需要一位会英语的秘书陪同外宾"), R.id.item_qd_list_btn_bj));
		assertEquals("需求已完成", text(row(list, "生日宴会的场地布置"), R.id.item_qd_list_btn_bj));
		View oneTag = row(list, "周末朋友聚会，想订一间KTV包房").findViewById(R.id.item_qd_list_tv_biaoqian);
		assertEquals(View.VISIBLE, oneTag.getVisibility());
		// The tag is wrapped in 【】 and followed by two spaces.
		assertEquals("【朋友聚会】  ", ((TextView) oneTag).getText().toString());

		row(list, "周末朋友聚会，想订一间KTV包房").findViewById(R.id.item_qd_list_btn_bj).performClick();
		XqbjDialogActivity quote = follow(list, XqbjDialogActivity.class);
		// The dialog shows the ceiling for this demand, 500元.
		assertEquals("500元", ((TextView) quote.findViewById(R.id.fxq_tv_max_amount)).getText().toString());
		((SeekBar) quote.findViewById(R.id.fxq_seekbar_amount)).setProgress(50);
		// Seekbar progress 50 against the 500 ceiling fills the amount field with 250.
		idleUntil(() -> "250".equals(((TextView) quote.findViewById(R.id.fxq_et_amount)).getText().toString()));
		type(quote, R.id.fxq_et_note, "可以提前到场");
		findByText(quote.getWindow().getDecorView(), "确定").performClick();
		idleUntil(quote::isFinishing);
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());

		View quoted = row(demands(), "周末朋友聚会，想订一间KTV包房");
		assertEquals("已报￥250", text(quoted, R.id.item_qd_list_btn_bj));
		// After quoting, the response count is 1 and the range is 250 to 250, so this demand had
		// no earlier quotes.
		assertEquals("1", text(quoted, R.id.item_qd_list_tv_bmrs));
		assertEquals("当前最低报价:250  最高报价:250", text(quoted, R.id.item_qd_list_tv_mix));
	}

	@Test
	public void theLocationOpensTheDemandsPoint() {
		QdListActivity list = demands();
		row(list, "需要一位会英语的秘书陪同外宾").findViewById(R.id.item_qd_list_view_dt).performClick();
		Intent map = nextStarted(list);
		// The map link carries the demand's latitude and longitude as the "la" and "ln" extras.
		assertEquals(23.1018, map.getDoubleExtra("la", 0), 1e-9);
		assertEquals(113.3636, map.getDoubleExtra("ln", 0), 1e-9);
		assertTrue(open(FwAddActivity.class, map).findViewById(R.id.bmapView).isShown());
	}

	@Test
	public void aQuoteAboveTheCeilingOrOnAClosedDemandIsRefused() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// as the list's button opens it: budget 300 gives a ceiling of 600
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XqbjDialogActivity.class)
				.putExtra("demandRequestId", 1).putExtra("budget", 300);
		XqbjDialogActivity quote = open(XqbjDialogActivity.class, intent);
		assertEquals("600元", ((TextView) quote.findViewById(R.id.fxq_tv_max_amount)).getText().toString());
		// An 11-digit amount is refused at once: the toast is checked with no waiting.
		type(quote, R.id.fxq_et_amount, "99999999999");
		quote.DefineClick(null);
		assertEquals("请输入正确的报价金额", ShadowToast.getTextOfLatestToast());
		type(quote, R.id.fxq_et_amount, "601");
		quote.DefineClick(null);
		// 601 is just above the 600 ceiling and is refused; the dialog stays open.
		idleUntil(() -> "报价不能超过600元".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(quote.isFinishing());

		// Demand 3 has already stopped taking quotes, so a valid amount is still refused.
		XqbjDialogActivity closed = open(XqbjDialogActivity.class, intent.putExtra("demandRequestId", 3).putExtra("budget", 500));
		type(closed, R.id.fxq_et_amount, "300");
		closed.DefineClick(null);
		idleUntil(() -> "该需求已结束报价".equals(ShadowToast.getTextOfLatestToast()));
		// No stored response of secretary 1 has the refused price 601.
		for (int i = 0; i < server.arr("demandResponses").length(); i++) {
			JSONObject r = server.arr("demandResponses").getJSONObject(i);
			assertFalse(r.getInt("secretaryId") == 1 && r.getInt("price") == 601);
		}
	}

	@Test
	public void emptyAnswersToTheDemandsOrAQuoteShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "需求报价").performClick();
		QdListActivity list = follow(home, QdListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.qd_history_listview);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		row(list, "公司来了三位客户，需要安排商务午宴并陪同参观").findViewById(R.id.item_qd_list_btn_bj).performClick();
		XqbjDialogActivity quote = follow(list, XqbjDialogActivity.class);
		AtomicInteger asked = emptyAnswers();
		type(quote, R.id.fxq_et_amount, "250");
		findByText(quote.getWindow().getDecorView(), "确定").performClick();
		// The quote dialog's toast ends in a full-width "！", while the list's toast below ends in
		// an ASCII "!".
		idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(quote.isFinishing());
		findByText(home.getWindow().getDecorView(), "需求报价").performClick();
		follow(home, QdListActivity.class);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		// Gives any retry time to happen, so a count of 2 shows that neither request was sent
		// again.
		idleFor(300);
		assertEquals(2, asked.get());
	}

	@Test
	public void aDemandsAnswerWithoutItsListShowsTheFormatMessage() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		answering(NO_LIST);
		findByText(home.getWindow().getDecorView(), "需求报价").performClick();
		follow(home, QdListActivity.class);
		// A 200 answer whose data has no list still counts as a format error for the demand list.
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
