/*
 * Receives callbacks from the push SDK's base receiver and mostly turns their outcome into logged
 * text. Tag, registration and unregistration results report success when errorCode is zero. A
 * clicked notification may carry custom JSON with url and type fields; when type is "1", the URL
 * with the device push token appended opens in CommonWebViewActivity. Each shown notification is
 * stored through NotificationService and then announced with a broadcast.
 */
package com.qq.xgdemo.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltetor.activity.CommonWebViewActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	public static final String LogTag = "TPushReceiver";
	/**
	 * A single broadcast intent is created per receiver instance and reused for every shown
	 * notification; it carries only its action string and no extras.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	private void show(Context context, String text) {
	}

	// 设置标签的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		// An errorCode of 0 keeps the success text; any other value replaces it with the failure
		// text that includes the code.
		String text = "\"" + tagName + "\"设置成功";

		if (errorCode != 0) {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 删除标签的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "\"" + tagName + "\"删除成功";

		if (errorCode != 0) {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 通知被点击后的回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		String str_url="";
		String str_type="";
		
		// Custom content is optional JSON, and a missing field leaves url and type as empty
		// strings. A parse error is printed and ignored, so the click handling below still runs
		// with whatever fields were read before the failure.
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "key get custom value:" + value);
				}
				if(!obj.isNull("url")){
					str_url=obj.getString("url");
					Log.d(LogTag, "url get custom value:" + str_url);
				}
				if(!obj.isNull("type")){
					str_type=obj.getString("type");
					Log.d(LogTag, "type get custom value:" + str_type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
			
			String str_token=XGPushConfig.getToken(context);
			
			// The push token is appended as a query parameter: url "news?id=5" becomes
			// "news?id=5&token=T", while an empty url becomes "?token=T".
			if(str_url.contains("?")){
				str_url+="&token="+str_token;
			}else{
				str_url+="?token="+str_token;
			}
			
			Log.i(LogTag, "str_url:"+str_url+",type:"+str_type);
			
			// Only type "1" opens a page. The URL is prefixed with a fixed base address and
			// started from the application context, which Android requires FLAG_ACTIVITY_NEW_TASK
			// for because no activity is doing the launching.
			if(str_type.equals("1")){
			 //跳转网页
				Log.i(LogTag, "跳转网页！！！！！！");
				Intent intent=new Intent();
				intent.setClass(context.getApplicationContext(), CommonWebViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url","https://portal.example/"+str_url);
				Log.i(LogTag, "url:"+"https://portal.example/"+str_url);
				context.getApplicationContext().startActivity(intent);
				Log.i(LogTag, "跳转网页@@@@@@@@@@@@");
			}
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		// Copies the shown notification's id, title, content, action type and activity into an
		// XGNotification, stamped with the local time as yyyy-MM-dd HH:mm:ss, before saving it.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		notific.setUpdate_time(sdf.format(Calendar.getInstance().getTime()));
		NotificationService.getInstance(context).save(notific);
		context.sendBroadcast(intent);
		String text = "您有1条新消息, 通知被展示 ， " + notifiShowedRlt.toString();
		show(context, text);

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message +  "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// The custom JSON is parsed only to log its key field; the logged text itself comes from
		// the message's toString.
		String text = "收到消息:" + message.toString();
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);
	}

}
