/*
 * Lets the user pick a friend, enter an amount and a remark, and confirm a money transfer with a
 * payment password that is posted to the server. SelectClick opens a friend picker with request
 * code 10, and onActivityResult fills the nickname field and user_id from the friend it returns.
 * DefineClick checks the nickname and amount, then zhuanzhang shows a password dialog whose
 * confirm button calls payPost. payPost keeps a loading dialog in the shared field, and both
 * response callbacks close it through dialogDismiss. A status of 200 shows the server message and
 * closes the screen; any other status only shows the message.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.eltetor.bean.Miliao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanzhangActivity extends Activity{
	private static final String TAG = "ZhuanzhangActivity";
	
	private EditText et_jine;//转账金额
	private EditText et_beizhu;//备注
	private EditText tv_nikename;//转账朋友昵称
	
	/**
	 * Holds the loading dialog from payPost so dialogDismiss can close it from either response
	 * callback; the password dialog in zhuanzhang is a separate local variable.
	 */
	private Dialog dialog = null;
	
	/**
	 * Friend id as text, filled in by onActivityResult; it stays empty until a friend has been
	 * picked.
	 */
	private String user_id="";
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanzhang);
		
		initView();
	}
	
	protected void initView() {
		et_jine = (EditText) findViewById(R.id.zz_et_jine);
		et_beizhu = (EditText) findViewById(R.id.zz_et_beizhu);
		tv_nikename = (EditText) findViewById(R.id.zz_tv_nikename);
	}

	/**
	 * Returns true only when both the nickname and the amount are non-blank after trimming; the
	 * nickname is checked first, so with both blank only the choose-a-friend toast appears.
	 */
	public boolean checkNulll(){
		boolean flag=false;
		if ((tv_nikename.getText().toString().trim()).equals("")) {
			Util.displayToast(ZhuanzhangActivity.this, "请选择转账好友");
		}
		else if ((et_jine.getText().toString().trim()).equals("")) {
			Util.displayToast(ZhuanzhangActivity.this, "请输入转账金额");
		}else{
			flag=true;
		}
		return flag;
	}
	
	/**
	 * 查找友人
	 */
	public void SelectClick(View v) {
		Intent intent=new Intent(this,MiliaoMainActivity.class);
		// Request code 10 must match the check in onActivityResult, or the picked friend is
		// ignored.
		intent.putExtra("flag", false);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * 提交点击
	 */
	public void DefineClick(View v) {
		if (checkNulll()) {
			zhuanzhang(user_id, et_jine.getText().toString());
		}
	}
	
	/**
	 * 转账支付密码弹出框
	 */
	public void zhuanzhang(final String userId,final String fee) {
		final Dialog dialog = new Dialog(this, R.style.ImageTishi);
		dialog.setContentView(R.layout.pay_dialog);
		
		final EditText editText = (EditText) dialog
				.findViewById(R.id.custem_dialog_et_text);
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);
		
		custem_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPwd = editText.getText().toString().trim();
				// A blank password keeps the dialog open and shows a toast; otherwise the dialog
				// is closed before the request starts.
				if( strPwd.length()==0)
					Util.displayToast(ZhuanzhangActivity.this, "请输入支付密码！" );
				else{
					dialog.cancel();
					payPost(userId,fee,strPwd);
				}
			}
		});
		dialog.show();
		
		custem_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 转账提交
	 * targetUserId：对方UserId
	 * money：转账金额
	 * remark：备注
	 * password：支付密码
	 */
	public void payPost(String userId,String fee,String pwd){
		// Stored in the field, not a local, so dialogDismiss in the callbacks can find it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		String str_jine  = et_jine.getText().toString().trim();
		String str_beizhu = et_beizhu.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		params.put("targetUserId",userId);
		params.put("money",fee);
		params.put("remark",str_beizhu);
		params.put("password",pwd);
		
		chlient.chlientPost("https://app.example//api/purse/transfer", params, this, new AsyncHttpResponseHandler(){			
			@Override
			public void onSuccess(String t) {
				Log.i(TAG, "zz："+t);
				dialogDismiss();
				// A null, empty or literal "null" body is shown as a format error and not sent
				// again.
				if (t != null && !t.equals("null") && !t.equals("")) {
					try {
						JSONObject json = new JSONObject(t);
						// optInt gives 0 when status is missing and optString gives an empty
						// string, so a reply without a status falls to the else branch and shows
						// an empty toast.
						int status=json.optInt("status");
						String msg=json.optString("message");
						//如果onSuccess返回状态码为200
						if( 200 == status ){
							Util.displayToast(ZhuanzhangActivity.this, msg);
							
							ZhuanzhangActivity.this.finish();
						}else{
							Util.displayToast(ZhuanzhangActivity.this, msg);
						}						
					} catch (JSONException e) {
						Log.e(TAG, "@@@" + e.toString());
						Util.displayToast(ZhuanzhangActivity.this,"数据格式有误！");
					}
				}else{
					Util.displayToast(ZhuanzhangActivity.this,"数据格式有误！");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
						+ content);
				dialogDismiss();
				Util.displayToast(ZhuanzhangActivity.this, R.string.netNull);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		// Both the request and the result code must be 10; any other result, such as a back press,
		// leaves the chosen friend unchanged.
		if (requestCode==10&&resultCode==10) {
			Miliao miliao =(Miliao) data.getExtras().getSerializable("miliao");
			Log.i(TAG, "Name:"+miliao.getName());
			tv_nikename.setText(miliao.getName());
			// Appending an empty string turns the friend id into text whatever its declared type.
			user_id=miliao.getFriendId()+"";
		}
	}
	
	/**
	 * 取消点击
	 */
	public void BackClick(View v) {
		finish();
	}
	
	// 关闭进度框
	public void dialogDismiss() {
		// The guard makes this harmless when no loading dialog exists yet or it has already been
		// closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
