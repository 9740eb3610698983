/*
 * Lists incoming friend requests, showing accept and reject buttons while a request is pending and
 * a result line once it has been answered. Each button opens a confirm dialog. Confirming it calls
 * initData, which posts the answer to the server and, on status 200, changes the item's status and
 * refreshes the list. A successful accept also calls sd, which sends a greeting text through the
 * chat SDK. The greeting's sender attributes come from the static HximCans fields and its receiver
 * attributes come from the server's data object.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.R;
import com.eltetor.bean.Miliao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.DialogUtil;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HyqqListAdapter extends ArrayAdapter<Miliao> {
	
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private EMConversation conversation;
	/**
	 * Holds the dialog shown most recently. Both dialog methods assign it, and their button
	 * listeners read it when clicked, so each listener dismisses whichever dialog was assigned
	 * last.
	 */
	Dialog dialog=null;
	private static final String TAG = HyqqListAdapter.class.getSimpleName();
	public HyqqListAdapter(Activity activity, List<Miliao> imageAndTexts, ListView listView,boolean bool) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Listeners are attached again on every bind. A recycled row therefore always acts on the
		// item at its current position.
		final int index = position;
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hyqq_list, null);
			
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_hyqq_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_hyqq_list_tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.item_hyqq_list_tv_hm);
			holder.btn_jj = (Button) convertView.findViewById(R.id.item_hyqq_list_btn_jj);
			holder.btn_js = (Button) convertView.findViewById(R.id.item_hyqq_list_btn_js);
			holder.llay_btn = (LinearLayout) convertView.findViewById(R.id.item_hyqq_list_llay_btn);
			holder.llay_info = (LinearLayout) convertView.findViewById(R.id.item_hyqq_list_llay_info);
			holder.tv_info = (TextView) convertView.findViewById(R.id.item_hyqq_list_tv_info);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Miliao miliao = getItem(position);
		String imUrl = miliao.getSourceImage();
		// An empty image path shows the default avatar drawable. Any other path goes to the avatar
		// helper, with the same drawable passed alongside it.
		if (imUrl.equals("")) {
			holder.img.setImageResource(R.drawable.touxiang);
		} else {
			UserUtils.setUserAvatarrr(context, imUrl, holder.img, R.drawable.touxiang);
		}
		holder.tv_name.setText(miliao.getSourceName());
		// Concatenating with an empty string turns any value, including null, into text before
		// setText.
		holder.tv_content.setText("" + miliao.getText());
		int status = miliao.getStatus();
		// Status 0 is a pending request and shows the buttons. Any other status shows the info
		// line instead. Only -1 and 2 set its text, so any other value leaves the text from the
		// view's previous binding.
		if (status == 0) {
			holder.llay_btn.setVisibility(View.VISIBLE);
			holder.llay_info.setVisibility(View.GONE);
		} else {
			holder.llay_btn.setVisibility(View.GONE);
			holder.llay_info.setVisibility(View.VISIBLE);
			if (status ==-1) {
				holder.tv_info.setText("已拒绝请求");
			} else if (status == 2) {
				holder.tv_info.setText("已同意请求");
			}
			
		}
		holder.btn_jj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				//用来拒绝的方法
				Miliao miliao =getItem(index);
				jjDialog(miliao);
				
			}
		});
		holder.btn_js.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				//用来同意添加
				Miliao miliao =getItem(index);
				tyDialog(miliao);
		
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById. btn_jj and btn_js are typed
	 * as TextView, which Button extends.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_content;
		TextView btn_jj;
		TextView btn_js;
		LinearLayout llay_btn;
		LinearLayout llay_info;
		TextView tv_info;
	}
	/**
	 * Accept flow: the group picked in the dialog is read from DialogUtil.selectedGroup when confirm
	 * is pressed and sent as the category.
	 */
	public void tyDialog(final Miliao miliao){
		
		   dialog = DialogUtil.showSelectFzDialog(context,
					"选择分组","确定", "取消", false, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Log.i(TAG,"ad:" + DialogUtil.selectedGroup);
							int i_ca= DialogUtil.selectedGroup;
							// Status 1 is the accept code. With it, initData includes the chosen
							// group as category and sends the greeting on success.
							int statuss=1;
							initData(miliao,i_ca,statuss);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
	}
	public void jjDialog(final Miliao miliao){
		
		   dialog = DialogUtil.showDialog(context,
					"提示","确认拒绝么？", "确定", "取消", false,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Category 0 is never posted, because initData adds category only when
							// the status is nonzero. A reject therefore sends just requestId and
							// status=0.
							int i_ca= 0;
							int statuss=0;
							initData(miliao,i_ca,statuss);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
			dialog.show();
	}

	/**
	 * Posts the answer to one request. For example, accepting request 7 into group 3 posts
	 * requestId=7, category=3, status=1, and rejecting it posts requestId=7, status=0. The item
	 * and the list change only inside the async success callback.
	 */
	public  void initData(final Miliao miliao,final int i_ca,final int statuss){
		RequestParams params = new RequestParams();
		params.put("requestId", "" + miliao.getId());
		if(statuss!=0){
			params.put("category", "" + i_ca);
		}
		params.put("status", "" + statuss);
		// POST提交
		Log.i(TAG, "requestId:" + miliao.getId());
		Log.i(TAG, "category:" + i_ca);
		Log.i(TAG, "status:" + statuss);
		String url = "https://service.example//api/imrelation/response";
		chlient.chlientPost(url, params, context, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "返回：" + response);
				// An empty or "null" body is shown as a format error and not sent again.
				if(response==null||response.equals("null")||response.equals("")){
					Util.displayToast((Activity) context, "数据格式有误!");
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					// optInt yields 0 when status is absent, so such a response takes the toast
					// branch.
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						// After an accept succeeds, a greeting is sent to the requester and the row
						// is marked 2 so it shows the agreed text.
						if(statuss==1){
							// Reads the requester's user id, nickname, image and secretary flag
							// from data. The greeting is addressed with these.
							JSONObject daJsonObject=json.optJSONObject("data");
							String toChatUsername=daJsonObject.optString("userId");
							String nickName=daJsonObject.optString("nickname");
							String acceptphoto=daJsonObject.optString("image");
							boolean b_acceptIssecretary=daJsonObject.optBoolean("secretary");
							String s_acceptIssecretary;
							// The boolean becomes a "1" or "0" string because the message
							// attributes carry it as text.
							if(b_acceptIssecretary){
								//这个人是秘书
								s_acceptIssecretary="1";
							}else{
								//这个人不是秘书
								s_acceptIssecretary="0";
							}
							//你们已经是好友了，快聊天吧！
							sd("你们已经是好友了，快聊天吧！",toChatUsername,nickName,acceptphoto,s_acceptIssecretary);
							miliao.setStatus(2);
							notifyDataSetChanged();
						}else if(statuss==0){
							// Reject success marks the row -1, the value getView maps to the refused
							// text.
							miliao.setStatus(-1);
							notifyDataSetChanged();
						}
					} else {
						// On a non-200 status the server's message is shown and the item keeps
						// status 0, so its buttons stay available.
						Util.displayToast((Activity) context, message);
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and the row keeps its current state.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Connection failures are only logged. No toast is shown and the row is unchanged.
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}

		});
	}
	/**
	 * Builds a text message addressed to toChatUsername and sends it. The message is added to the
	 * local conversation before the send starts. The send callbacks are empty, so the result of
	 * the send is not acted on here.
	 */
	public void sd(String str_content,String toChatUsername,String nickName,String acceptphoto,String acceptIssecretary) {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(str_content);
		message.addBody(txtBody);
		message.setReceipt(toChatUsername);
		// The nick, photo, userid and Issecretary attributes describe the logged-in sender, read
		// from static fields. The accept-prefixed attributes describe the receiver.
		String nick =HximCans.nickName;
		String photo = HximCans.image;
		String userid = HximCans.userId;
		Log.i(TAG, "文本消息：nick:" + nick + ",photo:" + photo + ",userid:" + userid);
		message.setAttribute("nick", nick);
		message.setAttribute("photo", photo);
		message.setAttribute("userid", userid);
		message.setAttribute("acceptnick", nickName);
		message.setAttribute("acceptphoto", acceptphoto);
		message.setAttribute("acceptuserid", toChatUsername);
		message.setAttribute("acceptIssecretary", acceptIssecretary);
		message.setAttribute("Issecretary", HximCans.secretary);

		conversation.addMessage(message);
		
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}

		});
	}

}
