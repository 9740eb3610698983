/*
 * Drives the shop search, shop list, secretary page, service-hours picker and secretary finder
 * screens under Robolectric against the test server. Each test checks what a list shows after
 * paging, filters, sorting, keyword search or picker results, and which screen or web address a
 * tap starts. The static helpers work together on a list: names reads its rows through the header
 * wrapper, shows waits for an exact sequence, choose picks from a popup list, and url reads the
 * address handed to the next started screen. Several tests swap the server's answers with
 * answering or emptyAnswers to check the format message and that a failed request is not sent
 * again.
 */
package com.eltetor.activity;

import static com.eltetor.activity.BookingTest.cell;
import static com.eltetor.activity.BookingTest.home;
import static com.eltetor.activity.BookingTest.listed;
import static com.eltetor.activity.BookingTest.pick;
import static com.eltetor.activity.BookingTest.plain;
import static com.eltetor.activity.BookingTest.popup;
import static com.eltetor.activity.BookingTest.row;
import static com.eltetor.activity.BookingTest.tap;
import static com.eltetor.activity.BookingTest.text;
import static com.eltetor.activity.BookingTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.eltetor.adapter.MywdGdlcListAdapterNew;
import com.eltetor.adapter.MywdSrmsListAdapter;
import com.eltetor.adapter.ShopListAdapterGb;
import com.eltetor.adapter.ShopListAdapterNew;
import com.eltetor.adapter.TaomishuListAdapter;
import com.eltetor.bean.Dataa;
import com.eltetor.bean.Msfw;
import com.eltetor.bean.Shiduan;
import com.eltetor.bean.Shop;
import com.eltetor.utils.Util;
import com.loveplusplus.demo.image.ImagePagerActivity;

public class ShopSearchTest extends AppTest {

