/*
 * Drives the micro-shop booking flow end to end under Robolectric: signing in, choosing an
 * activity, time slot, shop, room, offer and secretary service on their own screens, then placing
 * the order and checking what the server holds. The static helpers chain together. tap and cell
 * click views found by their text. pick checks which screen the caller started, opens it, runs the
 * test's actions on it, waits for it to finish and delivers its result back to the caller. slot,
 * shop, room and service wrap pick for each choice. Server state is read as JSON copies through
 * data, so cart items, room bookings and favourites can be asserted. Choices must be made in
 * order: an activity, then a slot, then a shop before a room or an offer.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.eltetor.adapter.MscpListAdapter;
import com.eltetor.adapter.ShopListAdapter;
import com.eltetor.adapter.ShopListScAdapter;
import com.eltetor.adapter.TcqAdapter;
import com.eltetor.adapter.XjqAdapter;
import com.eltetor.bean.Shop;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

public class BookingTest extends AppTest {

	/**
	 * The application context that the Util cache getters take.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in; the home screen once it has cached the lists the booking screens read. */
	static MainActivityNew home(String phone) {
		MainActivityNew home = follow(LoginActivityTest.signIn(phone, "123456"), MainActivityNew.class);
		// All five conditions must hold together: each cached list must differ from the empty
		// string and the cached city must have a nonzero code, so a partly filled cache keeps the
		// wait going.
		idleUntil(() -> !Util.getHuodongData(app()).equals("") && !Util.getRenshuData(app()).equals("")
				&& !Util.getCityData(app()).equals("") && !Util.getJineng(app()).equals("")
				&& Util.getCitySingle(app()).getCode() != 0);
		return home;
	}

	/** Taps the view showing this text, or the row it sits in when it has no handler itself. */
	static void tap(Activity a, String text) {
		View v = findByText(a.findViewById(android.R.id.content), text);
		// performClick returns false when the view has no click listener, so the click goes to the
		// parent, for example a row holding a plain label; only one level up is tried.
		if (!v.performClick()) {
			((View) v.getParent()).performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the screen the caller started, lets the user act on it, and hands its result back. */
	static <T extends Activity> T pick(Activity caller, Class<T> cls, Consumer<T> act) {
		// Each pick consumes one started intent from the caller, so every tap that opens a screen
		// must be followed by exactly one pick or follow, in the same order.
		Intent started = nextStarted(caller);
		assertEquals(cls.getName(), started.getComponent().getClassName());
		T screen = open(cls, started);
		act.accept(screen);
		// Waiting for isFinishing means the screen has set its result before it is read.
		// receiveResult then hands the code and data to the caller's onActivityResult, which
		// Robolectric does not do between separate activities on its own.
		idleUntil(screen::isFinishing);
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** Taps the cell of a grid (or a list) showing this text. */
	static void cell(android.widget.AdapterView<?> grid, String text) {
		// Only attached children are searched, so the wait needs both an adapter and drawn cells;
		// a cell that is not laid out cannot be found and the call fails.
		idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (findByText(grid.getChildAt(i), text) != null) {
				// The child index is passed as both position and id, which matches the adapter
				// position only while the first drawn child is position 0.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + text);
	}

	/** The adapter of a list that has a footer ("更多"). */
	static ListAdapter wrapped(ListView list) {
		// A ListView wraps its adapter in HeaderViewListAdapter once a footer is added, so the
		// cast holds only for lists with a header or footer; a missing adapter gives null.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The footed list's adapter once it is of this class. */
	static ListAdapter listed(ListView list, Class<?> adapter) {
		// isInstance(null) is false, so this waits both for an adapter to be set and for it to be
		// the expected class.
		idleUntil(() -> adapter.isInstance(wrapped(list)));
		return wrapped(list);
	}

	/** The list's adapter once it is of this class and has rows. */
	static ListAdapter plain(ListView list, Class<?> adapter) {
		// Rows are required too, so a caller can search them straight away.
		idleUntil(() -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() > 0);
		return list.getAdapter();
	}

	/** The row of the list showing this text, as the adapter draws it (its buttons are wired). */
	static View row(ListAdapter adapter, ListView list, String text) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is drawn fresh with no convertView, so its buttons carry the listeners the
			// adapter sets even if the row is not on screen.
			View v = adapter.getView(i, null, list);
			if (findByText(v, text) != null) {
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static PopupWindow popup() {
		// The popup most recently shown anywhere in the application, which is the one the last tap
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** My micro-shop opened from the home screen with the first activity (商务宴请) tapped. */
	static MyWeidianActivity weidian() {
		// Every booking test that starts here signs in as the same secretary account.
		MainActivityNew home = home("13800000001");
		tap(home, "我的微店（为客户下单）");
		MyWeidianActivity w = follow(home, MyWeidianActivity.class);
		cell((GridView) w.findViewById(R.id.grid), "商务宴请");
		return w;
	}

	/** Picks today's arrival slot of this name. */
	static void slot(MyWeidianActivity w, String name) {
		// The slot button is clicked by id, not by text, because its label changes once a slot is
		// chosen ("时段已选" in timeSlotsArePickedClearedAndReachTheCaller).
		w.findViewById(R.id.mywd_btn_sj4).performClick();
		pick(w, SelectShiduanActivity.class, sd -> {
			cell((GridView) sd.findViewById(R.id.select_shiduan_dbf_gridview), name);
			tap(sd, "确定");
		});
	}

	static void customer(MyWeidianActivity w) {
		type(w, R.id.my_wd_et_name, "张先生");
		type(w, R.id.my_wd_et_phonee, "13900000101");
	}

	/** Books the shop of this name from the shop list ("预定"). */
	static void shop(MyWeidianActivity w, String name) {
		tap(w, "商家");
		pick(w, ShopListActivity.class, s -> {
			ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
			// listed waits for the shop list's first page. The row's booking button ends the shop
			// list with result code 10, and pick hands that result back to the micro-shop.
			row(listed(list, ShopListAdapter.class), list, name).findViewById(R.id.item_shop_list_btn_yuding).performClick();
		});
	}

	/** Books the first free room of this category. */
	static void room(MyWeidianActivity w, String category) {
		tap(w, "包房");
		pick(w, SelectBaofangActivity.class, b -> {
			cell((GridView) b.findViewById(R.id.select_bf_gridview), category);
			MovieLayout rooms = (MovieLayout) b.findViewById(R.id.select_bf_movielay);
			// Rooms appear only after a category is tapped. The first room drawn is taken, so
			// which room is booked depends on the order the server returns them.
			idleUntil(() -> rooms.getChildCount() > 0);
			rooms.getChildAt(0).performClick();
			tap(b, "提交");
		});
	}

	/** Buys the service of this name for hours, at an address. */
	static void service(MyWeidianActivity w, String name, int hours) {
		tap(w, "秘书服务");
		pick(w, SelectMsfwActivity.class, m -> {
			ListView list = (ListView) m.findViewById(R.id.select_msfw_listview);
			row(plain(list, MscpListAdapter.class), list, name).findViewById(R.id.item_ms_cp_btn_gm).performClick();
			// The hours are typed after the product is bought, so the price and the order use this
			// count.
			type(m, R.id.ticket_order_input_et_bxSl, "" + hours);
			tap(m, "服务地址 〉");
			// The address screen is started from the service screen, so its result goes back to
			// the service screen and not to the micro-shop.
			pick(m, MsFwdzActivity.class, f -> {
				type(f, R.id.ms_fwdz_et_fwdz, "天河路208号");
				tap(f, "确定");
			});
			tap(m, "确定");
		});
	}

	static JSONArray data(String key) throws Exception {
		// The copy is made under the lock on the server's data object and rebuilt from text, so
		// later loops read a snapshot the server cannot change. The key must exist.
		synchronized (server.data()) {
			return new JSONArray(server.data().optJSONArray(key).toString());
		}
	}

	static JSONObject cartItem(int id) throws Exception {
		JSONArray items = data("cartItems");
		for (int i = 0; i < items.length(); i++) {
			// Matches by id and returns the first hit; null means no item has that id, which the
			// cancellation checks rely on.
			if (items.getJSONObject(i).getInt("id") == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void anOrderIsBuiltForTheCustomerAndItsNumberReachesTheCustomersChat() throws Exception {
		MyWeidianActivity w = weidian();
		assertEquals("小李秘书", text(w, R.id.mywd_tv_my_nickname));
		// The nickname and order count shown come from the signed-in account as the server holds
		// it.
		assertEquals("12", text(w, R.id.mywd_tv_dd_count));
		slot(w, "18:00");
		customer(w);
		shop(w, "粤海酒家");
		assertEquals("粤海酒家", text(w, R.id.mywd_tv_shopname));
		room(w, "大包间(9人以上)");
		// The room's own name sits between the shop and the category and is matched loosely,
		// because the first free room is taken.
		assertTrue(text(w, R.id.mywd_tv_baofangname).matches("粤海酒家 .+ 大包间\\(9人以上\\)"));
		tap(w, "优惠");
		pick(w, SelectYouhuiActivity.class, y -> {
			ListView sets = (ListView) y.findViewById(R.id.select_yh_listview);
			// plain waits until the set list has rows; cell on its own would accept any adapter.
			plain(sets, TcqAdapter.class);
			cell(sets, "双人商务套餐");
			tap(y, "确定");
		});
		assertEquals("粤海酒家 双人商务套餐", text(w, R.id.mywd_tv_youhuiname));
		service(w, "商务陪同", 4);

		tap(w, "确认下单");
		DingdanAllActivity order = follow(w, DingdanAllActivity.class);
		String no = text(order, R.id.dingdan_all_tv_dh);
		assertTrue(no.startsWith("JM"));
		assertEquals("张先生 13900000101", text(order, R.id.dingdan_all_tv_kh));
		assertEquals("粤海酒家", text(order, R.id.dingdan_all_tv_shangjia));
		assertTrue(text(order, R.id.dingdan_all_tv_sj).endsWith("晚市 18:00"));
		// Totals trace as set 298.00 plus four service hours 380.00, giving 678.00 in all. The
		// service price follows aServiceNeedsAProductAnAddressAndAtLeastThreeHours: 300 for three
		// hours plus 80 for the fourth.
		assertEquals("¥298.00", text(order, R.id.dingdan_all_tv_tc_jg));
		assertEquals("¥380.00", text(order, R.id.dingdan_all_tv_ms_jg));
		assertEquals("¥678.00", text(order, R.id.dingdan_all_tv_zfy));
		// No voucher was chosen, so the voucher block is hidden.
		assertEquals(View.GONE, order.findViewById(R.id.dd_all_llay_xjq).getVisibility());

		tap(order, "发送给客户");
		assertEquals("发送成功！", toast());
		// Signing in as the customer's chat account, the secretary's conversation (user "1") must
		// end with the order number as a received message.
		ChatTest.chatLogin("101");
		EMMessage got = EMChatManager.getInstance().getConversation("1").getLastMessage();
		assertEquals("您的订单号：" + no, ChatTest.text(got));
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
	}

	@Test
	public void requiredChoicesAreAskedForInOrderBeforeAnything() {
		MainActivityNew home = home("13800000001");
		tap(home, "我的微店（为客户下单）");
		MyWeidianActivity w = follow(home, MyWeidianActivity.class);
		// Each refused tap shows one prompt, in this order: activity, slot, shop, customer name,
		// customer phone, and then any choice at all.
		tap(w, "商家");
		assertEquals("请先选择活动！", toast());
		cell((GridView) w.findViewById(R.id.grid), "朋友聚会");
		tap(w, "商家");
		assertEquals("请先选择时段！", toast());
		slot(w, "12:00");
		tap(w, "包房");
		assertEquals("请先选择商家！", toast());
		tap(w, "秘书服务");
		// The service button checks the customer's name rather than the shop, so a service can be
		// chosen before any shop.
		assertEquals("请输入您的姓名", toast());
		type(w, R.id.my_wd_et_name, "张先生");
		tap(w, "优惠");
		assertEquals("请先选择商家！", toast());
		tap(w, "秘书服务");
		assertEquals("请输入您的手机号", toast());
		tap(w, "确认下单");
		assertEquals("请先选下单选项！", toast());
		// The only start so far was the slot screen, and pick consumed it; null here means no
		// refused tap started a screen.
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void anotherActivityCancelsTheRoomAndServiceAlreadyInTheCart() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "12:30");
		customer(w);
		shop(w, "荔湾茶楼");
		room(w, "中包间(5-8人)");
		service(w, "会议接待", 3);
		JSONArray items = data("cartItems");
		// The service was added after the room, so the newest two cart items are the service and
		// then the room.
		int service = items.getJSONObject(items.length() - 1).getInt("id");
		int room = items.getJSONObject(items.length() - 2).getInt("id");
		assertEquals("room", cartItem(room).getString("type"));

		// Choosing another activity must cancel both cart items on the server and reset shop, room
		// and slot on the screen.
		cell((GridView) w.findViewById(R.id.grid), "休闲娱乐");
		idleUntil(() -> {
			try {
				return cartItem(room) == null && cartItem(service) == null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("", text(w, R.id.mywd_tv_shopname));
		assertEquals("", text(w, R.id.mywd_tv_baofangname));
		assertEquals("时段", text(w, R.id.mywd_btn_sj4));
		JSONArray bookings = data("roomBookings");
		for (int i = 0; i < bookings.length(); i++) {
			// The room's booking is removed along with its cart item.
			assertFalse(bookings.getJSONObject(i).getInt("cartItemId") == room);
		}
	}

	/**
	 * Id of the newest cart item, on the assumption that the server appends items.
	 */
	static int lastCartItem() throws Exception {
		JSONArray items = data("cartItems");
		return items.getJSONObject(items.length() - 1).getInt("id");
	}

	static void cancelled(int id) {
		// The lambda cannot throw checked exceptions, so JSON errors are rethrown unchecked and
		// fail the test.
		idleUntil(() -> {
			try {
				return cartItem(id) == null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void aRoomChosenAloneIsCancelledByANewShopOrTimeSlot() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "21:00");
		customer(w);
		shop(w, "粤海酒家");
		room(w, "小包间(2-4人)");
		int first = lastCartItem();
		// Choosing another shop cancels the room booked at the previous shop.
		shop(w, "荔湾茶楼");
		cancelled(first);
		assertEquals("", text(w, R.id.mywd_tv_baofangname));

		tap(w, "包房");
		pick(w, SelectBaofangActivity.class, b -> {
			GridView categories = (GridView) b.findViewById(R.id.select_bf_gridview);
			idleUntil(() -> categories.getChildCount() > 0);
			// the room picked on the earlier visit is not submitted again
			tap(b, "提交");
			assertEquals("请选择包房！", toast());
			cell(categories, "小包间(2-4人)");
			MovieLayout rooms = (MovieLayout) b.findViewById(R.id.select_bf_movielay);
			idleUntil(() -> rooms.getChildCount() > 0);
			rooms.getChildAt(0).performClick();
			tap(b, "提交");
		});
		int second = lastCartItem();
		assertEquals("room", cartItem(second).getString("type"));
		// A new slot cancels the room and also clears the shop.
		slot(w, "11:30");
		cancelled(second);
		assertEquals("", text(w, R.id.mywd_tv_baofangname));
		assertEquals("", text(w, R.id.mywd_tv_shopname));
	}

	/**
	 * Takes the two-person business set from the first tab of the offer screen.
	 */
	static void set(MyWeidianActivity w) {
		tap(w, "优惠");
		pick(w, SelectYouhuiActivity.class, y -> {
			ListView sets = (ListView) y.findViewById(R.id.select_yh_listview);
			plain(sets, TcqAdapter.class);
			cell(sets, "双人商务套餐");
			tap(y, "确定");
		});
	}

	@Test
	public void anOfferGoesWithItsShopAndAClearedOfferIsNotOrdered() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "21:00");
		customer(w);
		shop(w, "粤海酒家");
		set(w);
		// The set is the newest cart item.
		int first = lastCartItem();
		shop(w, "荔湾茶楼");
		cancelled(first);
		assertEquals("", text(w, R.id.mywd_tv_youhuiname));

		set(w);
		int second = lastCartItem();
		// Choosing another activity cancels the set, and slot and shop must then be chosen again
		// before a room.
		cell((GridView) w.findViewById(R.id.grid), "朋友聚会");
		cancelled(second);
		slot(w, "21:00");
		shop(w, "荔湾茶楼");
		room(w, "小包间(2-4人)");
		tap(w, "确认下单");
		DingdanAllActivity order = follow(w, DingdanAllActivity.class);
		// The cancelled set does not show on the order, while the room booked after it does.
		assertEquals(View.GONE, order.findViewById(R.id.dd_all_llay_tcq).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.dd_all_llay_fj).getVisibility());
	}

	@Test
	public void timeSlotsArePickedClearedAndReachTheCaller() {
		MyWeidianActivity w = weidian();
		w.findViewById(R.id.mywd_btn_sj4).performClick();
		pick(w, SelectShiduanActivity.class, sd -> {
			cell((GridView) sd.findViewById(R.id.select_shiduan_dbf_gridview), "18:30");
			assertEquals("18:30", text(sd, R.id.select_shiduan_tv_ddsj));
			tap(sd, "约秘书");
			GridView hours = (GridView) sd.findViewById(R.id.select_shiduan_yms_gridview);
			cell(hours, "10:00");
			cell(hours, "13:00");
			assertEquals("10:00-13:00", text(sd, R.id.select_shiduan_tv_fwsj));
			tap(sd, "清空");
			assertEquals("", text(sd, R.id.select_shiduan_tv_fwsj));
			assertEquals("18:30", text(sd, R.id.select_shiduan_tv_ddsj));
			cell(hours, "14:00");
			cell(hours, "18:00");
			tap(sd, "确定");
			// Confirming with slots chosen ends the slot screen with result code 11.
			assertEquals(11, shadowOf(sd).getResultCode());
		});
		assertEquals("时段已选", text(w, R.id.mywd_btn_sj4));
		// The choice is kept in static fields of CansTantString, so it outlives the slot screen.
		assertEquals("18:30", CansTantString.DBFSJ);
		assertEquals(2, CansTantString.DBFSJcode);
		assertEquals("14:00", CansTantString.YMSSJS);
		assertEquals("18:00", CansTantString.YMSSJE);

		// picks cleared on both tabs do not reach the caller
		w.findViewById(R.id.mywd_btn_sj4).performClick();
		pick(w, SelectShiduanActivity.class, sd -> {
			cell((GridView) sd.findViewById(R.id.select_shiduan_dbf_gridview), "18:30");
			tap(sd, "清空");
			tap(sd, "约秘书");
			GridView hours = (GridView) sd.findViewById(R.id.select_shiduan_yms_gridview);
			cell(hours, "10:00");
			cell(hours, "13:00");
			tap(sd, "清空");
			tap(sd, "确定");
		});
		// Confirming after both tabs were cleared resets the shared fields to empty strings and a
		// zero code.
		assertEquals("", CansTantString.DBFSJ);
		assertEquals(0, CansTantString.DBFSJcode);
		assertEquals("", CansTantString.YMSSJS);
		assertEquals("", CansTantString.YMSSJE);
	}

	@Test
	public void shopsPageFilterFavourAndTheBookedShopReturns() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "18:00");
		tap(w, "商家");
		pick(w, ShopListActivity.class, s -> {
			assertEquals("广州", text(s, R.id.shop_list_btn1));
			ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
			ListAdapter shops = listed(list, ShopListAdapter.class);
			// The first page holds 10 shops; the "更多" footer loads the remaining 2, making 12, and
			// then says there is no more data.
			assertEquals(10, shops.getCount());
			TextView more = (TextView) s.findViewById(R.id.mc_wl_ft_tv_more);
			assertEquals("更多", more.getText().toString());
			more.performClick();
			idleUntil(() -> shops.getCount() == 12);
			assertEquals("没有更多数据了", more.getText().toString());
			// the second page is of the same filter: only Guangzhou's business dinners
			for (int i = 0; i < shops.getCount(); i++) {
				assertTrue(((Shop) shops.getItem(i)).getShopId() <= 21);
			}

			View yuehai = row(shops, list, "粤海酒家");
			Shop shop = (Shop) shops.getItem(0);
			int before = shop.getFavorite();
			yuehai.findViewById(R.id.item_shop_list_btn_shoucang).performClick();
			// The Shop object's favourite flag changes only once the server's reply is handled, so
			// the test waits on it.
			idleUntil(() -> shop.getFavorite() != before);

			tap(s, "我的收藏");
			ShopScListActivity sc = follow(s, ShopScListActivity.class);
			ListView favs = (ListView) sc.findViewById(R.id.shop_sc_list_listview);
			idleUntil(() -> favs.getAdapter() instanceof ShopListScAdapter);
			int count = favs.getAdapter().getCount();
			// The favourites screen's header shows the count as "共N个".
			assertEquals("共" + count + "个", text(sc, R.id.top_right));
			favs.getAdapter().getView(0, null, favs).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
			// Removing a favourite from the favourites screen drops its row from the same adapter.
			idleUntil(() -> favs.getAdapter().getCount() == count - 1);

			s.findViewById(R.id.shop_list_btn1).performClick();
			cell((ListView) popup().getContentView().findViewById(R.id.listview1), "荔湾");
			// Choosing the 荔湾 area reloads the list to 4 shops.
			idleUntil(() -> wrapped(list).getCount() == 4);
			assertEquals("荔湾", text(s, R.id.shop_list_btn1));
			s.findViewById(R.id.shop_list_btn2).performClick();
			cell((ListView) popup().getContentView().findViewById(R.id.pop_select_listview), "西餐宴请");
			// A cuisine with no shops in that area shows the no-data layout.
			idleUntil(() -> s.findViewById(R.id.shop_list_llay_nodata).getVisibility() == View.VISIBLE);
			s.findViewById(R.id.shop_list_btn2).performClick();
			cell((ListView) popup().getContentView().findViewById(R.id.pop_select_listview), "中餐宴请");
			idleUntil(() -> wrapped(list).getCount() == 4);
			row(wrapped(list), list, "陶陶居").findViewById(R.id.item_shop_list_btn_yuding).performClick();
			// Booking from a filtered list still ends the screen with result code 10, and the
			// booked shop shows on the micro-shop.
			assertEquals(10, shadowOf(s).getResultCode());
		});
		assertEquals("陶陶居", text(w, R.id.mywd_tv_shopname));
	}

	/** The shop list as the micro-shop opens it for a booking at 18:00, once its first page shows. */
	static ShopListActivity shops() {
		MyWeidianActivity w = weidian();
		slot(w, "18:00");
		tap(w, "商家");
		ShopListActivity s = follow(w, ShopListActivity.class);
		listed((ListView) s.findViewById(R.id.shop_list_listview), ShopListAdapter.class);
		return s;
	}

	@Test
	public void twoFavouritesTakenOffBeforeTheFirstReplyLeaveTheOthers() throws Exception {
		ShopListActivity s = shops();
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		ListAdapter shops = wrapped(list);
		// Favouring the first three shops ensures the favourites list has enough rows for two
		// removals.
		for (int i = 0; i < 3; i++) {
			Shop shop = (Shop) shops.getItem(i);
			if (shop.getFavorite() == 0) {
				shops.getView(i, null, list).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
				idleUntil(() -> shop.getFavorite() == 1);
			}
		}
		tap(s, "我的收藏");
		ShopScListActivity sc = follow(s, ShopScListActivity.class);
		ListView favs = (ListView) sc.findViewById(R.id.shop_sc_list_listview);
		idleUntil(() -> favs.getAdapter() instanceof ShopListScAdapter);
		ListAdapter a = favs.getAdapter();
		Object[] before = new Object[a.getCount()];
		for (int i = 0; i < before.length; i++) {
			before[i] = a.getItem(i);
		}
		// The second row is drawn before the first removal, so its button is bound to the item
		// that was second at that time.
		View second = a.getView(1, null, favs);
		a.getView(0, null, favs).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		// the server has taken the first off; its reply is not handled yet when the second is tapped
		while (favoured(((Shop) before[0]).getShopId())) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		second.findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		idleUntil(() -> a.getCount() == before.length - 2);
		for (int i = 0; i < a.getCount(); i++) {
			// The items left are the same objects, compared with ==, shifted two places: the list
			// was 0..n-1, and now item i is old item i+2.
			assertTrue(before[i + 2] == a.getItem(i));
		}
	}

	/** Whether the signed-in personal secretary (user 1) has this shop among her favourites. */
	static boolean favoured(int shopId) throws Exception {
		JSONArray f = data("favoriteShops");
		for (int i = 0; i < f.length(); i++) {
			// Only the signed-in user's entries count; the same shop can be a favourite of other
			// users.
			if (f.getJSONObject(i).getInt("userId") == 1 && f.getJSONObject(i).getInt("shopId") == shopId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theAreaPopupListsTheCitysAreasAgainAfterAPick() {
		ShopListActivity s = shops();
		ListView list = (ListView) s.findViewById(R.id.shop_list_listview);
		s.findViewById(R.id.shop_list_btn1).performClick();
		cell((ListView) popup().getContentView().findViewById(R.id.listview1), "荔湾");
		idleUntil(() -> wrapped(list).getCount() == 4);
		s.findViewById(R.id.shop_list_btn1).performClick();
		ListView areas = (ListView) popup().getContentView().findViewById(R.id.listview1);
		// Reopening the popup after a pick lists the city's 2 areas again, not the contents of the
		// picked area.
		assertEquals(2, areas.getAdapter().getCount());
		cell(areas, "天河");
		// Choosing 天河 reloads the list to 8 shops.
		idleUntil(() -> wrapped(list).getCount() == 8);
		assertEquals("天河", text(s, R.id.shop_list_btn1));
	}

	@Test
	public void aFreeRoomOfTheCategoryIsPickedAndSubmitted() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "17:30");
		customer(w);
		shop(w, "利苑");
		tap(w, "包房");
		pick(w, SelectBaofangActivity.class, b -> {
			GridView categories = (GridView) b.findViewById(R.id.select_bf_gridview);
			// This shop has three room categories, and the page control shows 2 pages of them.
			idleUntil(() -> categories.getChildCount() == 3);
			assertEquals("利苑", text(b, R.id.select_bf_tv_shopname));
			assertEquals(2, ((android.view.ViewGroup) b.findViewById(R.id.myPageControlView)).getChildCount());
			tap(b, "提交");
			assertEquals("请选择包房！", toast());
			cell(categories, "小包间(2-4人)");
			MovieLayout rooms = (MovieLayout) b.findViewById(R.id.select_bf_movielay);
			idleUntil(() -> rooms.getChildCount() > 0);
			// The "剩余N个" label matches the number of room views drawn.
			assertEquals("剩余" + rooms.getChildCount() + "个", text(b, R.id.select_bf_tv_s_sybfs));
			rooms.getChildAt(rooms.getChildCount() - 1).performClick();
			assertTrue(text(b, R.id.select_bf_tv_xz).startsWith("已选："));
			tap(b, "提交");
		});
		assertTrue(text(w, R.id.mywd_tv_baofangname).matches("利苑 .+ 小包间\\(2-4人\\)"));
		JSONArray bookings = data("roomBookings");
		JSONObject last = bookings.getJSONObject(bookings.length() - 1);
		// The booking is stored with today's date, as formatted by Util.GetNowDate1, and the slot
		// code the server records for 17:30.
		assertEquals(Util.GetNowDate1(), last.getString("date"));
		assertEquals(2, last.getInt("shopHour"));
	}

	@Test
	public void aVoucherIsBoughtInAQuantityOfAtLeastOne() throws Exception {
		MyWeidianActivity w = weidian();
		slot(w, "18:00");
		customer(w);
		shop(w, "粤海酒家");
		tap(w, "优惠");
		pick(w, SelectYouhuiActivity.class, y -> {
			plain((ListView) y.findViewById(R.id.select_yh_listview), TcqAdapter.class);
			tap(y, "代金券");
			ListView vouchers = (ListView) y.findViewById(R.id.select_yh_listview2);
			plain(vouchers, XjqAdapter.class);
			// Minus at one leaves the quantity at one.
			tap(y, "－");
			assertEquals("1", ((EditText) y.findViewById(R.id.ticket_order_input_et_bxSl)).getText().toString());
			tap(y, "＋");
			tap(y, "＋");
			cell(vouchers, "100元代金券");
			// Three vouchers of 88.00 each give 264.00; one minus gives 2 × 88.00 = 176.00.
			assertEquals("264.00", text(y, R.id.select_yh_tv_select_item));
			tap(y, "－");
			assertEquals("176.00", text(y, R.id.select_yh_tv_select_item));
			// an emptied quantity counts as one
			EditText count = (EditText) y.findViewById(R.id.ticket_order_input_et_bxSl);
			count.setText("");
			cell(vouchers, "100元代金券");
			// With the field emptied, the voucher is priced as a quantity of one: 88.00.
			assertEquals("88.00", text(y, R.id.select_yh_tv_select_item));
			tap(y, "－");
			// Minus on an empty field leaves it empty, while plus treats it as one and gives 2.
			assertEquals("", count.getText().toString());
			tap(y, "＋");
			assertEquals("2", count.getText().toString());
			tap(y, "确定");
		});
		assertEquals("粤海酒家 100元代金券 x2", text(w, R.id.mywd_tv_youhuiname));
		JSONArray items = data("cartItems");
		// The cart item's amount is 2 × 88 = 176.
		assertEquals(176, items.getJSONObject(items.length() - 1).getDouble("amount"), 0.001);
	}

	@Test
	public void aServiceNeedsAProductAnAddressAndAtLeastThreeHours() {
		MyWeidianActivity w = weidian();
		slot(w, "18:00");
		customer(w);
		tap(w, "秘书服务");
		pick(w, SelectMsfwActivity.class, m -> {
			ListView list = (ListView) m.findViewById(R.id.select_msfw_listview);
			ListAdapter services = plain(list, MscpListAdapter.class);
			assertEquals("4星级秘书", text(m, R.id.select_msfw_tv_jxjms));
			assertEquals(2, services.getCount());
			tap(m, "秘书体验");
			// Switching tabs installs a new adapter, so the wait compares against the old one.
			idleUntil(() -> list.getAdapter() != services);
			assertEquals(1, list.getAdapter().getCount());
			tap(m, "秘书服务");
			idleUntil(() -> list.getAdapter().getCount() == 2);
			tap(m, "确定");
			assertEquals("请选择秘书服务产品！", toast());
			tap(m, "－");
			// At the starting three hours, minus is refused with a prompt.
			assertEquals("服务时长3小时起！", toast());
			row(list.getAdapter(), list, "商务陪同").findViewById(R.id.item_ms_cp_btn_gm).performClick();
			assertEquals("金额：¥300.0", text(m, R.id.select_msfw_tv_select_item));
			tap(m, "＋");
			tap(m, "＋");
			// Three hours cost 300.0; two pluses make five hours, 300 + 2 × 80 = 460.0.
			assertEquals("金额：¥460.0", text(m, R.id.select_msfw_tv_select_item));
			tap(m, "确定");
			assertEquals("请选择秘书服务地址！", toast());
			tap(m, "服务地址 〉");
			pick(m, MsFwdzActivity.class, f -> {
				tap(f, "确定");
				assertEquals("请输服务入地址", toast());
				type(f, R.id.ms_fwdz_et_fwdz, "天河路208号");
				tap(f, "确定");
			});
			tap(m, "确定");
		});
		assertTrue(text(w, R.id.mywd_tv_mishufuwu).startsWith("商务陪同 5小时 "));
	}

	@Test
	public void theServiceHoursStartAtThreeOnEachVisitAndAnEmptyFieldCountsAsThree() {
		MyWeidianActivity w = weidian();
		slot(w, "18:00");
		customer(w);
		service(w, "商务陪同", 5);
		tap(w, "秘书服务");
		pick(w, SelectMsfwActivity.class, m -> {
			ListView list = (ListView) m.findViewById(R.id.select_msfw_listview);
			ListAdapter services = plain(list, MscpListAdapter.class);
			// nothing of the earlier visit is taken again: no product, and the three hours shown
			tap(m, "确定");
			assertEquals("请选择秘书服务产品！", toast());
			row(services, list, "商务陪同").findViewById(R.id.item_ms_cp_btn_gm).performClick();
			assertEquals("金额：¥300.0", text(m, R.id.select_msfw_tv_select_item));
			tap(m, "服务地址 〉");
			pick(m, MsFwdzActivity.class, f -> {
				type(f, R.id.ms_fwdz_et_fwdz, "天河路208号");
				tap(f, "确定");
			});
			tap(m, "确定");
		});
		// The hours start again at three, so the second visit books 3 hours and not the earlier 5.
		assertTrue(text(w, R.id.mywd_tv_mishufuwu).startsWith("商务陪同 3小时 "));

		tap(w, "秘书服务");
		pick(w, SelectMsfwActivity.class, m -> {
			EditText hours = (EditText) m.findViewById(R.id.ticket_order_input_et_bxSl);
			hours.setText("");
			tap(m, "＋");
			// An emptied hours field counts as three, so plus gives 4, and minus on it is refused.
			assertEquals("4", hours.getText().toString());
			hours.setText("");
			tap(m, "－");
			assertEquals("服务时长3小时起！", toast());
			// Leaving by the back arrow still finishes the screen, so pick can deliver its result.
			tap(m, "〈");
		});
	}

	@Test
	public void theCityPickedFromTheHomeScreenIsKeptAndShown() {
		MainActivityNew home = home("13800000001");
		home.findViewById(R.id.main_btn_city).performClick();
		pick(home, CityActivity.class, c -> {
			assertEquals("广州", text(c, R.id.city_tv_gps_dw_city));
			assertEquals("广州市", text(c, R.id.city_tv_gps_xz_city));
			GridView hot = (GridView) c.findViewById(R.id.select_city_gridview);
			idleUntil(() -> hot.getChildCount() == 2);
			GridView byLetter = (GridView) c.findViewById(R.id.select_city_cx_gridview);
			// Letter A lists no cities, so its adapter is set but empty; S lists only one.
			cell((GridView) c.findViewById(R.id.select_city_zm_gridview), "A");
			idleUntil(() -> byLetter.getAdapter() != null);
			assertEquals(0, byLetter.getAdapter().getCount());
			cell((GridView) c.findViewById(R.id.select_city_zm_gridview), "S");
			idleUntil(() -> byLetter.getAdapter().getCount() == 1);
			cell(byLetter, "深圳");
		});
		assertEquals("深圳", text(home, R.id.main_btn_city));
		// The chosen city replaces the cached one, whose code changes to the one asserted.
		assertEquals(4403, Util.getCitySingle(app()).getCode());
	}
}
