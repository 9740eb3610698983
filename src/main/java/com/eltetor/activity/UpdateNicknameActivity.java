/*
 * Edits the note name and description of one relation. Both come from the launching Intent,
 * together with relationId and category. onCreate reads the extras before initView prefills the
 * two fields. DefineClick posts all four values. On status 200 it returns the server's name,
 * noteName and description to the caller with result code 103 and finishes. Any other outcome
 * keeps the screen open and shows a toast.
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
 * 修改备注名称和备注信息
 */
public class UpdateNicknameActivity extends Activity {

	private static final String TAG = "UpdateNicknameActivity";
	private Dialog dialog = null;
	private EditText et_bz;
	private EditText et_bzxx;
	/**
	 * getStringExtra returns null for a missing extra, so these "" defaults are replaced by null
	 * whenever the launcher omits a key.
	 */
	private String str_relationId = "";
	private String str_category = "";
	private String str_noteName = "";
	private String str_description = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Extras are read before setContentView and initView because initView writes them into the
		// fields.
		str_relationId = this.getIntent().getStringExtra("relationId");
		str_category = this.getIntent().getStringExtra("category");
		str_noteName = this.getIntent().getStringExtra("name");
		str_description = this.getIntent().getStringExtra("description");
		setContentView(R.layout.activity_update_nickname);
		initView();
	}

	protected void initView() {
		et_bz = (EditText) findViewById(R.id.update_nickname_et_bz);
		et_bzxx = (EditText) findViewById(R.id.update_nickname_et_bzxx);
		et_bzxx.setText(str_description);
		et_bz.setText(str_noteName);
		// The cursor index is the trimmed length, which never exceeds the text length. For "ab "
		// it is 2, so the cursor lands after "ab", before the trailing space.
		int index = et_bz.getText().toString().trim().length();// 光标移动到最后
		et_bz.setSelection(index);
		int indexx = et_bzxx.getText().toString().trim().length();// 光标移动到最后
		et_bzxx.setSelection(indexx);
	}

	public boolean checkNulll() {
		if (et_bz.getText().toString().trim().equals("")) {
			Util.displayToast(UpdateNicknameActivity.this, "请输入备注名称");
			return false;
		} else {
			return true;
		}
	}

	public void DefineClick(View v) {
		// 显示等待框
		dialog = Util.createLoadingDialog(UpdateNicknameActivity.this, "请稍候。。。");
		dialog.show();
		
		// Both values are trimmed, so leading and trailing spaces never reach the server.
		String str_hm = et_bz.getText().toString().trim();
		String str_bzxx = et_bzxx.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		params.put("relationId", str_relationId);
		params.put("category", str_category);
		params.put("noteName", str_hm);
		params.put("description", str_bzxx);
		chlient.chlientPost("https://api.example//api/imrelation/update", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "zz：" + response);
				dialogDismiss();
				try {
					// String.valueOf turns a null body into "null". JSONObject rejects that with a
					// JSONException, so it ends at the format-error toast like any other
					// unparsable reply.
					JSONObject json = new JSONObject(String.valueOf(response));
					int status = json.optInt("status");
					String msg = json.optString("message");
					if (200 == status) {
						Util.displayToast(UpdateNicknameActivity.this, msg);
						String name = json.optJSONObject("data").optString("name");
						String noteName = json.optJSONObject("data").optString("noteName");
						String description = json.optJSONObject("data").optString("description");
						Intent data = new Intent();
						data.putExtra("name", name);
						data.putExtra("noteName", noteName);
						data.putExtra("description", description);
						// Result code 103 is what the caller must match. The extras carry the
						// server's values, not the text typed here.
						setResult(103, data);
						finish();
					} else {
						Util.displayToast(UpdateNicknameActivity.this, msg);
					}
				} catch (JSONException e) {
					Log.e(TAG, "@@@" + e.toString());
					Util.displayToast(UpdateNicknameActivity.this, "数据格式有误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(UpdateNicknameActivity.this, R.string.netNull);
			}
		});

	}

	public void zhuanzhang(String userId, String fee) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
