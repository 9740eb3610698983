/*
 * Lists shops that match a set of search filters and pages through the results from a server list
 * endpoint. onCreate reads the filter codes and labels from the launching intent's extras, fills
 * the four filter buttons and calls initData. initData posts every filter with the current page
 * and replaces the list adapter, and the footer's more text calls moreInit to append the next page
 * to that same adapter. Four dropdown popups and the SelectDataActivity result path change filter
 * fields, reset page to 1 and reload. The filter fields, page, totalCount and the single mPopWin
 * and dialog references are shared by all these paths, and tapping a shop opens a web page built
 * from the current fields.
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

import com.eltetor.adapter.ShopListAdapterGb;
import com.eltetor.adapter.WashShopPopListAdapter;
import com.eltetor.bean.City;
import com.eltetor.bean.Dataa;
import com.eltetor.bean.IdAndText;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家列表。
 */
public class ShopListActivityGb extends Activity {

	private static final String TAG = "ShopListActivity";

	/**
	 * Loading dialog for the request in flight. initData and moreInit each create a new one and
	 * overwrite this field, so dialogDismiss only reaches the most recent dialog.
	 */
	private Dialog dialog = null;
	/**
	 * Set anew by every initData response that parses. moreInit adds rows to this same instance,
	 * so it depends on an earlier 200 result from initData. That holds because the more text only
	 * reads "更多" after such a result.
	 */
	ShopListAdapterGb shopListAdapter = null;
	double longitude = 0.0;// 经度
	double latitude;// 纬度

	// 订餐列表视图
	private ListView listView;

	// 弹出选择按钮
	private Button btn_1;
	/**
	 * With btn_1 above and the two below, these show the area, activity, people-count and sort
	 * choices in that order. Their labels start from the intent extras and change on each popup
	 * pick.
	 */
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;

	/**
	 * Every popup is sized from these two layouts: linLayout's width, and linLayout's height minus
	 * linLayoutt's height. The people-count and sort popups are anchored just under linLayoutt.
	 */
	private LinearLayout linLayout;
	private LinearLayout linLayoutt;

	private ListView popSelectList;// 弹出选择人数、排序
	/**
	 * Only the latest popup is kept here. Each show method replaces it, and closePopWin dismisses
	 * only that one.
	 */
	private PopupWindow mPopWin;

	private EditText et_ss;//搜索栏

	private LinearLayout llay_n_data;

	/**
	 * Page number sent as pageNo. Each filter change or search sets it to 1 before initData. A
	 * successful load that leaves more rows advances it, so it then names the next page to fetch.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Taken from "total" in the latest initData response. initData zeroes it before checking the
	 * status, so any non-200 reply leaves 0. moreInit reads it but never changes it.
	 */
	private int totalCount = 0;

	// 加载更多VIEW
	private LinearLayout list_footer;
	// 加载更多按钮
	private TextView tv_more;
	// 正在加载
	private LinearLayout loading;
	/**
	 * Holds the more text. It is hidden while a more request runs and shown again on every reply,
	 * failures included, which keeps a second tap from firing during a request.
	 */
	private LinearLayout tv_more_lay;

	/**
	 * JSON text whose "list" entries carry code, parentCode, shortName and municipal. The area
	 * popups read it, and it is passed to SelectDataActivity as its data for flag 2.
	 */
	private String cityData = "";// ---城市列表数据

	/**
	 * Root entries of the area popup are the cityData entries whose parentCode equals this code.
	 */
	private int in_cityCode = 0;// ---当前选中的城市code

	ListView rootList = null;// -弹出视图的一级列表
	ListView childList = null;// -弹出视图的二级列表

	LinearLayout flChild = null;// -子项视图
	private LinearLayout layout;// -弹出视图

	/**
	 * Each of these positions is passed to WashShopPopListAdapter as the row to highlight, with -1
	 * meaning none. Popups are rebuilt on every show, but these fields outlive them, so the last
	 * pick stays marked when a popup is opened again.
	 */
	int in_pop_list_postion8 = -1;// ---记录弹出的活动二级listview中选中的条目position
	int in_pop_list_postion9 = -1;// ---记录弹出的活动一级listview中选中的条目position
	int in_pop_list_postion = -1;// ---记录弹出的区域二级listview中选中的条目position
	int in_pop_list_postion1 = -1;// ---记录弹出的区域一级listview中选中的条目position
	int in_pop_list_postion2 = -1;
	int in_pop_list_postion3 = -1;// --记录弹出的人数listview中选中条目position
	int in_pop_list_postion4 = -1;// --记录弹出的排序listview中选中条目position
	private LinearLayout shaixuanLayout;

