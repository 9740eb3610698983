/*
 * Shows a paged list of shops from a remote list service, filtered by area, activity (business),
 * shop category, room category, search keyword, location and sort order. onCreate reads the city
 * and the starting activity, then initData posts the current filters with pageNo and replaces the
 * list adapter. The footer's more text calls moreInit, which posts the same filters for the next
 * page and appends to the adapter that initData built, so initData must have produced an adapter
 * first. Four popups, built from JSON strings that Util supplies, each change one filter field,
 * set page back to 1 and call initData again. All of these share the page counter, totalCount, the
 * filter codes and the selected-row indexes.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.adapter.ShopListAdapterNew;
import com.eltetor.adapter.WashShopPopListAdapter;
import com.eltetor.bean.City;
import com.eltetor.bean.IdAndText;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListNewActivity extends Activity {

	private final static String TAG = "ShopListNewActivity";

	private Dialog dialog = null;

	private Button btn_1, btn_2, btn_3, btn_4;
	private ListView listView;
	ShopListAdapterNew shopListAdapter = null;

	double longitude = 0;
	double latitude;

	// 分页
	private int page = 1;
	/**
	 * page is the next page number to send as pageNo. Both loaders raise it only after a
	 * successful page that leaves rows unread, and every filter change or search puts it back to
	 * 1.
	 */
	private int pageSize = 10;
	/**
	 * Total row count from the server's "total" field. initData clears it on every response, and
	 * only a status 200 answer sets it again; moreInit compares against the value left by the last
	 * initData.
	 */
	private int totalCount = 0;

	private LinearLayout linLayout, linLayoutt; // 选择框的布局

	private LinearLayout llay_n_data;// 暂无数据界面
	private EditText et_ss;// 搜索框

	/* 列表底部布局 */
	private LinearLayout list_footer;
	/* "更多"按钮 */
	private TextView tv_more;
	private LinearLayout loading;
	private LinearLayout tv_more_lay;

	/**
	 * cityData is the area JSON text, parsed again each time the area popup builds its lists.
	 * in_cityCode is the current city's code, which selects first-level areas by their parentCode.
	 */
	private String cityData = "";
	private int in_cityCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_list);

		// Runs before the filter and list code below, since btn_2, et_ss and the footer views must
		// exist when initData and the listeners use them.
		initView();

		City city = Util.getCitySingle(ShopListNewActivity.this);
		cityData = Util.getCityData(ShopListNewActivity.this);
		in_cityCode = city.getCode();
		// The starting Intent must carry extras: getExtras() is dereferenced directly, and a
		// missing i_hd_code reads as 0 through getInt.
		i_hd_code = getIntent().getExtras().getInt("i_hd_code");
		s_hd_text = getIntent().getExtras().getString("s_hd_text");
		btn_2.setText(s_hd_text);
		// The first load uses page 1, area 0, shop and room category -10000, sort code "1" and the
		// activity code from the Intent.
		initData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row is added as not selectable, so any position that reaches here
				// holds a Shop from the adapter.
				Shop shop = (Shop) parent.getItemAtPosition(position);

				// Opens the shop's secretary page in the web view screen, passing an address built
				// from getSecretaryId() in the "url" extra.
				Intent intent = new Intent(ShopListNewActivity.this, CommonWebViewActivity.class);
				// 美管家
				intent.putExtra("url", "https://booking.example//Pages/Booking/ShopIndex/" + shop.getSecretaryId());
				startActivity(intent);
			}
		});

		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer text doubles as paging state. The loaders set it to the more label
				// only when rows remain, and to the no-more text otherwise. The footer is hidden
				// while the next page loads, and every moreInit outcome shows it again.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(ShopListNewActivity.this, "没有更多数据了");
				}
			}
		});
	}

	/* 搜索按钮点击事件 */
	public void ssClick(View v) {
		// The keyword itself is read from et_ss inside initData; resetting page makes the search
		// start at the first page instead of appending.
		page = 1;
		initData();
	}

	/* 收藏的商家：与 ShopListActivity 共用布局 */
	public void ScshopClick(View view) {
		// Request code 100 pairs with onActivityResult, which passes a shop picked there back to
		// this screen's caller.
		startActivityForResult(new Intent(this, ShopScListActivity.class), 100);
	}

	/* 伪标题栏 */
	// 后退键事件
	public void BackClick(View v) {
		finish();
	}

	// 选择区域按钮点击事件
	public void btn1Click(View v) {
		// Each filter popup is as wide as linLayout and as tall as linLayout minus linLayoutt. For
		// example, 1200 px less 100 px gives an 1100 px popup.
		int hg = linLayoutt.getHeight();
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight() - hg);
	}

	// 选择活动按钮点击事件
	public void btn2Click(View v) {
		int hg = linLayoutt.getHeight();
		showPopSelectHuodong(linLayout.getWidth(), linLayout.getHeight() - hg);
	}

	// 选择人数按钮点击事件
	public void btn3Click(View v) {
		int hg = linLayoutt.getHeight();
		showPop3(linLayout.getWidth(), linLayout.getHeight() - hg);

	}

	// 选择排序按钮点击事件
	public void btn4Click(View v) {
		int hg = linLayoutt.getHeight();
		showPop4(linLayout.getWidth(), linLayout.getHeight() - hg);
	}

	/**
	 * Holds whichever popup opened last. Each show method replaces it, and closePopWin dismisses
	 * only the current one.
	 */
	private PopupWindow mPopWin;

	private LinearLayout layout;
	ListView rootList = null;
	ListView childList = null;
	LinearLayout flChild = null;
	/**
	 * Selected rows of the activity popup's child and top lists. They are handed to the adapters
	 * to mark the choice, and -1 means nothing is selected.
	 */
	int in_pop_list_postion8 = -1, // 活动
			in_pop_list_postion9 = -1; // 一级活动

	/**
	 * 选择活动的pop
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopSelectHuodong(final int width, int height) {

		// A fresh layout is inflated on every opening, so rootList, childList and layout always
		// point at the newest popup. sPopOneHd fills rootList, so it must run after that field is
		// assigned.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView) layout.findViewById(R.id.listview1);
		sPopOneHd();

		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);

		// 创建PopupWindow对象
		mPopWin = new PopupWindow(layout, width, height, true);

		// 需要设置一下此参数，点击外边可消失
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		// The popup is focusable and has a background drawable, which together let a touch outside
		// dismiss it. It drops down 4 px below btn_2.
		mPopWin.showAsDropDown(btn_2, 0, 4);

		mPopWin.update();

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "postion:" + position + "," + "in_pop_list_postion1:" + in_pop_list_postion9);
				// A new top-level row rebuilds the root adapter so the highlight moves, and clears
				// the child selection. Tapping the same row again skips both steps and applies the
				// same choice again. Either way i_hd_code takes the row's code, i_cx_code returns
				// to -10000 and sPopTowHd reloads the shops.
				if (position != in_pop_list_postion9) {
					in_pop_list_postion9 = position;
					sPopOneHd();
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					in_pop_list_postion8 = -1;
					// The row id is the entry's "code" read with optString, so a missing or
					// non-numeric code makes parseInt throw NumberFormatException here.
					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;
					btn_2.setText(idAndTextt.getText());
					sPopTowHd(idAndTextt);
				} else {
					in_pop_list_postion9 = position;
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;
					btn_2.setText(idAndTextt.getText());
					sPopTowHd(idAndTextt);
				}
			}
		});

		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A child pick keeps the i_hd_code set by the top-level tap and adds the child
				// code as the shopCategory filter, then reloads from page 1.
				in_pop_list_postion8 = position;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);
				i_cx_code = Integer.parseInt(idAndText.getId());
				btn_2.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}

	/**
	 * 活动二级下拉菜单
	 */
	public void sPopTowHd(IdAndText idAndTEXT) {
		// Collects level-2 activity entries whose business equals the parent row's typeId, which
		// sPopOneHd filled with that row's business value. For example, a parent with business 3
		// lists every level-2 entry that has business 3.
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt = 0;
		try {
			// If the stored text fails to parse, the catch leaves quyuList as far as it got. With
			// no entries countt stays 0, so the popup closes and the top-level choice is applied.
			JSONObject allObject = new JSONObject(Util.getHuodongData(this));
			JSONArray objectArray = allObject.optJSONArray("list");
			for (int i = 0; i < objectArray.length(); i++) {
				JSONObject obj = objectArray.getJSONObject(i);
				int business = Integer.parseInt(idAndTEXT.getTypeId());
				Log.i(TAG, "business:" + business + ",ccc:" + obj.optInt("business"));
				if (business == obj.optInt("business")) {
					if (2 == obj.optInt("level")) {
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(obj.optString("code"));
						idAndText.setText(obj.optString("name"));
						// Here typeId holds the entry's index in the JSON array, not a business
						// value.
						idAndText.setTypeId(i + "");
						Log.i(TAG, "区域：" + idAndText.getText());
						quyuList.add(idAndText);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "countt:" + countt);
		// When the chosen activity has at most one second-level entry, the top-level choice is
		// applied at once and the popup closes. The child adapter is still set below, on a view
		// that is no longer shown. With more entries the top-level choice the caller set is
		// applied too, and the popup stays open for a second-level pick.
		if (countt <= 1) {
			btn_2.setText(idAndTEXT.getText());
			closePopWin();
			i_hd_code = Integer.parseInt(idAndTEXT.getId());
			page = 1;
			initData();
		} else {
			page = 1;
			initData();
		}
		// For a newly chosen parent, in_pop_list_postion8 was reset to -1 just before, so no child
		// row starts out marked.
		WashShopPopListAdapter quyu = new WashShopPopListAdapter(ShopListNewActivity.this, quyuList, false,
				in_pop_list_postion8);
		childList.setAdapter(quyu);
	}

	/**
	 * 一级按钮列表数据
	 */
	public void sPopOneHd() {
		// Top-level activity rows are the entries with level 1. Their typeId carries the business
		// value that sPopTowHd matches its children against.
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:" + Util.getHuodongData(this));
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject allObject = new JSONObject(Util.getHuodongData(this));
			JSONArray objectArray = allObject.optJSONArray("list");
			for (int i = 0; i < objectArray.length(); i++) {
				JSONObject obj = objectArray.getJSONObject(i);
				if (obj.optInt("level") == 1) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(obj.optString("code"));
					idAndText.setText(obj.optString("name"));
					idAndText.setTypeId(obj.optString("business") + "");
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListNewActivity.this, cityLList, false,
				in_pop_list_postion9);
		rootList.setAdapter(city);
	}

	private LinearLayout shaixuanLayout;
	private ListView popSelectList;
	/**
	 * Selected rows of the room-count popup and the sort popup, kept across openings so the
	 * adapter can mark the last choice.
	 */
	int in_pop_list_postion3 = -1, in_pop_list_postion4 = -1;// 人数选择框,排序选择框

	/**
	 * Filter codes sent to the server: i_hd_code as business, i_rs_code as roomCategory and
	 * i_cx_code as shopCategory. -10000 is the starting value, and a new activity pick puts it
	 * back into i_cx_code.
	 */
	private int i_hd_code = -1;
	private String s_hd_text = "";
	private int i_rs_code = -10000;
	private int i_cx_code = -10000;

	/**
	 * 选择人数的弹框
	 */
	public void showPop3(int width, int height) {

		// Rebuilt on every opening, so the choices always follow the i_hd_code in effect at that
		// moment.
		shaixuanLayout = (LinearLayout) LayoutInflater.from(ShopListNewActivity.this).inflate(R.layout.pop_select,
				null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);

		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		String rsData = Util.getRenshuData(this);
		Log.i(TAG, "rsData:" + rsData);
		try {
			JSONObject jsonObject = new JSONObject(rsData);
			int status = jsonObject.optInt("status");
			String message = jsonObject.optString("message");
			// Only status 200 fills the list; any other status, or text that fails to parse, opens
			// an empty popup.
			if (200 == status) {
				JSONArray array = jsonObject.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = array.getJSONObject(i);
					IdAndText idAndText = new IdAndText();
					// getInt throws when "business" is missing. The catch then stops the loop, and
					// the popup keeps only the entries read before that one.
					int business = jsonObject2.getInt("business");
					Log.i(TAG, "business:" + business + ",i_hd_code:" + i_hd_code);
					// Entries for the current activity and entries with business 0 are kept. With
					// i_hd_code 3, entries with business 3 and 0 show, and one with business 5
					// does not.
					if (business == i_hd_code || business == 0) {
						idAndText.setId(jsonObject2.optInt("code") + "");
						idAndText.setText(jsonObject2.optString("name"));
						idAndText.setTypeId(i + "");
						cityLList.add(idAndText);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListNewActivity.this, cityLList, false,
				in_pop_list_postion3);
		popSelectList.setAdapter(city);

		// 创建PopupWindow对象
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);

		// 需要设置一下此参数，点击外边可消失
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		// Dropped 1 px below linLayoutt rather than below btn_3.
		mPopWin.showAsDropDown(linLayoutt, 0, 1);

		mPopWin.update();

		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "arg2:" + position);
				// The index is a position in the filtered list. After i_hd_code changes, the same
				// index marks whatever row then sits there.
				in_pop_list_postion3 = position;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndText.getId() + ",text:" + idAndText.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_3.setText(idAndText.getText() + "");
				page = 1;
				i_rs_code = Integer.parseInt(idAndText.getId());
				initData();
			}
		});

	}

	/**
	 * Display labels and the orderBy codes sent for them, paired by index. showPop4 indexes
	 * paixuzhi with paixu's indices, so both arrays must keep the same length.
	 */
	private String[] paixu = { "距离最近", "销量最好", "评价最好", "价格最低" };
	private String[] paixuzhi = { "1", "2", "3", "4" };
	/**
	 * Default orderBy is "1", the code paired with the first label.
	 */
	private String str_px_id = "1";

	/**
	 * 选择排序的pop框的数据
	 */
	public void showPop4(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(ShopListNewActivity.this).inflate(R.layout.pop_select,
				null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < paixu.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(paixuzhi[i]);
			idAndText.setText(paixu[i]);
			idAndText.setTypeId(i + "");
			cityLList.add(idAndText);
		}

		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListNewActivity.this, cityLList, false,
				in_pop_list_postion4);
		popSelectList.setAdapter(city);

		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);

		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		mPopWin.showAsDropDown(linLayoutt, 0, 1);

		mPopWin.update();

		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "arg2:" + position);
				in_pop_list_postion4 = position;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndText.getId() + ",text:" + idAndText.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_4.setText(idAndText.getText() + "");
				page = 1;
				// The stored code reaches the server as orderBy on the next initData and every
				// later moreInit.
				str_px_id = idAndText.getId();
				initData();
			}
		});
	}

	/**
	 * Area code sent as "area". It stays 0 until an area is picked in the area popup.
	 */
	private int i_qy_code = 0;// 传参给接口时需要用

	/**
	 * 选择区域的pop
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopSelectCity(final int width, int height) {

		// Built the same way as the activity popup, but from cityData: top rows are the city's
		// areas, child rows their sub-areas.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView) layout.findViewById(R.id.listview1);
		sPopOneQy();

		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);

		// 创建PopupWindow对象
		mPopWin = new PopupWindow(layout, width, height, true);

		// 需要设置一下此参数，点击外边可消失
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		mPopWin.showAsDropDown(btn_1, 0, 4);

		mPopWin.update();

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "postion:" + position + "," + "in_pop_list_postion1:" + in_pop_list_postion1);
				// A new area row rebuilds the root adapter to move the highlight and clears the
				// child selection. Repeating the same row only calls sPopTowQy again.
				if (position != in_pop_list_postion1) {
					in_pop_list_postion1 = position;
					sPopOneQy();
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					in_pop_list_postion = -1;
					sPopTowQy(idAndTextt);
				} else {
					in_pop_list_postion1 = position;
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					sPopTowQy(idAndTextt);
				}
			}
		});

		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				in_pop_list_postion = position;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);
				i_qy_code = Integer.parseInt(idAndText.getId());
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}

	/**
	 * 区域二级下拉菜单
	 */
	public void sPopTowQy(IdAndText idAndTEXT) {
		Log.i(TAG, "municipal:" + idAndTEXT.isMunicipal());
		// The municipal flag set in sPopOneQy decides the path. A municipal row lists the entries
		// whose parentCode equals its code, and the shop list waits for a child pick. A
		// non-municipal row becomes the area filter at once, and the popup closes. For example, a
		// municipal row with code 12 lists every entry whose parentCode is 12.
		if (idAndTEXT.isMunicipal()) {
			List<IdAndText> quyuList = new ArrayList<IdAndText>();
			int countt = 0;
			try {
				JSONObject allObject = new JSONObject(cityData);
				JSONArray objectArray = allObject.optJSONArray("list");
				for (int i = 0; i < objectArray.length(); i++) {
					JSONObject obj = objectArray.getJSONObject(i);
					// Parses the parent code on each pass; a non-numeric id throws
					// NumberFormatException, which the JSONException catch does not handle.
					int code = Integer.parseInt(idAndTEXT.getId());
					Log.i(TAG, "code:" + code + ",ccc:" + obj.optInt("code"));
					if (code == obj.optInt("parentCode")) {
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(obj.optString("code"));
						idAndText.setText(obj.optString("shortName"));
						idAndText.setTypeId(i + "");
						Log.i(TAG, "区域：" + idAndText.getText());
						quyuList.add(idAndText);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "countt:" + countt + ",municipal:" + idAndTEXT.isMunicipal());
			WashShopPopListAdapter quyu = new WashShopPopListAdapter(ShopListNewActivity.this, quyuList, false,
					in_pop_list_postion);
			childList.setAdapter(quyu);
		} else {
			btn_1.setText(idAndTEXT.getText());
			closePopWin();
			i_qy_code = Integer.parseInt(idAndTEXT.getId());
			page = 1;
			initData();
		}
	}

	/**
	 * Selected rows of the area popup's top and child lists; -1 means none.
	 */
	int in_pop_list_postion1 = -1, in_pop_list_postion = -1;// 第一级、第二级选中状态

	/**
	 * 一级按钮列表数据
	 */
	public void sPopOneQy() {
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:" + cityData);

		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject allObject = new JSONObject(cityData);
			JSONArray objectArray = allObject.optJSONArray("list");
			for (int i = 0; i < objectArray.length(); i++) {
				JSONObject obj = objectArray.getJSONObject(i);
				int code = obj.optInt("parentCode");
				// First-level areas are the entries whose parentCode is the current city's code.
				if (code == in_cityCode) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(obj.optString("code"));
					idAndText.setText(obj.optString("shortName"));
					idAndText.setTypeId(i + "");
					// optBoolean gives false when "municipal" is absent, so such rows apply
					// directly as the area filter.
					idAndText.setMunicipal(obj.optBoolean("municipal"));
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListNewActivity.this, cityLList, false,
				in_pop_list_postion1);
		rootList.setAdapter(city);
	}

	// 弹出的区域选择关闭按钮的点击事件
	public void closeClick(View v) {
		closePopWin();
	}

	/**
	 * 关闭弹出窗
	 */
	private void closePopWin() {
		// mPopWin is null until the first popup opens, and dismissing only a showing window makes
		// repeated calls harmless.
		if ((null != mPopWin) && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	private String str_gjz = "";

	/**
	 * 初始化店铺列表
	 */
	public void initData() {
		// Each load makes a new dialog and keeps it in the dialog field, so dialogDismiss closes
		// the most recent one.
		dialog = Util.createLoadingDialog(ShopListNewActivity.this, "请稍候。。。");
		dialog.show();
		String str_ss = et_ss.getText().toString().trim();

		final RequestParams params = new RequestParams();
		params.put("area", i_qy_code + "");
		params.put("business", i_hd_code + "");
		params.put("shopCategory", i_cx_code + "");
		params.put("roomCategory", i_rs_code + "");
		// The keyword is trimmed, so input of only spaces is sent as an empty keyword.
		params.put("keyword", str_ss);

		// Position comes from Util on each request, not from the longitude and latitude fields.
		params.put("latitude", Util.getLatitude(this) + "");
		params.put("longitude", Util.getLontitude(this) + "");

		params.put("orderBy", str_px_id);

		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");

		// The request is asynchronous. The views change only in the handler callbacks, and every
		// path through them dismisses the loading dialog.
		chlient.chlientPost("https://booking.example//api/shop/listShopsAndShopSecretary", params,
				ShopListNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "商家列表返回：" + response);

						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);

							int status = json.optInt("status");
							String message = json.optString("message");
							// Cleared first so that any status other than 200 leaves totalCount at
							// 0.
							totalCount = 0;

							if (status == 200) {
								llay_n_data.setVisibility(View.GONE);
								dialogDismiss();

								JSONArray jsonArray = null;

								totalCount = json.optInt("total");

								jsonArray = json.optJSONArray("list");
								List<Shop> list = new ArrayList<Shop>();

								listView.setVisibility(View.VISIBLE);

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									Shop shop = new Shop();
									// Missing fields fall back to org.json defaults: 0 for optInt,
									// NaN for optDouble and an empty string for optString.
									shop.setShopId(jsonObject.optInt("shopId"));
									shop.setName(jsonObject.optString("name"));
									shop.setAvailableRoomCount(jsonObject.optInt("availableRoomCount"));
									shop.setImage1(jsonObject.optString("image"));
									shop.setCategories(jsonObject.optString("allCategories"));
									shop.setDistance(jsonObject.optDouble("distance"));
									shop.setFavorite(jsonObject.optInt("favorite"));
									shop.setAverageSpend(jsonObject.optInt("averageSpend"));
									shop.setSetSalePrice(jsonObject.optDouble("setSalePrice"));
									shop.setVoucherDiscount(jsonObject.optInt("voucherDiscount"));
									shop.setAddress(jsonObject.optString("address"));
									shop.setShopHour(jsonObject.optInt("shopHour"));
									shop.setRoomInfo(jsonObject.optString("roomInfo"));
									shop.setScore(jsonObject.optDouble("score"));
									shop.setDiscount(jsonObject.optDouble("discount"));
									shop.setSecretaryId(jsonObject.optInt("secretaryId"));
									shop.setSecretaryNickname(jsonObject.optString("secretaryNickname"));
									shop.setSecretaryDuty(jsonObject.optString("secretaryDuty"));
									shop.setSecretaryImage(jsonObject.optString("secretaryImage"));
									shop.setSecretaryPhone(jsonObject.optString("secretaryPhone"));

									JSONArray imagesArray = jsonObject.optJSONArray("images");
									List<String> imageList = new ArrayList<String>();

									// optJSONArray returns null when "images" is missing or is not
									// an array; the shop is then listed with no pictures.
									for (int j = 0; imagesArray != null && j < imagesArray.length(); j++) {
										imageList.add(imagesArray.getString(j));
									}

									shop.setImageList(imageList);

									list.add(shop);
								}
								// A first page always gets a new adapter, which drops rows shown
								// before; moreInit appends to this instance.
								shopListAdapter = new ShopListAdapterNew(ShopListNewActivity.this, list, listView, true,
										true);
								listView.setAdapter(shopListAdapter);
								Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);

								// Paging rule: page is advanced only when more rows remain.
								// Example: pageSize 10, total 25: page 1 shows 10, 10 >= 25 is
								// false, so page becomes 2; page 2 reaches 20 and page becomes 3;
								// page 3 reaches 30 >= 25, so the footer says there is no more.
								// With total exactly 20, page 2 gives 20 >= 20, so the footer says
								// there is no more as well.
								if (page * pageSize >= totalCount) {
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								} else {
									page++;
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("更多");
								}
							} else if (201 == status) {
								llay_n_data.setVisibility(View.VISIBLE);
								List<Shop> list = new ArrayList<Shop>();
								shopListAdapter = new ShopListAdapterNew(ShopListNewActivity.this, list, listView, true,
										true);
								listView.setAdapter(shopListAdapter);
								listView.setVisibility(View.GONE);
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							} else {
								llay_n_data.setVisibility(View.VISIBLE);
								dialogDismiss();
								Util.displayToast(ShopListNewActivity.this, message);
								listView.setVisibility(View.GONE);
								List<Shop> list = new ArrayList<Shop>();
								shopListAdapter = new ShopListAdapterNew(ShopListNewActivity.this, list, listView, true,
										true);
								listView.setAdapter(shopListAdapter);
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ShopListNewActivity.this, "数据格式有误!");
							dialogDismiss();
							llay_n_data.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(ShopListNewActivity.this, R.string.netNull);
						llay_n_data.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 加载下一页商家列表
	 */
	public void moreInit() {
		// Sends the same filters as initData. page already holds the next page number, because the
		// previous successful load advanced it.
		dialog = Util.createLoadingDialog(ShopListNewActivity.this, "请稍候。。。");
		dialog.show();
		String str_ss = et_ss.getText().toString().trim();

		final RequestParams params = new RequestParams();
		params.put("area", i_qy_code + "");
		params.put("business", i_hd_code + "");
		params.put("shopCategory", i_cx_code + "");
		params.put("roomCategory", i_rs_code + "");
		params.put("keyword", str_ss);

		params.put("latitude", Util.getLatitude(this) + "");
		params.put("longitude", Util.getLontitude(this) + "");

		params.put("orderBy", str_px_id);

		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");

		chlient.chlientPost("https://booking.example//api/shop/listShopsAndShopSecretary", params,
				ShopListNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "更多文字版商家列表返回：" + response);
						dialogDismiss();

						try {
							JSONObject json = new JSONObject(response);

							int status = json.optInt("status");
							String message = json.optString("message");

							// A non-200 status skips the paging block, so page and the footer's
							// more text stay as they were and another tap requests the same page.
							if (200 == status) {
								dialogDismiss();

								if (json != null && !json.equals("")) {
									JSONArray jsonArray = null;

									List<Shop> list = new ArrayList<Shop>();

									jsonArray = json.optJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										Shop shop = new Shop();
										shop.setShopId(jsonObject.optInt("shopId"));
										shop.setName(jsonObject.optString("name"));
										shop.setAvailableRoomCount(jsonObject.optInt("availableRoomCount"));
										shop.setImage1(jsonObject.optString("image"));
										shop.setCategories(jsonObject.optString("allCategories"));
										shop.setDistance(jsonObject.optDouble("distance"));
										shop.setFavorite(jsonObject.optInt("favorite"));
										shop.setAverageSpend(jsonObject.optInt("averageSpend"));
										shop.setSetSalePrice(jsonObject.optDouble("setSalePrice"));
										shop.setVoucherDiscount(jsonObject.optInt("voucherDiscount"));
										shop.setAddress(jsonObject.optString("address"));
										shop.setShopHour(jsonObject.optInt("shopHour"));
										shop.setRoomInfo(jsonObject.optString("roomInfo"));
										shop.setScore(jsonObject.optDouble("score"));
										shop.setDiscount(jsonObject.optDouble("discount"));
										shop.setSecretaryId(jsonObject.optInt("secretaryId"));
										shop.setSecretaryNickname(jsonObject.optString("secretaryNickname"));
										shop.setSecretaryDuty(jsonObject.optString("secretaryDuty"));
										shop.setSecretaryImage(jsonObject.optString("secretaryImage"));
										shop.setSecretaryPhone(jsonObject.optString("secretaryPhone"));

										JSONArray imagesArray = jsonObject.optJSONArray("images");
										List<String> imageList = new ArrayList<String>();

										for (int j = 0; imagesArray != null && j < imagesArray.length(); j++) {
											imageList.add(imagesArray.getString(j));
										}

										shop.setImageList(imageList);

										list.add(shop);
										// Each shop is appended to the adapter initData created; a
										// null adapter here would throw.
										shopListAdapter.add(shop);
									}
									// Setting the adapter again returns the list to its top, so
									// the setSelection calls below move it back.
									listView.setAdapter(shopListAdapter);
									Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);

									// Points at the last row of the earlier pages, so the first
									// new row appears just below it. With page 2 and pageSize 10,
									// select is 9, the tenth row.
									int select = (page - 1) * pageSize - 1;

									Log.i(TAG, "select：" + select);

									// Same rule as in initData, measured against the totalCount
									// from the last initData.
									if (page * pageSize >= totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
										listView.setSelection(select);
									} else {
										page++;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
										listView.setSelection(select);
									}
								}
							} else {
								Util.displayToast(ShopListNewActivity.this, message);
								tv_more_lay.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ShopListNewActivity.this, "数据格式有误!");
							tv_more_lay.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failure keeps page unchanged, so the next more tap asks for the same
						// page again.
						dialogDismiss();
						Log.e(TAG, "33服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(ShopListNewActivity.this, R.string.netNull);
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		listView = (ListView) this.findViewById(R.id.shop_list_listview);

		// The footer is inflated without a parent, and the list takes it as its footer row;
		// tv_more and tv_more_lay are its views that the paging code toggles.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		// Not a selectable row: a tap on the footer outside the more text is not a shop.
		listView.addFooterView(list_footer, null, false);

		// The four filter buttons show the current choice of each popup, which replace their text
		// on every pick.
		btn_1 = (Button) this.findViewById(R.id.shop_list_btn1);
		btn_2 = (Button) this.findViewById(R.id.shop_list_btn2);
		btn_3 = (Button) this.findViewById(R.id.shop_list_btn3);
		btn_4 = (Button) this.findViewById(R.id.shop_list_btn4);

		// linLayout and linLayoutt give the size and anchor of the filter popups.
		linLayout = (LinearLayout) this.findViewById(R.id.shop_list_lay);
		linLayoutt = (LinearLayout) this.findViewById(R.id.shop_list_layy);

		llay_n_data = (LinearLayout) this.findViewById(R.id.shop_list_llay_nodata);
		et_ss = (EditText) this.findViewById(R.id.shop_list_et_sousuo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  " + "resultCode:" + resultCode);

		// A result of 100 for request 99 is passed on as 100 to this screen's caller, and the
		// screen closes.
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		} else if (11 != requestCode || 11 != resultCode) {
			if (100 == requestCode && 10 == resultCode) {
				// data must be non-null with a Serializable "shop" extra here. The shop is handed
				// to the caller as result 10, and the screen closes.
				Shop shop = (Shop) data.getExtras().getSerializable("shop");
				Log.i(TAG, "shopName:" + shop.getName());
				Intent intent = new Intent();
				intent.putExtra("shop", shop);
				setResult(10, intent);
				finish();
			}
		}

		// Runs on every path, including after finish() has been called.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 隐藏loading
	 */
	public void dialogDismiss() {
		// The dialog field is null before the first load, and dismissing only a showing dialog
		// lets callbacks call this more than once.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
