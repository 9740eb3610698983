/*
 * Shows the contact list fetched from the server, lets the user filter it by part of a phone
 * number, and in select mode returns one picked contact to the caller. onCreate reads the "flag"
 * extra, binds the views, then initData posts the list request. On success the raw body is cached
 * in str_response and handed to fl_data with an empty keyword, which parses it and installs a new
 * adapter. SelectClick reruns fl_data on the cached body with the search box text, so a search
 * makes no network call.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltetor.adapter.MiliaoMainListAdapter;
import com.eltetor.bean.Miliao;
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
 * 通讯录主页面
 * 
 */
public class MiliaoMainActivity extends Activity {
	private static final String TAG = "MiliaoMainActivity";
	private EditText et_sousuo;
	private ListView listView;
	
	private Dialog dialog = null;
	MiliaoMainListAdapter miliaoMainListAdapter = null;
	/**
	 * Body of the last successful list response. It stays empty until initData succeeds, and
	 * fl_data ignores an empty body, so a search before then leaves the list unchanged.
	 */
	private String str_response = "";
	
	/**
	 * True, which is also the default when the caller sends no extra, means browse mode. False
	 * means select mode, where tapping a row returns that contact.
	 */
	boolean flag=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_miliao_main);
		flag=getIntent().getBooleanExtra("flag", true);
		initView();
		initData();
		/**
		 * 列表点击监听，选择模式下返回所选联系人
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			Miliao milia=	(Miliao)parent.getItemAtPosition(position);
			// In browse mode a row tap does nothing here. In select mode the tapped Miliao goes
			// back under "miliao" with result code 10.
			if(!flag){
				Intent intent=new Intent();
				intent.putExtra("miliao", milia);
				setResult(10, intent);
				finish();
			}
			}
		});
	}

	/**
	 * 添加新通讯录人员
	 * 
	 * @param view
	 */
	public void AddClick(View view) {// 添加新通讯录人员
		Intent intent = new Intent(this,
				AddTongxunluActivity.class);
		startActivity(intent);
	}
	public void BackClick(View view){//返回
		finish();
	}
	public void SelectClick(View view){//查找
		// Filters the cached response rather than asking the server again; the search text is
		// trimmed, so a box of only spaces shows every row.
		fl_data(str_response, et_sousuo.getText().toString().trim());
	}
	/**
	 * 网络请求
	 */
	public void initData() {
		// The dialog stays up until onSuccess or onFailure dismisses it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
	chlient.chlientPost("https://service.example//api/imrelation/list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "通讯录返回返回：" + response);
						str_response=response;
						dialogDismiss();
						// An empty keyword makes fl_data keep every row.
						fl_data(response, "");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(MiliaoMainActivity.this,
								R.string.netNull);
					}
				});
	}
	/**
	 * 解析数据，并添加至列表项
	 * @param response
	 * @param name 关键字，通过关键字查询
	 */
	public void fl_data(String response,String name){
		// 解析返回
		if(!response.equals("")){
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("status");
			String message = json.optString("message");
			// Status is read as a string, and optString turns a numeric 200 into "200", so both
			// JSON forms match.
			if ("200".equals(status)) {
				dialogDismiss();
				// 解析
				JSONArray jsonArray = json.optJSONArray("data");
				List<Miliao>  list = new ArrayList<Miliao>();
				
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
					String str_phone=	item.optString("phone");
					// An empty keyword keeps every row. Otherwise a row is kept only when its
					// phone contains the keyword anywhere, e.g. "138" matches both "13812345678"
					// and "01380000000". Names are not searched.
					if(name.equals("")){//查找空
						Miliao miliao=new Miliao();
					miliao.setId(item.optInt("id"));
					miliao.setOwnerId(item.optInt("ownerId"));
					miliao.setFriendId(item.optInt("friendId"));
					miliao.setCategory(item.optInt("category"));
					miliao.setImage(item.optString("image"));
					miliao.setName(item.optString("name"));
					miliao.setSecretary(item.optBoolean("secretary"));
					miliao.setPhone(str_phone);
					miliao.setChatAccount(item.optString("chatAccount"));
				list.add(miliao);
					}else {//查找有值
						if(str_phone.contains(name)){
							Miliao miliao=new Miliao();
							miliao.setId(item.optInt("id"));
							miliao.setOwnerId(item.optInt("ownerId"));
							miliao.setFriendId(item.optInt("friendId"));
							miliao.setCategory(item.optInt("category"));
							miliao.setImage(item.optString("image"));
							miliao.setName(item.optString("name"));
							miliao.setSecretary(item.optBoolean("secretary"));
							miliao.setPhone(str_phone);
							miliao.setChatAccount(item.optString("chatAccount"));
						list.add(miliao);
						}

					}
			
					miliaoMainListAdapter= new MiliaoMainListAdapter(this,list,listView);
					listView.setAdapter(miliaoMainListAdapter);
					
				
					}
				
				
			} else {
				// A non-200 status shows the server's message, hides the list and attaches an
				// empty adapter, so rows from an earlier load do not linger.
				dialogDismiss();
				Util.displayToast(MiliaoMainActivity.this, message);
				listView.setVisibility(View.GONE);
				List<Miliao>  list = new ArrayList<Miliao>();
		
				miliaoMainListAdapter= new MiliaoMainListAdapter(this,list,listView);
				listView.setAdapter(miliaoMainListAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON only a toast is shown; the list keeps whatever it showed before.
			Util.displayToast(MiliaoMainActivity.this, "数据格式有误!");
			dialogDismiss();
		}}
	}
	public void initView() {// 初始化控件
		listView = (ListView) findViewById(R.id.miliao_main_listview);
		et_sousuo = (EditText) findViewById(R.id.miliao_main_et_phone);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Can be called more than once per request; it only dismisses a dialog that is still showing.
	 * onSuccess and fl_data both call it.
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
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
