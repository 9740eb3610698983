/*
 * Detail page for one post, chosen by the "dynamicInformationId" extra. onCreate binds views and
 * then initData posts the id to the detail endpoint behind a loading dialog. On status 200 show
 * builds a Dongtai from "data" and fills the header, counters, image grid and reply list. Any
 * other status toasts the server message, and a network failure toasts the netNull string.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.adapter.CustomerPingjiaRepliesListAdapter;
import com.eltetor.bean.Dongtai;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.ldsmbg.MyGridView;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情：作者、时间、内容、图片、阅读/点赞/评论数和回复列表
 */
public class DongtaiDetailActivity extends Activity {

	private static final String TAG = "DongtaiDetailActivity";
	private ImageView img_logo;
	private TextView tv_username, tv_time, tv_content, tv_read, tv_admire, tv_commen;
	private MyGridView gridView;
	private ListView listView;
	private Dialog dialog = null;
	/**
	 * Sent as given; if the extra is missing this becomes null rather than the empty string.
	 */
	private String dynamicInformationId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_detail);
		dynamicInformationId = getIntent().getStringExtra("dynamicInformationId");
		initView();
		initData();
	}

	protected void initView() {
		img_logo = (ImageView) findViewById(R.id.dt_detail_img_logo);
		tv_username = (TextView) findViewById(R.id.dt_detail_tv_username);
		tv_time = (TextView) findViewById(R.id.dt_detail_tv_time);
		tv_content = (TextView) findViewById(R.id.dt_detail_tv_content);
		tv_read = (TextView) findViewById(R.id.dt_detail_tv_read);
		tv_admire = (TextView) findViewById(R.id.dt_detail_tv_admire);
		tv_commen = (TextView) findViewById(R.id.dt_detail_tv_commen);
		gridView = (MyGridView) findViewById(R.id.dongtai_detail_gridview);
		listView = (ListView) findViewById(R.id.dt_detail_listview);
	}

	/**
	 * Must run after initView, since show writes into the views it binds.
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("dynamicInformationId", dynamicInformationId);
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.SAPIDYNAMICINFORMATION + "detail", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The dialog is closed before parsing, so it also goes away when the
						// response is malformed.
						dialogDismiss();
						Log.i(TAG, "动态详情：" + response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							if (status == 200) {
								// getJSONObject throws if "data" is missing, which lands in the
								// catch and shows the format toast.
								show(json.getJSONObject("data"));
							} else {
								Util.displayToast(DongtaiDetailActivity.this, json.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(DongtaiDetailActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(DongtaiDetailActivity.this, R.string.netNull);
					}
				});
	}

	/**
	 * The fields are copied into a Dongtai and then read back to fill the views; opt* calls give
	 * 0, "" or false for missing keys.
	 */
	private void show(JSONObject data) throws JSONException {
		Dongtai dongtai = new Dongtai();
		dongtai.setDynamicInformationId(data.optInt("dynamicInformationId"));
		dongtai.setUserId(data.optInt("userId"));
		dongtai.setUserImage(data.optString("userImage"));
		dongtai.setNickname(data.optString("nickname"));
		dongtai.setContent(data.optString("content"));
		dongtai.setCreateTime(data.optString("createTime"));
		dongtai.setReadCount(data.optInt("readCount"));
		dongtai.setAdmireCount(data.optInt("admireCount"));
		dongtai.setCommentCount(data.optInt("commentCount"));
		dongtai.setHasAdmire(data.optBoolean("hasAdmire"));
		List<String> imageList = new ArrayList<String>();
		JSONArray images = data.optJSONArray("images");
		// optJSONArray returns null when "images" is missing, so the null check in the condition
		// yields an empty grid instead of an exception.
		for (int i = 0; images != null && i < images.length(); i++) {
			imageList.add(images.getString(i));
		}
		dongtai.setImageList(imageList);

		ImageLoader.getInstance().displayImage(dongtai.getUserImage(), img_logo);
		tv_username.setText(dongtai.getNickname());
		tv_time.setText(dongtai.getCreateTime());
		tv_content.setText(dongtai.getContent());
		// Counters are labelled in place, e.g. readCount 12 shows as "阅读 12".
		tv_read.setText("阅读 " + dongtai.getReadCount());
		tv_admire.setText("赞 " + dongtai.getAdmireCount());
		tv_commen.setText("评论 " + dongtai.getCommentCount());
		showImages(dongtai.getImageList());

		List<Dongtai> replies = new ArrayList<Dongtai>();
		JSONArray jsonArray = data.optJSONArray("replies");
		// Replies carry only nickname, time and content; the rest of their fields keep default
		// values.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			Dongtai reply = new Dongtai();
			reply.setNickname(item.optString("nickname"));
			reply.setCreateTime(item.optString("createTime"));
			reply.setContent(item.optString("content"));
			replies.add(reply);
		}
		listView.setAdapter(new CustomerPingjiaRepliesListAdapter(this, replies, listView));
	}

	/** 图片格子；点一张从它开始浏览 */
	private void showImages(final List<String> imageList) {
		// Resource 0 is unused because getView inflates its own cell.
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, imageList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.qd_qd_list, null);
				}
				ImageView imageView = (ImageView) convertView.findViewById(R.id.qd_hs_ms_tx);
				ImageLoader.getInstance().displayImage(getItem(position), imageView);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DongtaiDetailActivity.this, ImagePagerActivity.class);
				// The whole list goes to the pager along with the tapped index, so the viewer
				// opens on that image and can page through the rest.
				intent.putExtra("image_urls", imageList.toArray(new String[imageList.size()]));
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Guarded so the success and failure paths can both call it whether or not the dialog is
	 * showing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void BackClick(View v) {
		finish();
	}
}
