/*
 * Lets the user pick one slot from a first grid and a start/end pair from a second grid, both
 * lists fetched asynchronously from the same endpoint with a different "business" parameter. Each
 * tap writes its choice into static fields of CansTantString, which onCreate clears first. The
 * caller reads those fields after the activity finishes with result 11 (confirm) or 12 (back). Two
 * buttons switch the visible grid and the shared flag, and GridViewAdapter reads that flag and the
 * selected ids to decide which cells it paints red.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.bean.Shiduan;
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

public class SelectShiduanActivity extends Activity{

	private static final String TAG = "CityActivity";

	GridView gridView;
	GridView gridViewYms;
	List<Shiduan> lisAndTexts;
	List<Shiduan> listYms;

	private Dialog dialog = null;
	

	/**
	 * -1 marks "nothing picked yet". The second grid's click handler tests d_start against it to
	 * tell a start tap from an end tap, and ClearClick puts both values back to -1.
	 */
	double d_start =-1;
	double d_end = -1;
	/**
	 * True while the first grid is shown. GridViewAdapter.getView uses it to choose which selected
	 * ids to highlight, and ClearClick uses it to choose which selection to reset.
	 */
	boolean flag = true;
	
	private View view_ddsj = null; //当达标时间 的第一个view
	private View view_start = null;  //营门时间start的第一个view
	private View view_end = null;    //营门时间end的最后一个view
	
	private String str_start = "";
	private String str_end = "";
	private Button btn_dbf;
	private Button btn_yms;
	
	private TextView tv_ddsj;
	private TextView tv_fwsj;
	
	private int i_selected_id = -1;    //达标  选中时间的id
	private int i_selected_sid;    //营门  选中时间的sid
	private int i_selected_eid = -1;    //营门  选中时间的eid
	
	/**
	 * Kept as a field, unlike the first grid's adapter, because the second grid's click handler
	 * and ClearClick call notifyDataSetChanged on it. It is assigned only in setYmsGridView, once
	 * that list has loaded.
	 */
	GridViewAdapter adapter2 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_shiduan);
		initView();
		// Static values survive from an earlier visit to this screen, so they are emptied before
		// any tap can set them again.
		CansTantString.DBFSJ = "";
		CansTantString.YMSSJS = "";
		CansTantString.YMSSJE = "";
		CansTantString.DBFSJcode = 0;
		CansTantString.YMSSJScode = 0;
		CansTantString.YMSSJEcode = 0;
		
		// Both requests are asynchronous, so the grids stay empty until their responses arrive.
		// The listeners below can be attached before then.
		initDbfData();
		initYmsData();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("CityActivity", "Position:" + position);
				Shiduan shiduan = (Shiduan) parent.getItemAtPosition(position);
				// getChildCount covers only the cells currently laid out, so only on-screen cells
				// are reset to the unselected look before the tapped one is marked.
				for(int i = 0; i<parent.getChildCount();i++){
					parent.getChildAt(i).setBackgroundResource(R.drawable.zjk_white);
					TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.name);
					tv.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				}
				view.setBackgroundResource(R.drawable.zjk_red);
				TextView tv = (TextView) view.findViewById(R.id.name);
				tv.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				view_ddsj = view;
				tv_ddsj.setText(shiduan.getName());
				i_selected_id = shiduan.getId();
				
				CansTantString.DBFSJ = shiduan.getName();
				CansTantString.DBFSJcode = shiduan.getCode();
			}
		});
		
		gridViewYms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Shiduan shiduan = (Shiduan) parent.getItemAtPosition(position);
				
				// first tap picks the start time, any later tap the end time
				if(d_start == -1){
					Log.i(TAG, "第一次点击！");
					// For example, tapping a cell whose value is 8.0 sets d_start to 8.0 and shows
					// its name followed by "-". From then on every tap takes the end branch until
					// ClearClick resets d_start.
					d_start = shiduan.getValue();
					for(int i = 0; i<parent.getChildCount();i++){
						parent.getChildAt(i).setBackgroundResource(R.drawable.zjk_white);
						TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.name);
						tv.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
					}
					view.setBackgroundResource(R.drawable.zjk_red);
					TextView tv = (TextView) view.findViewById(R.id.name);
					tv.setTextColor(getBaseContext().getResources().getColor(R.color.white));
					view_start = view;
					str_start = shiduan.getName();
					tv_fwsj.setText(str_start+"-");
					i_selected_sid = shiduan.getId();
					
					CansTantString.YMSSJS = shiduan.getName();
					return;
				}
				
				
				
				Log.i(TAG, "第二次点击！");
				// Each later tap replaces the end choice. The start chosen by the first tap is
				// kept.
				d_end = shiduan.getValue();
				
				for(int i = 0; i<parent.getChildCount();i++){
					parent.getChildAt(i).setBackgroundResource(R.drawable.zjk_white);
					TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.name);
					tv.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				}
				view.setBackgroundResource(R.drawable.zjk_red);
				TextView tv = (TextView) view.findViewById(R.id.name);
				tv.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				// The loop above also cleared the start cell's highlight. The redraw repaints each
				// cell from i_selected_sid and i_selected_eid, so both ends show as selected
				// again.
				adapter2.notifyDataSetChanged();
				
				view.setBackgroundResource(R.color.main_ml);
				view_end = view;
				str_end = shiduan.getName();
				tv_fwsj.setText(str_start+"-"+str_end);
				i_selected_eid = shiduan.getId();
				
				CansTantString.YMSSJE = shiduan.getName();
			}
		});
	}


	/**
	 * Shows the first grid and sets flag to true, which ClearClick and the adapter rely on. The
	 * second grid's selection is left untouched.
	 */
	public void DbfTimeClick(View v){
		flag = true;
		btn_dbf.setBackgroundResource(R.color.main_dd);
		btn_yms.setBackgroundResource(R.color.mywd_yms);
		btn_dbf.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
		btn_yms.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
		gridView.setVisibility(View.VISIBLE);
		gridViewYms.setVisibility(View.GONE);
	}
	
	/**
	 * Mirror of DbfTimeClick: shows the second grid, hides the first and sets flag to false.
	 */
	public void YmsTimeClick(View v){
		flag = false;
		btn_dbf.setBackgroundResource(R.color.mywd_yms);
		btn_yms.setBackgroundResource(R.color.main_dd);
		btn_dbf.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
		btn_yms.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
		gridView.setVisibility(View.GONE);
		gridViewYms.setVisibility(View.VISIBLE);
	}

	public void ClearClick(View view){
		// Clear acts only on the visible tab (flag), so the other tab's selection stays. The
		// tab's values in CansTantString are cleared too, so the caller no longer receives them.
		if(flag){
			if(view_ddsj!=null){
				view_ddsj.setBackgroundResource(R.drawable.zjk_white);
				TextView tv2  = (TextView) view_ddsj.findViewById(R.id.name);
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				tv_ddsj.setText("");
			}
			i_selected_id = -1;
			CansTantString.DBFSJ = "";
			CansTantString.DBFSJcode = 0;
		}else{
			if(view_start!=null){
				view_start.setBackgroundResource(R.drawable.zjk_white);
				TextView tvTimeStart = (TextView) view_start.findViewById(R.id.name);
				tvTimeStart.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
			}
			else{
				view_start  = null;
			}
			
			if(view_end!=null){
				view_end.setBackgroundResource(R.drawable.zjk_white);
				TextView tvTimeEnd  = (TextView) view_end.findViewById(R.id.name);
				tvTimeEnd.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				
			}else{
				view_end  = null;
			}
			// Returning d_start to -1 makes the next tap in this grid a start tap again.
			d_start = -1;
			d_end = -1;
			tv_fwsj.setText("");
			i_selected_sid = -1;
			i_selected_eid = -1;
			CansTantString.YMSSJS = "";
			CansTantString.YMSSJE = "";
			adapter2.notifyDataSetChanged();
		}
	}
	/**
	 * Nothing is put in the Intent. The caller gets the choices only through the static
	 * CansTantString fields set by the taps.
	 */
	public void QuedingClick(View view){
		setResult(11,new Intent());
		finish();
	}
	/**
	 * Result 12 tells the caller to cancel. The static fields still hold whatever was tapped
	 * before.
	 */
	public void BackClick(View view){
		setResult(12,new Intent());
		finish();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key ends the activity the same way as BackClick, with result 12, and
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(12, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void initView() {
		gridView = (GridView) findViewById(R.id.select_shiduan_dbf_gridview);
		gridViewYms = (GridView) findViewById(R.id.select_shiduan_yms_gridview);
		// The first grid is the one shown at start, which matches flag's initial value of true.
		gridViewYms.setVisibility(View.GONE);
		btn_dbf = (Button) findViewById(R.id.select_dbf);
		btn_yms = (Button) findViewById(R.id.select_yms);
		tv_ddsj = (TextView) findViewById(R.id.select_shiduan_tv_ddsj);
		tv_fwsj = (TextView) findViewById(R.id.select_shiduan_tv_fwsj);
	}
	
	
	/**
	 * 达标缝时间段
	 */
	public void initDbfData() {
		// This loading dialog is the only one shown. Either request's response can dismiss it
		// through dialogDismiss.
		dialog = Util
				.createLoadingDialog(SelectShiduanActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		
		// The two requests differ only in this value: "10" here and "0" in initYmsData.
		params.put("business", "10");
		
		chlient.chlientPost("https://shop.example//api/shophour/list", params,
				SelectShiduanActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "dbf返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							// Only status 200 builds a new list. Any other status shows the
							// server's message and closes the screen.
							if (status == 200) {
								lisAndTexts = new ArrayList<Shiduan>();
								JSONArray jsonArray = json.optJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									Shiduan shiduan = new Shiduan();
									shiduan.setName(jsonObj.optString("name"));
									shiduan.setId(jsonObj.optInt("id"));
									shiduan.setValue(jsonObj.optDouble("value"));
									// Only this list reads "code". The first grid's handler copies
									// it into CansTantString.DBFSJcode.
									shiduan.setCode(jsonObj.optInt("code"));
									
									lisAndTexts.add(shiduan);
								}
								setDbfGridView();
							} else {
								Util.displayToast(SelectShiduanActivity.this,
										message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SelectShiduanActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(SelectShiduanActivity.this,
								R.string.netNull);
						finish();
					}
				});

	}

	public void initYmsData() {
		RequestParams params = new RequestParams();
		
		params.put("business", "0");
		
		chlient.chlientPost("https://shop.example//api/shophour/list", params,
				SelectShiduanActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// The dialog was opened by initDbfData. Whichever response arrives first
						// closes it, even if the other request is still pending.
						dialogDismiss();
						Log.i(TAG, "返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								listYms = new ArrayList<Shiduan>();
								JSONArray jsonArray = json.optJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									Shiduan shiduan = new Shiduan();
									shiduan.setName(jsonObj.optString("name"));
									shiduan.setId(jsonObj.optInt("id"));
									shiduan.setValue(jsonObj.optDouble("value"));
									// Unlike the first list, entries here carry no code. Their
									// value is what the click handler stores in d_start and d_end.
									listYms.add(shiduan);
								}
								setYmsGridView();
							} else {
								Util.displayToast(SelectShiduanActivity.this,
										message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SelectShiduanActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(SelectShiduanActivity.this,
								R.string.netNull);
						finish();
					}
				});

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Safe to call several times: both responses and the error paths call it, and it only
	 * dismisses a dialog that exists and is still showing.
	 */
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * The adapter here is local, because nothing outside the grid needs to refresh the first list.
	 */
	private void setDbfGridView() {
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		GridViewAdapter adapter = new GridViewAdapter(
				getApplicationContext(), lisAndTexts);
		gridView.setAdapter(adapter);
	}

	private void setYmsGridView() {
		gridViewYms.setHorizontalSpacing(10);
		gridViewYms.setVerticalSpacing(10);
		// A new adapter is built on each load and stored in adapter2, so later calls to
		// notifyDataSetChanged act on the grid's current data.
		adapter2 = new GridViewAdapter(
				getApplicationContext(), listYms);
		gridViewYms.setAdapter(adapter2);
	}


	/**
	 * An inner class, so getView reads the activity's flag and selected ids directly. The same
	 * class serves both grids, and flag decides which id rule applies.
	 */
	public class GridViewAdapter extends BaseAdapter {
		List<Shiduan> list;
		Context context;

		public GridViewAdapter(Context _context, List<Shiduan> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id. Selection is tracked by each Shiduan's own id
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not reused. Each redraw
			// therefore starts from a fresh view, and the branches below set both its background
			// and its text color.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);
			Shiduan shiduan = list.get(position);
			tvCity.setText(shiduan.getName());
			// In the first grid a single id is marked. In the second grid a cell is marked if its
			// id matches either the start or the end id, so up to two cells show as selected.
			if(flag){
				if(shiduan.getId()==i_selected_id){
					view.setBackgroundResource(R.drawable.zjk_red);
					tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				}else{
					view.setBackgroundResource(R.drawable.zjk_white);
					tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				}
			}else{
				if(shiduan.getId() == i_selected_sid || shiduan.getId() == i_selected_eid){
					view.setBackgroundResource(R.drawable.zjk_red);
					tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				}else{
					view.setBackgroundResource(R.drawable.zjk_white);
					tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
				}
				
			}
			
			return view;
		}

	}
}
