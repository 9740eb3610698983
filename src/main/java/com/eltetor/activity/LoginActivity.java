/*
 * Signs a user in with phone and password and sets up the rest of the session from the reply. A
 * successful reply is copied into static holders and SharedPreferences, push registration runs
 * with the device token, and an asynchronous chat-service login is started. When that chat login
 * succeeds, groups, conversations and a fixed set of contact entries are loaded. The screen then
 * either returns a result to its caller or opens a main screen chosen by the account type, and
 * closes itself.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	private EditText phone;
	private EditText pwd;
	private TextView tv_findpwd;
	private Dialog dialog = null;
	/**
	 * Set from the launching intent. When true, a successful login returns result code 1 to the
	 * caller instead of opening a main screen.
	 */
	private boolean bool_where = false;
	/**
	 * Holds the "id" from a successful reply.
	 */
	private String str_userid = "";

	ImageLoader imageLoader;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageLoader = ImageLoader.getInstance();

		// The app's version name is written to the "set" preferences every time this screen is
		// created.
		SharedPreferences pres1 = this.getSharedPreferences("set", 0);
		Editor editor = pres1.edit();
		editor.putString("versionName", Util.getVerName(this));
		editor.commit();
		setContentView(R.layout.activity_login_zj);
		bool_where = getIntent().getBooleanExtra("bool_where", false);
		initView();

	}

	/**
	 * Opens the dialer with the number filled in. ACTION_DIAL does not place the call itself.
	 */
	public void DdhClick(View v) {
		Intent mIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:4000000000"));
		startActivity(mIntent);
	}

	protected void initView() {
		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_pwd);
		tv_findpwd = (TextView) findViewById(R.id.login_tv_findpwd);
		// The fields and avatar are prefilled from what Util returns for this context, so a
		// returning user can sign in with one tap.
		phone.setText(Util.getUser(this));
		pwd.setText(Util.getPwd(this));
		img = (ImageView) findViewById(R.id.login_touxiang);
		imageLoader.displayImage(Util.getImage(this), img,
				new ImageLoadingListener() {
					// The default avatar is shown while loading and on failure. On success the
					// loader itself puts the bitmap into img, so the complete callback is empty.
					public void onLoadingStarted(String imageUri, View view) {
						img.setImageResource(R.drawable.touxiang);
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						img.setImageResource(R.drawable.touxiang);
					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Trimmed input is checked, so whitespace-only counts as empty. Phone is checked before
	 * password, so at most one toast appears per attempt.
	 */
	public boolean checkNull() {
		boolean ifLogin = false;

		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(LoginActivity.this, "请输入您的电话号码");
		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(LoginActivity.this, "请输入您的密码");
		} else {
			ifLogin = true;
		}
		return ifLogin;
	}

	public void login(View v) {
		if (checkNull()) {
			loginPost();

		}
	}

	public void loginPost() {
		// 创建dialog对话框
		dialog = Util.createLoadingDialog(LoginActivity.this, "请稍候。。。");
		dialog.show();
		// The push token is read once. It is sent as pushToken and reused below for push
		// registration.
		String str_token = XGPushConfig.getToken(LoginActivity.this);
		Log.i(TAG, "str_token11:" + str_token);

		final String mobile = phone.getText().toString().trim();
		final String pwdd = pwd.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("phone", mobile);
		params.put("password", pwdd);

		params.put("type", "1");
		params.put("pushToken", str_token);
		chlient.chlientPost("https://msb.example//sapi/secretary/signIn",
				params, LoginActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// 返回内容含聊天账号密码，不写入日志
						Log.i(TAG, "登录：" + (response == null ? "null" : response.length() + " chars"));
						dialogDismiss();
						if (response != null && !response.equals("null")
								&& !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								String msg = json.optString("message");
								if (200 == status) {
									final JSONObject dataJsonObject = json
											.optJSONObject("data");

									str_userid = dataJsonObject
											.optString("id");

									// These static values are set first so that screens opened
									// later in this method can read the account type and shop.
									CansTantString.SECRETARYTYPE = dataJsonObject.optInt("secretaryType");
									CansTantString.SHOPID = dataJsonObject.optInt("shopId");

									Log.i(TAG, "str_token:" + str_token);
									// The outcome of push registration is only logged and does not
									// affect the login flow.
									XGPushManager.registerPush(
											LoginActivity.this, "" + str_token,
											new XGIOperateCallback() {

												@Override
												public void onSuccess(
														Object data, int flag) {
													Log.i(TAG, "注册成功，设备token为："
															+ data);
												}

												@Override
												public void onFail(
														Object data,
														int errCode, String msg) {
													Log.i(TAG, "注册失败，错误码："
															+ errCode + ",错误信息："
															+ msg);
												}
											});

									CansTantString.LOGINFLAG = true;
									// 登录成功变成true
									// 存储用户信息（手机号，密码，头像，返回的json）
									SharedPreferences pres1 = LoginActivity.this
											.getSharedPreferences("login", 0);
									Editor editor = pres1.edit();
									editor.putString("mobile", mobile);
									editor.putString("pwd", pwdd);
									// 头像
									editor.putString("image",
											dataJsonObject.optString("image"));
									// 登录状态
									JSONObject stored = new JSONObject(response);
									stored.optJSONObject("data").remove("imPassword");
									editor.putString("loginScuess", stored.toString());

									editor.commit();
									HximCans.imId = dataJsonObject
											.optString("imId");
									HximCans.imUsername = dataJsonObject
											.optString("imUsername");
									HximCans.imPassword = dataJsonObject
											.optString("imPassword");
									HximCans.userId = dataJsonObject
											.optInt("id") + "";
									HximCans.nickName = dataJsonObject
											.optString("nickname");
									HximCans.image = dataJsonObject
											.optString("image");
									// A missing "secretary" key defaults to false, giving "0".
									boolean secretary = dataJsonObject.optBoolean("secretary", false);
									if(secretary){
										HximCans.secretary = "1";
									}else{
										HximCans.secretary = "0";
									}
									// The raw listNoteName text is stored under "names", or ""
									// when the key is absent.
									SharedPreferences pres5 = LoginActivity.this
											.getSharedPreferences("groupNames",
													0);
									Editor editor5 = pres5.edit();
									editor5.putString("names", dataJsonObject
											.optString("listNoteName"));
									editor5.commit();

									// 载入聊天数据
									EMChatManager.getInstance().login(
											HximCans.imUsername,
											HximCans.imPassword,
											new EMCallBack() { // 回调
												@Override
												public void onSuccess() {
													// The chat SDK callback may run off the UI thread,
													// so loading is posted to it. The chat login is
													// asynchronous, and the routing and finish below run
													// without waiting for it.
													runOnUiThread(new Runnable() {
														public void run() {
															EMGroupManager
																	.getInstance()
																	.loadAllGroups();
															EMChatManager
																	.getInstance()
																	.loadAllConversations();
															Log.i(TAG,
																	"登陆聊天服务器成功！");
															initializeContacts();
														}
													});
												}

												@Override
												public void onProgress(
														int progress,
														String status) {

												}

												@Override
												public void onError(int code,
														String message) {
													Log.i(TAG, "登陆聊天服务器失败！");
												}
											});

									// Routing example: with bool_where false and secretaryType 2,
									// MainActivitySjms opens. Any type other than 1 or 2 opens
									// nothing, yet finish still runs, so the screen simply closes.
									if (bool_where) {
										setResult(1);
									} else {
										
										int secretaryType = dataJsonObject
												.optInt("secretaryType");
										if (secretaryType == 1) {
											Intent intent = new Intent(
													LoginActivity.this,
													MainActivityNew.class);
											startActivity(intent);
										} else if (secretaryType == 2) {
											Intent intent = new Intent(
													LoginActivity.this,
													MainActivitySjms.class);
											startActivity(intent);
										}

									}
									finish();

								} else {
									// On a rejected login, the server message is shown and the
									// typed phone and password stay in the fields.
									Util.displayToast(LoginActivity.this, msg);
								}
							} catch (JSONException e) {
								Log.e(TAG, "@@@" + e.toString());
								Util.displayToast(LoginActivity.this, "数据格式有误！");
							}
						} else {
							Util.displayToast(LoginActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						Util.displayToast(LoginActivity.this, R.string.netNull);
					}
				});

	}

	/**
	 * Builds three fixed pseudo-contacts keyed by username and stores the same map in application
	 * memory. It then saves them to the database through UserDao. The saved list comes from
	 * HashMap values, so their order is not fixed.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		// 存入内存
		JmwdApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Opens password recovery with request code 0.
	 */
	public void findPwd(View v) {
		Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Closes the loading dialog only if it exists and is showing, so repeated calls are harmless.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
