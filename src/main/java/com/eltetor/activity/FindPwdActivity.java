/*
 * Password reset by phone. GetYzmClick asks the server to text a code, and DefineClick sends
 * phone, code and new password to findPassword once the inputs pass local checks. Both go through
 * post, which shows a loading dialog and toasts the server message. Only a status-200 reset closes
 * the screen.
 */
package com.eltetor.activity;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

/**
 * 找回密码：获取手机验证码，再用验证码设置新密码
 */
public class FindPwdActivity extends Activity {
	private static final String TAG = "FindPwdActivity";
	private EditText et_phone;
	private EditText et_yzm;
	private EditText et_pwd;
	private EditText et_pwd2;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pwd);
		et_phone = (EditText) findViewById(R.id.find_pwd_et_phone);
		et_yzm = (EditText) findViewById(R.id.find_pwd_et_yanzhengma);
		et_pwd = (EditText) findViewById(R.id.find_pwd_et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.find_pwd_et_pwd2);
	}

	public void BackClick(View v) {
		finish();
	}

	// 获取验证码
	public void GetYzmClick(View v) {
		String phone = et_phone.getText().toString().trim();
		// Only emptiness is checked here; the phone format is left to the server.
		if (phone.equals("")) {
			Util.displayToast(this, "请输入您的电话号码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// false: sending a code leaves the screen open so the user can type the code in.
		post(CansTantString.APIUSER + "sendCode", params, false);
	}

	// 确定：设置新密码
	public void DefineClick(View v) {
		String phone = et_phone.getText().toString().trim();
		String yzm = et_yzm.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		// All three fields are required before the passwords are compared.
		if (phone.equals("") || yzm.equals("") || pwd.equals("")) {
			Util.displayToast(this, "请输入手机号、验证码和新密码");
		} else if (!pwd.equals(et_pwd2.getText().toString().trim())) {
			Util.displayToast(this, "两次输入的密码不一致");
		} else {
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("code", yzm);
			params.put("password", pwd);
			post(CansTantString.APIUSER + "findPassword", params, true);
		}
	}

	/**
	 * APIUSER paths are joined onto URLPATH; finishOnSuccess decides whether a 200 reply closes
	 * the screen.
	 */
	private void post(String path, RequestParams params, final boolean finishOnSuccess) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		chlient.chlientPost(CansTantString.URLPATH + path, params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							// The server message is shown whatever the status, so the user sees
							// both errors and confirmations.
							Util.displayToast(FindPwdActivity.this, json.optString("message"));
							// Both conditions must hold: a successful sendCode never closes the
							// screen, and a failed reset keeps it open.
							if (200 == json.optInt("status") && finishOnSuccess) {
								finish();
							}
						} catch (JSONException e) {
							Log.e(TAG, "@@@" + e.toString());
							Util.displayToast(FindPwdActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On network failure only the netNull string is shown, and the screen
						// stays open.
						dialog.dismiss();
						Util.displayToast(FindPwdActivity.this, R.string.netNull);
					}
				});
	}
}
