/*
 * Post composer with a text box and three image slots. Tapping a slot opens SelectImgActivity with
 * the slot index as request code, and the returned file path is stored in the matching picPaths
 * entry and previewed. Publishing reads each chosen file, Base64-encodes it and posts the text and
 * the comma-joined images. The screen closes when the server answers with status 200.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Base64Coder;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发动态：文字和最多三张图片（图片由 SelectImgActivity 拍照或从相册选取）
 */
public class FadongtaiActivity extends Activity {
	private static final String TAG = "FadongtaiActivity";
	private EditText et_content;
	/**
	 * imgs and picPaths share indexes: slot i shows the file at picPaths[i], and "" means that
	 * slot is empty.
	 */
	private ImageView[] imgs = new ImageView[3];
	private String[] picPaths = { "", "", "" };
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fadongtai);
		et_content = (EditText) findViewById(R.id.fdt_et);
		imgs[0] = (ImageView) findViewById(R.id.up_rz_data_img1);
		imgs[1] = (ImageView) findViewById(R.id.up_rz_data_img2);
		imgs[2] = (ImageView) findViewById(R.id.up_rz_data_img3);
	}

	/** 点一个图片格子选图，请求码是格子序号 */
	public void ImgClick(View view) {
		// Scans every slot so a tapped view maps to its index, which then comes back as
		// requestCode.
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] == view) {
				startActivityForResult(new Intent(this, SelectImgActivity.class), i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// SelectImgActivity 返回 1 和缩略图路径
		if (resultCode == 1 && data != null && requestCode >= 0 && requestCode < imgs.length) {
			picPaths[requestCode] = data.getStringExtra("picPath");
			// Picking again for a slot replaces its path and preview.
			imgs[requestCode].setImageBitmap(BitmapFactory.decodeFile(picPaths[requestCode]));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 发布 */
	public void FabuClick(View view) {
		// Text is trimmed, so whitespace-only content counts as empty.
		String content = et_content.getText().toString().trim();
		String images = "";
		try {
			// Empty slots are skipped, so filled slots 0 and 2 give two entries in order, not
			// three.
			for (String path : picPaths) {
				if (!path.equals("")) {
					// The buffer is sized from the file length cast to int, and readFully reads
					// exactly that many bytes.
					byte[] bytes = new byte[(int) new File(path).length()];
					DataInputStream in = new DataInputStream(new FileInputStream(path));
					in.readFully(bytes);
					in.close();
					String data = new String(Base64Coder.encode(bytes));
					// The first image is stored alone and later ones are appended after a comma:
					// images A and B become "A,B".
					images = images.equals("") ? data : images + "," + data;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			Util.displayToast(this, "读取图片失败！");
			return;
		}
		// A post needs text or at least one image; either one alone is enough.
		if (content.equals("") && images.equals("")) {
			Util.displayToast(this, "请输入动态内容");
			return;
		}
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("images", images);
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.SAPIDYNAMICINFORMATION + "add", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "发布返回：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							// The server message is shown for every parsed reply, success or not.
							Util.displayToast(FadongtaiActivity.this, json.optString("message"));
							// Only status 200 closes the screen, so a rejected post stays open
							// with its text and images for another try.
							if (200 == json.optInt("status")) {
								finish();
							}
						} catch (JSONException e) {
							Util.displayToast(FadongtaiActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(FadongtaiActivity.this, R.string.netNull);
					}
				});
	}

	public void BackClick(View view) {
		finish();
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
