/*
 * Edits the signed-in user's own nickname, prefilled from the "nickName" extra. DefineClick posts
 * the trimmed text. On status 200 it shows the server message and finishes, returning to the
 * profile screen, which reloads on resume. A non-200 status or an unparsable body leaves the
 * screen open with a toast.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改呢称
 */
public class UpdateNicknameActivity2 extends Activity {

	private static final String TAG = "UpdateNicknameActivity2";
	private Dialog dialog = null;
	private EditText et_nickname;
	/**
	 * getStringExtra replaces this "" with null when the launcher passes no "nickName" extra.
	 */
	private String nickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initView, which writes the value into the field.
		nickName = this.getIntent().getStringExtra("nickName");
		setContentView(R.layout.activity_update_nickname2);
		initView();
	}

	protected void initView() {
		et_nickname = (EditText) findViewById(R.id.update_nickname_et_nickname);
		et_nickname.setText(nickName);
		// The cursor goes to the trimmed length. For "Tom  " that is 3, placing it after "Tom" and
		// before the trailing spaces.
		int index = et_nickname.getText().toString().trim().length();// 光标移动到最后
		et_nickname.setSelection(index);
	}

	public boolean checkNulll() {
		if (et_nickname.getText().toString().trim().equals("")) {
			Util.displayToast(UpdateNicknameActivity2.this, "请输入昵称");
			return false;
		} else {
			return true;
		}
	}

	public void DefineClick(View v) {
		// 显示等待框
		dialog = Util.createLoadingDialog(UpdateNicknameActivity2.this, "请稍候。。。");
		dialog.show();

		// Trimmed before sending, so surrounding spaces are never stored.
		String str_bzxx = et_nickname.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("nickname", str_bzxx);
		chlient.chlientPost("https://api.example//api/user/updateNickname", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "zz：" + response);
				dialogDismiss();
				// Only a body that is non-empty and not "null" is parsed; otherwise the handler
				// ends with the dialog closed and no toast.
				if (response != null && !response.equals("null") && !response.equals("")) {
					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String msg = json.optString("message");
						if (200 == status) {
							Util.displayToast(UpdateNicknameActivity2.this, msg);
							// No result is set, because the profile screen reloads by itself in
							// onResume after this screen closes.
							finish();
						} else {
							Util.displayToast(UpdateNicknameActivity2.this, msg);
						}
					} catch (JSONException e) {
						Log.e(TAG, "@@@" + e.toString());
						Util.displayToast(UpdateNicknameActivity2.this, "数据格式有误！");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(UpdateNicknameActivity2.this, R.string.netNull);
			}
		});

	}

	public void zhuanzhang(String userId, String fee) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only logged; this screen starts no activity for a result.
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
	}

	/**
	 * Closes the loading dialog only if one exists and is still showing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void BackClick(View view) {
		finish();
	}

}
