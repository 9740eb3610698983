/*
 * Shows a paged, filterable list of providers from a remote list endpoint, with four dropdown
 * filters (area, category, skill, sort order) plus date, time-slot and keyword inputs. Each filter
 * choice writes its value into an activity field, sets page to 1 and calls initData, which posts
 * every current filter field with pageNo and pageSize and replaces the list adapter. The footer's
 * 更多 control calls moreInit, which asks for the next page and adds its rows to that same adapter.
 * Area, category and skill options are parsed from JSON text read through Util (the category text
 * is refreshed by initFwlx on every resume), while sort options come from two parallel arrays. All
 * dropdowns share mPopWin, so only the newest popup is tracked and closePopWin dismisses just that
 * one.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.adapter.TaomishuListAdapter;
import com.eltetor.adapter.WashShopPopListAdapter;
import com.eltetor.bean.City;
import com.eltetor.bean.IdAndText;
import com.eltetor.bean.Msfw;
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
 * Holds all filter state in fields so that initData and moreInit can rebuild the same request from
 * whatever the user last chose.
 */
public class TaomishuListActivity extends Activity {
	
	private static final String TAG = "TaomishuListActivity";
	
	private ListView listView;
	private TextView tv_more;
	private LinearLayout tv_more_lay;
	private LinearLayout loading;
	/**
	 * Footer inflated in initView and added below the list rows; tv_more, tv_more_lay and loading
	 * live inside it, so the 更多 control scrolls with the rows.
	 */
	private LinearLayout list_footer;
	
	private Button btn_1,btn_2,btn_3,btn_4;	//四个顶部按钮
	private LinearLayout linLayout;	 		//popupwindow显示布局
	private LinearLayout linLayoutt;		//popupwindow显示的锚布局
	/**
	 * Shown in place of the list when a request returns no rows, a non-200 status, unreadable JSON
	 * or a network failure.
	 */
	private LinearLayout llay_n_data;

	/**
	 * rlay_sj1, rlay_sj2 and btn_sj3 act as one choice: the chosen one gets R.color.zih and the
	 * other two R.color.main_dd.
	 */
	private RelativeLayout rlay_sj1;
	private RelativeLayout rlay_sj2;
	private Button btn_sj3;
	private Button btn_sj4;
	private EditText et_sousuo;
	/**
	 * Loading dialog of the latest request; each initData or moreInit call replaces it, and
	 * dialogDismiss closes only the one held here.
	 */
	private Dialog dialog=null;
	private TextView tv_sj1,tv_sj2,tv_mt,tv_jt;
	private TextView top_text;
	
	/**
	 * Built anew by each successful initData; moreInit adds rows to it, so it must exist before 更多
	 * is pressed.
	 */
	TaomishuListAdapter taomishuListAdapter = null;
	
	double latitude;		//当前的纬度
	double longitude= 0;	//当前的经度
	
	/**
	 * After a successful load this holds the next page to request, not the page last shown;
	 * callers reset it to 1 for a fresh list.
	 */
	private int page = 1;		//第几页
	private int pageSize = 10;	//每页多少条数据
	private int totalCount = 0;	//总共有多少数据

	/**
	 * JSON text whose "list" holds area entries (code, parentCode, shortName, municipal); read
	 * once in onCreate and parsed again each time the area popup fills a list.
	 */
	private String cityData = "";	
	
	ListView rootList = null;	//左边的listview
	ListView childList = null;	//右边的listview

	/**
	 * Container of childList, made visible whenever the area popup opens.
	 */
	LinearLayout flChild = null;
	
	private String str_keyword = "";
	
	int in_pop_list_postion = -1;		//pop中当前选择的子类postion
	int in_pop_list_postion1 = -1;		//pop中当前选择的父类postion（区域）
	int in_pop_list_postion2 = -1;		//选择活动技能的位置
	/**
	 * Last chosen row in the sort popup, -1 until one is chosen.
	 */
	int in_pop_list_postion3 = -1;
	int in_pop_list_postion4 = -1;		//选择服务类型位置
	
	/**
	 * Parallel to paixuzhi: row i shows paixu[i] and sends paixuzhi[i] as orderBy, so both arrays
	 * must keep the same length and order.
	 */
	private String[]		paixu={"距离近","订单多","级别高","评价好"};
	
	private String[]		paixuzhi={"1","3","4","5"};
	/**
	 * cityCode stays the current city and is the root of the area popup; in_cityCode starts equal
	 * to it, then follows area picks and is the value sent as "area".
	 */
	private int cityCode = 0;
	private int in_cityCode = 0;
	
	private String str_jn_id = "";		//技能id
	/**
	 * Replaced in onCreate by the intent extra "code" and later by category picks in showPop2.
	 */
	private String str_lb_id = "-10000";		//类别id
	/**
	 * Default "3" is paixuzhi[1], the value paired with 订单多.
	 */
	private String str_px_id = "3";		//排序id
	
	/**
	 * Last day tapped in the calendar popup; it outlives the popup, so the next one opens on that
	 * month, and it becomes str_sl_date only when confirmed.
	 */
	String date = null;
	/**
	 * Sent as bookDate and startTime; initView fills them with a default date and the next whole
	 * hour.
	 */
	private String str_sl_date = "";
	private String str_sl_hour = "";
	
