/*
 * Shows a paged list of shops for the business code passed in the launching intent, and lets the
 * user narrow it by area, activity, distance and sort order through drop-down popups. Each popup
 * pick stores its value in a field, resets page to 1 and calls initData, which posts every filter
 * field plus the stored location and replaces the list adapter. Tapping the footer's "更多" text
 * calls moreInit, which posts the same fields for the already advanced page and appends rows to
 * that adapter. The shared page and totalCount fields link the two requests, and results from the
 * favourites screen are passed on to this activity's caller.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.adapter.ShopListAdapter;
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

/**
 * Holds all filter state in fields, so every request rebuilds its parameters from the latest picks
 * rather than from anything passed between methods.
 */
public class ShopListActivity extends Activity{
	
	private Dialog dialog = null;
	ShopListAdapter shopListAdapter = null;
	private ListView listView;
	private LinearLayout list_footer;
	private TextView tv_more;
	private LinearLayout loading;
	private LinearLayout tv_more_lay;
	private String str_order = "1";//排序
	double latitude; //纬度
	/**
	 * Stays -1 until onCreate reads hy_code; it is sent as "business" and also filters the
	 * activity popup entries.
	 */
	private int i_hy_code = -1;
	private String s_hy_name = "";
	
	double longitude = 0; //经度
	/**
	 * After a successful load this is incremented only when rows remain, so it always names the
	 * page the next moreInit call will request.
	 */
	private int page = 1;//当前第几页
	private int pageSize = 10;//每页数量
	/**
	 * Only initData writes this; moreInit compares against the total from the last full reload.
	 */
	private int totalCount = 0;//总条数
	
	private String str_regionId = ""; //区域id
	private String str_carModel = "5";//车型
	
	private Button btn_1,btn_2,btn_3,btn_4;
	private LinearLayout linLayout,linLayoutt;

	/**
	 * JSON text whose "list" holds areas with code, parentCode and shortName; both area popups
	 * parse it again on every call.
	 */
	private String cityData = "";//获得城市数据
	/**
	 * Starts as the current city's code and is replaced by whichever area the user picks; it is
	 * sent as "code".
	 */
	private int in_cityCode = 0;
	
	/**
	 * Only the most recently created popup is kept, so closePopWin can dismiss just that one.
	 */
	private PopupWindow mPopWin;
	private LinearLayout llay_n_data;//无数据时的提示
	
	ListView rootList = null;//一级
	ListView childList = null; //二级
	LinearLayout flChild = null; //是否显示二级
	private LinearLayout layout;
	
	private String str_keyword = "";//搜索关键字
	
	/**
	 * Each position is handed to WashShopPopListAdapter when its popup is rebuilt, so reopening a
	 * popup passes the last pick; -1 means nothing picked yet.
	 */
	int in_pop_list_postion = -1;//选中的二级位置
	int in_pop_list_postion1 = -1;//选中的一级位置
	int in_pop_list_postion2 = -1;//选中的活动位置
	int in_pop_list_postion3 = -1;//选中的距离位置
	int in_pop_list_postion4 = -1;//选中的排序位置
	
	private String str_startPrice = "0";
	private String str_endPrice = "100000";
	