	//- 排序
	private String[] paixu = { "最近", "销量最好", "评价最好", "价格最低" };
	/**
	 * Parallel to paixu: the label at index i is sent as orderBy value paixuzhi[i]. The default
	 * "1" below goes with "最近", which btn_4 shows at start.
	 */
	private String[] paixuzhi = { "1", "2", "3", "4" };

	private String str_px_id = "1";// 排序方式

	private int i_hd_code = -1;// 活动列表code
	private String s_hd_text = "";
	private int i_qy_code = -1;// 区域列表code
	private String s_qy_text = "";
	private int i_rs_code = -1;// 人数营销code
	private String s_rs_text = "";
	/**
	 * Sent as shopCategory. This class writes -10000 here whenever the activity choice changes, so
	 * a category picked under the old activity is not sent with the new one.
	 */
	private int i_cx_code = -10000;// 商家类别code
	private String s_cx_text = "";
	/**
	 * Sent as spendStart and spendEnd. They come from the extras, or from a flag 5 result of
	 * SelectDataActivity.
	 */
	private int i_rjxf_start = 0;// 人均消费开始--int
	private int i_rjxf_end = 0;// 人均消费结束--int
	private String s_rjxf_text = "";// 人均消费名称

	/**
	 * date and time come from the extras. They are sent with every list request and are also put
	 * into the shop page URL.
	 */
	private String date = "";
	private String time = "";
	/**
	 * Only used to fill the search box at start. Requests read the box's current text, not this
	 * field.
	 */
	private String str_gjz = "";// 搜索关键字

	/**
	 * First path segment of the shop page URL built on item click.
	 */
	int secretaryId = 0;//秘书ID


	/**
	 * initView must run first, because the extras are written straight into et_ss and the buttons.
	 * getExtras() must be non-null. Bundle.getInt returns 0 for a missing key and getString
	 * returns null, so a missing i_cx_code is sent as 0, not -10000.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_list_gb);
		initView();

		City city = Util.getCitySingle(this);
		cityData = Util.getCityData(this);
		// The city's code selects which cityData entries form the root list of the area popup.
		in_cityCode = city.getCode();

		secretaryId = getIntent().getExtras().getInt("secretaryId");

		i_hd_code = getIntent().getExtras().getInt("i_hd_code");
		s_hd_text = getIntent().getExtras().getString("s_hd_text");

		i_qy_code = getIntent().getExtras().getInt("i_qy_code");
		s_qy_text = getIntent().getExtras().getString("s_qy_text");

		i_rs_code = getIntent().getExtras().getInt("i_rs_code");
		s_rs_text = getIntent().getExtras().getString("s_rs_text");

		i_cx_code = getIntent().getExtras().getInt("i_cx_code");
		s_cx_text = getIntent().getExtras().getString("s_cx_text");

		i_rjxf_start = getIntent().getExtras().getInt("i_rjxf_start");
		i_rjxf_end = getIntent().getExtras().getInt("i_rjxf_end");
		s_rjxf_text = getIntent().getExtras().getString("s_rjxf_text");

		str_gjz = getIntent().getExtras().getString("gjz");
		et_ss.setText(str_gjz);

		date = getIntent().getExtras().getString("date");
		time = getIntent().getExtras().getString("time");

		Log.i(TAG, "i_hd_code:" + i_hd_code + ",s_hd_text:" + s_hd_text);
		Log.i(TAG, "i_qy_code:" + i_qy_code + ",s_qy_text:" + s_qy_text);
		Log.i(TAG, "i_rs_code:" + i_rs_code + ",s_rs_text:" + s_rs_text);
		Log.i(TAG, "i_cx_code:" + i_cx_code + ",s_cx_text:" + s_cx_text);
		Log.i(TAG, "i_rjxf_start:" + i_rjxf_start + ",i_rjxf_end:"
				+ i_rjxf_end + ",s_rjxf_text:" + s_rjxf_text);
		Log.i(TAG, "date:" + date + ",time:" + time);
		Log.i(TAG, "gjz:" + str_gjz);

		btn_1.setText(s_qy_text);// 区域
		btn_2.setText(s_hd_text);// 活动
		btn_3.setText(s_rs_text);// 人数营销
		// btn_4 is not read from the extras. The text "最近" matches the default str_px_id "1".
		btn_4.setText("最近");

		// First request, with page still at 1 and the filters taken from the extras.
		initData();
		// 选中一条记录方法
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer was added as non-selectable, so every position that reaches here is a
				// Shop row from the adapter.
				Shop shop = (Shop) parent.getItemAtPosition(position);

				//跳到商家页面
				Intent intent =new Intent(ShopListActivityGb.this, CommonWebViewActivity.class);

				// Built from the field values at click time. A later filter change therefore
				// alters category, which is i_rs_code, and leaves date and time as they came in.
				intent.putExtra( "url",  "https://api.example//Pages/Shop/Index/"
						+ secretaryId
						+ "/" + shop.getShopId()
						+ "?date=" + date
						+ "&shopHour=" + shop.getShopHour()
						+ "&arrivalTimeName=" + time
						+ "&category=" + i_rs_code );

				startActivity(intent);
			}
		});
		// 给加载更多按钮添加点击监听事件
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer text also works as the paging state. Only "更多" starts moreInit. Any
				// other text, such as the "no more" text set when all rows are loaded, just shows
				// a toast.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(ShopListActivityGb.this, "没有更多数据了");
				}

			}
		});


	}


	/**
	 * 搜索监听
	 * @param view
	 */
	public void ssClick(View view) {
		// initData replaces the whole list, so paging starts over. The keyword itself is read from
		// et_ss inside initData.
		page = 1;

		// 按条件搜索
		initData();

	}

