/*
 * Shows the signed-in user's profile: avatar, nickname, phone and chat account, loaded from the
 * server. It also lets the user change the avatar, open the nickname, password and feedback
 * screens, or log out. initView binds the views, and initData runs on every onResume and fills
 * them. An avatar change goes through three activity results in turn: ShowPickDialog starts the
 * gallery (1) or the camera (2), onActivityResult passes the image to startPhotoZoom for a square
 * crop (3), and setPicToView encodes the crop and hands it to upImageData, which reloads the
 * profile on success. Both requests share the single dialog field and close it through
 * dialogDismiss.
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

import com.easemob.chatuidemo.utils.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Base64Coder;
import com.eltetor.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: UpdateInfoActivity
 * @Description: 修改基本信息
 * 
 */
public class UpdateInfoActivity extends Activity {

	private static final String TAG = "UpdateInfoActivity";
	/**
	 * Set in onCreate so other screens can reach the live activity; nothing here clears it, so it
	 * keeps the most recently created instance.
	 */
	public static UpdateInfoActivity instance = null;
	/**
	 * Holds the loading dialog of whichever request started last; dialogDismiss can only close
	 * this one.
	 */
	private Dialog dialog = null;
	private ImageView img;
	private TextView tv_nickname;
	/**
	 * Nickname from the last successful load, passed to the nickname editor as its starting text;
	 * it stays "" until a load succeeds.
	 */
	private String nickName = "";
	private TextView tv_phone;
	private TextView tv_mlh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.activity_update_info);
		// Views are bound here, before onResume triggers the first initData, so the response
		// handler never writes to unbound fields.
		initView();
	}

	/**
	 * Posts an empty parameter set. Both callers in this class pass false (onResume and a
	 * successful upload), so the reload runs without a dialog.
	 */
	public void initData(final boolean showDialog) {
		// 显示等待框
		if (showDialog) {
			dialog = Util.createLoadingDialog(UpdateInfoActivity.this, "请稍候。。。");
			dialog.show();
		}

		RequestParams params = new RequestParams();

		chlient.chlientPost("https://api.example//sapi/page/SecretaryInfo", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "mishu：" + response);
				// Dismissing first closes the dialog on every outcome, including a body that fails
				// to parse.
				dialogDismiss();
				// A null, "null" or empty body is shown as a format error and not asked again.
				if (response != null && !response.equals("null") && !response.equals("")) {
					try {
						JSONObject json = new JSONObject(response);
						// optInt yields 0 when "status" is missing, so such a reply is treated
						// like any non-200 reply: the views stay unchanged and no message is
						// shown.
						int status = json.optInt("status");
						String msg = json.optString("message");
						if (status == 200) {
							JSONObject dataJsonObject = json.optJSONObject("data").optJSONObject("secretary");
							// 头像地址
							String str_image = dataJsonObject.optString("image");
							UserUtils.setUserAvatarrr(UpdateInfoActivity.this, str_image, img, R.drawable.touxiang);
							tv_nickname.setText(dataJsonObject.optString("nickname"));
							// A copy is kept so that UpdateNickName can pass the current nickname
							// without reading it back from the TextView.
							nickName = dataJsonObject.optString("nickname");
							tv_phone.setText(dataJsonObject.optString("phone"));
							tv_mlh.setText(dataJsonObject.optString("chatAccount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(UpdateInfoActivity.this, "数据格式有误");
					}
				} else {
					Util.displayToast(UpdateInfoActivity.this, "数据格式有误");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(UpdateInfoActivity.this, R.string.netNull);
			}
		});
	}

	public void TouxiangClick(View view) {
		ShowPickDialog();
	}

	/**
	 * The editor finishes on success, and this screen's onResume then reloads, so the new nickname
	 * appears without any result being passed back.
	 */
	public void UpdateNickName(View view) {
		Intent intent = new Intent(UpdateInfoActivity.this, UpdateNicknameActivity2.class);
		intent.putExtra("nickName", nickName);
		startActivity(intent);
	}

	public void UpdateLoginPwd(View view) {
		Intent intent = new Intent(UpdateInfoActivity.this, UpdatePwdActivity.class);
		startActivity(intent);
	}

	public void YjfkClick(View view) {
		Intent intent = new Intent(UpdateInfoActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.example//Pages/Feedback/Index");
		startActivity(intent);
	}

	/**
	 * Finishes the main screen if it is alive and blanks the stored password and login flag in the
	 * "login" preferences. It then opens the login screen and closes this one. commit writes
	 * synchronously, so the cleared values are stored before LoginActivity starts.
	 */
	public void ExitClick(View view) {
		if (MainActivitySjms.instance != null) {
			MainActivitySjms.instance.finish();
		}

		SharedPreferences pres1 = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = pres1.edit();
		editor.putString("pwd", "");
		editor.putString("loginScuess", "");
		editor.commit();
		// 启动登陆界面
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("bool_where", false);
		startActivity(intent);
		finish();
	}

	public void BackClick(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Reloading on every resume refreshes the fields after returning from the nickname,
		// password or feedback screens.
		initData(false);
	}

	protected void initView() {
		img = (ImageView) findViewById(R.id.update_info_img);
		tv_nickname = (TextView) findViewById(R.id.update_info_tv_nickname);
		tv_phone = (TextView) findViewById(R.id.update_info_tv_phone);
		tv_mlh = (TextView) findViewById(R.id.update_info_tv_mlh);
	}

	/**
	 * 
	 * @Title: ShowPickDialog
	 * @Description:提示是选择相册还是拍摄
	 * @param
	 * @return void
	 */
	private void ShowPickDialog() {// 提示是选择相册还是拍摄
		new AlertDialog.Builder(this).setTitle("上传头像...")// 设置对话框标题
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_PICK on the external images URI limits the choice to gallery
						// images; the chosen URI comes back under request code 1.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						// 获取指定目录下的所有图片
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

						// 启动一个Activity来挑选图片
						startActivityForResult(intent, 1);
					}
				}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 指定存放拍摄照片的位置
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "jmwdHead.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Request codes: 1 gallery, 2 camera, 3 crop result. A cancelled camera is skipped; a
		// cancelled pick with non-null data still moves on to cropping.
		switch (requestCode) {
		case 1:// 选择相册
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case 2:// 选择拍照
			if (RESULT_OK != resultCode) {
				break;
			}
			// Same file the camera intent was told to write; the camera returns no data Intent
			// here, so the path is rebuilt rather than read from the result.
			File temp = new File(Environment.getExternalStorageDirectory() + "/jmwdHead.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:// 返回图片
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @Title: startPhotoZoom
	 * @Description: 开始剪切
	 * @param @param uri
	 * @return void
	 */
	public void startPhotoZoom(Uri uri) {

		// Cropping is requested through the camera app's crop action; the result returns under
		// request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 下面这个crop=true能够启动照片的剪切
		intent.putExtra("crop", "true");
		// aspectX、aspectY为裁剪比例，outputX、outputY为裁剪出的大小
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Aspect 1:1 with a 300 by 300 output gives a square avatar of fixed size.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data the cropped bitmap comes back inside the result Intent under "data",
		// which is the extra setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	/**
	 * 
	 * @Title: setPicToView
	 * @Description: 剪切返回图片，并上传
	 * @param @param picdata
	 * @return void
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 这个photo就是得到的图片
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 70 on a scale of 0 to 100 trades some detail for a smaller upload.
			photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);// (0 -
																	// 100)压缩文件
			byte[] b = stream.toByteArray();
			//// 将图片流以字符串形式存储下来,这个tp就是要转为String的Base64类型
			String tp = new String(Base64Coder.encode(b));
			// Only a non-empty encoding is uploaded.
			if (!"".equals(tp)) { // 保存图片
				upImageData(tp);
			}
		}
	}

	/**
	 * 
	 * @Title: upImageData
	 * @Description:上传图片到服务器
	 * @param
	 * @return void
	 */
	public void upImageData(final String imageData) {
		// 显示等待框
		dialog = Util.createLoadingDialog(UpdateInfoActivity.this, "请稍候。。。");
		// upImageData always shows its own dialog, replacing the reference held in the shared
		// field.
		dialog.show();

		RequestParams params = new RequestParams();
		// The image travels as Base64 text in the form field "data", not as a multipart file.
		params.put("data", imageData);
		chlient.chlientPost("https://api.example//api/user/updateImage", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "返回：" + response);
				// A null, "null" or empty body is shown as a format error and not sent again.
				if (response != null && !response.equals("null") && !response.equals("")) {
					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String msg = json.optString("message");
						if (status == 200) {
							// 重新调取接口
							initData(false);
						} else {
							Util.displayToast(UpdateInfoActivity.this, msg);
							dialogDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(UpdateInfoActivity.this, "数据格式有误!");
					}
				} else {
					Util.displayToast(UpdateInfoActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(UpdateInfoActivity.this, R.string.netNull);
			}
		});

	}

	/**
	 * The null check covers the case where no request has started yet; isShowing prevents
	 * dismissing a dialog that is already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
