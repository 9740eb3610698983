/*
 * Lists demand entries for the signed-in account. onCreate binds the views and posts one request
 * for page 1 with up to 100 items, and each JSON item of a 200 reply becomes a Xuqiu shown through
 * QdListAdapter. Status 200 shows the list and hides the empty-state layout. Status 201 and any
 * other status install an empty adapter and show the empty state, and other statuses also toast
 * the server message. Data loads once per creation, since onResume does not reload. Row clicks
 * have no effect.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltetor.adapter.QdListAdapter;
import com.eltetor.bean.Xuqiu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QdListActivity extends Activity {

	private static final String TAG = "QdListActivity";
	private Dialog dialog = null;

	private ListView listView;
	private LinearLayout llay_n_data;

	/**
	 * Rebuilt on every reply, so the list view always holds the adapter for the latest response.
	 */
	QdListAdapter qdHistoryListAdapter;
	
	double latitude;
	double longitude = 0d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_qd_history_list);
		
		initView();
		
		// initView must come first because the callbacks use listView and llay_n_data; loading
		// here, not in onResume, keeps the old list when the user returns.
		initDataa();
		
		// The listener is installed but its body is empty, so tapping a row does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
			}
		});
		
		
		
	}
	
	public void BackClick(View v){
		finish();
	}
	

	public void initDataa() {

		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// The filter and paging are fixed: only page 1 with pageSize 100 is asked for, so entries
		// beyond the first 100 are never requested.
		params.put("status", "-10000");
		params.put("pageNo", "1");
		params.put("pageSize", "100");

		chlient.chlientPost("https://app.example//SApi/DemandRequest/list", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "需求返回：" + response);
				dialogDismiss();
				// A null, empty or "null" body is shown as a format error and not asked again.
				if (response != null && !response.equals("null") && !response.equals("")) {

					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String message = json.optString("message");

						if (200 == status) {
							llay_n_data.setVisibility(View.GONE);
							// The second dismiss is harmless because dialogDismiss checks
							// isShowing.
							dialogDismiss();

							JSONArray jsonArray = json.getJSONArray("list");
							List<Xuqiu> list = new ArrayList<>();
							
							listView.setVisibility(View.VISIBLE);
							
							// A 200 response without a "list" array throws JSONException above,
							// which the catch below shows as a format error.
							for(int i=0;i<jsonArray.length();i++){
								JSONObject item = jsonArray.getJSONObject(i);
								
								Xuqiu xuqiu = new Xuqiu();
								
								// The opt getters never throw: a missing int becomes 0, a missing
								// string "", and a missing double NaN, so for example an item
								// without "distance" stores NaN.
								xuqiu.setDemandRequestId(item.optInt("demandRequestId"));//需求Id
								xuqiu.setDescription(item.optString("description"));//描述(用户备注信息)
								xuqiu.setTagDescriptions(item.optString("tagDescriptions"));//标签1,标签2,标签3...
								xuqiu.setAddress(item.optString("address"));//地址
								xuqiu.setScheduleTime(item.optString("scheduleTime"));//预约时间
								xuqiu.setBudget(item.optInt("budget"));//预算
								xuqiu.setDurationTime(item.optString("durationTime"));//预计时长
								xuqiu.setLa(item.optDouble("latitude"));//纬度
								xuqiu.setLo(item.optDouble("longitude"));//经度
								xuqiu.setDistance(item.optDouble("distance"));//距离（米为单位）
								xuqiu.setUserNickname(item.optString("userNickname"));//用户昵称
								xuqiu.setUserImage(item.optString("userImage"));//用户头像
								xuqiu.setLevelNote(item.optString("levelNote"));//需求等级约束文字描述
								xuqiu.setCreateTime(item.optString("createTime"));//需求创建时间
								xuqiu.setStatusNote(item.optString("statusNote"));//需求状态文字描述
								xuqiu.setSendResponse(item.optBoolean("sendResponse"));//是否已发送报价
								xuqiu.setStatus(item.optInt("status"));//需求状态
								xuqiu.setResponseCount(item.optInt("responseCount"));//报价人数
								xuqiu.setMinResponsePrice(item.optDouble("minResponsePrice"));//最低报价
								xuqiu.setMaxResponsePrice(item.optDouble("maxResponsePrice"));//最高报价
								
								// Only entries with sendResponse true read a price; the others
								// keep the Xuqiu default.
								if(xuqiu.isSendResponse()){
									Log.i(TAG, "到这了！！！！！！！！！！！");
									//已报价(已报价时此值不为null)
									xuqiu.setPrice(item.optJSONObject("secretaryResponse").optDouble("price"));//报价价格
								}
								
								list.add(xuqiu);
							}
							
							qdHistoryListAdapter = new QdListAdapter(QdListActivity.this, list);
							listView.setAdapter(qdHistoryListAdapter);
						} else if (201 == status) {
							// 201 shows the empty state without a toast, unlike the other non-200
							// statuses.
							llay_n_data.setVisibility(View.VISIBLE);

							List<Xuqiu> list = new ArrayList<>();
							qdHistoryListAdapter = new QdListAdapter(QdListActivity.this, list);
							listView.setAdapter(qdHistoryListAdapter);
							listView.setVisibility(View.GONE);

						} else {
							llay_n_data.setVisibility(View.VISIBLE);
							dialogDismiss();
							Util.displayToast(QdListActivity.this, message);
							listView.setVisibility(View.GONE);
							
							List<Xuqiu> list = new ArrayList<>();
							qdHistoryListAdapter = new QdListAdapter(QdListActivity.this, list);
							listView.setAdapter(qdHistoryListAdapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(QdListActivity.this, "数据格式有误!");
						dialogDismiss();
						// After a parse error, the empty state is shown while the list view keeps
						// its earlier adapter and visibility.
						llay_n_data.setVisibility(View.VISIBLE);
					}
				} else {
					// This branch only toasts; the dialog was already dismissed at the top of
					// onSuccess.
					Util.displayToast(QdListActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "22服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(QdListActivity.this, R.string.netNull);
				// A network failure shows the empty state but leaves the list view as it was.
				llay_n_data.setVisibility(View.VISIBLE);
			}

		});

	}

	public void initView() {
		listView = (ListView) findViewById(R.id.qd_history_listview);
		llay_n_data = (LinearLayout) findViewById(R.id.qd_history_llay_nodata);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

		// No request code is handled here; results are only logged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {

		// Covers a dialog not yet created and one already hidden, so the repeated calls in
		// onSuccess are harmless.
		if (dialog != null) {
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
