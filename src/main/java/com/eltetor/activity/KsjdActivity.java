/*
 * Lists notifications. initData fetches up to 99 items in one page, builds Ksjd beans from the
 * JSON and installs a fresh KsjdListAdapter while a loading dialog covers the request. Tapping an
 * unread item calls setxqRead, which on a 200 reply flips that same bean to read and refreshes the
 * adapter, so the list updates without reloading.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltetor.adapter.KsjdListAdapter;
import com.eltetor.bean.Ksjd;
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
 * 私人秘书的通知（预约、秘币等）：列表，点开一条标为已读
 */
public class KsjdActivity extends Activity {
	private static final String TAG = "KsjdActivity";
	private ListView listView;
	private Dialog dialog = null;

	/**
	 * Replaced on every parsed reply; the click handler and mark-as-read callback use whichever
	 * adapter is current.
	 */
	KsjdListAdapter ksjdListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ksjd);
		listView = (ListView) findViewById(R.id.ksjd_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only unread items (hasRead 0) send a request; tapping a read item does nothing.
				Ksjd ksjd = ksjdListAdapter.getItem(position);
				if (ksjd.getHasRead() == 0) {
					setxqRead(ksjd.getNeedId() + "", ksjd);
				}
			}
		});
		initData();
	}

	public void initData() {
		dialog = Util.createLoadingDialog(KsjdActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Page 1 of size 99: entries past the 99th are never requested by this screen.
		params.put("pageNo", "1");
		params.put("pageSize", "99");
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.SAPINEED + "list", params, KsjdActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						// Dismissed before parsing, so good and malformed replies both close the
						// dialog.
						dialogDismiss();
						// An empty body or the literal text "null" is treated as bad data.
						if (response != null && !response.equals("null") && !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								String msg = json.optString("message");
								List<Ksjd> list = new ArrayList<Ksjd>();
								// Any other status shows the server message and falls through with
								// an empty list, so the view is reset to empty rather than kept.
								if (200 == status) {
									JSONArray jsonArray = json.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonA = jsonArray.getJSONObject(i);
										Ksjd ksjd = new Ksjd();
										ksjd.setNeedId(jsonA.optInt("needId"));
										ksjd.setUserName(jsonA.optString("userName"));
										ksjd.setUserImage(jsonA.optString("userImage"));
										ksjd.setCreateTime(jsonA.optString("createTime"));
										ksjd.setType(jsonA.optInt("type"));
										ksjd.setTypeNote(jsonA.optString("typeNote"));
										ksjd.setHasRead(jsonA.optInt("hasRead"));
										list.add(ksjd);
									}
								} else {
									Util.displayToast(KsjdActivity.this, msg);
								}
								ksjdListAdapter = new KsjdListAdapter(KsjdActivity.this, list, listView);
								listView.setAdapter(ksjdListAdapter);
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(KsjdActivity.this, "数据格式有误!");
							}
						} else {
							Util.displayToast(KsjdActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(KsjdActivity.this, R.string.netNull);
					}
				});
	}

	/** 标为已读 */
	public void setxqRead(final String needId, final Ksjd ksjd) {
		RequestParams params = new RequestParams();
		params.put("needId", needId);
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.SAPINEED + "setRead", params, KsjdActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						if (response != null && !response.equals("null") && !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								if (200 == json.optInt("status")) {
									// Changes the bean in place. It came from the adapter's
									// getItem, so notifyDataSetChanged redraws it as read.
									ksjd.setHasRead(1);
									ksjdListAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Util.displayToast(KsjdActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failure is only logged; the item stays unread, so tapping it again
						// retries.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}

	/** 返回功能 */
	public void BackClick(View v) {
		finish();
	}

	/**
	 * Does nothing when the dialog was never created or is already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
