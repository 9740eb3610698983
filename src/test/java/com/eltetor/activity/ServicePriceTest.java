/*
 * Checks the price screen for one's own services. The list shows only some services, and the
 * detail shows a maximum and an hourly price. A seek bar sets a price that is saved on confirming,
 * and a missing or out-of-range price is refused. Empty or list-less answers show the format
 * message. detail and choose do the navigation and bar setting the tests share.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServicePriceTest extends AppTest {

	/** My services as the personal centre opens them (MyFuwuClick: no extras), then the detail of one. */
	static BaojiaDetailActivity detail(String name) {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		BaojiaListActivity services = open(BaojiaListActivity.class, null);
		ListView list = (ListView) services.findViewById(R.id.baojia_listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String rows = ChatTest.rows(list);
		assertTrue(rows.contains("商务陪同：") && rows.contains("订房服务："));
		assertFalse(rows.contains("翻译服务"));
		// The row is found by the name followed by a full-width colon, as the list shows it, and
		// its update button opens the detail.
		list.getAdapter().getView(ChatTest.position(list.getAdapter(), name + "："), null, list)
				.findViewById(R.id.item_bj_list_btn_update).performClick();
		return follow(services, BaojiaDetailActivity.class);
	}

	static void choose(BaojiaDetailActivity detail, int progress, String shown) {
		((SeekBar) detail.findViewById(R.id.fxq_seekbar_amount)).setProgress(progress);
		// The total price text updates after the bar moves, so choose waits for the expected text.
		idleUntil(() -> shown.equals(((TextView) detail.findViewById(R.id.baojia_detail_tv_zj_price)).getText().toString()));
	}

	@Test
	public void onlyApprovedServicesAreListedAndAPriceInRangeIsSaved() {
		BaojiaDetailActivity detail = detail("订房服务");
		assertEquals("100元", ((TextView) detail.findViewById(R.id.baojia_detail_tv_max_price)).getText().toString());
		assertEquals("￥20/小时", ((TextView) detail.findViewById(R.id.baojia_detail_tv_pt_price)).getText().toString());
		// For example, for the room service progress 80 shows ￥80, and confirming saves 80 as
		// service 2's custom price.
		choose(detail, 80, "￥80");
		findByText(detail.getWindow().getDecorView(), "确定").performClick();
		idleUntil(detail::isFinishing);
		assertEquals("价格设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(80, server.find("services", "serviceId", 2).optInt("customPrice"));
	}

	@Test
	public void aPriceBelowOneOrOutsideTheSuggestedRangeIsRefused() {
		BaojiaDetailActivity detail = detail("商务陪同");
		// With no price chosen, the local check asks for a budget.
		detail.DefineClick(null);
		assertEquals("请选择预算", ShadowToast.getTextOfLatestToast());
		// For the business service progress 25 shows ￥100, outside the allowed range. The refusal
		// arrives asynchronously, the screen stays open and the stored price stays 0.
		choose(detail, 25, "￥100");
		detail.DefineClick(null);
		idleUntil(() -> "价格须在150-400元之间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		assertEquals(0, server.find("services", "serviceId", 1).optInt("customPrice"));
	}

	@Test
	public void emptyAnswersToTheServicesOrAPriceShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		BaojiaDetailActivity detail = detail("订房服务");
		// Counting starts after the list has loaded, so the two counted requests are the price
		// save and the list reload.
		AtomicInteger asked = emptyAnswers();
		choose(detail, 80, "￥80");
		findByText(detail.getWindow().getDecorView(), "确定").performClick();
		idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		open(BaojiaListActivity.class, null);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		assertEquals(2, asked.get());
	}

	@Test
	public void aServicesAnswerWithoutItsListShowsTheFormatMessage() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		answering(DemandTest.NO_LIST);
		open(BaojiaListActivity.class, null);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
