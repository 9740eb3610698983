/*
 * Shows the signed-in account's profile screen and is the launch point for its related screens. On
 * every resume it posts to a profile endpoint, fills the header views from the reply's "secretary"
 * and "data" objects, and stores balances and "staff" contact fields in members that the click
 * handlers pass on as Intent extras. Changing the avatar runs as a chain of activity results: the
 * dialog starts the gallery (request 1) or the camera (request 2), both feed the crop screen
 * (request 3), and the cropped bitmap is JPEG-encoded, Base64-encoded and uploaded. A 200 upload
 * reply reloads the profile. Logout clears the stored password and login flag, finishes this
 * screen and two static activity instances, and opens the login screen.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Base64Coder;
import com.eltetor.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PercenCenterActivity extends Activity {

	private static final String TAG = "PercenCenterActivity";

	/**
	 * Set in onCreate to the most recently created instance and never cleared in this class.
	 */
	public static PercenCenterActivity instance = null;

	/**
	 * Loading dialog from initData; each call replaces it, so dialogDismiss can only close the
	 * latest one.
	 */
	private Dialog dialog = null;

	/**
	 * Filled from "SettlementAmount" by initData and passed to the wallet screen; it stays 0 until
	 * the first successful load.
	 */
	private double d_yue = 0d;// 余额

	// 当前秘币余额
	private double SettleBalance = 0;

	ImageLoader imageLoader;

	private ImageView img;
	private TextView tv_nikename;
	private TextView tv_phone;
	private TextView tv_miliaohao;
	private TextView tv_my_scsj_count;
	private TextView tv_my_pj;
	private TextView tv_myc;

	// 秘书环信
	private String userId = "";
	/**
	 * Together with userId, these hold the reply's "staff" fields as strings for KfzxClick; they
	 * stay empty until a 200 profile reply arrives.
	 */
	private String nickName = "";
	private String acceptIssecretary = "";
	private String acceptphoto = "";
	private String phone = "";
	/**
	 * Parsed from the launch extra in onCreate and only logged in this class.
	 */
	int secretaryId = 0;

	/**
	 * Nickname from the last profile reply, handed to the nickname editor; it is empty before the
	 * first load.
	 */
	private String str_nickname = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		imageLoader = ImageLoader.getInstance();

		instance = this;

		// The launching Intent must carry "secretaryId" as a decimal string; a missing extra or
		// non-numeric text makes onCreate throw.
		String i_secretaryId = getIntent().getExtras().getString("secretaryId");
		secretaryId = Integer.parseInt(i_secretaryId);
		Log.i(TAG, "secretaryId"+secretaryId);
		// initView must come after setContentView so findViewById finds the layout's views;
		// initData is left to onResume, which also runs on first start.
		setContentView(R.layout.activity_percen_center);
		initView();




	}



	// 退出登陆
	public void ExitClick(View v){
		// Finishing first keeps this screen off the back stack, and the two static instances are
		// finished too so Back from login does not return to a signed-in screen.
		finish();
		if(MyWeidianActivityGb.instance != null){
			MyWeidianActivityGb.instance.finish();
		}
		if(MainActivityNew.instance != null){
			MainActivityNew.instance.finish();
		}
		// Blanks the stored password and login flag in the "login" preferences; commit writes them
		// synchronously before the login screen starts.
		SharedPreferences pres1 = getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = pres1.edit();
		editor.putString("pwd","");
		editor.putString("loginScuess","");
		editor.commit();

		Intent i_login = new Intent(this,LoginActivity.class);
		i_login.putExtra("bool_where", false);
		startActivity(i_login);
	}

	public void initData() {

		// Each call builds and shows a new dialog; both onSuccess and onFailure dismiss it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// Posts with no parameters; the handler is created on the main thread, so its callbacks
		// run there and can set views directly.
		chlient.chlientPost("https://app.example//sapi/page/SecretaryInfo", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "mishu：" + response);
				dialogDismiss();
				// A null, empty or literal "null" body is shown as a format error and not asked again.
				if (response != null && !response.equals("null") && !response.equals("")) {

					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String message = json.optString("message");
						// Any other status is ignored silently, leaving the earlier values in the
						// views and fields.
						if (status == 200) {
							JSONObject dataJsonObject = json.optJSONObject("data");
							JSONObject secretaryJsonObject = dataJsonObject.optJSONObject("secretary");

							String str_image = secretaryJsonObject.optString("image");
							imageLoader.displayImage(str_image, img);

							str_nickname = secretaryJsonObject.optString("nickname");
							tv_nikename.setText("昵称：" + str_nickname);
							tv_phone.setText("手机：" + secretaryJsonObject.optString("phone"));
							tv_miliaohao.setText("秘聊号：" + secretaryJsonObject.optString("chatAccount"));

							// getDouble throws when "SettlementAmount" is missing or not numeric,
							// jumping to the catch; by then the image and the three text views are
							// already updated, while the balances and staff fields keep their old
							// values.
							d_yue = secretaryJsonObject.getDouble("SettlementAmount");
							// A missing "SettleBalance" gives 0 instead of throwing.
							SettleBalance = secretaryJsonObject.optDouble("SettleBalance", 0d);


							tv_my_scsj_count.setText("已收藏" + dataJsonObject.optInt("favoriteShopCount") + "个商家");
							tv_my_pj.setText(dataJsonObject.optInt("commentCount") + "条");

							JSONObject staffJsonObject = dataJsonObject.optJSONObject("staff");

							String str_secretary ;
							// The boolean becomes the string "1" or "0", the form the chat screen
							// receives as "acceptIssecretary".
							if(staffJsonObject.optBoolean("secretary",false)){
								str_secretary ="1";
							}else{
								str_secretary ="0";
							}

							// These conversions only copy the text; a missing "friendId" yields
							// "0" and a missing string yields "".
							userId = new StringBuilder(String.valueOf(staffJsonObject.optInt("friendId"))).toString();
							nickName = new StringBuilder(String.valueOf(staffJsonObject.optString("name"))).toString();
							acceptIssecretary = new StringBuilder(String.valueOf(str_secretary)).toString();
							acceptphoto = new StringBuilder(String.valueOf(staffJsonObject.optString("image"))).toString();
							phone = new StringBuilder(String.valueOf(staffJsonObject.optString("tel"))).toString();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(PercenCenterActivity.this, "数据格式有误");
					}

				} else {
					Util.displayToast(PercenCenterActivity.this, "数据格式有误");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(PercenCenterActivity.this, R.string.netNull);
			}

		});

	}

	public void UpdateNicknameClick(View v){
		Intent i = new Intent(this,UpdateNicknameActivity2.class);
		i.putExtra("nickName", str_nickname);
		startActivity(i);
	}
	//跳转到秘书客服环信
	public void KfzxClick(View v){
		// Forwards the five staff fields from the last profile reply.
		Intent i = new Intent(this, YyzxActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("nickName", nickName);
		i.putExtra("acceptIssecretary", acceptIssecretary);
		i.putExtra("acceptphoto", acceptphoto);
		i.putExtra("phone", phone);
		startActivity(i);
	}
	public void TouxiangClick(View v){
		ShowPickDialog();
	}

	public void MyQianbaoClick(View v){
		Intent i = new Intent(this,MyqianbaoActivity.class);
		i.putExtra("d_yue", d_yue);
		startActivity(i);
	}

	public void BianjiClick(View v){
		// Several handlers open the shared web view screen and differ only in their "url" extra.
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//SPages/Secretary/Details");
		startActivity(i);
	}

	//我的财务
	public void MyCaiwuClick(View v){
		Intent i = new Intent(this,MyZichanActivity.class);
		startActivity(i);
	}

	//我的券包
	public void MyQuanbaoClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/SetVoucher");
		startActivity(i);
	}

	//我的瘾币
	public void MyJifenClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/Point/Index");
		startActivity(i);
	}

	//我的商家
	public void MyShangjiaClick(View v){
		Intent i = new Intent(this,ShopScListActivity.class);
		startActivity(i);
	}

	//我的服务
	public void MyFuwuClick(View v){
		Intent i = new Intent(this,BaojiaListActivity.class);
		startActivity(i);
	}

	public void TupianClick(View v){
		Intent i = new Intent(this,MsImageActivity.class);
		i.putExtra("bFlag", true);
		startActivity(i);
	}

	//邀请会员
	public void YqhyClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/User/Invite");
		startActivity(i);
	}
	//秘书团管理
	public void MishutuanClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/User/Team");
		startActivity(i);
	}

	//秘书币
	public void MishubiClick(View v){
		Intent i = new Intent(this,MyMibiActivity.class);
		// Passes SettleBalance under the key "secretaryCurrencyBalance".
		i.putExtra("secretaryCurrencyBalance", SettleBalance);
		startActivity(i);
	}

	public void MyPingjiaClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//SPages/Comment/List");
		startActivity(i);
	}

	public void WdKehuClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/User/SecretaryClients");
		startActivity(i);
	}
	public void YjfkClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//Pages/Feedback/Index");
		startActivity(i);
	}
	public void CpglClick(View v){
		Intent i = new Intent(this,CommonWebViewActivity.class);
		i.putExtra("url", "https://app.example//SPages/Service");
		startActivity(i);
	}

	public void TyszClick(View v){
		Intent i = new Intent(this,SetActivity.class);
		startActivity(i);
	}


	public void BackClick(View v) {
		finish();
	}



	protected void initView() {
		img = (ImageView) findViewById(R.id.percen_center_img);
		tv_nikename = (TextView) findViewById(R.id.percen_center_tv_nikename);
		tv_phone = (TextView) findViewById(R.id.percen_center_tv_phone);
		tv_miliaohao = (TextView) findViewById(R.id.percen_center_tv_mlh);
		tv_my_scsj_count = (TextView) findViewById(R.id.percen_center_tv_sc_sj_count);
		tv_my_pj = (TextView) findViewById(R.id.percen_center_tv_my_pingjia);

	}

	private void ShowPickDialog() {
		// The negative button opens the gallery with request 1, and the positive button opens the
		// camera with request 2.
		new AlertDialog.Builder(this).setTitle("上传头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);

			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size picture to a fixed file in the external storage
				// root, overwriting any earlier one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "jmwdHead.jpg")));
				startActivityForResult(intent, 2);
			}
		}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

		// Results are skipped only when both codes are 100; a cancelled camera is skipped, and a
		// cancelled pick or crop stops at its null-data check.
		if (100 != requestCode || 100 != resultCode) {

			if (1 == requestCode) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}
			} else if (2 == requestCode && RESULT_OK == resultCode) {
				// The camera returns no Uri in data because EXTRA_OUTPUT was set, so the path is
				// rebuilt here and must match the name used in ShowPickDialog.
				File temp = new File(Environment.getExternalStorageDirectory() + "/jmwdHead.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} else if (3 == requestCode) {
				if (data != null) {
					// The cropped bitmap arrives in the result's extras because startPhotoZoom
					// sets return-data.
					setPicToView(data);
				}
			}

		}
		// super is always called, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {

		// Covers a dialog not yet created and one already hidden; the upload callbacks call this
		// even though the upload shows no dialog of its own.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	// 裁剪图片，结果以 requestCode 3 返回
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪宽高比 1:1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出尺寸 300x300
		intent.putExtra("outputY", 300);
		// With return-data true, the cropper puts the Bitmap in extras under "data", which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG quality; the 300x300 crop bounds the byte count.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把bitmap压缩为byte[]
				byte[] bytes = stream.toByteArray();

				// Standard Base64 is empty only for zero bytes, so the failure toast covers an
				// empty compression result.
				String tp = new String(Base64Coder.encode(bytes));
				Log.i(TAG, "tp:" + tp);

				if (!"".equals(tp)) {
					upImageData(tp);
				} else {
					Util.displayToast(PercenCenterActivity.this, "操作失败！");
				}

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a crop result triggers both an upload and this
		// reload; the reload may finish before the upload.
		initData();
	}

	/**
	 * Posts the Base64 avatar and reloads the profile on status 200 so the new image appears.
	 * An empty or "null" response is shown as a format error and not sent again.
	 */
	public void upImageData(final String imageData) {

		RequestParams params = new RequestParams();
		// The Base64 JPEG text is sent as the form field "data".
		params.put("data", imageData);

		chlient.chlientPost("https://app.example//api/user/updateImage", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				dialogDismiss();

				Log.i(TAG, "返回：" + response);

				if (response != null && !response.equals("null") && !response.equals("")) {

					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String message = json.optString("message");
						if (status == 200) {
							// Reloads the profile so the new image URL is fetched, since the
							// onResume reload may have run before the upload finished.
							initData();
						} else {
							// The server's message is shown as given for statuses other than 200.
							Util.displayToast(PercenCenterActivity.this, message);
							dialogDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(PercenCenterActivity.this, "数据格式有误!");
					}

				} else {
					Util.displayToast(PercenCenterActivity.this, "数据格式有误!");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(PercenCenterActivity.this, R.string.netNull);
			}

		});

	}

}
