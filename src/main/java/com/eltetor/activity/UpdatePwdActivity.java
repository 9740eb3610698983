/*
 * Lets a signed-in user change the password: define runs checkNull, then loginPwd posts the old
 * and new password and reads status and message from the JSON reply. Status 200 ends the session
 * as the class comment describes. Status 405 opens LoginActivity for a result, and
 * onActivityResult sends the same request again when that returns request code 1 with result code
 * 1. Any other status, a blank body, bad JSON or a network failure only shows a toast. loginPwd
 * creates the dialog field, and dialogDismiss closes it from the callbacks.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing the login password. On success it clears the stored login and cookie data,
 * closes the signed-in screens, and sends the user to LoginActivity.
 */
public class UpdatePwdActivity extends Activity{
	private static final String TAG = "UpdatePwdActivity";
	private TextView tv_title,tv_wjmm;
	private EditText oldpwd,pwd1,pwd2;
	private Dialog dialog = null;
	
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {            

            default:
                break;

            }
        }
    };
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_update_pwd);
		initView();
	}
	protected void initView() {
		oldpwd = (EditText) findViewById(R.id.update_pwd_old_pwd);
		pwd1 = (EditText) findViewById(R.id.update_pwd_pwd1);
		pwd2 = (EditText) findViewById(R.id.update_pwd_pwd2);
		tv_title = (TextView) findViewById(R.id.update_pwd_title);
	}
	public void BackClick(View view){
		finish();
	}
	/**
	 * Checks stop at the first problem, so only one toast is shown: old password, then new
	 * password, then repeat, then whether the two new entries match. All tests use trimmed text,
	 * so "abc " and "abc" count as equal, and loginPwd also sends the trimmed value.
	 */
	public boolean checkNull() {
		if (oldpwd.getText().toString().trim().equals(""))
        {
        	Util.displayToast(this, "请输入旧密码");
        	return false;
        }else if (pwd1.getText().toString().trim().equals("")) {
        	Util.displayToast(this, "请输入密码");
        	return false;
		}else if (pwd2.getText().toString().trim().equals("")) {
        	Util.displayToast(this, "请再次输入密码");
        	return false;
		}else if (!pwd1.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
        	Util.displayToast(this, "两次输入的密码不一致");
        	return false;
		}
		return true;
	}
	
	public void define(View v){
		if (checkNull()) {
			loginPwd();
		}
	}
	
	/**
	 * The fields are read at call time, so a resend from onActivityResult uses whatever they hold
	 * then. pwd2 is never sent; it only serves the match check. Each call creates a new dialog and
	 * stores it in the shared field.
	 */
	public void loginPwd() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		String oldPwdd = oldpwd.getText().toString().trim();
		String pwdd = pwd1.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("password", oldPwdd);
		params.put("newPassword", pwdd);
		chlient.chlientPost("https://shop.example//api/user/updatePassword", params, this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG,"修改登录密码：" + response);
				// An empty or "null" body is shown as a format error and not sent again.
				if(response == null || response.equals("null") || response.equals("")){
					Util.displayToast(UpdatePwdActivity.this, "数据格式有误!");
				}else{
					try {
						JSONObject json = new JSONObject(response);
						// optInt gives 0 and optString gives an empty string when a key is
						// missing, so a reply without a status falls to the last branch.
						int status = json.optInt("status");
						String message = json.optString("message");
						if(200 == status){
							Util.displayToast(UpdatePwdActivity.this, message);
							// The dialog was already closed at the top of onSuccess; dialogDismiss
							// checks isShowing, so this second call does nothing.
							dialogDismiss();

							clearUserInfo();
							// Besides the login fields, the whole CookiePrefsFile preferences file
							// is emptied; commit writes it synchronously before any screen is
							// closed.
							SharedPreferences cookiePrefs = getSharedPreferences("CookiePrefsFile", 0);
							SharedPreferences.Editor editor = cookiePrefs.edit();
							editor.clear();
							editor.commit();
							// This screen and any open SetActivity, PercenCenterActivity,
							// MyWeidianActivityGb, UpdateInfoActivity and home screen are finished,
							// so the back key cannot return to signed-in screens.
							finish();
							if (SetActivity.instance!=null) {
								SetActivity.instance.finish();
							}
							if (PercenCenterActivity.instance!=null) {
								PercenCenterActivity.instance.finish();
							}
							if (MyWeidianActivityGb.instance!=null) {
								MyWeidianActivityGb.instance.finish();
							}
							if (UpdateInfoActivity.instance!=null) {
								UpdateInfoActivity.instance.finish();
							}
							if (MainActivitySjms.instance!=null) {
								MainActivitySjms.instance.finish();
							}
							if (MainActivityNew.instance!=null) {
								MainActivityNew.instance.finish();
							}
							Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
							// bool_where is false here and true on the 405 path, which waits for a
							// result.
							intent.putExtra("bool_where", false);
							startActivity(intent);
							
							
						}else if(405 == status){
							Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
							intent.putExtra("bool_where", true);
							startActivityForResult(intent, 1);
						}else{
							Util.displayToast(UpdatePwdActivity.this, message);
							dialogDismiss();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(UpdatePwdActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG,"服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(UpdatePwdActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Result code 1 equals Activity.RESULT_FIRST_USER; RESULT_OK (-1) or a cancelled login (0)
		// does not lead to a resend.
		if(1 == requestCode && 1 == resultCode){
			loginPwd();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes only this screen, the same as BackClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
    /**
     * Keys are overwritten with empty strings rather than removed, so later reads get "" instead
     * of their default value.
     */
    public void clearUserInfo(){
        SharedPreferences pres = getSharedPreferences("login", 0);
        SharedPreferences.Editor editor = pres.edit();
        editor.putString("loginScuess", "");
        editor.putString("pwd", "");
        editor.commit();
    }
}
