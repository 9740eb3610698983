/*
 * Looks up a user by number and sends that user a friend request filed under one of three groups.
 * The number is either typed in or picked from ContactListActivity. A picked number comes back
 * under request and result code 5 and starts the lookup at once. A status 200 lookup fills the
 * info panel and records the user id. Status 201 hides the panel and opens a dialog carrying the
 * number, and any other status hides the panel and shows the server's message. AddClick needs a
 * group chosen through one of the three click handlers. It then posts the recorded id, the group
 * code and the optional text, and closes the screen on status 200.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.DialogUtil;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTongxunluActivity extends Activity {
	private static final String TAG = "AddTongxunluActivity";
	private Dialog dialog = null ;
	private EditText et_hm,et_text;
	private TextView tv_name,tv_hm;
	private LinearLayout llay,llay_msq_select,llay_hyq_select,llay_khq_select;
	private ImageView img;
	/**
	 * 0 means no group has been chosen yet. MsqClick sets 3, HyqClick 2 and KhqClick 1, and
	 * checkNulll turns 0 away.
	 */
	private int fz_code=0;
	/**
	 * Only a status 200 lookup changes this value, and it stays 0 before the first one. AddClick
	 * sends it as targetId without checking it.
	 */
	private int in_userid=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_tongxunlu);
		initView();
	}
	
	protected void initView(){
		et_hm = (EditText) findViewById(R.id.add_txl_et_hm);
		et_text = (EditText) findViewById(R.id.add_txl_et_text);
		llay = (LinearLayout) findViewById(R.id.add_txl_llay_info);
		// The info panel stays hidden until a lookup succeeds.
		llay.setVisibility(View.GONE);
		llay_msq_select = (LinearLayout) findViewById(R.id.add_txl_llay_msq_select);
		llay_hyq_select = (LinearLayout) findViewById(R.id.add_txl_llay_hyq_select);
		llay_khq_select = (LinearLayout) findViewById(R.id.add_txl_llay_khq_select);
		img = (ImageView) findViewById(R.id.add_txl_info_img);
		tv_name = (TextView) findViewById(R.id.add_txl_info_tv_name);
		tv_hm = (TextView) findViewById(R.id.add_txl_info_tv_hm);
	}
	
	public void TongxunluClick(View view){
		Intent intent = new Intent(this,ContactListActivity.class);
		// Request code 5 is the value onActivityResult matches on.
		startActivityForResult(intent, 5);
	}
	
	public void MsqClick(View view){
		// fxk_a marks the chosen option and fxk_b the other two. Each handler sets one of each
		// kind, so exactly one option looks selected.
		llay_msq_select.setBackgroundResource(R.drawable.fxk_a);
		llay_hyq_select.setBackgroundResource(R.drawable.fxk_b);
		llay_khq_select.setBackgroundResource(R.drawable.fxk_b);
		fz_code = 3 ;
	}
	
	public void HyqClick(View view){
		llay_msq_select.setBackgroundResource(R.drawable.fxk_b);
		llay_hyq_select.setBackgroundResource(R.drawable.fxk_a);
		llay_khq_select.setBackgroundResource(R.drawable.fxk_b);
		fz_code = 2 ;
	}
	
	public void KhqClick(View view){
		llay_msq_select.setBackgroundResource(R.drawable.fxk_b);
		llay_hyq_select.setBackgroundResource(R.drawable.fxk_b);
		llay_khq_select.setBackgroundResource(R.drawable.fxk_a);
		fz_code = 1 ;
	}
	
	/** 检查输入框 */
	public boolean checkNull() {
		boolean yes = true;
		// Only the number field is checked here; text made only of spaces counts as empty.
		String s1 = et_hm.getText().toString().trim();
		if (s1.equals("")) {
			Util.displayToast(this, "请输入要查找的号码");
			yes = false;
		}
		return yes;
	}
	
	/**
	 * Checks only that a group was picked; neither the number field nor the lookup result is
	 * checked.
	 */
	public boolean checkNulll() {
		boolean yes = true;
		if (fz_code == 0) {
			Util.displayToast(this, "请选择好友分组");
			yes = false;
		}
		return yes;
	}
	
	public void AddClick(View v){
		if(checkNulll()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams param = new RequestParams();
			// Both ints are sent as decimal strings, for example 0 becomes "0".
			param.put("targetId", in_userid+"");
			param.put("targetCategory", fz_code+"");
			// The request message is trimmed and may be sent empty.
			param.put("text", et_text.getText().toString().trim());
			Log.i(TAG, "targetId:"+in_userid);
			Log.i(TAG, "targetCategory:"+fz_code);
			chlient.chlientPost("https://server.example//api/imrelation/request", param, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "shenqing："+response);
					dialogDismiss();
					// An empty or "null" reply just closes the dialog with no message here, unlike
					// the lookup.
					if (response != null&&!response.equals("null")&&!response.equals("")) {
						try{
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status");
							String message = jsonObject.optString("message");
							// Both branches show the server's message, but only status 200 closes
							// the screen.
							if(200 == status){
								Util.displayToast(AddTongxunluActivity.this, message);
								finish();
							}else{
								Util.displayToast(AddTongxunluActivity.this, message);
							}
						}catch(JSONException e){
							Log.e(TAG, "@@@"+e.toString());
							Util.displayToast(AddTongxunluActivity.this, "数据格式有误！");
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!"+error.toString() +"###" +content);
					dialogDismiss();
					Util.displayToast(AddTongxunluActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	public void SelectClick(View v){
		if(checkNull()){
			selectData();
		}
	}
	
	public void selectData(){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		// The number is captured at call time, so the 201 dialog gets the searched number even if
		// the field is edited before the reply arrives.
		final String str_hm = et_hm.getText().toString().trim();
		RequestParams param = new RequestParams();
		param.put("keyword", str_hm);
		chlient.chlientPost("https://server.example//api/user/find", param, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "find："+response);
				dialogDismiss();
				if (response != null&&!response.equals("null")&&!response.equals("")) {
					try{
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.optInt("status");
						String message = jsonObject.optString("message");
						if(200 == status){
							llay.setVisibility(View.VISIBLE);
							JSONObject json = jsonObject.optJSONObject("data");
							tv_name.setText(json.optString("nickname"));
							tv_hm.setText(json.optString("phone"));
							// optInt returns 0 when "userId" is missing.
							in_userid=json.optInt("userId");
							// touxiang is the placeholder drawable for the avatar.
							UserUtils.setUserAvatarrr(AddTongxunluActivity.this, json.optString("image"), img, R.drawable.touxiang);
						}
						else if (201 == status) {
							llay.setVisibility(View.GONE);
							DialogUtil.showSelectFsDialog(AddTongxunluActivity.this, "提示", true,str_hm).show();
						}else{
							Util.displayToast(AddTongxunluActivity.this, message);
							llay.setVisibility(View.GONE);
						}
					}catch(JSONException e){
						Log.e(TAG, "@@@"+e.toString());
						Util.displayToast(AddTongxunluActivity.this, "数据格式有误！");
						llay.setVisibility(View.GONE);
					}

				}else{
					// Empty or "null" replies are shown as a format error; the lookup is not
					// run again.
					Util.displayToast(AddTongxunluActivity.this, "数据格式有误！");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!"+error.toString() +"###" +content);
				dialogDismiss();
				Util.displayToast(AddTongxunluActivity.this, R.string.netNull);
				// On a network failure the info panel is hidden, so no earlier result stays on
				// offer.
				llay.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Only result 5 for request 5 is handled. The picked number replaces the field, and the
		// lookup runs at once without the empty-field check.
		if(5==requestCode&&5==resultCode){
			Bundle bundle=data.getExtras();
			String phonee=bundle.getString("phonee");
			et_hm.setText(phonee);
			selectData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 关闭dialog */
	public void dialogDismiss(){
		if(dialog != null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public void BackClick(View view){
		// Closes the screen with no result set.
		finish();
	}
	
}
