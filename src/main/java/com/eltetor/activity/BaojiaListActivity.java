/*
 * Shows a list of services fetched from the server each time the screen resumes. onCreate binds
 * the layout and list view, onResume calls initData, and initData posts an empty request whose
 * reply either fills the list through a BaojiaListAdapter or hides the list and shows a message. A
 * loading dialog is created only when initData is asked to show one, and dialogDismiss closes it
 * from the reply paths.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.eltetor.adapter.BaojiaListAdapter;
import com.eltetor.bean.Yewu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaojiaListActivity extends Activity {
	private static final String TAG = "BaojiaListActivity";
	/**
	 * Set only by initData(true); dialogDismiss checks it for null, so reply handlers can call it
	 * whichever way the flag was passed.
	 */
	private Dialog dialog = null;
	private ListView listView;
	/**
	 * Replaced by a new adapter on each reply that carries a status, so rows from an earlier
	 * request are dropped rather than merged.
	 */
	BaojiaListAdapter baojiaListAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baojia_list); 
		initView();  
	}
	
	
	
	
	/**
	 * Posts the request and handles the reply in the handler callbacks; showLoading decides
	 * whether a blocking dialog is shown first.
	 */
	public void initData(final boolean showLoading) {
		if(showLoading){
			dialog = Util.createLoadingDialog(BaojiaListActivity.this,"请稍候。。。");
			dialog.show();
		}
        RequestParams params = new RequestParams();
        chlient.chlientPost("https://service.example//sapi/service/select", params,
				BaojiaListActivity.this,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回："+response);  
				           dialogDismiss();
				           // A null, "null" or empty body is shown as a format error and not asked again.
				           if(response != null && !response.equals("null") && !response.equals("")){
				        	   try {
								JSONObject json = new JSONObject(response);
								  int status = json.optInt("status");
								  String message = json.optString("message"); 
								  // Any status other than 200 shows the server's message, hides
								  // the list and installs an empty adapter.
								  if(200==status){
									  dialogDismiss(); 
									  
									  // A 200 reply without a list throws JSONException here and is
									  // shown as a format error.
									  JSONArray jsonArray = json.getJSONArray("list");
									  List<Yewu> list = new ArrayList<Yewu>();
									  listView.setVisibility(View.VISIBLE);
									  for (int i = 0; i < jsonArray.length(); i++) {
										  JSONObject item = jsonArray.getJSONObject(i);
										  Yewu yewu = new Yewu();
											 // Only entries whose status is 2 become rows; for
											 // example, a list with statuses 2, 1, 2 yields an
											 // adapter of two services. Missing numeric fields
											 // fall back to optInt's 0 and optDouble's NaN.
											 if(2==item.optInt("status")){
												 yewu.setServiceId(item.optInt("serviceId"));
												 yewu.setName(item.optString("name"));
												 yewu.setDescription(item.optString("description")); 
												 yewu.setStartPrice(item.optDouble("startPrice"));
												 yewu.setExtraPrice(item.optDouble("extraPrice")); 
												 yewu.setSuggestMinPrice(item.optInt("suggestMinPrice"));
												 yewu.setSuggestMaxPrice(item.optInt("suggestMaxPrice")); 
												 list.add(yewu); 
											 }  
									   }
									  baojiaListAdapter = new BaojiaListAdapter(BaojiaListActivity.this,list);
									  listView.setAdapter(baojiaListAdapter); 
								  }else{
									  dialogDismiss(); 
									  Util.displayToast(BaojiaListActivity.this,message); 
									  listView.setVisibility(View.GONE);
									  List<Yewu> list = new ArrayList<Yewu>();  
									  baojiaListAdapter = new BaojiaListAdapter(BaojiaListActivity.this,list);
									  listView.setAdapter(baojiaListAdapter); 
								  }
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(BaojiaListActivity.this,"数据格式有误!");
								dialogDismiss();
							}
				           }else{
				        	   Util.displayToast(BaojiaListActivity.this,"数据格式有误!");
				           }
					}
					@Override
					public void onFailure(Throwable error,String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(BaojiaListActivity.this,R.string.netNull);  
					}
				});
	}

	@Override
    protected void onResume() {
        super.onResume();  
        initData(false);
    }


	public void BackClick(View view) { 
		this.finish(); 
	}


	public void initView() { 
		listView = (ListView) findViewById(R.id.baojia_listview); 
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode + "  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss(); 
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 
	}
}
