/*
 * Post feed with two tabs, all posts (left) and the current user's posts (right). The tab is held
 * in s_userId, which initData sends as the "userId" filter. onResume reloads the current tab
 * quietly, so returning from FadongtaiActivity shows a new post; tab clicks reload with a loading
 * dialog. Each load replaces the adapter with a freshly parsed list and shows the empty-state view
 * when that list is empty.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltetor.adapter.DongtaiListAdapter;
import com.eltetor.bean.Dongtai;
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
 * 动态：左边全部动态，右边我的动态；可发动态
 */
public class DongtaiListActivity extends Activity {
	private static final String TAG = "DongtaiListActivity";
	private ListView listView;
	private LinearLayout llay_nodata;
	private Button btn_0, btn_1;
	private Dialog dialog = null;
	DongtaiListAdapter dongtaiListAdapter = null;
	/** 空：全部；否则只看这个用户的 */
	private String s_userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dongtai_list);
		listView = (ListView) findViewById(R.id.dongtai_list_listview);
		llay_nodata = (LinearLayout) findViewById(R.id.qd_list_llay_nodata);
		btn_0 = (Button) findViewById(R.id.ksjd_btn_left);
		btn_1 = (Button) findViewById(R.id.ksjd_btn_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No loading dialog on resume; dialogDismiss still copes because it checks for a null or
		// hidden dialog.
		initData(false);
	}

	/**
	 * Swapping background and text colour on both buttons marks this tab as selected.
	 */
	public void leftClick(View view) {
		btn_0.setBackgroundResource(R.drawable.top_left_n);
		btn_1.setBackgroundResource(R.drawable.top_right_p);
		btn_0.setTextColor(getResources().getColor(R.color.white));
		btn_1.setTextColor(getResources().getColor(R.color.text_one));
		s_userId = "";
		initData(true);
	}

	public void rightClick(View view) {
		btn_0.setBackgroundResource(R.drawable.top_left_p);
		btn_1.setBackgroundResource(R.drawable.top_right_n);
		btn_0.setTextColor(getResources().getColor(R.color.text_one));
		btn_1.setTextColor(getResources().getColor(R.color.white));
		// The right tab filters by the logged-in user's id from Util.
		s_userId = Util.getUserId(this);
		initData(true);
	}

	/** 发动态 */
	public void FadongtaiClick(View view) {
		startActivity(new Intent(this, FadongtaiActivity.class));
	}

	public void BackClick(View view) {
		finish();
	}

	/**
	 * isshow only controls the loading dialog; the request is the same either way.
	 */
	public void initData(final boolean isshow) {
		if (isshow) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("userId", s_userId);
		// Always page 1 with size 50, so at most the first 50 posts are listed.
		params.put("pageNo", "1");
		params.put("pageSize", "50");
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.SAPIDYNAMICINFORMATION + "list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "动态返回：" + response);
						dialogDismiss();
						// A null, "null" or empty body counts as a format error, so parsing never
						// runs on it.
						if (response != null && !response.equals("null") && !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								List<Dongtai> list = new ArrayList<Dongtai>();
								if (200 == status) {
									// getJSONArray throws if "list" is missing, which is caught
									// below as a format error.
									JSONArray jsonArray = json.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										Dongtai dongtai = new Dongtai();
										dongtai.setDynamicInformationId(item.optInt("dynamicInformationId"));
										dongtai.setUserId(item.optInt("userId"));
										dongtai.setUserImage(item.optString("userImage"));
										dongtai.setNickname(item.optString("nickname"));
										dongtai.setContent(item.optString("content"));
										dongtai.setCreateTime(item.optString("createTime"));
										dongtai.setReadCount(item.optInt("readCount"));
										dongtai.setAdmireCount(item.optInt("admireCount"));
										dongtai.setCommentCount(item.optInt("commentCount"));
										dongtai.setHasAdmire(item.optBoolean("hasAdmire"));
										List<String> imageList = new ArrayList<String>();
										JSONArray images = item.optJSONArray("images");
										// A post without "images" gets an empty image list instead
										// of null.
										for (int j = 0; images != null && j < images.length(); j++) {
											imageList.add(images.getString(j));
										}
										dongtai.setImageList(imageList);
										list.add(dongtai);
									}
								} else if (201 != status) {
									Util.displayToast(DongtaiListActivity.this, json.optString("message"));
								}
								// The adapter is reset even after an error status, so stale posts
								// from the previous tab are cleared.
								llay_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
								dongtaiListAdapter = new DongtaiListAdapter(DongtaiListActivity.this, list);
								listView.setAdapter(dongtaiListAdapter);
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(DongtaiListActivity.this, "数据格式有误!");
							}
						} else {
							Util.displayToast(DongtaiListActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(DongtaiListActivity.this, R.string.netNull);
					}
				});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