	/**
	 * sscode is the parentCode filter for level-2 categories in showPop2 and two_text the first
	 * label of btn_2; both come from the launching intent.
	 */
	private String sscode = "";
	private String two_text = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_taomishu_list);
		// Intent extras give the starting category, the parent code for the category popup and the
		// btn_2 label.
		str_lb_id = getIntent().getStringExtra("code");
		sscode = getIntent().getStringExtra("sscode");
		two_text = getIntent().getStringExtra("name");
		// Util supplies the current city; its code seeds both cityCode and in_cityCode.
		City city = Util.getCitySingle(this);
		cityData = Util.getCityData(this);
		Log.i(TAG, "当前city:" + city.getCode() + "," + cityData);
		in_cityCode = city.getCode();
		cityCode = city.getCode();
		
		//初始化控件
		initView();
		
		// Views exist only after initView, so button labels, the default skill and the first load
		// must come after it.
		btn_1.setText("附近");
		btn_2.setText(two_text);
		// Must run before initData so that the first request already carries the default skill id.
		morenJineng();
		
		//初始化数据
		initData();
		
		//listview选择item响应事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position, long id) 
			{  
			}  
		});
		
		
		//点击更多响应事件
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text doubles as paging state: only 更多 triggers a load; the text set
				// after the last page just gives a toast.
				if("更多".equals(tv_more.getText().toString().trim()))
				{
					Log.i(TAG, "gengduo!!!");
					// Hidden while the next page loads; every moreInit outcome shows it again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}
				else
				{
					Util.displayToast(TaomishuListActivity.this, "没有更多数据了");
				}
			}
		});
	}
	
	//默认技能
	public void morenJineng()
	{

		// Only the first entry of the skill list is used, setting str_jn_id and the btn_3 label;
		// later entries are visited but skipped, and a non-200 status leaves str_jn_id as "".
		String huodongData = Util.getJineng(this);
		Log.i(TAG, "活动技能：" + huodongData);
		
		try {
			JSONObject jstrObject = new JSONObject(huodongData);
			int status = jstrObject.optInt("status");
			String message = jstrObject.optString("message");
			if(200 == status)
			{
				JSONArray jstrArray = jstrObject.optJSONArray("list");
				for(int i = 0; i < jstrArray.length(); i++)
				{
					JSONObject job = jstrArray.getJSONObject(i);
					if(i == 0)
					{
						str_jn_id = job.optInt("code") + "";
						btn_3.setText(job.optString("displayName"));
					}
					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	public void MiliaoClick(View v) {
		Intent intent = new Intent(this,MiliaoMainGbActivity.class);
		startActivity(intent);
	}
	
	//搜索响应事件
	public void ssClick(View v) {
		// The keyword is read from et_sousuo inside initData, so a new search only needs page
		// reset to 1.
		page=1;
		initData();
	}
	
	//返回
	public void BackClick(View v) {
		finish();
	}
	
	//选择位置btn1响应事件
	public void btn1Click(View v) {
		//设置其高宽
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight()-linLayoutt.getHeight());
	}
	
	//选择服务类型btn2响应事件
	public void btn2Click(View v) {
		// The dropdown is as wide as linLayout and as tall as linLayout minus linLayoutt, e.g.
		// 1200 - 100 = 1100 px, filling the space below the anchor strip.
		showPop2(linLayout.getWidth(), linLayout.getHeight()-linLayoutt.getHeight());
	}
	
	//选择活动技能btn3响应事件
	public void btn3Click(View v) {
		showPop3(linLayout.getWidth(), linLayout.getHeight()-linLayoutt.getHeight());
	}
	//选择综合排序btn4响应事件
	public void btn4Click(View v) {
		showPop4(linLayout.getWidth(), linLayout.getHeight()-linLayoutt.getHeight());
	}
	
	/**
	 * Lists the level-2 categories under sscode; a pick replaces str_lb_id, updates btn_2 and
	 * reloads from page 1.
	 */
	public void showPop2(int width,int height)
	{
		
		// Each opening inflates a fresh view, replacing shaixuanLayout and popSelectList, so
		// listeners are attached to the new list each time.
		shaixuanLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView)shaixuanLayout.findViewById(R.id.pop_select_listview);

		List<IdAndText> cityLList = new ArrayList<IdAndText>(); 
		String fwlxData = Util.getFwlxData(this);
		Log.i(TAG, "sscode：" + sscode);
		Log.i(TAG, "服务类型：" + fwlxData);
		
		try {
			JSONObject jstrObject = new JSONObject(fwlxData);
			int status = jstrObject.optInt("status");
			String message = jstrObject.optString("message");
			if(200 == status)
			{
				JSONArray jstrArray = jstrObject.optJSONArray("list");
				
				for(int i = 0; i < jstrArray.length(); i++)
				{
					JSONObject job = jstrArray.getJSONObject(i);
					int level = job.optInt("level");
					int parentCode = job.optInt("parentCode");
					if(2 == level)
					{
						// sscode must parse as an int; Integer.parseInt throws
						// NumberFormatException, which the JSONException handler below does not
						// catch.
						if(parentCode == Integer.parseInt(sscode))
						{
							IdAndText idAt = new IdAndText();
							idAt.setId(job.optInt("id") + "");
							idAt.setCode(job.optInt("code"));
							idAt.setText(job.optString("displayName"));
							cityLList.add(idAt);
						}
						
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The last chosen row index, -1 when none, is handed to the adapter together with the
		// rows.
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList, false, in_pop_list_postion4);
		popSelectList.setAdapter(city);			
		// Created focusable, so the popup takes key input while shown.
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		// A non-null background is given so the window can handle touches outside it and dismiss
		// itself.
		mPopWin.setBackgroundDrawable(new BitmapDrawable()); 
		// Dropped 1 px below linLayoutt, the anchor used by all three single-list popups.
		mPopWin.showAsDropDown(linLayoutt, 0, 1);
		mPopWin.update();  
		
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Log.i(TAG, "arg2:" + position);
				// Remembered so the next opening of this popup gets the same index.
				in_pop_list_postion4 = position;
				 IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
				 Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText());
				 shaixuanLayout.setVisibility(View.GONE);
				 closePopWin();
				 btn_2.setText("" + idAndTextt.getText());
				 page = 1;
				 // The category code, not the entry id, is sent as "category".
				 str_lb_id = idAndTextt.getCode() + "";
				 initData();
			}
		});
		
	}
	
	/**
	 * Lists every entry of the skill list; a pick replaces str_jn_id, updates btn_3 and reloads
	 * from page 1.
	 */
	public void showPop3(int width,int height)
	{
		
		shaixuanLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView)shaixuanLayout.findViewById(R.id.pop_select_listview);

		List<IdAndText> cityLList = new ArrayList<IdAndText>(); 
		String huodongData = Util.getJineng(this);
		Log.i(TAG, "活动技能：" + huodongData);
		
		try {
			JSONObject jstrObject = new JSONObject(huodongData);
			int status = jstrObject.optInt("status");
			String message = jstrObject.optString("message");
			if(200 == status)
			{
				JSONArray jstrArray = jstrObject.optJSONArray("list");
				
				for(int i = 0; i < jstrArray.length(); i++)
				{
					JSONObject job = jstrArray.getJSONObject(i);
					
					IdAndText idAt = new IdAndText();
					idAt.setId(job.optInt("id") + "");
					idAt.setCode(job.optInt("code"));
					idAt.setText(job.optString("displayName"));
					// typeId keeps each entry's index in the source list.
					idAt.setTypeId(i + "");
					cityLList.add(idAt);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList, false, in_pop_list_postion2);
		popSelectList.setAdapter(city);			
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable()); 
		mPopWin.showAsDropDown(linLayoutt, 0, 1);
		mPopWin.update();  
		
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Log.i(TAG, "arg2:" + position);
				// Remembered so the next opening of the skill popup passes the same index to its
				// adapter.
				in_pop_list_postion2 = position;
				 IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
				 Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText());
				 shaixuanLayout.setVisibility(View.GONE);
				 closePopWin();
				 btn_3.setText("" + idAndTextt.getText());
				 page = 1;
				 // As in showPop2, the code and not the id becomes the skill value.
				 str_jn_id = idAndTextt.getCode() + "";
				 initData();
			}
		});
		
	}
	
	/**
	 * Builds the sort options from paixu and paixuzhi; a pick replaces str_px_id, updates btn_4
	 * and reloads from page 1.
	 */
	public void showPop4(int width, int height) {
		
		shaixuanLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView)shaixuanLayout.findViewById(R.id.pop_select_listview);

		List<IdAndText> cityLList = new ArrayList<IdAndText>(); 

		//显示排序信息
		for(int i = 0; i < paixu.length; i++)
		{
			// Row i pairs label paixu[i] with request value paixuzhi[i]; e.g. row 2 shows 级别高 and
			// sends orderBy "4".
			IdAndText idAt = new IdAndText();
			idAt.setId(paixuzhi[i]);
			idAt.setText(paixu[i]);
			idAt.setTypeId(i + "");
			cityLList.add(idAt);
		}
		
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList, false, in_pop_list_postion3);
		popSelectList.setAdapter(city);			
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable()); 
		mPopWin.showAsDropDown(linLayoutt, 0, 1);
		mPopWin.update();  
		
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				Log.i(TAG, "arg2:" + position);
				in_pop_list_postion3 = position;
				 IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
				 Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText());
				 shaixuanLayout.setVisibility(View.GONE);
				 closePopWin();
				 btn_4.setText("" + idAndTextt.getText());
				 page = 1;
				 // Unlike the other popups, the entry id (the paixuzhi string) is sent, since
				 // these rows have no code set.
				 str_px_id = idAndTextt.getId();
				 initData();
			}
		});
		
	}

	/**
	 * Shared by all popups; each show overwrites it, so closePopWin acts only on the newest
	 * window.
	 */
	private PopupWindow mPopWin;
	private ListView popSelectList ;
	private LinearLayout shaixuanLayout;

	
	//区域选择pop布局
	private LinearLayout layout;

	/**
	 * Two-level area picker: the left list holds areas under cityCode, the right list the
	 * sub-areas of a parent that has them; a final pick sets in_cityCode and reloads.
	 */
	public void showPopSelectCity(int width, int height)
	{
		layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView)layout.findViewById(R.id.listview1);
		// rootList must be assigned before this call because sPopOneQy sets its adapter.
		sPopOneQy(cityCode);
		flChild = (LinearLayout)layout.findViewById(R.id.child_lay);
		childList = (ListView)layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);
		
		
		
		// Unlike the other three popups, this one is built without the focusable flag.
		mPopWin = new PopupWindow(layout,width,height);
		mPopWin.setBackgroundDrawable(new BitmapDrawable()); 
		// Anchored to btn_1 with a 4 px gap rather than to linLayoutt.
		mPopWin.showAsDropDown(btn_1, 0, 4);
		mPopWin.update(); 
		
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.i(TAG, "postion:" + position + ",in_pop_list_postion1:" + in_pop_list_postion1);
				
				// A new parent row rebuilds the left list with the new position and clears the
				// right-hand choice; tapping the same row again keeps the earlier child choice.
				if(position != in_pop_list_postion1)
				{
					
					in_pop_list_postion1 = position;
					
					// Rebuilt after in_pop_list_postion1 changes so the new adapter receives the
					// new position.
					sPopOneQy(cityCode);
					//区域响应事件
					IdAndText idAndTextt = (IdAndText)rootList.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					// Reset before sPopTowQy so the child adapter is built with no row chosen.
					in_pop_list_postion = -1;
					
					sPopTowQy(idAndTextt);
				}
				else
				{
					in_pop_list_postion1 = position;

					//区域响应事件
					IdAndText idAndTextt = (IdAndText)rootList.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					sPopTowQy(idAndTextt);
				}
				
			}
		});

		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				in_pop_list_postion = position;
				IdAndText idAndText = (IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);
				// The child's code becomes the request area; cityCode stays as the root for the
				// next opening.
				in_cityCode = Integer.parseInt(idAndText.getId());
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
		
	
	}
	
	//初始化左边数据
	public void sPopOneQy(int cityCode)
	{
	
		Log.i(TAG, "in_cityCode" + cityCode + "\ncityData:" + cityData);
		
		// Collects each area whose parentCode equals the given code; municipal tells sPopTowQy
		// whether a sub-level follows. A parse error keeps the entries gathered so far.
		List<IdAndText> cityLList = new ArrayList<IdAndText>(); 
		
		try {
			JSONObject jstrObject = new JSONObject(cityData);
			JSONArray jstrArray = jstrObject.optJSONArray("list");
			for(int i = 0; i < jstrArray.length(); i++)
			{
				JSONObject job = jstrArray.getJSONObject(i);
				int code = job.optInt("parentCode");	//上级地区id
				if(code == cityCode)
				{
					IdAndText idAt = new IdAndText();
					idAt.setId(job.optString("code"));
					idAt.setText(job.optString("shortName"));
					idAt.setTypeId(i + "");
					idAt.setMunicipal(job.optBoolean("municipal"));
					cityLList.add(idAt);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList, false, in_pop_list_postion1);
		rootList.setAdapter(city);			
	}
	

	//初始化右边数据
	public void sPopTowQy(IdAndText idAndTextt)
	{
		// For a municipal parent, fills the right list with entries whose parentCode equals the
		// parent's code; otherwise the parent itself is the final choice and the list reloads.
		Log.i(TAG, "municipal:" + idAndTextt.isMunicipal());
		
		if(idAndTextt.isMunicipal())	//有下一级区域时显示在右边列表，否则直接关闭pop并初始化数据；
		{
			
			List<IdAndText> quyuList = new ArrayList<IdAndText>();
			
	        int countt = 0;
	        try {
				JSONObject jstrObject = new JSONObject(cityData);
				JSONArray jstrArray = jstrObject.optJSONArray("list");
				for(int i = 0; i < jstrArray.length(); i++)
				{
					JSONObject job = jstrArray.getJSONObject(i);
					
					// The parent id is a code string set by sPopOneQy, parsed again on each pass.
					int code = Integer.parseInt(idAndTextt.getId());
					Log.i(TAG, "code:" + code + ",ccc:" + job.optInt("code"));
					if(code == job.optInt("parentCode"))
					{
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(job.optString("code"));
						idAndText.setText(job.optString("shortName"));
						idAndText.setTypeId(i + "");
						Log.i(TAG, "区域：" + idAndText.getText());
						quyuList.add(idAndText);
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

	        // countt only feeds this log line.
	        Log.i(TAG, "countt:" + countt);
			WashShopPopListAdapter quyu = new WashShopPopListAdapter(this, quyuList, false, in_pop_list_postion);
			childList.setAdapter(quyu);	
		}
		else
		{
			// No sub-level: the parent's name goes on btn_1 and its code becomes in_cityCode.
			btn_1.setText(idAndTextt.getText());
			closePopWin();
			in_cityCode = Integer.parseInt(idAndTextt.getId());
			page = 1;
			initData();
		}
		
	}
	
	
	
	public void closeClick(View v) {
		closePopWin();
	}

	/**
	 * 关闭popup窗口
	 */
	private void closePopWin() {
		// Does nothing when no popup was ever shown or the last one is already closed.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	
	/**
	 * Loads page "page" with every current filter and replaces the list with the result; callers
	 * set page to 1 first for a fresh search.
	 */
	public void initData() {
		
		// Assigned to the field so dialogDismiss in the response handlers can close it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		// The keyword is taken fresh from the search box on every call.
		String str_keyword = et_sousuo.getText().toString().trim();
		
		//请求网络封装包
		RequestParams params = new RequestParams();
		params.put("area",  in_cityCode + "");
		params.put("skill",  str_jn_id);
		params.put("category",  str_lb_id);
		params.put("keyword",  str_keyword);
		// Location comes from Util on each call.
		params.put("latitude",  Util.getLatitude(this));
		params.put("longitude",  Util.getLontitude(this));
		params.put("orderBy",  str_px_id);
		params.put("bookDate",  str_sl_date);
		params.put("startTime",  str_sl_hour);
		params.put("pageNo",  page + "");
		params.put("pageSize",  pageSize + "");
		
		Log.i(TAG, "area:" + in_cityCode);
		Log.i(TAG, "skill:" + str_jn_id);
		Log.i(TAG, "category:" + str_lb_id);
		Log.i(TAG, "keyword:" + str_keyword);
		Log.i(TAG, "orderBy:" + str_px_id);
		Log.i(TAG, "bookDate:" + str_sl_date);
		Log.i(TAG, "startTime:" + str_sl_hour);
		Log.i(TAG, "pageNo:" + page);
		Log.i(TAG, "pageSize:" + pageSize);

		//网络请求
		String urlStr = "https://api.service.example//api/secretary/list";
		// The handler runs once per request; both branches close the loading dialog first.
		chlient.chlientPost(urlStr, params, this, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(String response) 
			{
				Log.i(TAG, "商家列表返回：" + response);
				
				// Dismissed at once; later dialogDismiss calls in this handler find it closed and
				// do nothing.
				dialogDismiss();
				
				// A null, "null" or empty body is shown as a format error and not asked again.
				if (response == null || response.equals("null")|| response.equals("")) 
				{
					Util.displayToast(TaomishuListActivity.this, "数据格式有误!");
					return;
				}
				
				//返回信息
				try {
					
					JSONObject jstrObject = new JSONObject(response);
					int status = jstrObject.optInt("status");
					String message = jstrObject.optString("message");
					// Reset before the status check so any non-200 reply leaves totalCount at 0.
					totalCount = 0;
					if(200 == status)
					{
						llay_n_data.setVisibility(View.GONE);
						dialogDismiss();
						
						totalCount = jstrObject.optInt("total");
						JSONArray jstrArray = jstrObject.optJSONArray("list");
						Msfw msfw = null;
						List<Msfw> list = new ArrayList<Msfw>();
						listView.setVisibility(View.VISIBLE);
						// Missing keys use org.json defaults: 0 from optInt, NaN from optDouble
						// and "" from optString.
						for(int i = 0; i < jstrArray.length(); i++)
						{
							JSONObject job = jstrArray.getJSONObject(i);
							msfw = new Msfw();
							msfw.setId(job.optInt("id"));
							msfw.setLevel(job.optInt("level"));
							msfw.setPopularity(job.optInt("popularity"));//普及程度
							msfw.setExperience(job.optInt("experience"));
							msfw.setSkill(job.optInt("skill"));	
							msfw.setImage(job.optString("image"));
							msfw.setNickname(job.optString("nickname"));
							msfw.setStartPrice(job.optDouble("startPrice"));
							msfw.setDistance(job.optDouble("distance"));
							msfw.setAge(job.optInt("age"));
							msfw.setGoodCommentCount(job.optInt("goodCommentCount"));//好评数量
							msfw.setCommentScore(job.optDouble("commentScore"));	
							msfw.setDescription(job.optString("description"));
							msfw.setImageUrl2(job.optString("imageUrl2"));
							

							JSONArray jsonArray = job.optJSONArray("images");
							List<String> listImg = new ArrayList<String>();
							// An item without an "images" array (optJSONArray returns null) is
							// listed with no pictures.
							for(int j = 0; jsonArray != null && j < jsonArray.length() ; j++)
							{
								listImg.add(jsonArray.getString(j));
							}
							msfw.setImageList(listImg);
							list.add(msfw);							
						}
						
						// A new adapter replaces any rows shown before, so a first page never
						// mixes with an older list.
						taomishuListAdapter = new TaomishuListAdapter(TaomishuListActivity.this, list, listView,true,true);
						listView.setAdapter(taomishuListAdapter);
						
						Log.i(TAG,"页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
						// With 25 rows in all and pageSize 10: after page 1, 10 < 25 sets page to
						// 2 and shows 更多; page 2 gives 20 < 25 and page 3; page 3 gives 30 < 25
						// false, so the footer ends paging and page stays 3.
						if(page * pageSize < totalCount)
						{
							page++;
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("更多");
						}
						else
						{
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了");
						}
					}
					else if(201 == status)//如果没有数据的话，则需要显示一个没有数据的字样；
					{
						llay_n_data.setVisibility(View.VISIBLE);
						List<Msfw> list = new ArrayList<Msfw>();
						taomishuListAdapter = new TaomishuListAdapter(TaomishuListActivity.this, list, listView,true,true);
						listView.setAdapter(taomishuListAdapter);
						listView.setVisibility(View.GONE);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
					else
					{
						// Any other status shows the server message and clears the list the same
						// way.
						llay_n_data.setVisibility(View.VISIBLE);
						dialogDismiss();
						Util.displayToast(TaomishuListActivity.this, message);
						listView.setVisibility(View.GONE);
						List<Msfw> list = new ArrayList<Msfw>();
						taomishuListAdapter = new TaomishuListAdapter(TaomishuListActivity.this, list, listView,true,true);
						listView.setAdapter(taomishuListAdapter);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
					
				} catch (JSONException e) {
					// Unreadable JSON leaves the current adapter in place but shows the no-data
					// view.
					e.printStackTrace();
					Util.displayToast(TaomishuListActivity.this, "数据格式有误!");
					dialogDismiss();
					llay_n_data.setVisibility(View.VISIBLE);
				}   
			}
			
			@Override
			public void onFailure(Throwable error, String content) 
			{
				// A network failure keeps the old rows and totalCount, adding the no-data view and
				// a toast.
				dialogDismiss();
				Log.e(TAG,"22服务器连接失败!"+ error.toString() + "###" +content);
				Util.displayToast(TaomishuListActivity.this, R.string.netNull);
				llay_n_data.setVisibility(View.VISIBLE);
			}
		});
	}

	//更多加载
	public void moreInit() 
	{

		// Same request as initData but for the page advanced by the last success; rows are added
		// to taomishuListAdapter instead of replacing it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		String str_keyword = et_sousuo.getText().toString().trim();
		
		//请求网络封装包
		RequestParams params = new RequestParams();
		params.put("area",  in_cityCode + "");
		params.put("skill",  str_jn_id);
		params.put("category",  str_lb_id);
		params.put("keyword",  str_keyword);
		params.put("latitude",  Util.getLatitude(this));
		params.put("longitude",  Util.getLontitude(this));
		params.put("orderBy",  str_px_id);
		params.put("bookDate",  str_sl_date);
		params.put("startTime",  str_sl_hour);
		// page was already advanced by the previous success, so this asks for the following page.
		params.put("pageNo",  page + "");
		params.put("pageSize",  pageSize + "");
		
		Log.i(TAG, "area:" + in_cityCode);
		Log.i(TAG, "skill:" + str_jn_id);
		Log.i(TAG, "category:" + str_lb_id);
		Log.i(TAG, "keyword:" + str_keyword);
		Log.i(TAG, "orderBy:" + str_px_id);
		Log.i(TAG, "bookDate:" + str_sl_date);
		Log.i(TAG, "startTime:" + str_sl_hour);
		Log.i(TAG, "pageNo:" + page);
		Log.i(TAG, "pageSize:" + pageSize);

		//网络请求
		String urlStr = "https://api.service.example//api/secretary/list";
		chlient.chlientPost(urlStr, params, this, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				Log.i(TAG, "更多列表返回：" + response);
				
				dialogDismiss();
				
				// As in initData, an empty body is a format error; the footer shows again for
				// another try.
				if (response == null || response.equals("null")	|| response.equals(""))
				{
					Util.displayToast(TaomishuListActivity.this, "数据格式有误!");
					tv_more_lay.setVisibility(View.VISIBLE);
					return;
				}
				
				//返回信息
				try {
					
					JSONObject jstrObject = new JSONObject(response);
					int status = jstrObject.optInt("status");
					String message = jstrObject.optString("message");
					if(200 == status)
					{
						dialogDismiss();
						
						if(jstrObject != null && !jstrObject.equals(""))
						{
							
							Msfw msfw = null;
							List<Msfw> list = new ArrayList<Msfw>();
							JSONArray jstrArray = jstrObject.optJSONArray("list");
							for(int i = 0; i < jstrArray.length(); i++)
							{
								JSONObject job = jstrArray.getJSONObject(i);
								msfw = new Msfw();
								msfw.setId(job.optInt("id"));
								msfw.setLevel(job.optInt("level"));
								msfw.setPopularity(job.optInt("popularity"));//普及程度
								msfw.setExperience(job.optInt("experience"));
								msfw.setSkill(job.optInt("skill"));	
								msfw.setImage(job.optString("image"));
								msfw.setNickname(job.optString("nickname"));
								msfw.setStartPrice(job.optDouble("startPrice"));
								msfw.setDistance(job.optDouble("distance"));
								msfw.setAge(job.optInt("age"));
								msfw.setGoodCommentCount(job.optInt("goodCommentCount"));//好评数量
								msfw.setCommentScore(job.optDouble("commentScore"));
								msfw.setDescription(job.optString("description"));
								msfw.setImageUrl2(job.optString("imageUrl2"));
								

								JSONArray jsonArray = job.optJSONArray("images");
								List<String> listImg = new ArrayList<String>();
								for(int j = 0; jsonArray != null && j < jsonArray.length() ; j++)
								{
									Log.i(TAG, "image" + j + ":" + jsonArray.getString(j));
									listImg.add(jsonArray.getString(j));
								}
								msfw.setImageList(listImg);
								list.add(msfw);				
								// Rows go into the existing adapter, so earlier pages stay above
								// them.
								taomishuListAdapter.add(msfw);
							}
							// Setting the adapter again shows the list from the top, so
							// setSelection below moves the view back to where the new rows begin.
							listView.setAdapter(taomishuListAdapter);
							
							Log.i(TAG,"页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
							// Computed before page advances: loading page 2 with pageSize 10 gives
							// (2 - 1) * 10 - 1 = 9, the last row of the first page.
							int select = ((page - 1) * pageSize) -1;
							Log.i(TAG,"select：" + select);
							// totalCount is the one set by initData; moreInit does not read
							// "total" again.
							if(page * pageSize < totalCount)
							{
								page++;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
								listView.setSelection(select);
							}
							else
							{
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
								listView.setSelection(select);
							}
							
						}
					}
					else
					{
						// A non-200 reply ends paging for this list; the rows already shown stay.
						Util.displayToast(TaomishuListActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// The footer returns with its text unchanged, so 更多 can be tried again.
					Util.displayToast(TaomishuListActivity.this, "数据格式有误!");
					tv_more_lay.setVisibility(View.VISIBLE);
				}   
			}
			
			@Override
			public void onFailure(Throwable error, String content) 
			{
				dialogDismiss();
				Log.e(TAG,"33服务器连接失败!"+ error.toString() + "###" +content);
				Util.displayToast(TaomishuListActivity.this, R.string.netNull);
				// The footer returns unchanged after a network failure, so the same page can be
				// requested again.
				tv_more_lay.setVisibility(View.VISIBLE);
			}
		});
	
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		
		// Finds all views, adds the list footer and sets default booking date and hour; onCreate
		// calls it before any view is used.
		listView = (ListView) this.findViewById(R.id.shop_list_listview);
		
		//获取悬浮的view
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView)list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_tv);
		// Added here, before initData first sets an adapter.
		listView.addFooterView(list_footer);
		
		
		//初始化地位条控件
		btn_1 = (Button)this.findViewById(R.id.shop_list_btn1);
		btn_2 = (Button)this.findViewById(R.id.shop_list_btn2);
		btn_3 = (Button)this.findViewById(R.id.shop_list_btn3);
		btn_4 = (Button)this.findViewById(R.id.shop_list_btn4);
		linLayout = (LinearLayout)this.findViewById(R.id.shop_list_lay);
		linLayoutt = (LinearLayout)this.findViewById(R.id.shop_list_layy);
		llay_n_data = (LinearLayout)this.findViewById(R.id.shop_list_llay_nodata);

		//初始化时间界面控件
		rlay_sj1 = (RelativeLayout)this.findViewById(R.id.tms_rlay_sj1);
		rlay_sj2 = (RelativeLayout)this.findViewById(R.id.tms_rlay_sj2);
		btn_sj3 = (Button)this.findViewById(R.id.tms_btn_sj3);
		btn_sj4 = (Button)this.findViewById(R.id.tms_btn_sj4);
		// clickListenern is a field initializer, so it is already set when onCreate reaches
		// initView.
		rlay_sj1.setOnClickListener(clickListenern);
		rlay_sj2.setOnClickListener(clickListenern);
		btn_sj3.setOnClickListener(clickListenern);
		btn_sj4.setOnClickListener(clickListenern);
		
		tv_sj1 = (TextView)this.findViewById(R.id.tms_tv_sj1);
		tv_sj2 = (TextView)this.findViewById(R.id.tms_tv_sj2);
		tv_jt = (TextView)this.findViewById(R.id.tms_tv_jt);
		tv_mt = (TextView)this.findViewById(R.id.tms_tv_mt);
		
		top_text = (TextView)this.findViewById(R.id.top_text);
		
		// Default booking day is Util.GetNowDate1, the value the first date cell also sets when
		// tapped.
		str_sl_date = Util.GetNowDate1();
		tv_sj1.setText(Util.GetToday2());
		tv_sj2.setText(Util.GetToday3());

		// Next whole hour: if GetNowHours returns "9", startTime becomes "10:00".
		int i_hours = Integer.parseInt(Util.GetNowHours()) + 1;
		str_sl_hour = i_hours + ":00";
		btn_sj4.setText(str_sl_hour);

		et_sousuo = (EditText)this.findViewById(R.id.shop_list_et_sousuo);
	}
	
    /**
     * Handles the date and time controls; each date choice updates str_sl_date and reloads from
     * page 1, while btn_sj3 and btn_sj4 open pickers.
     */
    private  android.view.View.OnClickListener clickListenern = new android.view.View.OnClickListener() {

	
	   public void onClick(View view) 
	   {
			switch (view.getId()){
			case R.id.tms_rlay_sj1:
				rlay_sj1.setBackgroundResource(R.color.zih);
				rlay_sj2.setBackgroundResource(R.color.main_dd);
				btn_sj3.setBackgroundResource(R.color.main_dd);
				// The first date cell uses GetNowDate1, the same value as the default set in
				// initView.
				str_sl_date = Util.GetNowDate1();
				page = 1;
				initData();
				break;
			case R.id.tms_rlay_sj2:
				rlay_sj1.setBackgroundResource(R.color.main_dd);
				rlay_sj2.setBackgroundResource(R.color.zih);
				btn_sj3.setBackgroundResource(R.color.main_dd);
				str_sl_date = Util.GetNowDate2(1);
				page = 1;
				initData();
				break;
			case R.id.tms_btn_sj3:
				// The PopupWindows constructor shows itself, so no reference is kept.
				new PopupWindows(TaomishuListActivity.this, btn_sj3);
				break;
			case R.id.tms_btn_sj4:
				btn_sj4.setBackgroundResource(R.color.main_dd);
				Intent intent = new Intent(TaomishuListActivity.this,SelectShiduanActivity.class);
				// Request code 12 is matched in onActivityResult when the slot screen answers with
				// result 11.
				startActivityForResult(intent, 12);
				
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		
		// Each branch matches one request/result pair; any other pair only reaches super.
		if((99 ==requestCode) && (100 == resultCode))
		{
			// Passes result 100 to this activity's caller and closes it.
			setResult(100,null);
			finish();
		}
		else if((11 == requestCode) && ( 11 == resultCode ))
		{
			// data must be non-null here and in the next branch, since getExtras is called on it
			// directly.
			str_keyword = data.getExtras().getString("gjz");
			page = 1;
			Log.i(TAG, "str_keyword:" + str_keyword);
			initData();
		}
		else if((100 == requestCode) && ( 10 == resultCode ))//为了返回预约界面；
		{
			// The returned Shop is passed to this activity's caller with result 10 before closing.
			Shop shop = (Shop) data.getExtras().getSerializable("shop");	//获取从商家详细界面返回来的商家详情
			Log.i(TAG, "shopName:" + shop.getName());
			
			Intent intent = new Intent();
			intent.putExtra("shop", shop);
			setResult(10,intent);
			finish();
		}
		else if(requestCode == 12 && resultCode == 11)
		{
			btn_sj4.setBackgroundResource(R.color.main_dd);
			// A returned time slot sets startTime to CansTantString.DBFSJ, shows it on btn_sj4 and
			// reloads from page 1.
			str_sl_hour = CansTantString.DBFSJ;
			btn_sj4.setText(CansTantString.DBFSJ);
			page=1;
			initData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 
	 * 显示PopupWindow窗口 
	 * 弹出日期选择器 
	 */  
	public class PopupWindows extends PopupWindow {  
	  
	    /**
	     * Builds and shows a full-screen calendar anchored to the bottom of parent; the chosen day
	     * lives in the outer date field until confirmed.
	     */
	    @SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {  
	        super();  
	  
	        View view = View  
	                .inflate(mContext, R.layout.popupwindow_calendar, null);  
	        view.startAnimation(AnimationUtils.loadAnimation(mContext,  
	                R.anim.fade_in));  
	        LinearLayout ll_popup = (LinearLayout) view  
	                .findViewById(R.id.ll_popup);  
	  
	        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,  
	                R.anim.push_bottom_in_1));  
	        setWidth(LayoutParams.FILL_PARENT);  
	        setHeight(LayoutParams.FILL_PARENT);
	        setBackgroundDrawable(new BitmapDrawable());  
	        setFocusable(true);  
	        setOutsideTouchable(true);  
	        setContentView(view);  
	        // Shown from the constructor, so creating the object is enough to open it.
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
	        update();  
	  
	        final TextView popupwindow_calendar_month = (TextView) view  
	                .findViewById(R.id.popupwindow_calendar_month);  
	        final KCalendar calendar = (KCalendar) view  
	                .findViewById(R.id.popupwindow_calendar);  
	        Button popupwindow_calendar_bt_enter = (Button) view  
	                .findViewById(R.id.popupwindow_calendar_bt_enter);  
	        Button popupwindow_calendar_bt_exit = (Button) view  
	                .findViewById(R.id.popupwindow_calendar_bt_exit);  
	        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"  
	                + calendar.getCalendarMonth() + "月");  
	  
	        // A day kept from an earlier opening reopens on its month: the text before the first
	        // hyphen is the year and the text between the first and last hyphen the month.
	        if (date != null) {  
	            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));  
	            int month = Integer.parseInt(date.substring(  
	                    date.indexOf("-") + 1, date.lastIndexOf("-")));  
	            popupwindow_calendar_month.setText(years + "年" + month + "月");  
	  
	            calendar.showCalendar(years, month);  
	            calendar.setCalendarDayBgColor(date,  
	                    R.drawable.calendar_date_focused);  
	        }  
	  
	        // 标记日期  
	        List<String> list = new ArrayList<String>();  
	        list.add("2014-04-01");  
	        list.add("2014-04-02");  
	        calendar.addMarks(list, 0);  
	  
	        // 监听日期点击  
	        calendar  
	                .setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {  
	  
	                    public void onCalendarClick(int row, int col,  
	                            String dateFormat) {  
	                        int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));  
	  
	                        // A tap on a day of a neighbouring month only turns the page; 1 or -11
	                        // covers the year wrap, e.g. shown month 1 and tapped month 12 gives 1
	                        // - 12 = -11, so lastMonth is called.
	                        if (calendar.getCalendarMonth() - month == 1  
	                                || calendar.getCalendarMonth() - month == -11) {  
	                            calendar.lastMonth();  
	  
	                        } else if (month - calendar.getCalendarMonth() == 1  
	                                || month - calendar.getCalendarMonth() == -11) {  
	                            calendar.nextMonth();  
	  
	                        } else {  
	                            // Only a tap within the shown month selects a day: other
	                            // highlights are cleared and date is updated.
	                            calendar.removeAllBgColor();  
	                            calendar.setCalendarDayBgColor(dateFormat,  
	                                    R.drawable.calendar_date_focused);  
	                            date = dateFormat;// 最后返回给全局 date  
	                        }  
	                    }  
	                });  
	  
	        // 监听当前月份  
	        calendar  
	                .setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {  
	                    public void onCalendarDateChanged(int year, int month) {  
	                        popupwindow_calendar_month.setText(year + "年" + month  
	                                + "月");  
	                    }  
	                });  
	  
	        // 上月监听按钮  
	        RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view  
	                .findViewById(R.id.popupwindow_calendar_last_month);  
	        popupwindow_calendar_last_month  
	                .setOnClickListener(new View.OnClickListener() {  
	  
	                    public void onClick(View v) {  
	                        calendar.lastMonth();  
	                    }  
	  
	                });  
	  
	        // 下月监听按钮  
	        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view  
	                .findViewById(R.id.popupwindow_calendar_next_month);  
	        popupwindow_calendar_next_month  
	                .setOnClickListener(new View.OnClickListener() {  
	  
	                    public void onClick(View v) {  
	                        calendar.nextMonth();  
	                    }  
	  
	                });  
	  
	        // 日期选择完成  
	        popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {  
	  
	            public void onClick(View v) {  
	                // Confirming needs a day picked now or kept from an earlier opening; otherwise
	                // only a toast is shown.
	                if (date == null) { 
	                    Util.displayToast(TaomishuListActivity.this, "请选择日期！");
	                } else { 
	                    dismiss();  
	                    btn_sj3.setText(date);
	                    rlay_sj1.setBackgroundResource(R.color.main_dd);
	                    rlay_sj2.setBackgroundResource(R.color.main_dd);
	                    btn_sj3.setBackgroundResource(R.color.zih);
	                    // The confirmed day becomes bookDate and the list reloads from page 1.
	                    str_sl_date = date;
	                    page = 1;
	                    initData();
	                }  
	            }  
	        });  
	  
	        // 取消选择日期  
	        popupwindow_calendar_bt_exit.setOnClickListener(new View.OnClickListener() {  
	  
	            public void onClick(View v) {  
	                // Cancelling keeps date, so the next opening starts from that day even though
	                // it was never sent.
	                dismiss();  
	            }  
	        });  
	  
	    }  
	  
	}  

	/**
	 * dialog的dismiss
	 */
	public void dialogDismiss() {
		// Called on every response path; repeated calls do nothing once the dialog is closed.
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * 获取服务类型
	 */
	public void initFwlx() {
		
		// Refreshes the category list that showPop2 reads through Util.getFwlxData.
		RequestParams params = new RequestParams();
		//网络请求
		String urlStr = "https://api.service.example//api/category/list";
		chlient.chlientPost(urlStr, params, this, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(String response) 
			{
				// An empty body is shown as a format error and not asked again. Only a status of
				// 200 is cached through Util.setFwlxData.
				if (response == null || response.equals("null")	|| response.equals("")) 
				{
					Util.displayToast(TaomishuListActivity.this, "数据格式有误!");
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status");
					if(200 == status)
					{
						Util.setFwlxData(TaomishuListActivity.this,response);
					}
				}        
					 catch (JSONException e) 
					{
					e.printStackTrace();
						}
				}

				@Override
				public void onFailure(Throwable error, String content) 
				{
					// On failure only a log line is written, so showPop2 uses whatever category
					// data Util already holds.
					Log.e(TAG,"33服务器连接失败!"+ error.toString() + "###" +content);
					}
			});	
		}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first after onCreate, so the category data is
		// refreshed each time the screen returns.
		this.initFwlx();
		super.onResume();
	}
	
}