	/** The names the list shows now, once its adapter is of this class. */
	static List<String> names(ListView list) {
		// The cast assumes the list was given a header or footer view, so its adapter is a
		// HeaderViewListAdapter; the real rows come from the wrapped adapter, and a list without
		// one would throw ClassCastException here.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Rows are either Shop items (shop lists) or Msfw items (secretary lists), read by
			// name or nickname; any other item type would fail the Msfw cast.
			out.add(o instanceof Shop ? ((Shop) o).getName() : ((Msfw) o).getNickname());
		}
		return out;
	}

	static void shows(ListView list, String... names) {
		// The null check runs first so names never reads a missing adapter; the comparison is
		// exact and ordered, so shows(list, "a", "b") is met only by the rows [a, b], never by [b,
		// a] or [a, b, c].
		idleUntil(() -> list.getAdapter() != null && names(list).equals(Arrays.asList(names)));
	}

	static void choose(Activity a, int button, int list, String text) {
		// The button opens a popup, and the row is picked from the ListView with the given id
		// inside the latest popup's content view, so the popup must be open before cell runs.
		a.findViewById(button).performClick();
		cell((ListView) popup().getContentView().findViewById(list), text);
	}

	static String url(Activity from) {
		// Screens that show a web page receive its address under "url"; callers compare only its
		// ending, which leaves the server's base address out of the check.
		return nextStarted(from).getStringExtra("url");
	}

	/** The shop search as the page bridge's go shopSearch opens it: business dinners, arriving at 18:00 today. */
	static ShopListActivityGb search() {
		MainActivityNew home = home("13800000001");
		// Every filter code except i_hd_code is 0, the spend range is 0 to 0, the date is today
		// from Util.GetNowDate1 and the keyword "gjz" is empty, so the first page is the
		// unfiltered result for that activity.
		return open(ShopListActivityGb.class, new Intent(home, ShopListActivityGb.class)
				.putExtra("secretaryId", 1).putExtra("i_hd_code", 1).putExtra("s_hd_text", "商务宴请")
				.putExtra("i_qy_code", 0).putExtra("s_qy_text", "区域").putExtra("i_rs_code", 0).putExtra("s_rs_text", "人数")
				.putExtra("i_cx_code", 0).putExtra("s_cx_text", "").putExtra("i_rjxf_start", 0).putExtra("i_rjxf_end", 0)
				.putExtra("s_rjxf_text", "").putExtra("date", Util.GetNowDate1()).putExtra("time", "18:00").putExtra("gjz", ""));
	}

	@Test
	public void shopSearchPagesFiltersSortsSearchesAndOpensTheShop() {
		ShopListActivityGb s = search();
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		listed(list, ShopListAdapterGb.class);
		// The first page holds 10 shops; the footer's tap loads the next page, bringing the total
		// to 14, after which the footer text changes to the no-more-data message.
		assertEquals(10, names(list).size());
		s.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		idleUntil(() -> names(list).size() == 14);
		assertTrue(names(list).contains("深圳湾海鲜"));
		assertEquals("没有更多数据了", text(s, R.id.mc_wl_ft_tv_more));

		// Each pick narrows or reorders the previous result rather than replacing it: the area
		// leaves four shops, the price sort reorders those four, the room size leaves two and the
		// keyword leaves one.
		choose(s, R.id.shop_list_btn1, R.id.listview1, "荔湾");
		shows(list, "荔湾茶楼", "陶陶居", "泮溪酒家", "点都德");
		choose(s, R.id.shop_list_btn4, R.id.pop_select_listview, "价格最低");
		shows(list, "荔湾茶楼", "点都德", "陶陶居", "泮溪酒家");
		choose(s, R.id.shop_list_btn3, R.id.pop_select_listview, "9人以上");
		shows(list, "陶陶居", "泮溪酒家");
		assertEquals("9人以上", text(s, R.id.shop_list_btn3));
		type(s, R.id.shop_list_et_sousuo, "陶");
		tap(s, "搜索");
		shows(list, "陶陶居");

		// The test relies on the favourite button updating this same Shop object in place, because
		// it waits for taotao's favourite value to change.
		ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Shop taotao = (Shop) shops.getItem(0);
		int before = taotao.getFavorite();
		row(shops, list, "陶陶居").findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		idleUntil(() -> taotao.getFavorite() != before);
		// Tapping the first row opens the shop's web page; the expected address carries the
		// search's date and 18:00 arrival time.
		list.performItemClick(null, 0, 0);
		assertTrue(url(s).endsWith("/Pages/Shop/Index/1/15?date=" + Util.GetNowDate1() + "&shopHour=2&arrivalTimeName=18:00&category=3"));
	}

	@Test
	public void theListPickerReturnsThePickUnderItsFlagAndTheSearchUsesIt() {
		ShopListActivityGb s = search();
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		listed(list, ShopListAdapterGb.class);
		// The lambda handed to pick works on the picker screen; each picker answers under its own
		// result code (cuisine 4, spend 5, area 2), which lets the search tell which filter came
		// back.
		tap(s, "选菜系");
		SelectDataActivity cuisine = pick(s, SelectDataActivity.class, d -> {
			assertEquals("选择菜系", text(d, R.id.select_data_title));
			ListView choices = (ListView) d.findViewById(R.id.select_data_listview);
			assertEquals(2, choices.getAdapter().getCount());
			cell(choices, "西餐宴请");
		});
		assertEquals(4, shadowOf(cuisine).getResultCode());
		// The Dataa in "data" carries the picked entry: a code for the cuisine, and for the spend
		// range its end value, 300 for the 200-300 pick.
		assertEquals(102, ((Dataa) shadowOf(cuisine).getResultIntent().getSerializableExtra("data")).getCode());
		shows(list, "西堤牛排", "蓝蛙");

		tap(s, "人均消费");
		SelectDataActivity spend = pick(s, SelectDataActivity.class, d -> cell((ListView) d.findViewById(R.id.select_data_listview), "200-300元"));
		assertEquals(5, shadowOf(spend).getResultCode());
		assertEquals(300, ((Dataa) shadowOf(spend).getResultIntent().getSerializableExtra("data")).getSpendEnd());
		shows(list, "西堤牛排");
		// The spend pick's text is looked for anywhere in the content view, because the search
		// shows it on a view reached only by its text.
		assertEquals("200-300元", ((android.widget.TextView) findByText(s.findViewById(android.R.id.content), "200-300元")).getText().toString());

		tap(s, "选区域");
		SelectDataActivity area = pick(s, SelectDataActivity.class, d -> {
			assertEquals(4, ((ListView) d.findViewById(R.id.select_data_listview)).getAdapter().getCount());
			cell((ListView) d.findViewById(R.id.select_data_listview), "荔湾");
		});
		assertEquals(2, shadowOf(area).getResultCode());
		// With the cuisine and spend filters still on, this area leaves no shop, so the no-data
		// layout becomes visible while the area button still takes the picked text.
		idleUntil(() -> s.findViewById(R.id.shop_list_llay_nodata).getVisibility() == View.VISIBLE);
		assertEquals("荔湾", text(s, R.id.shop_list_btn1));
	}

	/** A reply with no body (HTTP 204) or a 200 with no list opens the picker empty, with the format message. */
	@Test
	public void aSpendListWithoutItsRangesOpensThePickerEmpty() throws Exception {
		ShopListActivityGb s = search();
		listed((ListView) s.findViewById(R.id.shop_list_listview), ShopListAdapterGb.class);
		for (String answer : new String[] { null, "{\"status\":200,\"message\":\"\"}" }) {
			answering(answer);
			// The toast record is cleared on each round so the message checked belongs to this
			// answer, not the previous one.
			ShadowToast.reset();
			tap(s, "人均消费");
			// The picker is opened from the intent the tap started, so it loads under the replaced
			// server answer.
			SelectDataActivity spend = open(SelectDataActivity.class, nextStarted(s));
			assertEquals("数据格式有误!", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) spend.findViewById(R.id.select_data_listview)).getAdapter().getCount());
		}
	}

	@Test
	public void shopsWithTheirSecretariesOpenTheBookingPagePicturesCallsAndChat() {
		MainActivityNew home = home("13800000001");
		ShopListNewActivity s = open(ShopListNewActivity.class, new Intent(home, ShopListNewActivity.class)
				.putExtra("s_hd_text", "商务宴请").putExtra("i_hd_code", 1));
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		// This screen lists five shops for the activity, and its rows come from ShopListAdapterNew
		// instead of the search's adapter.
		shows(list, "粤海酒家", "江南雅苑", "荔湾茶楼", "炳胜", "深圳湾海鲜");
		ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(shops instanceof ShopListAdapterNew);
		View row = row(shops, list, "粤海酒家");
		// A row shows the shop's secretary, her title and the shop's activities as text.
		assertTrue(findByText(row, "王经理") != null && findByText(row, "店长") != null && findByText(row, "生日聚会") != null);

		// The picture, phone and message buttons each start one screen: the pager with the shop's
		// two pictures, a dial intent with the secretary's number, and a chat carrying her user id
		// and nickname.
		row.findViewById(R.id.item_shop_list_img_shop).performClick();
		Intent pager = nextStarted(s);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
		row.findViewById(R.id.item_shop_list_img_phone).performClick();
		Intent call = nextStarted(s);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		row.findViewById(R.id.item_shop_list_img_msg).performClick();
		Intent chat = nextStarted(s);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals("王经理", chat.getStringExtra("nickName"));
		list.performItemClick(null, 0, 0);
		// A row tap opens the booking web page of shop 2, the first row's shop.
		assertTrue(url(s).endsWith("/Pages/Booking/ShopIndex/2"));

		choose(s, R.id.shop_list_btn1, R.id.listview1, "荔湾");
		shows(list, "荔湾茶楼");
		tap(s, "我的收藏");
		assertEquals(ShopScListActivity.class.getName(), nextStarted(s).getComponent().getClassName());
	}

	@Test
	public void aSecretarysPageListsHerServicesOrTeasAndBookingAServicePicksItsHours() {
		// a shop secretary may order another secretary's services
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		MyWeidianActivityGb page = open(MyWeidianActivityGb.class, new Intent(home, MyWeidianActivityGb.class)
				.putExtra("secretaryId", "1").putExtra("i_flag", 1));
		// Opening the page stores it in the static MyWeidianActivityGb.instance, which the
		// assertion checks is this very page.
		assertSame(page, MyWeidianActivityGb.instance);
		ListView list = (ListView) page.findViewById(R.id.my_weidian_listview);
		ListAdapter services = plain(list, MywdSrmsListAdapter.class);
		assertEquals("小李秘书", text(page, R.id.mywd_tv_my_nickname));
		assertEquals("4星级秘书", text(page, R.id.mywd_tv_zyjb));
		// With i_flag 1 the page lists three services under the secretary's header; the detail and
		// buy buttons of a row open the service's detail and order pages.
		assertEquals(3, services.getCount());
		View row = row(services, list, "商务陪同");
		row.findViewById(R.id.item_mywd_srms_btn_detail).performClick();
		assertTrue(url(page).endsWith("/Pages/Service/Detail/1/1"));
		row.findViewById(R.id.item_mywd_srms_btn_buy).performClick();
		assertTrue(url(page).endsWith("/Pages/ServiceOrder/AddOrder/1/1"));

		// Tapping the second service first asks for the service hours, and only after a slot is
		// confirmed does the order page for service 2 open.
		list.performItemClick(null, 1, 1);
		pick(page, MsfwShiduanActivity.class, hours -> {
			tap(hours, "约秘书");
			cell((GridView) hours.findViewById(R.id.select_shiduan_dbf_gridview), "18:00");
			tap(hours, "确定");
		});
		assertTrue(url(page).endsWith("/Pages/ServiceOrder/AddOrder/1/2"));

		// With i_flag 3 the same screen lists teas, hides the header block and shows price and
		// stock on each row; i_flag 2 lists only services, two for secretary 41.
		MyWeidianActivityGb teas = open(MyWeidianActivityGb.class, new Intent(home, MyWeidianActivityGb.class)
				.putExtra("secretaryId", "1").putExtra("i_flag", 3));
		assertEquals("茶品列表", text(teas, R.id.top_text));
		assertEquals(View.GONE, teas.findViewById(R.id.mywd_llay_top_info).getVisibility());
		ListView teaList = (ListView) teas.findViewById(R.id.my_weidian_listview);
		View tea = row(plain(teaList, MywdGdlcListAdapterNew.class), teaList, "大红袍");
		assertTrue(findByText(tea, "￥612") != null && findByText(tea, "库存20件") != null);
		tea.findViewById(R.id.item_mywd_gdlc_btn_buy).performClick();
		assertTrue(url(teas).endsWith("/Pages/ProductOrder/AddOrder/1/1"));

		MyWeidianActivityGb serviceList = open(MyWeidianActivityGb.class, new Intent(home, MyWeidianActivityGb.class)
				.putExtra("secretaryId", "41").putExtra("i_flag", 2));
		assertEquals("服务列表", text(serviceList, R.id.top_text));
		assertEquals(2, plain((ListView) serviceList.findViewById(R.id.my_weidian_listview), MywdSrmsListAdapter.class).getCount());
	}

	@Test
	public void theServiceHoursPickerKeepsAndReturnsThePickedSlot() {
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		MyWeidianActivityGb page = open(MyWeidianActivityGb.class, new Intent(home, MyWeidianActivityGb.class)
				.putExtra("secretaryId", "1").putExtra("i_flag", 1));
		ListView list = (ListView) page.findViewById(R.id.my_weidian_listview);
		plain(list, MywdSrmsListAdapter.class);
		list.performItemClick(null, 1, 1);
		MsfwShiduanActivity hours = pick(page, MsfwShiduanActivity.class, h -> {
			GridView grid = (GridView) h.findViewById(R.id.select_shiduan_dbf_gridview);
			cell(grid, "18:00");
			// drawn again, the picked cell is still the highlighted one
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				boolean picked = "18:00".equals(((Shiduan) grid.getAdapter().getItem(i)).getName());
				int color = ((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor();
				assertEquals(h.getResources().getColor(picked ? R.color.main_ml : R.color.mywd_yms), color);
			}
			tap(h, "确定");
		});
		// The picker answers with result code 11 and the picked slot's id under "id"; the -1
		// default makes a missing extra fail the check.
		assertEquals(11, shadowOf(hours).getResultCode());
		assertEquals(5, shadowOf(hours).getResultIntent().getIntExtra("id", -1));
	}

	@Test
	public void secretariesAreFoundByCategoryThenFilteredPagedAndOpened() {
		MainActivityNew home = home("13800000001");
		tap(home, "找秘书");
		MishuShaixuanActivity m = follow(home, MishuShaixuanActivity.class);
		GridView categories = (GridView) m.findViewById(R.id.mishu_shaixuan_gridview1);
		GridView items = (GridView) m.findViewById(R.id.mishu_shaixuan_gridview2);
		// The default category shows three items and another category shows two; the grid's child
		// count is read because the adapter alone does not show the rows laid out.
		idleUntil(() -> items.getAdapter() != null && items.getChildCount() == 3);
		cell(categories, "生活秘书");
		idleUntil(() -> items.getChildCount() == 2);
		cell(items, "购物陪同");
		// An item is picked in one category before switching to another; the started search
		// carries "1" under "code".
		cell(categories, "商务秘书");
		tap(m, "查找秘书");
		Intent find = nextStarted(m);
		assertEquals("1", find.getStringExtra("code"));
		TaomishuListActivity t = open(TaomishuListActivity.class, find);
		ListView list = (ListView) t.findViewById(R.id.shop_list_listview);
		listed(list, TaomishuListAdapter.class);
		// The first page holds 10 secretaries and the footer adds 2 more, for 12.
		assertEquals(10, names(list).size());
		assertEquals("王秘书", names(list).get(1));
		t.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		idleUntil(() -> names(list).size() == 12);

		// a calendar day starts again at page 1
		t.findViewById(R.id.tms_btn_sj3).performClick();
		PopupWindow calendar = popup();
		findByText(calendar.getContentView().findViewById(R.id.popupwindow_calendar), "15").performClick();
		calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		// The calendar's pick lands on the date button as a date ending in the picked day.
		assertTrue(text(t, R.id.tms_btn_sj3).endsWith("-15"));
		// The new day drops the second page, so the list shows 10 rows again and the footer
		// returns to its more text.
		idleUntil(() -> names(list).size() == 10);
		assertEquals("更多", text(t, R.id.mc_wl_ft_tv_more));

		t.findViewById(R.id.tms_btn_sj4).performClick();
		// The time picker's confirmed slot becomes the time button's text.
		pick(t, SelectShiduanActivity.class, sd -> {
			cell((GridView) sd.findViewById(R.id.select_shiduan_dbf_gridview), "11:30");
			tap(sd, "确定");
		});
		assertEquals("11:30", text(t, R.id.tms_btn_sj4));
		// The skill filter leaves two secretaries and the keyword narrows them to one.
		choose(t, R.id.shop_list_btn3, R.id.pop_select_listview, "翻译");
		shows(list, "周秘书", "陈秘书");
		type(t, R.id.shop_list_et_sousuo, "日语");
		tap(t, "搜索");
		shows(list, "陈秘书");

		ListAdapter found = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// getView with a null convertView builds a row outside the list, so its buttons can be
		// clicked whether or not the list has laid it out.
		View row = found.getView(0, null, list);
		row.findViewById(R.id.item_tms_list_btn_yy).performClick();
		assertTrue(url(t).endsWith("/Pages/Secretary/Index/46"));
		row.findViewById(R.id.item_tms_list_img1).performClick();
		Intent pager = nextStarted(t);
		// The pager gets the secretary's two pictures in order, with addresses built on the
		// server's base address.
		assertArrayEquals(new String[] { server.url() + "/images/s46b.png", server.url() + "/images/s46c.png" },
				pager.getStringArrayExtra("image_urls"));
		tap(t, "秘聊");
		assertEquals(MiliaoMainGbActivity.class.getName(), nextStarted(t).getComponent().getClassName());
	}

	@Test
	public void aFirstLevelActivityPickedInThePopupIsTheListsActivity() {
		// one with sub-entries, and the popup closed without picking one
		ShopListActivityGb g = search();
		ListView shops = (ListView) g.findViewById(R.id.shop_list_listview);
		listed(shops, ShopListAdapterGb.class);
		// After a first-level activity is chosen the popup is dismissed without a sub-entry; the
		// list still filters by the first-level pick, on this screen and on ShopListNewActivity.
		choose(g, R.id.shop_list_btn2, R.id.listview1, "休闲娱乐");
		popup().dismiss();
		shows(shops, "星聚会KTV", "悦足坊");

		ShopListNewActivity s = open(ShopListNewActivity.class, new Intent(g, ShopListNewActivity.class)
				.putExtra("s_hd_text", "商务宴请").putExtra("i_hd_code", 1));
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		shows(list, "粤海酒家", "江南雅苑", "荔湾茶楼", "炳胜", "深圳湾海鲜");
		choose(s, R.id.shop_list_btn2, R.id.listview1, "休闲娱乐");
		popup().dismiss();
		shows(list, "星聚会KTV");
		assertEquals("休闲娱乐", text(s, R.id.shop_list_btn2));
	}

	/** Points app.server at a server that answers every list with one shop and secretary without pictures, of 11. */
	static void noPictures() throws IOException {
		// Each page brings back the same single entry with a total of 11, which is more than the
		// one row loaded, so the footer still loads another page and adds a second copy.
		answering("{\"status\":200,\"message\":\"\",\"total\":11,\"list\":[{\"shopId\":30,\"name\":\"无图小馆\","
				+ "\"allCategories\":\"中餐宴请\",\"score\":4.0,\"discount\":10.0,\"id\":60,\"nickname\":\"无图秘书\",\"age\":25}]}");
	}

	@Test
	public void entriesWithoutPicturesAreListedOnEveryPage() throws Exception {
		MainActivityNew home = home("13800000001");
		tap(home, "找秘书");
		MishuShaixuanActivity m = follow(home, MishuShaixuanActivity.class);
		GridView items = (GridView) m.findViewById(R.id.mishu_shaixuan_gridview2);
		idleUntil(() -> items.getAdapter() != null && items.getChildCount() == 3);
		tap(m, "查找秘书");
		// The finder's intent is taken before the answers change, so the category screen loaded
		// with the normal data.
		Intent find = nextStarted(m);
		noPictures();
		ShopListNewActivity s = open(ShopListNewActivity.class, new Intent(home, ShopListNewActivity.class)
				.putExtra("s_hd_text", "商务宴请").putExtra("i_hd_code", 1));
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		shows(list, "无图小馆");
		s.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		shows(list, "无图小馆", "无图小馆");

		TaomishuListActivity t = open(TaomishuListActivity.class, find);
		ListView secretaries = (ListView) t.findViewById(R.id.shop_list_listview);
		shows(secretaries, "无图秘书");
		t.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		shows(secretaries, "无图秘书", "无图秘书");
	}

	@Test
	public void emptyAnswersToTheSecretaryListsAreNotAskedAgain() throws Exception {
		MainActivityNew home = home("13800000001");
		tap(home, "找秘书");
		Intent categories = nextStarted(home);
		MishuShaixuanActivity m = open(MishuShaixuanActivity.class, categories);
		GridView items = (GridView) m.findViewById(R.id.mishu_shaixuan_gridview2);
		idleUntil(() -> items.getAdapter() != null && items.getChildCount() == 3);
		tap(m, "查找秘书");
		// The screen is built through a controller so it can be paused and resumed later, which
		// makes it load again.
		ActivityController<TaomishuListActivity> c = Robolectric.buildActivity(TaomishuListActivity.class, nextStarted(m)).setup();
		TaomishuListActivity t = c.get();
		listed((ListView) t.findViewById(R.id.shop_list_listview), TaomishuListAdapter.class);

		// From here every request gets an empty answer, and asked counts the requests.
		AtomicInteger asked = emptyAnswers();
		t.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		// The more tap fails with the format message and shows the mc_wl_ft_tv footer view.
		idleUntil(() -> "数据格式有误!".equals(toast()) && t.findViewById(R.id.mc_wl_ft_tv).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		tap(t, "搜索");
		idleUntil(() -> "数据格式有误!".equals(toast()));
		ShadowToast.reset();
		// Resuming the screen loads the list again, which fails with the same message.
		c.pause().resume();
		idleUntil(() -> "数据格式有误!".equals(toast()));
		GridView first = (GridView) open(MishuShaixuanActivity.class, categories).findViewById(R.id.mishu_shaixuan_gridview1);
		// Four requests in all are expected: the more tap, the search, the resume and the reopened
		// category screen; idling a further 300 ms and counting again shows none of them was
		// retried, and the category grid stays empty.
		idleUntil(() -> asked.get() == 4 && first.getAdapter() != null);
		idleFor(300);
		assertEquals(4, asked.get());
		assertEquals(0, first.getAdapter().getCount());
	}
}