	/**
	 * Labels and values pair by index. showPop3 and showPop4 loop over the label array and index
	 * the value array, so each value array must be at least as long as its labels.
	 */
	private String[] paixu = {"最近","销量最好","评价最好","价格最低"};
	private String[] paixuzhi = {"1","2","3","4"};
	private String[] juli = {"1000米","2000米","5000米","10000米"};
	private String[] julizhi = {"1000","2000","5000","10000"};
	private String str_px_id = "1";//排序
	/**
	 * Sent until a distance is picked, after which it holds the picked julizhi value.
	 */
	private String str_jl = "1000000";//距离
	/**
	 * Empty until an activity is picked, then holds that entry's code, not its id.
	 */
	private String str_hd_id = "";//活动id
	private final static String TAG = "ShopListActivity";
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_list);
		
		// The stored city's code becomes the first in_cityCode, so the first load lists that whole
		// city.
		City city = Util.getCitySingle(ShopListActivity.this);
		cityData = Util.getCityData(ShopListActivity.this);
		in_cityCode = city.getCode();
		
		// The launching intent must carry extras; a missing hy_code key yields 0 from getInt.
		i_hy_code = getIntent().getExtras().getInt("hy_code");
		s_hy_name = getIntent().getExtras().getString("hy_name");
		
		// Views must be bound before the button labels are set and before initData touches the
		// list and footer.
		initView();
		Log.i(TAG, "cityName:"+city.getShortName()+",hyName:"+s_hy_name);
		btn_1.setText(city.getShortName());
		btn_2.setText(s_hy_name);
		
		initData();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Shop shop = (Shop)parent.getItemAtPosition(position);
				Intent intent = new Intent(ShopListActivity.this, CommonWebViewActivity.class);
				// Opens the shop's detail page in the web view, passing the shop id and the
				// latitude and longitude stored in Util at tap time.
				intent.putExtra("url", "https://shop.example//Pages/Shop/Details/"+shop.getShopId()+"?lat="+Util.getLatitude(ShopListActivity.this)+"&lon="+Util.getLontitude(ShopListActivity.this));
				startActivity(intent);
				
			}
		});
		
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text doubles as state: only a load that found remaining rows sets
				// "更多". The footer row is hidden while loading so it cannot be tapped twice;
				// moreInit's callbacks show it again.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}else{
					Util.displayToast(ShopListActivity.this, "没有更多数据了");
				}
			}
		});
	}
	
	public void ScshopClick(View view){
		Intent intent = new Intent(ShopListActivity.this, ShopScListActivity.class);
		// Opened with request code 100; onActivityResult passes on a shop when this request
		// returns result 10.
		startActivityForResult(intent, 100);
	}
	
	public void ssClick(View view){
		page = 1;
	}
	public void BackClick(View view) {
		finish();
	}
	public void btn1Click(View view){
		// The popup takes linLayout's width and its height minus the filter bar, so it fills the
		// area under the bar. For example, 800 minus 48 gives a height of 752.
		showPopSelectCity(linLayout.getWidth(),linLayout.getHeight() - linLayoutt.getHeight());
	}
	public void btn2Click(View view){
		showPop2(linLayout.getWidth(),linLayout.getHeight() - linLayoutt.getHeight());
	}
	public void btn3Click(View view){
		showPop3(linLayout.getWidth(),linLayout.getHeight() - linLayoutt.getHeight());
	}
	public void btn4Click(View view){
		showPop4(linLayout.getWidth(),linLayout.getHeight() - linLayoutt.getHeight());
	}
	
	private LinearLayout shaixuanLayout;
	private ListView popSelectList;
	public void showPop2(int width,int height) {
		// The layout is inflated again on every open, so no stale list or listener carries over
		// between openings.
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		String huodongData = Util.getHuodongData(ShopListActivity.this);
		Log.i(TAG, "活动数据："+huodongData);
		// The list is filled only when the stored activity data has status "200". On a
		// JSONException, entries added before the error stay in the list.
		try {
			JSONObject json = new JSONObject(huodongData);
			String status = json.optString("status");
			json.optString("message");
			if ("200".equals(status)) {
				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					int i_business = item.optInt("business");
					// Keeps only activities whose business matches the current business code.
					if (i_business == i_hy_code) {
						IdAndText idAndText = new IdAndText();
						idAndText.setId(""+item.optInt("id"));
						idAndText.setCode(item.optInt("code"));//获得code
						idAndText.setText(item.optString("name"));
						idAndText.setTypeId(i+"");
						cityLList.add(idAndText);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListActivity.this, cityLList, false,in_pop_list_postion2);
		popSelectList.setAdapter(city);
		
		// The popup is focusable, and the background drawable lets a touch outside it dismiss it.
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt,0,1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "arg2:"+position);
				// Stored before closing, so the next showPop2 call marks this row.
				in_pop_list_postion2 = position;
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_2.setText(""+idAndTextt.getText());
				
				page = 1;
				// The entry's code, not its id, becomes the category parameter.
				str_hd_id = idAndTextt.getCode()+"";//活动id
				initData();
			}
		});

	}
	
	public void showPop3(int width,int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		// Builds the distance choices from juli and julizhi; each item's id is the value that will
		// be sent.
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < juli.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(julizhi[i]);
			idAndText.setText(juli[i]);
			idAndText.setTypeId(i+"");
			cityLList.add(idAndText);
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListActivity.this, cityLList, false,in_pop_list_postion3);
		popSelectList.setAdapter(city);
		
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt,0,1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "arg2:"+position);
				in_pop_list_postion3 = position;
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_3.setText(""+idAndTextt.getText());
				
				page = 1;
				// For example, picking "5000米" at index 2 sets str_jl to "5000".
				str_jl = idAndTextt.getId();
				initData();
			}
		});

	}
	
	public void showPop4(int width,int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		// Builds the sort choices from paixu and paixuzhi in the same paired way.
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < paixu.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(paixuzhi[i]);
			idAndText.setText(paixu[i]);
			idAndText.setTypeId(i+"");
			cityLList.add(idAndText);
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListActivity.this, cityLList, false,in_pop_list_postion4);
		popSelectList.setAdapter(city);
		
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt,0,1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "arg2:"+position);
				in_pop_list_postion4 = position;
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_4.setText(""+idAndTextt.getText());
				
				page = 1;
				// For example, "评价最好" at index 2 sends type "3".
				str_px_id = idAndTextt.getId();
				initData();
				
			}
		});

	}
	//显示一级区域
	public void sPopOneQy(){
		// Needs rootList to be assigned already, because it sets rootList's adapter. It is called
		// again on each first-level click so the highlight moves to the new position.
		Log.i(TAG, "in_cityCode"+in_cityCode+"\ncityData:"+cityData);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject json = new JSONObject(cityData);
			JSONArray jsonArray = json.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				int code = item.optInt("parentCode");
				// First-level areas are the current city's children: in_cityCode may already hold
				// a picked area.
				if (code==Util.getCitySingle(ShopListActivity.this).getCode()) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(item.optString("code"));
					idAndText.setText(item.optString("shortName"));
					idAndText.setTypeId(i+"");
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		WashShopPopListAdapter city = new WashShopPopListAdapter(ShopListActivity.this, cityLList, false,in_pop_list_postion1);
		rootList.setAdapter(city);
	}
	
	public void sPopTowQy(IdAndText idAndTextt){
		// Lists the children of the picked first-level area and counts them to decide whether that
		// area is itself the final choice.
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt = 0;
		try {
			JSONObject json = new JSONObject(cityData);
			JSONArray jsonArray = json.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				int code = Integer.parseInt(idAndTextt.getId());
				Log.i(TAG, "code:"+code+",ccc:"+item.optInt("code"));
				if (code==item.optInt("parentCode")) {
					countt++;
					IdAndText idAndText = new IdAndText();
					idAndText.setId(item.optString("code"));
					idAndText.setText(item.optString("shortName"));
					idAndText.setTypeId(i+"");
					Log.i(TAG, "区域："+idAndText.getText());
					quyuList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "countt:"+countt);
		
		// An area with zero or one child counts as final. The first-level area's own code and
		// label are applied, the popup closes and page 1 reloads. With one child, that child is
		// never offered on its own.
		if (countt<=1) {
			btn_1.setText(idAndTextt.getText());
			closePopWin();
			in_cityCode = Integer.parseInt(idAndTextt.getId());
			page =1;
			initData();
		}
		// The child adapter is set in every case, even after the popup has been closed above.
		WashShopPopListAdapter quyu = new WashShopPopListAdapter(ShopListActivity.this, quyuList, false,in_pop_list_postion);
		childList.setAdapter(quyu);
	}

	//显示所有区域
	public void showPopSelectCity(int width,int height) {
		// rootList must be bound before sPopOneQy fills it. The child list stays empty until a
		// first-level row is clicked.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView) layout.findViewById(R.id.listview1);
		
		sPopOneQy();
		
		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);

		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Unlike the other popups, this one is anchored under btn_1 with a 4 pixel offset.
		mPopWin.showAsDropDown(btn_1, 0,4);
		mPopWin.update();
	
		rootList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Log.i(TAG, "postion:"+postion+",in_pop_list_postion1:"+in_pop_list_postion1);
				// A newly picked first-level row resets the child position to -1, so no child from
				// the previous area stays highlighted. A repeat click keeps the child position and
				// just reloads the children.
				if (postion != in_pop_list_postion1) {
					in_pop_list_postion1=postion;
					sPopOneQy();
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(postion);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					in_pop_list_postion = -1;
					sPopTowQy(idAndTextt);
				}else{
					in_pop_list_postion1=postion;
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(postion);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					sPopTowQy(idAndTextt);
				}
			}	
		});
		
		childList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Stored so the child list can mark this row if the same first-level area is
				// reopened.
				in_pop_list_postion = postion;
				IdAndText idAndText = (IdAndText) parent.getItemAtPosition(postion);
				Log.i(TAG, "cityid:"+idAndText.getId()+",text:"+idAndText.getText());
				layout.setVisibility(View.GONE);
				
				// A second-level pick replaces the city code sent as "code" in initData. Later
				// first-level lists are still filtered against the city itself in sPopOneQy.
				in_cityCode = Integer.parseInt(idAndText.getId());
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}
	public void closeClick(View v){
		closePopWin();
	}
	
	/**
	 * Either check failing makes this a no-op, so it can be called before any popup exists or
	 * after one has already closed.
	 */
	private void closePopWin(){
		if (mPopWin!=null) {
			if (mPopWin.isShowing()) {
				mPopWin.dismiss();
			}
		}
	}
	
	public void initData(){
		// A new loading dialog replaces the field each call; dialogDismiss only closes the latest
		// one.
		dialog = Util.createLoadingDialog(ShopListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Holds the city or the last picked area code.
		params.put("code", in_cityCode+"");//城市id

		params.put("business", i_hy_code+"");//行业id
		params.put("category", str_hd_id);//活动id
		
		params.put("distance", str_jl);//距离
		
		params.put("latitude", Util.getLatitude(ShopListActivity.this)+"");//纬度
		params.put("longitude", Util.getLontitude(ShopListActivity.this)+"");//经度
		params.put("type", str_px_id); //排序
		// Always page 1 here, because every caller resets page first.
		params.put("pageNo", page+"");
		params.put("pageSize", pageSize+"");
		chlient.chlientPost("https://shop.example//api/shop/list", params, ShopListActivity.this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "商家列表返回："+content);
				// The dialog closes before parsing, so a parse error cannot leave it showing.
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					
					// Reset first, so a response without status "200" leaves a total of 0 rather
					// than a stale one.
					totalCount = 0;
					if ("200".equals(status)) {
						llay_n_data.setVisibility(View.GONE);
						dialogDismiss();
						totalCount = json.optInt("total");
						JSONArray jsonArray = json.optJSONArray("list");
						List<Shop> list = new ArrayList<Shop>();
						listView.setVisibility(View.VISIBLE);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Shop shop = new Shop();
							shop.setShopId(item.optInt("shopId"));
							shop.setName(item.optString("name"));
							shop.setAvailableRoomCount(item.optInt("availableRoomCount"));
							shop.setImage1(item.optString("image1"));
							shop.setName(item.optString("name"));
							shop.setDistance(item.optDouble("distance"));
							shop.setFavorite(item.optInt("favorite"));
							list.add(shop);	
						}
						//获得数据适配器
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true,true);
						listView.setAdapter(shopListAdapter);

						Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
						// Paging check: a full first page of 10 with total 25 gives 1*10=10, below
						// 25, so page moves to 2 and "更多" shows. With total 10, 1*10=10 reaches
						// 10, so the footer reports no more data.
						if ((page)*pageSize>=totalCount) {
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了");
						}else{
							page++;
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("更多");
						}
						
					}else if ("201".equals(status)) {//表示未查询到数据
						llay_n_data.setVisibility(View.VISIBLE);
						
						List<Shop> list = new ArrayList<Shop>();
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true,true);
						listView.setAdapter(shopListAdapter);
						listView.setVisibility(View.GONE);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}else{
						llay_n_data.setVisibility(View.VISIBLE);
						dialogDismiss();
						Util.displayToast(ShopListActivity.this, message);
						listView.setVisibility(View.GONE);
						List<Shop> list = new ArrayList<Shop>();
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true,true);
						listView.setAdapter(shopListAdapter);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShopListActivity.this, "数据格式有误!");
					dialogDismiss();
					llay_n_data.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(ShopListActivity.this, R.string.netNull);
				llay_n_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void moreInit(){
		// Sends the same parameters as initData. page was already advanced by the last successful
		// load, so it requests the next page.
		dialog = Util.createLoadingDialog(ShopListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("code", in_cityCode+"");//城市id
		params.put("business", i_hy_code+"");//行业id
		params.put("category", str_hd_id);//活动id
		params.put("distance", str_jl);//距离
		params.put("latitude", Util.getLatitude(ShopListActivity.this)+"");//纬度
		params.put("longitude", Util.getLontitude(ShopListActivity.this)+"");//经度
		params.put("type", str_px_id); //排序
		params.put("pageNo", page+"");
		params.put("pageSize", pageSize+"");
		chlient.chlientPost("https://shop.example//api/shop/list", params, ShopListActivity.this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "更多文字版商家列表返回："+content);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					// Only status "200" appends. Any other status shows the message and shows the
					// footer again with its old "更多" text, so the user can retry the same page.
					if ("200".equals(status)) {
						dialogDismiss();
						if (json != null && !json.equals("")) {
							List<Shop> list = new ArrayList<Shop>();
							JSONArray jsonArray = json.optJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								Shop shop = new Shop();
								shop.setShopId(item.optInt("shopId"));
								shop.setName(item.optString("name"));
								shop.setAvailableRoomCount(item.optInt("availableRoomCount"));
								shop.setImage1(item.optString("image1"));
								shop.setName(item.optString("name"));
								shop.setDistance(item.optDouble("distance"));
								shop.setFavorite(item.optInt("favorite"));
								list.add(shop);
								// Each parsed shop is appended to the adapter that initData
								// created, so earlier pages stay in place.
								shopListAdapter.add(shop);
							}
							// Setting the adapter again scrolls the list back to the top, which is
							// why setSelection below moves it back.
							listView.setAdapter(shopListAdapter);

							Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
							// Points at the last row of the previous page. For page 2 with 10 per
							// page, (2-1)*10-1 = 9, the tenth shop. With a total of 25, 2*10=20 is
							// below 25, so page becomes 3 and "更多" stays.
							int select = (page-1)*pageSize - 1;
							Log.i(TAG, "select："+select);
							if ((page)*pageSize>=totalCount) {
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
								listView.setSelection(select);//页头位置
							}else{
								page++;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
								listView.setSelection(select);//页头位置
							}	
						}
					}else {
						Util.displayToast(ShopListActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShopListActivity.this, "数据格式有误!");
					tv_more_lay.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request leaves page unchanged, so the next tap asks for the same page.
				dialogDismiss();
				Log.e(TAG, "33服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(ShopListActivity.this, R.string.netNull);
				tv_more_lay.setVisibility(View.VISIBLE);
			}
		});
	}

	public void initView() {
		// The footer and its text views are looked up inside the inflated footer, not in the
		// activity layout.
		listView = (ListView) findViewById(R.id.shop_list_listview);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		// The footer has to be added before any adapter is set on the list. On older platform
		// versions, addFooterView after setAdapter throws. It is no selectable row: a tap on it
		// outside the more text is not a shop.
		listView.addFooterView(list_footer, null, false);
		
		btn_1 = (Button)findViewById(R.id.shop_list_btn1);
		btn_2 = (Button)findViewById(R.id.shop_list_btn2);
		btn_3 = (Button)findViewById(R.id.shop_list_btn3);
		btn_4 = (Button)findViewById(R.id.shop_list_btn4);
		linLayout = (LinearLayout)findViewById(R.id.shop_list_lay);
		linLayoutt = (LinearLayout)findViewById(R.id.shop_list_layy);
		llay_n_data = (LinearLayout)findViewById(R.id.shop_list_llay_nodata);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Result 100 for request 99 closes this screen and returns 100 to its caller with no data.
		if (99==requestCode && 100==resultCode) {
			setResult(100,null);
			finish();
		}else if (11==requestCode  && 11==resultCode  ) {
			// Keyword search result (code 11). The keyword is stored and paging restarts, but
			// the list requests do not send it.
			str_keyword = data.getExtras().getString("gjz");
			page = 1;
			Log.i(TAG, "str_keyword:"+str_keyword);
			initData();
		}else if (100==requestCode && 10==resultCode) {//收藏界面返回商家信息
			// The favourites screen returns the picked shop as a Serializable extra. It is handed
			// to this activity's caller with result 10 and this screen closes, so the pick goes
			// straight back.
			Shop shop = (Shop)data.getExtras().getSerializable("shop");
			Log.i(TAG, "shopName:"+shop.getName());
			Intent intent = new Intent();
			intent.putExtra("shop", shop);
			setResult(10, intent);
			finish();
		}
		// The parent handler runs after every branch, including the ones that call finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Callbacks may call this more than once per response (twice on status "200"); the checks make
	 * repeat calls do nothing.
	 */
	public void dialogDismiss(){
		if (dialog!=null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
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
