/*
 * Edits one line of text on a screen whose title and save path depend on the boolean "flag" extra.
 * When the flag is true, save hands the text straight back to the caller as the result. When it is
 * false, save posts the trimmed text as the note name for the intent's group id. A status 200
 * reply then triggers a fresh sign-in, whose reply is saved to preferences before the text is
 * returned. Both requests share the one dialog field, and each closes it through dialogDismiss
 * when its reply arrives.
 */
package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;
import com.tencent.android.tpush.XGPushConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity {
	private static final String TAG = "EditActivity";
	private EditText editText;
	private TextView tv_title;
	/**
	 * Chooses the mode for the whole screen: true returns the text locally, false goes through the
	 * two server calls first.
	 */
	private boolean b_flag = false;
	/**
	 * Filled from the intent only in the false-flag mode; in the other mode it keeps "" and is
	 * never sent.
	 */
	private String groupId = "";
	private Dialog dialog = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
		editText = (EditText) findViewById(R.id.edittext);
		Intent intent = getIntent();
		b_flag = intent.getBooleanExtra("flag", false);
		String data = intent.getStringExtra("data");
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(data!=null){
			editText.setText(data);
		}
		// Puts the cursor after any preloaded text.
		editText.setSelection(editText.length());
		if(b_flag){
			tv_title.setText("修改群名片");
		}else{
			tv_title.setText("我在群里的昵称");
			groupId = intent.getStringExtra("groupId");
		}
	}
	
	/**
	 * Rejects text that is empty after trimming, so "   " counts as empty; a toast is shown and
	 * false is returned.
	 */
	public boolean checkNull(){
		boolean yes = true ;
		if(editText.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入昵称");
			yes = false ;
		}
		return yes ;
	}
	
	public void save(View view){
		if(checkNull()){
			if(b_flag){
				// The result holds the untrimmed text, although checkNull judged the trimmed
				// value.
				setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
				finish();
			}else{
				initData();
			}
		}
	}
	
	/**
	 * The dialog is dismissed before the reply is parsed. Only status 200 moves on to login(),
	 * which opens its own dialog. Any other status toasts the server's message and leaves the
	 * screen open.
	 */
	public void initData(){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams param = new RequestParams();
		param.put("groupId", groupId);
		param.put("noteName", editText.getText().toString().trim());
		// Only sent when the flag extra is false, so groupId comes from the intent; a null or
		// empty reply is not sent again.
		chlient.chlientPost("https://server.example//api/imgroup/updateIMGroupNoteName", param, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "a录："+response);
				if(response != null&&!response.equals("null")&&!response.equals("")){
					try{
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.optInt("status");
						String message = jsonObject.optString("message");
						if(200 == status){
							login();
						}else{
							Util.displayToast(EditActivity.this, message);
						}
					}catch(JSONException e){
						Log.e(TAG, "@@@"+e.toString());
					}
				}else{
					Log.e(TAG, "@@@返回为空");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
			}
		});
	}
	
	/**
	 * Signs in again with the stored phone, password and push token. Only a status 200 reply
	 * stores the note names and closes the screen; any other status closes the dialog and shows
	 * nothing.
	 */
	public void login(){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		String str_phone = Util.getUser(this);
		String str_pwd = Util.getPwd(this);
		
		String str_token = XGPushConfig.getToken(this);
		Log.i(TAG, "str_token11:"+str_token);
		
		RequestParams param = new RequestParams();
		param.put("phone", str_phone);
		param.put("password", str_pwd);
		param.put("pushToken", str_token);
		param.put("type", "1");
		chlient.chlientPost("https://server.example//api/user/signIn", param, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "登录："+response);
				if(response != null&&!response.equals("null")&&!response.equals("")){
					try{
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.optInt("status");
						jsonObject.optString("message");
						if(200 == status){
							JSONObject data = jsonObject.optJSONObject("data");
							SharedPreferences pre = getSharedPreferences("groupNames", 0);
							SharedPreferences.Editor editor = pre.edit();
							// optString yields "" when "listNoteName" is absent, so the stored
							// "names" entry is then cleared to an empty string.
							editor.putString("names",data.optString("listNoteName"));
							// commit writes synchronously, so the preference is stored before the
							// result is returned and the screen finishes.
							editor.commit();
							setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
							finish();
						}
					}catch(JSONException e){
						Log.e(TAG, "@@@"+e.toString());
					}
				}else{
					Log.e(TAG, "@@@返回为空");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				dialogDismiss();
			}
		});
	}
	
	/** 关闭dialog */
	public void dialogDismiss(){
		// The dialog is null until the first request starts; checking isShowing also makes a
		// second dismiss call harmless.
		if(dialog != null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
