/*
 * Any i_flag value other than 2 or 3 behaves like the home mode. onCreate binds the views and
 * starts one POST request, and the async handler parses the JSON reply into beans and puts a new
 * adapter on the shared listView. Both loaders share the dialog field, and dialogDismiss closes it
 * on success and on failure. Booking takes two steps: a service tap stores the item and opens the
 * slot screen, then onActivityResult opens the order page for that stored item.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.adapter.MywdGdlcListAdapterNew;
import com.eltetor.adapter.MywdSrmsListAdapter;
import com.eltetor.bean.Licha;
import com.eltetor.bean.Msfw;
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
 * 秘书的微店：i_flag 1 主页（秘书信息和服务），2 服务列表，3 茶品列表；预约服务时先选时段
 */
public class MyWeidianActivityGb extends Activity {
	private static final String TAG = "MyWeidianActivityGb";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null once the latest instance has been
	 * destroyed.
	 */
	public static MyWeidianActivityGb instance = null;
	/**
	 * Both loaders send this as the secretaryId parameter; getStringExtra returns null when the
	 * extra is missing, which replaces the empty default.
	 */
	private String secretaryId = "";
	/**
	 * Read once in onCreate with a default of 1; only 2 and 3 change behaviour.
	 */
	private int i_flag = 1;
	/**
	 * Each loader call replaces this with a new loading dialog, so dialogDismiss only ever closes
	 * the latest one.
	 */
	private Dialog dialog = null;
	private ImageView img;
	private TextView tv_title, tv_nickname, tv_dd_count, tv_hp_count, tv_zyjb, tv_mytc, tv_mygy;
	private LinearLayout llay_top_info;
	private ListView listView;
	/**
	 * Set on a tap before the slot picker opens and never cleared, so onActivityResult always uses
	 * the last tapped service.
	 */
	private Msfw msfw_yy = null;// 正在预约的服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_weidian_gb);
		instance = this;
		secretaryId = getIntent().getStringExtra("secretaryId");
		i_flag = getIntent().getIntExtra("i_flag", 1);
		// The views must be bound before the mode branch below, which writes tv_title and hides
		// llay_top_info.
		initView();
		// For example, i_flag 3 hides the header and fetches products, while i_flag 1 or 5 keeps
		// the header and fetches the profile and services.
		if (i_flag == 3) {
			tv_title.setText("茶品列表");
			llay_top_info.setVisibility(View.GONE);
			initLichaData();
		} else {
			if (i_flag == 2) {
				tv_title.setText("服务列表");
				llay_top_info.setVisibility(View.GONE);
			}
			initData();
		}
		// 点服务预约：先选时段
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only Msfw rows start a booking; a tap on any other item type ends here.
				if (!(item instanceof Msfw)) {
					return;
				}
				// When SECRETARYTYPE is 1 the tap only shows the wqx message, and msfw_yy keeps
				// its earlier value.
				if (CansTantString.SECRETARYTYPE == 1) {
					Util.displayToast(MyWeidianActivityGb.this, R.string.wqx);
					return;
				}
				// Stored before launching because onActivityResult reads it later; request code 11
				// ties that result back to this tap.
				msfw_yy = (Msfw) item;
				startActivityForResult(new Intent(MyWeidianActivityGb.this, MsfwShiduanActivity.class), 11);
			}
		});
	}

	protected void initView() {
		// Every id must exist in activity_my_weidian_gb, otherwise findViewById returns null and
		// the later setText or setVisibility calls fail.
		tv_title = (TextView) findViewById(R.id.top_text);
		llay_top_info = (LinearLayout) findViewById(R.id.mywd_llay_top_info);
		img = (ImageView) findViewById(R.id.my_wd_top_img);
		tv_nickname = (TextView) findViewById(R.id.mywd_tv_my_nickname);
		tv_dd_count = (TextView) findViewById(R.id.mywd_tv_dd_count);
		tv_hp_count = (TextView) findViewById(R.id.mywd_tv_hp_count);
		tv_zyjb = (TextView) findViewById(R.id.mywd_tv_zyjb);
		tv_mytc = (TextView) findViewById(R.id.mywd_tv_mytc);
		tv_mygy = (TextView) findViewById(R.id.mywd_tv_mygy);
		listView = (ListView) findViewById(R.id.my_weidian_listview);
	}

	/**
	 * Its public signature taking a View matches what an android:onClick layout attribute needs.
	 */
	public void BackClick(View view) {
		finish();
	}

	/**
	 * 秘书信息和服务
	 */
	public void initData() {
		// Shown before the request starts; both callbacks dismiss it before doing anything else.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("secretaryId", secretaryId);
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APIPAGE + "bookSecretary", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The dialog is dismissed first so it closes whatever the parse outcome.
						dialogDismiss();
						Log.i(TAG, "返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// optInt gives 0 when status is missing or not a number, so such
							// replies take the message branch, and optString then gives an empty
							// message.
							if (json.optInt("status") == 200) {
								JSONObject data = json.optJSONObject("data");
								JSONObject secretary = data.optJSONObject("secretary");
								UserUtils.setUserAvatarrr(MyWeidianActivityGb.this, secretary.optString("image"), img,
										R.drawable.touxiang);
								tv_nickname.setText(secretary.optString("nickname"));
								// optInt defaults to 0; for example, level 4 shows as 4星级秘书.
								tv_zyjb.setText(secretary.optInt("level") + "星级秘书");
								tv_dd_count.setText("订单：" + secretary.optInt("orderCount"));
								tv_hp_count.setText("好评：" + secretary.optInt("goodCommentCount"));
								tv_mytc.setText("特长：" + secretary.optString("specialty"));
								tv_mygy.setText("格言：" + secretary.optString("belief"));
								// A new list and a new adapter are built, so earlier rows are
								// replaced rather than appended to.
								JSONArray jsonArray = data.optJSONArray("services");
								List<Msfw> list = new ArrayList<Msfw>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// getJSONObject throws if an entry is not an object, which
									// ends parsing and shows the format toast without setting an
									// adapter.
									JSONObject item = jsonArray.getJSONObject(i);
									Msfw msfw = new Msfw();
									msfw.setSecretaryId(item.optInt("secretaryId"));
									msfw.setServiceId(item.optInt("serviceId"));
									msfw.setName(item.optString("name"));
									msfw.setDescription(item.optString("description"));
									msfw.setPromotion(item.optString("promotion"));
									// optDouble gives NaN for a missing price, and optInt gives 0
									// for a missing startHours.
									msfw.setStartPrice(item.optDouble("startPrice"));
									msfw.setStartHours(item.optInt("startHours"));
									msfw.setExtraPrice(item.optDouble("extraPrice"));
									JSONArray images = item.optJSONArray("images");
									// Only the first image is kept; for example, [a, b] stores a,
									// and a missing or empty array stores an empty string.
									msfw.setImage(images != null && images.length() > 0 ? images.getString(0) : "");
									list.add(msfw);
								}
								listView.setAdapter(new MywdSrmsListAdapter(MyWeidianActivityGb.this, list, listView));
							} else {
								// A non-200 reply shows the server message and leaves the list as
								// it was.
								Util.displayToast(MyWeidianActivityGb.this, json.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyWeidianActivityGb.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure also closes the dialog and shows netNull, and the list
						// is left untouched.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyWeidianActivityGb.this, R.string.netNull);
					}
				});
	}

	/**
	 * 茶品列表
	 */
	public void initLichaData() {
		// This uses the same dialog field as initData; i_flag picks exactly one loader per
		// onCreate.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("secretaryId", secretaryId);
		// Asks for page 1 with 100 items per page and never requests a later page.
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APIPRODUCT + "list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "茶品返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							// Created before the status check so an adapter is set even when
							// nothing was parsed.
							List<Licha> list = new ArrayList<Licha>();
							if (status == 200) {
								JSONArray jsonArray = json.optJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									Licha licha = new Licha();
									licha.setId(item.optInt("id"));
									licha.setSecretaryId(item.optInt("secretaryId"));
									licha.setImage(item.optString("image"));
									licha.setName(item.optString("name"));
									licha.setProductName(item.optString("productName"));
									licha.setOrigin(item.optString("origin"));
									licha.setDj(item.optString("dj"));
									licha.setJg(item.optString("jg"));
									licha.setZk(item.optString("zk"));
									licha.setDescription(item.optString("description"));
									licha.setAttribute1(item.optString("attribute1"));
									licha.setAttribute2(item.optString("attribute2"));
									licha.setStockDesc(item.optString("stockDesc"));
									// A missing price becomes NaN, while missing string fields
									// become empty strings.
									licha.setSalePrice(item.optDouble("salePrice"));
									licha.setMarketPrice(item.optDouble("marketPrice"));
									list.add(licha);
								}
							} else if (status != 201) {
								Util.displayToast(MyWeidianActivityGb.this, json.optString("message"));
							}
							// This runs for every status, so a non-200 reply replaces the old rows
							// with an empty list; only a JSONException skips it.
							listView.setAdapter(new MywdGdlcListAdapterNew(MyWeidianActivityGb.this, list, listView));
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyWeidianActivityGb.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyWeidianActivityGb.this, R.string.netNull);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选好时段后进入该服务的下单页面
		if (requestCode == 11 && resultCode == 11 && msfw_yy != null) {
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			// The path ends with the stored service's secretaryId and then its serviceId; for
			// example, 7 and 3 give …/7/3.
			intent.putExtra("url", "https://shop.example//Pages/ServiceOrder/AddOrder/" + msfw_yy.getSecretaryId() + "/"
					+ msfw_yy.getServiceId());
			startActivity(intent);
		}
		// super runs for every result, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so destroying an older instance cannot null out
		// a newer one that has already replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void dialogDismiss() {
		// Guarded so the call does nothing when no dialog was created or it has already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
