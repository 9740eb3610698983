/*
 * Shows the detail of one order whose JSON text arrives in the "response" extra, and lets the user
 * send the order number to the booking user as a chat message. initData fills in the order number,
 * customer text and total. For each of four item arrays (rooms, sets, vouchers, services) it shows
 * that section with the array's first entry, or hides the section when the array is empty.
 * SendKehu and sd use the order number and user id that initData stores, so both stay empty unless
 * the status is 200. tijiaoData posts to the server and, on status 200, returns the server's
 * result to the caller with result code 10.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingdanAllActivity extends Activity {
	private static final String TAG = "SelectMsfwActivity";
	private TextView tv_shijian,tv_shangjia,tv_dz,tv_fj,tv_tcq,tv_tcq_jg,tv_xjq,tv_xjq_jg,tv_ms,tv_ms_jg,tv_zfy;
	private EditText et_qtsm;
	private TextView tv_dh,tv_kh;
	private LinearLayout llay_shangjia,llay_dz,llay_fangjian,llay_tcq,llay_xjq,llay_ms;
	private Dialog dialog = null;
	/**
	 * Raw JSON text of the order, taken from the intent in onCreate.
	 */
	String response = "";
	private EMConversation conversation;
	private String str_user = "";
	/**
	 * Order number, filled by initData and sent by SendKehu.
	 */
	private String str_ddh = "";
	/**
	 * Booking user id as text, used as the chat recipient.
	 */
	private String str_userid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dingdan_all);
		// The intent must carry extras with a "response" string.
		response = getIntent().getExtras().getString("response");
		initView();
		// initView must run first because initData writes into the views it looks up.
		initData();
	}
	
	public void initData(){
		try {
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			json.optString("message");
			
			// For any other status nothing is filled in, and the fields keep their empty defaults.
			if(status==200){
				JSONObject dataJsonObject = json.optJSONObject("data");
				// The order object and all four arrays are used directly after these opt calls, so
				// the response must contain each of them.
				JSONObject order = dataJsonObject.optJSONObject("order");
				JSONArray roomOrders = dataJsonObject.optJSONArray("roomOrders");
				JSONArray setOrder = dataJsonObject.optJSONArray("setOrders");
				JSONArray voucherOrder = dataJsonObject.optJSONArray("voucherOrders");
				JSONArray secretaryOrder = dataJsonObject.optJSONArray("serviceOrders");
				str_ddh = order.optString("orderNo");
				// The int id becomes text, so a bookUserId of 1024 gives "1024". A missing id
				// gives "0".
				str_userid = order.optInt("bookUserId") + "";
				tv_dh.setText(order.optString("orderNo"));
				tv_kh.setText(order.optString("userDescription"));
				// For example, an amount of 12.5 shows as "¥12.50".
				tv_zfy.setText("¥"+String.format("%.2f", order.optDouble("amount")));
				if(roomOrders.length()==0){
					llay_fangjian.setVisibility(View.GONE);
				}else{
					for(int i=0;i<roomOrders.length();i++){
						JSONObject room = roomOrders.optJSONObject(i);
						// Only the first entry of each array is shown. Later entries are looped
						// over without changing any view.
						if(i==0){
							llay_fangjian.setVisibility(View.VISIBLE);
							tv_shangjia.setText(room.optString("shopName"));
							tv_dz.setText(room.optString("shopAddress"));
							tv_fj.setText(room.optString("description"));
							tv_shijian.setText(room.optString("bookDateDescription"));
						}
					}
				}
				if(setOrder.length()==0){
					llay_tcq.setVisibility(View.GONE);
				}else{
					for(int i=0;i<setOrder.length();i++){
						JSONObject room = setOrder.optJSONObject(i);
						if(i==0){
							llay_tcq.setVisibility(View.VISIBLE);
							tv_tcq.setText(room.optString("description"));
							tv_tcq_jg.setText("¥"+String.format("%.2f", room.optDouble("amount")));
						}
					}
				}
				if(voucherOrder.length()==0){
					llay_xjq.setVisibility(View.GONE);
				}else{
					for(int i=0;i<voucherOrder.length();i++){
						JSONObject room = voucherOrder.optJSONObject(i);
						if(i==0){
							llay_xjq.setVisibility(View.VISIBLE);
							tv_xjq.setText(room.optString("description"));
							tv_xjq_jg.setText("¥"+String.format("%.2f", room.optDouble("amount")));
						}
					}
				}
				if(secretaryOrder.length()==0){
					llay_ms.setVisibility(View.GONE);
				}else{
					for(int i=0;i<secretaryOrder.length();i++){
						JSONObject room = secretaryOrder.optJSONObject(i);
						if(i==0){
							llay_ms.setVisibility(View.VISIBLE);
							tv_ms.setText(room.optString("description"));
							tv_ms_jg.setText("¥"+String.format("%.2f", room.optDouble("amount")));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void BackClick(View view){
		finish();
	}

	protected void initView() {
		tv_dh = (TextView) findViewById(R.id.dingdan_all_tv_dh);
		tv_kh = (TextView) findViewById(R.id.dingdan_all_tv_kh);
		tv_shijian = (TextView) findViewById(R.id.dingdan_all_tv_sj);
		tv_shangjia = (TextView) findViewById(R.id.dingdan_all_tv_shangjia);
		tv_dz = (TextView) findViewById(R.id.dingdan_all_tv_dz);
		tv_fj = (TextView) findViewById(R.id.dingdan_all_tv_fj);
		tv_tcq = (TextView) findViewById(R.id.dingdan_all_tv_tc);
		tv_tcq_jg = (TextView) findViewById(R.id.dingdan_all_tv_tc_jg);
		tv_xjq = (TextView) findViewById(R.id.dingdan_all_tv_xjq);
		tv_xjq_jg = (TextView) findViewById(R.id.dingdan_all_tv_xjq_jg);
		tv_ms = (TextView) findViewById(R.id.dingdan_all_tv_ms);
		tv_ms_jg = (TextView) findViewById(R.id.dingdan_all_tv_ms_jg);
		tv_zfy = (TextView) findViewById(R.id.dingdan_all_tv_zfy);
		llay_shangjia = (LinearLayout) findViewById(R.id.dd_all_llay_sj);
		llay_dz = (LinearLayout) findViewById(R.id.dd_all_llay_dz);
		llay_fangjian = (LinearLayout) findViewById(R.id.dd_all_llay_fj);
		llay_tcq = (LinearLayout) findViewById(R.id.dd_all_llay_tcq);
		llay_xjq = (LinearLayout) findViewById(R.id.dd_all_llay_xjq);
		llay_ms = (LinearLayout) findViewById(R.id.dd_all_llay_ms);
		et_qtsm = (EditText) findViewById(R.id.dingdan_all_et_qtsm);
	}
	
	/**
	 * 把订单号发送给下单用户
	 */
	public void SendKehu(View view){
		// Sends text such as "您的订单号：" followed by the stored order number to the user id that
		// initData saved.
		sd("您的订单号："+str_ddh,str_userid);
	}
	
	public void sd(String str_content,String toChatUsername) {
		// Gets the one-to-one conversation with this user and marks all of its messages as read
		// before sending.
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
		// 设置当前conversation的所有message为已读
		conversation.markAllMessagesAsRead();
		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

		TextMessageBody txtBody = new TextMessageBody(str_content);
		// 设置消息body
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(toChatUsername);
		// 获取当前登陆用户的信息
		String nick = HximCans.nickName;
		String photo = HximCans.image;
		String userid = HximCans.userId;
		Log.i(TAG, "文本消息：nick:" + nick + ",photo:" + photo + ",userid:" + userid);
		message.setAttribute("nick", nick);
		message.setAttribute("photo", photo);
		message.setAttribute("userid", userid);
		// 发送给用户，对方的会话里才有这条消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				Util.displayToast(DingdanAllActivity.this,"发送成功！");
			}
			public void onError(int code, String error) {
				Log.e(TAG, "发送失败：" + error);
			}
			public void onProgress(int progress, String status) {
			}
		});
		// The result is set right away, before the send has finished, and whether or not it
		// succeeds.
		setResult(RESULT_OK);
	}
	
	public void tijiaoData(){
		dialog = Util.createLoadingDialog(this,"请稍候。。。");
		dialog.show();
		// The request is posted with no parameters.
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://app.example//api/secretaryorder/add", params, this, new AsyncHttpResponseHandler(){
			public void onSuccess(String response){
				// The dialog is dismissed as soon as a reply arrives. The later dismiss calls are
				// harmless because dialogDismiss checks isShowing.
				dialogDismiss();
				Log.i(TAG,"tijiao返回："+response);
					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String message = json.optString("message");
						
						if(status==200){
							// The server's "result" value is returned to the caller under the same
							// key, with result code 10.
							int result = json.optInt("result");
							Intent intent = new Intent();
							intent.putExtra("result", result);
							setResult(10,intent);
							finish();
							Util.displayToast(DingdanAllActivity.this,message);
						}else{
							Util.displayToast(DingdanAllActivity.this,message);
							dialogDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(DingdanAllActivity.this, "数据格式有误!");
						dialogDismiss();
					}
			}
			public void onFailure(Throwable err, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + err.toString() + "###" + content);
				Util.displayToast(DingdanAllActivity.this,R.string.netNull);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Results from other screens are only logged here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void dialogDismiss(){
		// Guards against a dialog that was never created or is already closed, so the method can
		// be called more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
