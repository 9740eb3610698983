/*
 * Shows a list of records fetched from the server, filtered by a status that the three tab buttons
 * switch between. initData posts the current status and rebuilds the list adapter from the reply.
 * onResume calls it without a dialog, and each tab click calls it with one. setxqRead posts a
 * single item and, when the server accepts, flags that item as read and redraws the list through
 * the same adapter. Both requests share one loading dialog and close it with dialogDismiss.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.eltetor.adapter.KsjdSjListAdapter;
import com.eltetor.bean.Ksjd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsjdSjActivity extends Activity {
	private static final String TAG = "KsjdSjActivity";
	private ListView listView;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	/**
	 * Shared loading dialog. It is created only when initData is asked to show it, so it can be
	 * null or already closed when dialogDismiss runs.
	 */
	private Dialog dialog = null;

	KsjdSjListAdapter ksjdListAdapter = null;
	
	/**
	 * The current filter sent as "status". It starts at "1", matching the first tab, and is kept
	 * so that onResume reloads whichever tab was last chosen.
	 */
	private String s_status="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ksjd_sj);
		initView();

		
	}

	/**
	 * Requests the first page of at most 99 records for the given status. Every reply builds a
	 * brand-new adapter rather than updating the old one, so the list always shows only the latest
	 * result.
	 */
	public void initData(final boolean isshow, final String status) {
		// 创建dialog对话框
		if (isshow) {
			dialog = Util.createLoadingDialog(KsjdSjActivity.this,
					"请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("status", status);
		params.put("pageNo", "1");
		params.put("pageSize", "99");

		chlient.chlientPost("https://msb.example//sapi/roomordernotify/list",
				params, KsjdSjActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						// The dialog is closed before any parsing, so it goes away on every reply
						// path, including malformed ones.
						dialogDismiss();
						// A null, empty or literal "null" body only shows a toast. The adapter and
						// list from the previous load stay on screen.
						if (response != null && !response.equals("null")
								&& !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								// 验证返回状态
								int status = json.optInt("status");
								String msg = json.optString("message");
								// optInt yields 0 when "status" is missing, so such a reply takes
								// the else branch and shows the message.
								if (200 == status) {

									dialogDismiss();
									// 第一步：获取list
									JSONArray jsonArray = json
											.getJSONArray("list");
									// 第二步：初始化存储容器list
									List<Ksjd> list = new ArrayList<Ksjd>();
									listView.setVisibility(View.VISIBLE);
									// Fields are read with optString and optInt, so a missing
									// field becomes "" or 0 rather than failing. A non-object
									// element still throws from getJSONObject and abandons the
									// whole list.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonA = jsonArray
												.getJSONObject(i);
										Ksjd ksjd = new Ksjd();
										ksjd.setDescription(jsonA
												.optString("description"));
										ksjd.setBookDateDescription(jsonA
												.optString("bookDateDescription"));
										ksjd.setStatusNote(jsonA
												.optString("statusNote"));
										ksjd.setUserName(jsonA
												.optString("userName"));
										ksjd.setUserPhone(jsonA
												.optString("userPhone"));
										ksjd.setOrderType(jsonA
												.optInt("orderType"));
										ksjd.setRoomId(jsonA
												.optInt("roomId"));
										ksjd.setStatus(jsonA
												.optInt("status"));
										ksjd.setRoomOrderId(jsonA
												.optInt("roomOrderId"));
										ksjd.setShopId(jsonA
												.optInt("shopId"));

										// 第四步：将存好值得放入list
										list.add(ksjd);
									}
									ksjdListAdapter = new KsjdSjListAdapter(
											KsjdSjActivity.this, list, listView);
									listView.setAdapter(ksjdListAdapter);
								} else {
									// On a rejected request, the server message is shown and the
									// list is hidden. An empty adapter is installed so that rows
									// from the previous tab cannot reappear when the list is shown
									// again.
									dialogDismiss();
									Util.displayToast(KsjdSjActivity.this, msg);
									listView.setVisibility(View.GONE);
									List<Ksjd> list = new ArrayList<Ksjd>();
									ksjdListAdapter = new KsjdSjListAdapter(
											KsjdSjActivity.this, list, listView);
									listView.setAdapter(ksjdListAdapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(KsjdSjActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						} else {
							Util.displayToast(KsjdSjActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"22服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(KsjdSjActivity.this,
								R.string.netNull);
					}
				});

	}

	/**
	 * Marks one item as read on the server. On status 200 it sets hasRead to 1 on the passed
	 * object and notifies ksjdListAdapter, so the row redraws without a reload. This relies on
	 * initData having already installed an adapter.
	 */
	public void setxqRead(String needId, final Ksjd ksjd) {

		RequestParams params = new RequestParams();
		params.put("needId", needId);
		chlient.chlientPost(
				"https://msb.example//sapi/need/setRead",
				params, KsjdSjActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						dialogDismiss();
						if (response != null && !response.equals("null")
								&& !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								// 验证返回状态
								int status = json.optInt("status");
								json.optString("message");
								if (200 == status) {
									ksjd.setHasRead(1);
									ksjdListAdapter.notifyDataSetChanged();

								}
							} catch (JSONException e) {
								e.printStackTrace();

							}
						} else {
							Util.displayToast(KsjdSjActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						// A failed request is only logged. The item stays unread locally and no
						// toast is shown.
						Log.e(TAG,
								"22服务器连接失败!" + error.toString() + "###"
										+ content);

					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load happens here with no dialog.
		// Coming back to the screen later refreshes the same tab silently.
		initData(false, s_status);

	}

	/** 返回功能 */
	public void BackClick(View v) {
		finish();
	}

	/** 初始化控件 */
	public void initView() {
		listView = (ListView) findViewById(R.id.ksjd_sj_listview);
		btn_1 = (Button) findViewById(R.id.miliao_main_btn1);
		btn_2 = (Button) findViewById(R.id.miliao_main_btn2);
		btn_3 = (Button) findViewById(R.id.miliao_main_btn3);
	}

	/**
	 * Tab 1 gets the red background and white text, and the other two get white backgrounds and
	 * main_dd text. It then loads status "1" with the loading dialog.
	 */
	public void btn1Click(View view) {
		btn_1.setBackgroundResource(R.drawable.zjk_red);
		btn_2.setBackgroundResource(R.drawable.zjk_white);
		btn_3.setBackgroundResource(R.drawable.zjk_white);

		btn_1.setTextColor(getBaseContext().getResources().getColor(
				R.color.white));
		btn_2.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		btn_3.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		s_status = "1";
		initData(true,s_status);

	}

	/**
	 * Same highlighting pattern for the second tab, which loads status "2".
	 */
	public void btn2Click(View view) {
		btn_1.setBackgroundResource(R.drawable.zjk_white);
		btn_2.setBackgroundResource(R.drawable.zjk_red);
		btn_3.setBackgroundResource(R.drawable.zjk_white);

		btn_1.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		btn_2.setTextColor(getBaseContext().getResources().getColor(
				R.color.white));
		btn_3.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		s_status = "2";
		initData(true,s_status);
	}

	/**
	 * Same highlighting pattern for the third tab, which loads status "0".
	 */
	public void btn3Click(View view) {
		btn_1.setBackgroundResource(R.drawable.zjk_white);
		btn_2.setBackgroundResource(R.drawable.zjk_white);
		btn_3.setBackgroundResource(R.drawable.zjk_red);

		btn_1.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		btn_2.setTextColor(getBaseContext().getResources().getColor(
				R.color.main_dd));
		btn_3.setTextColor(getBaseContext().getResources().getColor(
				R.color.white));
		s_status = "0";
		initData(true,s_status);
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Closes the dialog only if one exists and is showing, so calling it more than once is
	 * harmless.
	 */
	public void dialogDismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