	private TextView tv_select_data;// 正在选择的条件

	/**
	 * 条件选择：tag 为 SelectDataActivity 的 flag，1 活动，2 区域，3 人数，4 菜系，5 人均消费
	 * @param view
	 */
	public void SelectDataClick(View view) {
		// Kept so onActivityResult can write the chosen label into the very view that was tapped.
		// The tag must parse as an int, or parseInt throws.
		tv_select_data = (TextView) view;
		final Intent intent = new Intent(this, SelectDataActivity.class);
		final int flag = Integer.parseInt(view.getTag().toString());
		intent.putExtra("flag", flag);
		intent.putExtra("hdcode", i_hd_code);
		if (flag != 5) {
			// flag 2 gets cityData and flag 3 gets the people-count data. Every other flag below
			// 5, that is 1 or 4, gets the activity data. Request code 20 is the one
			// onActivityResult handles.
			intent.putExtra("data", flag == 2 ? cityData : flag == 3 ? Util.getRenshuData(this) : Util.getHuodongData(this));
			startActivityForResult(intent, 20);
			return;
		}
		// 人均消费的档位从服务器取
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APIPRICE + "list", new RequestParams(), this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						intent.putExtra("data", content);
						startActivityForResult(intent, 20);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Util.displayToast(ShopListActivityGb.this, R.string.netNull);
					}
				});
	}

	/**
	 * 返回监听
	 * @param view
	 */
	public void BackClick(View view) {
		finish();
	}

	/**
	 * 下拉列表点击监听
	 * @param view
	 */
	public void btn1Click(View view) {
		// Example: linLayout 1200 px high with linLayoutt 100 px high gives a popup 1100 px high
		// and as wide as linLayout. The other three buttons use the same sizing.
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight() -linLayoutt.getHeight());
	}
	public void btn2Click(View view) {
		showPopSelectHuodong(linLayout.getWidth(), linLayout.getHeight() -linLayoutt.getHeight());
	}
	public void btn3Click(View view) {
		showPop3(linLayout.getWidth(), linLayout.getHeight() -linLayoutt.getHeight());

	}
	public void btn4Click(View view) {
		showPop4(linLayout.getWidth(), linLayout.getHeight() -linLayoutt.getHeight());
	}




	// 活动排序选择弹出视图
	public void showPopSelectHuodong(int width, int height) {
		// A new layout is inflated on every call. rootList must be assigned before sPopOneHd,
		// because that method sets its adapter.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select_double, null);
		// 获取popwindow中的控件
		rootList = (ListView) layout.findViewById(R.id.listview1);// --父类列表视图
		sPopOneHd();

		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);// --子类视图
		childList = (ListView) layout.findViewById(R.id.listview2);// --子类列表视图

		flChild.setVisibility(View.VISIBLE);
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_2, 0, 4);

		// 刷新状态
		mPopWin.update();
		// 给根listview绑定点击事件
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both branches set i_hd_code from the picked root entry, write -10000 into
				// i_cx_code and call sPopTowHd, which reloads the list. Only a new position also
				// rebuilds the root adapter, so the highlight moves, and clears the child
				// selection.
				Log.i(TAG, "postion:" + position + ",in_pop_list_postion1:" + in_pop_list_postion9);

				//判断如果当前选中的项position不等于上次选中的position，则认为选择的不是同一个项，需要判断二级列表
				if(position != in_pop_list_postion9) {
					//获取选中项position并记录，用于下次判断
					in_pop_list_postion9 = position;

					sPopOneHd();

					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());

					//清除二级列表的选中项
					in_pop_list_postion8 = -1;

					// Entry ids are code strings, and parseInt turns them back into the business
					// filter.
					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;

					btn_2.setText(idAndTextt.getText());
					//切换二级列表的数据
					sPopTowHd(idAndTextt);
				}else {
					//获取选中项position并记录，用于下次判断
					in_pop_list_postion9 = position;

					//如果再次选中第一个列表的内容 则走这里
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());

					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;

					btn_2.setText(idAndTextt.getText());
					//切换二级列表的数据
					sPopTowHd(idAndTextt);
				}
			}
		});
		// 给子列表绑定点击事件
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//选中二级项 直接关闭弹出视图
				in_pop_list_postion8 = position;
				// A child pick sets shopCategory, not business. i_hd_code keeps the root code set
				// by the root click.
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

	// 活动排序二级列表
	public void sPopTowHd(IdAndText idAndTextt1) {
		// Child entries are level 2 activity entries whose business equals the parent's typeId,
		// which sPopOneHd filled with the parent's business value. Their typeId becomes their
		// index in the source list.
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt = 0;
		try {
			JSONObject json = new JSONObject(Util.getHuodongData(this));
			JSONArray jsonArray = json.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);
				int business = Integer.parseInt(idAndTextt1.getTypeId());
				Log.i(TAG, "business:" + business + ",ccc:" + jb.optInt("business"));
				if (business == jb.optInt("business")) {
					if (2 == jb.optInt("level")) {
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(jb.optString("code"));
						idAndText.setText(jb.optString("name"));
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
		// An activity with at most one second-level entry needs no child choice. The first-level
		// code is applied, the popup closes and the list reloads at once. The child adapter is
		// still set below, with the zero or one entry. With more entries the list reloads with the
		// first-level code the caller set, and the popup stays open for a child choice.
		if (countt <= 1) {// 二级列表不超过一项时直接按一级选项刷新
			btn_2.setText(idAndTextt1.getText());
			closePopWin();

			i_hd_code = Integer.parseInt(idAndTextt1.getId());
			page = 1;

			initData();
		} else {
			page = 1;
			initData();
		}

		// After a new root pick in_pop_list_postion8 is -1, so no child row is highlighted.
		WashShopPopListAdapter quyu = new WashShopPopListAdapter(this, quyuList,false,in_pop_list_postion8);
		childList.setAdapter(quyu);
	}

	// 活动排序一级列表
	public void sPopOneHd() {
		// Root entries are the level 1 activity entries. Their typeId holds their business value
		// as a string, and sPopTowHd matches child entries against it. The saved
		// in_pop_list_postion9 keeps the last root pick highlighted.
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:"
				+ Util.getHuodongData(this));
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject json = new JSONObject(Util.getHuodongData(this));
			JSONArray jsonArray = json.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);
				//如果level==1 取第一级数据
				if (jb.optInt("level") == 1) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(jb.optString("code"));
					idAndText.setText(jb.optString("name"));
					idAndText.setTypeId(jb.optString("business") + "");
					cityLList.add(idAndText);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		WashShopPopListAdapter city = new WashShopPopListAdapter(this,cityLList,false, in_pop_list_postion9);
		rootList.setAdapter(city);

	}

	// 人数选择弹出视图
	public void showPop3(int width, int height) {
		// The people-count list depends on the current activity. It keeps entries whose business
		// equals i_hd_code or is 0, and only when the stored data has status 200.
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		///获取列表中显示的控件
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		String rsData = Util.getRenshuData(this);// --人数数据
		try {
			JSONObject json = new JSONObject(rsData);
			int status = json.optInt("status");
			json.optString("message");
			if (200 == status) {
				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = jsonArray.getJSONObject(i);
					IdAndText idAndText = new IdAndText();
					// getInt throws when "business" is absent. The catch below then ends the loop,
					// and the entries added before it still fill the list.
					int business = jb.getInt("business");
					Log.i(TAG, "business:" + business + ",i_hd_code:" + i_hd_code);
					if (business == i_hd_code || business == 0){
						idAndText.setId(jb.optInt("code")+"");
						idAndText.setText(jb.optString("name"));
						idAndText.setTypeId(i+"");
						cityLList.add(idAndText);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}///控件填充内容

		WashShopPopListAdapter city = new WashShopPopListAdapter(this,cityLList,false, in_pop_list_postion3);
		popSelectList.setAdapter(city);//将数据显示到列表中去
		///创建弹出popWindow
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt, 0, 1);

		// 刷新状态
		mPopWin.update();

		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "arg2:" + position);
				in_pop_list_postion3 = position;
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
						+ idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_3.setText(idAndTextt.getText() + "");
				page = 1;
				// The picked code is sent as roomCategory and also becomes the category of shop
				// page URLs.
				i_rs_code = Integer.parseInt(idAndTextt.getId());

				initData();
			}
		});
	}

	// 排序选择弹出视图
	public void showPop4(int width, int height) {
		// The sort list is built from the two arrays each time, so it never depends on stored
		// data. Example: picking "评价最好" at index 2 sets str_px_id to "3".
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		///获取列表中显示的控件
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		//--遍历数据，显示到界面上
		for (int i = 0; i < paixu.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(paixuzhi[i]);
			idAndText.setText(paixu[i]);
			idAndText.setTypeId(i + "");
			cityLList.add(idAndText);
		}///控件填充内容
		WashShopPopListAdapter city = new WashShopPopListAdapter(this,cityLList,false, in_pop_list_postion4);
		popSelectList.setAdapter(city);

		//创建弹出的视图
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt, 0, 1);

		// 刷新状态
		mPopWin.update();
		//列表点击事件
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "arg2:" + position);
				//获取该项的ID 并设置该项（单选框）为选中状态
				in_pop_list_postion4 = position;
				//获取点击项
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
						+ idAndTextt.getText());
				//关闭弹出视图并刷新数据
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_4.setText(idAndTextt.getText() + "");
				page = 1;
				str_px_id = idAndTextt.getId();

				initData();
			}
		});

	}

	// 区域排序选择弹出视图
	public void showPopSelectCity(int width, int height) {
		// Same shape as the activity popup, but with area data and anchored under btn_1. rootList
		// must be assigned before sPopOneQy sets its adapter.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select_double, null);
		// 获取popwindow中的控件
		rootList = (ListView) layout.findViewById(R.id.listview1);// --父类列表视图
		sPopOneQy();

		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);// --子类视图
		childList = (ListView) layout.findViewById(R.id.listview2);// --子类列表视图

		flChild.setVisibility(View.VISIBLE);
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_1, 0, 4);

		// 刷新状态
		mPopWin.update();
		// 给根listview绑定点击事件
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "postion:" + position + ",in_pop_list_postion1:" + in_pop_list_postion1);

				//判断如果当前选中的项position不等于上次选中的position，则认为选择的不是同一个项，需要判断二级列表
				if(position != in_pop_list_postion1) {
					//获取选中项position并记录，用于下次判断
					in_pop_list_postion1 = position;

					sPopOneQy();

					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());

					//清除二级列表选中项，直辖市进入下级列表，否则直接刷新
					in_pop_list_postion = -1;
					sPopTowQy(idAndTextt);
				}else {
					//获取选中项position并记录，用于下次判断
					in_pop_list_postion1 = position;

					//如果再次选中第一个列表的内容 则走这里
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());

					//点击区县时 切换二级列表的数据
					sPopTowQy(idAndTextt);
				}
			}
		});
		// 给子列表绑定点击事件
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//如果乡镇选中 直接关闭弹出视图
				in_pop_list_postion = position;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);

				// A district pick replaces the area filter with the child's code, then closes the
				// popup and reloads from page 1.
				i_qy_code = Integer.parseInt(idAndText.getId());
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});

	}

	// 区域排序二级列表
	public void sPopTowQy(IdAndText idAndTextt) {
		// A municipal entry opens a child list of the cityData entries whose parentCode equals its
		// code, with no reload until a child is picked. Any other entry is applied at once: label,
		// area code, page 1, popup closed and list reloaded.
		if (idAndTextt.isMunicipal()) {
			List<IdAndText> quyuList = new ArrayList<IdAndText>();
			int countt = 0;
			try {
				JSONObject json = new JSONObject(cityData);
				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = jsonArray.getJSONObject(i);
					int code = Integer.parseInt(idAndTextt.getId());
					Log.i(TAG, "code:" + code + ",ccc:" + jb.optInt("code"));
					if (code == jb.optInt("parentCode")) {
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(jb.optString("code"));
						idAndText.setText(jb.optString("shortName"));
						idAndText.setTypeId(i + "");
						Log.i(TAG, "区域：" + idAndText.getText());
						quyuList.add(idAndText);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i(TAG, "countt:" + countt);
			/*遍历显示到界面上*/
			WashShopPopListAdapter quyu = new WashShopPopListAdapter(this,quyuList, false, in_pop_list_postion);
			childList.setAdapter(quyu);
		} else {
			btn_1.setText(idAndTextt.getText());
			closePopWin();

			i_qy_code = Integer.parseInt(idAndTextt.getId());
			page = 1;

			initData();
		}
	}

	// 区域排序一级列表
	public void sPopOneQy() {
		// Root entries are the cities whose parentCode equals in_cityCode. Each entry's municipal
		// flag is copied so sPopTowQy can choose between opening children and applying the code.
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:" + cityData);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject json = new JSONObject(cityData);
			JSONArray jsonArray = json.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);
				int parentCode = jb.optInt("parentCode");
				if (parentCode == in_cityCode) {

					IdAndText idAndText = new IdAndText();
					idAndText.setId(jb.optString("code"));
					idAndText.setText(jb.optString("shortName"));
					idAndText.setTypeId(i + "");
					idAndText.setMunicipal(jb.optBoolean("municipal"));
					cityLList.add(idAndText);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		WashShopPopListAdapter city = new WashShopPopListAdapter(this,cityLList,false, in_pop_list_postion1);
		rootList.setAdapter(city);

	}

	/**
	 * 关闭弹出窗口
	 *
	 * @param view
	 */
	public void closeClick(View view) {
		closePopWin();
	}
	/**
	 * 关闭弹出窗口
	 */
	private void closePopWin() {
		// Does nothing when no popup has been created yet or the current one is already dismissed.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	/**
	 * 数据初始化方法--
	 */
	public void initData() {

		// A new loading dialog is shown per call. The request sends the page currently held in
		// page, so callers set it to 1 first when the list should start over.
		dialog = Util.createLoadingDialog(ShopListActivityGb.this, "请稍候。。。");
		dialog.show();

			String str_ss = et_ss.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("area", i_qy_code + "");
			params.put("business", i_hd_code + "");
			params.put("shopCategory", i_cx_code + "");
			params.put("roomCategory", i_rs_code + "");
			params.put("spendStart", i_rjxf_start + "");
			params.put("spendEnd", i_rjxf_end + "");
			// The keyword comes from the search box's text at call time, trimmed.
			params.put("keyword", str_ss);
			// Location is read through Util each time a request is built.
			params.put("latitude", Util.getLatitude(ShopListActivityGb.this)
					+ "");
			params.put("longitude", Util.getLontitude(ShopListActivityGb.this)
					+ "");
			params.put("orderBy", str_px_id);
			params.put("date", date);
			params.put("time", time);
			params.put("pageNo", page + "");
			params.put("pageSize", pageSize + "");

			Log.i(TAG, "area:" + i_qy_code);
			Log.i(TAG, "business:" + i_hd_code);
			Log.i(TAG, "shopCategory:" + i_cx_code);
			Log.i(TAG, "roomCategory:" + i_rs_code);
			Log.i(TAG, "spendStart:" + i_rjxf_start);
			Log.i(TAG, "spendEnd:" + i_rjxf_end);
			Log.i(TAG, "keyword:" + str_ss);
			Log.i(TAG, "orderBy:" + str_px_id);
			Log.i(TAG, "date:" + date);
			Log.i(TAG, "time:" + time);
			Log.i(TAG, "pageNo:" + page);
			Log.i(TAG, "pageSize:" + pageSize);

			chlient.chlientPost("https://api.example//api/shop/list", params,
					ShopListActivityGb.this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							Log.i(TAG, "商家列表返回：" + content);

							// Dismissed before parsing, so a malformed reply still closes the
							// dialog.
							dialogDismiss();
							try {
								JSONObject json = new JSONObject(content);

								int status = json.optInt("status");
								String message = json.optString("message");
								totalCount = 0;
								if (status == 200) {
									llay_n_data.setVisibility(View.GONE);
									dialogDismiss();

									totalCount = json.optInt("total");

									JSONArray jsonArray = json
											.optJSONArray("list");
									List<Shop> list = new ArrayList<Shop>();
									listView.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject obj = jsonArray
												.getJSONObject(i);
										Shop shop = new Shop();
										shop.setShopId(obj.optInt("shopId"));
										shop.setName(obj.optString("name"));
										shop.setAvailableRoomCount(obj
												.optInt("availableRoomCount"));
										shop.setImage1(obj.optString("image1"));
										shop.setDistance(obj
												.optDouble("distance")); // 距离
										shop.setFavorite(obj.optInt("favorite")); // 是否收藏
										shop.setAverageSpend(obj
												.optInt("averageSpend"));
										shop.setSetSalePrice(obj
												.optDouble("setSalePrice"));
										shop.setVoucherDiscount(obj
												.optInt("voucherDiscount"));
										shop.setAddress(obj
												.optString("address"));
										shop.setShopHour(obj
												.optInt("shopHour"));
										shop.setRoomInfo(obj
												.optString("roomInfo"));
										shop.setScore(obj.optDouble("score"));
										shop.setDiscount(obj.optDouble("discount"));

										list.add(shop);
									}
									// A fresh adapter means the results replace any earlier rows.
									// moreInit later appends to this instance.
									shopListAdapter = new ShopListAdapterGb(
											ShopListActivityGb.this, list,
											listView, true, true);

									listView.setAdapter(shopListAdapter);
									Log.i(TAG, "页码：" + page + " 页量："
											+ pageSize + " 总量：" + totalCount);
									// page counts pages already shown, so this checks whether the
									// server has rows beyond them. With pageSize 10 and total 25:
									// page 1 gives 10 >= 25, false, so page advances to 2. Page 3
									// gives 30 >= 25, true, and the "no more" text is shown. When
									// total is exactly 10, 10 >= 10 is true as well, so no "更多"
									// follows the first page.
									if ((page * pageSize) >= totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										page = page + 1;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");

									}
								} else if (201 == status) {
									llay_n_data.setVisibility(View.VISIBLE);

									List<Shop> list = new ArrayList<Shop>();

									shopListAdapter = new ShopListAdapterGb(
											ShopListActivityGb.this,
											list, listView, true, true);

									listView.setAdapter(shopListAdapter);
									listView.setVisibility(View.GONE);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								} else {
									// Any other status shows the server's message and clears the
									// list, the same way as 201.
									llay_n_data.setVisibility(View.VISIBLE);
									dialogDismiss();
									Util.displayToast(
											ShopListActivityGb.this, message);
									listView.setVisibility(View.GONE);

									List<Shop> list = new ArrayList<Shop>();

									shopListAdapter = new ShopListAdapterGb(
											ShopListActivityGb.this,
											list, listView, true, true);

									listView.setAdapter(shopListAdapter);

									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(ShopListActivityGb.this,
										"数据格式有误!");
								dialogDismiss();
								llay_n_data.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On a network failure the previous rows and footer text stay as they
							// were. Only the no-data view is shown over them.
							dialogDismiss();
							Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(ShopListActivityGb.this,
									R.string.netNull);
							llay_n_data.setVisibility(View.VISIBLE);
						}
					});

	}

	/**
	 * 更多
	 */
	public void moreInit() {

		// Sends the same filters as initData. page was already advanced by the last successful
		// load, so this fetches the next page.
		dialog = Util.createLoadingDialog(ShopListActivityGb.this, "请稍候。。。");
		dialog.show();

		String str_ss = et_ss.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("area", i_qy_code + "");
		params.put("business", i_hd_code + "");
		params.put("shopCategory", i_cx_code + "");
		params.put("roomCategory", i_rs_code + "");
		params.put("spendStart", i_rjxf_start + "");
		params.put("spendEnd", i_rjxf_end + "");
		params.put("keyword", str_ss);
		params.put("latitude", Util.getLatitude(ShopListActivityGb.this) + "");
		params.put("longitude", Util.getLontitude(ShopListActivityGb.this) + "");
		params.put("orderBy", str_px_id);
		params.put("date", date);
		params.put("time", time);
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");

		Log.i(TAG, "area:" + i_qy_code);
		Log.i(TAG, "business:" + i_hd_code);
		Log.i(TAG, "shopCategory:" + i_cx_code);
		Log.i(TAG, "roomCategory:" + i_rs_code);
		Log.i(TAG, "spendStart:" + i_rjxf_start);
		Log.i(TAG, "spendEnd:" + i_rjxf_end);
		Log.i(TAG, "keyword:" + str_ss);
		Log.i(TAG, "orderBy:" + str_px_id);
		Log.i(TAG, "date:" + date);
		Log.i(TAG, "time:" + time);
		Log.i(TAG, "pageNo:" + page);
		Log.i(TAG, "pageSize:" + pageSize);
		chlient.chlientPost("https://api.example//api/shop/list", params, ShopListActivityGb.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "更多文字版商家列表返回：" + content);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(content);

							int status = json.optInt("status");
							String message = json.optString("message");

							if (200 == status) {
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<Shop> list = new ArrayList<Shop>();
									JSONArray jsonArray = json
											.optJSONArray("list");

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray
												.getJSONObject(i);
										Shop shop = new Shop();

										shop.setShopId(obj.optInt("shopId"));
										shop.setName(obj.optString("name"));
										shop.setAvailableRoomCount(obj
												.optInt("availableRoomCount"));
										shop.setImage1(obj.optString("image1"));
										shop.setDistance(obj
												.optDouble("distance")); // 距离
										shop.setFavorite(obj.optInt("favorite")); // 是否收藏
										shop.setAverageSpend(obj
												.optInt("averageSpend"));
										shop.setSetSalePrice(obj
												.optDouble("setSalePrice"));
										shop.setVoucherDiscount(obj
												.optInt("voucherDiscount"));
										shop.setAddress(obj
												.optString("address"));
										shop.setShopHour(obj
												.optInt("shopHour"));
										shop.setRoomInfo(obj
												.optString("roomInfo"));
										shop.setScore(obj.optDouble("score"));
										shop.setDiscount(obj.optDouble("discount"));
										list.add(shop);
										// Each shop is appended to the adapter that initData
										// created, so earlier pages stay in the list.
										shopListAdapter.add(shop);
									}
									listView.setAdapter(shopListAdapter);

									Log.i(TAG, "页码：" + page + " 页量：" + pageSize
											+ " 总量：" + totalCount);
									// page is still the page just requested. Example: after
									// fetching page 2 with pageSize 10, select is (2-1)*10-1 = 9,
									// the last row of page 1. setSelection(9) keeps the view at
									// the join rather than at the top after setAdapter.
									int select = (page - 1) * pageSize - 1;
									Log.i(TAG, "select：" + select);
									// Same end test as initData. With total 25, the page 3 fetch
									// gives 30 >= 25, so "no more" is shown and page stays 3.
									if ((page * pageSize) >= totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");

										listView.setSelection(select);

									} else {
										page = page + 1;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
										listView.setSelection(select);
									}
								}
							} else {
								// page is not advanced and the footer text is left as it was. If
								// it reads "更多", another tap retries the same page.
								Util.displayToast(ShopListActivityGb.this,
										message);
								tv_more_lay.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ShopListActivityGb.this,
									"数据格式有误!");
							tv_more_lay.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "33服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(ShopListActivityGb.this,
								R.string.netNull);
						// The footer is shown again with its text unchanged, so a tap on "更多"
						// repeats the failed page.
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				});

	}


	/**
	 * Must run before onCreate touches et_ss or the buttons, and before the first adapter is set,
	 * since the footer is added here.
	 */
	public void initView() {
		listView = (ListView) this.findViewById(R.id.shop_list_listview);

		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer
				.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_tv);

		// The footer is added once, before any adapter is set, so it stays below every result
		// list. It is no selectable row: a tap on it outside the more text is not a shop.
		listView.addFooterView(list_footer, null, false);

		btn_1 = (Button) this.findViewById(R.id.shop_list_btn1);
		btn_2 = (Button) this.findViewById(R.id.shop_list_btn2);
		btn_3 = (Button) this.findViewById(R.id.shop_list_btn3);
		btn_4 = (Button) this.findViewById(R.id.shop_list_btn4);
		linLayout = (LinearLayout) this.findViewById(R.id.shop_list_lay);
		linLayoutt = (LinearLayout) this.findViewById(R.id.shop_list_layy);
		llay_n_data = (LinearLayout) this
				.findViewById(R.id.shop_list_llay_nodata);
		et_ss = (EditText) this.findViewById(R.id.shop_list_et_sousuo);

	}

	/**
	 * Request 20 results come from SelectDataActivity with resultCode equal to the flag sent.
	 * Results 1 to 3 also update their button label, while 4 and 5 change only the fields and the
	 * tapped view. Results 99/100 and 100/10 are passed up to this screen's caller, which then
	 * finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 搜索条件返回
		if (99 == requestCode && 100 == resultCode) {
			// Passes result 100 up with no data and closes this list.
			setResult(100, null);
			finish();
		} else if (11 == requestCode && 11 == resultCode) {

		} else if (20 == requestCode && resultCode >= 1 && resultCode <= 5) {
			// 选择的条件按 flag 返回：换了活动后菜系不再适用
			Dataa data = (Dataa) intent.getSerializableExtra("data");
			tv_select_data.setText(data.getShortName());
			if (resultCode == 1) {
				i_hd_code = data.getCode();
				i_cx_code = -10000;
				btn_2.setText(data.getShortName());
			} else if (resultCode == 2) {
				i_qy_code = data.getCode();
				btn_1.setText(data.getShortName());
			} else if (resultCode == 3) {
				i_rs_code = data.getCode();
				btn_3.setText(data.getShortName());
			} else if (resultCode == 4) {
				i_cx_code = data.getCode();
				s_cx_text = data.getShortName();
			} else {
				i_rjxf_start = data.getSpendStart();
				i_rjxf_end = data.getSpendEnd();
				s_rjxf_text = data.getShortName();
			}
			// Every condition result starts paging over, because initData replaces the list.
			page = 1;
			initData();
		} else if (100 == requestCode && 10 == resultCode) {
			// The Shop comes from the "shop" extra and is handed back unchanged with result 10.
			Shop shop = (Shop) intent.getExtras().getSerializable("shop");
			Log.i(TAG, "shopName:" + shop.getName());
			Intent result = new Intent();
			result.putExtra("shop", shop);
			setResult(10, result);
			finish();
		}
		// Reached after every branch, including the ones that have already called finish.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void dialogDismiss() {
		// Only the dialog in the field is closed. An earlier dialog whose reference was
		// overwritten is not reached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 页面暂停时处理
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 页面开始时处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}


}
