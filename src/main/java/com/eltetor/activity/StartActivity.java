/*
 * Launch screen that starts push registration, then compares the version name saved in the "set"
 * preferences with the running one. When they match, it queries the latest-version endpoint: a
 * higher verCode opens an update dialog, and any other outcome moves on to LoginActivity after a
 * short delay. Accepting the update shows a progress dialog while downFile writes the APK on a
 * worker thread and posts progress to handler, which reads the shared byte counters. The file goes
 * to the installer only if matchesInstalledPackage finds the same package name and signatures.
 * login and initializeContacts fill static session holders and the chat contact list.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	private final static String TAG = "StartActivity";
	private SDKReceiver mReceiver;

	/**
	 * Filled from the version-check response. Only newVerCode is compared with the installed code,
	 * apkURL is what upLoad downloads, and description becomes the dialog text.
	 */
	public int newVerCode = 0;
	public String newVerName = "";
	public String apkURL = "";
	public String description = "";
	Dialog showDialog;
	private Dialog dialog = null;
	Util util = new Util();
	private String str_phone = "";
	private String str_pwd = "";
	/**
	 * Read from the "versionName" key of the "set" preferences, with "0" as the default; its match
	 * with the running version name decides the startup path.
	 */
	private String set_verName;
	private String str_userid = "0";
	/**
	 * Download folder on external storage. downFile creates it if missing and writes msb.apk
	 * there, and the handler opens the same path.
	 */
	private String savePAth = Environment.getExternalStorageDirectory()
			+ "/jgms/downFile";// 新版文件地址
	/**
	 * Written by the download thread and read by the handler to compute the percentage; upLoad
	 * resets it to 0 before each download.
	 */
	private int DownedFileLength = 0;// 已下载文件长度
	/**
	 * Taken from the HTTP response's content length; it is the divisor for the progress
	 * percentage.
	 */
	private int fileLength;// 文件总长度
	private TextView tipTextView = null;
	private Dialog dialogBar = null;

	/**
	 * Runs on the main thread. downFile posts 1 for progress, 2 for completion and 3 for a failed
	 * download; 0 is also sent but falls into default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Multiplying before dividing keeps an integer percentage. For example, 1,228,800
				// of 4,915,200 bytes gives 1,228,800*100/4,915,200 = 25.
				int result = DownedFileLength * 100 / fileLength;
				tipTextView.setText("正在下载中" + result + "%");
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "下载完成",
						Toast.LENGTH_LONG).show();
				dialogBar.dismiss();
				String openFilePath = savePAth + "/msb.apk";

				// The archive is opened for install only if its package name and signatures match
				// the running app; otherwise the user is told and startup continues to login.
				if (matchesInstalledPackage(openFilePath)) {
					openFile(openFilePath);
				} else {
					Toast.makeText(getApplicationContext(), "安装包校验失败",
							Toast.LENGTH_LONG).show();
					toActivity();
				}
				break;
			case 3:
				dialogBar.dismiss();
				Toast.makeText(getApplicationContext(), "下载失败",
						Toast.LENGTH_LONG).show();
				toActivity();
				break;
			default:
				break;
			}
		}
	};

	private boolean matchesInstalledPackage(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			// A null result means the file could not be parsed as a package. A missing signature
			// array or a different package name also rejects it.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Comparing sets makes the signature order irrelevant, but both sides must hold
			// exactly the same signatures, so an extra or missing one fails.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openFile(String filePath) {
		Log.i("StartActivity", filePath);
		Intent file_intent = new Intent();
		// NEW_TASK lets the installer start in its own task, and the package-archive MIME type
		// routes the file to the package installer.
		file_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		file_intent.setAction(android.content.Intent.ACTION_VIEW);
		file_intent.setDataAndType(
				Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		startActivity(file_intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		dialog = Util.createLoadingDialog(this, "下载中，请稍候！");
		Context context = getApplicationContext();
		// Push registration and the push service start run on every launch, before the version
		// branch below.
		XGPushManager.registerPush(context);

		// 查看信鸽手Token
		XGPushConfig.getToken(context);
		// 启动信鸽的服务
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

		SharedPreferences info = getSharedPreferences("set",
				Context.MODE_PRIVATE);
		set_verName = info.getString("versionName", "0");
		Log.i(TAG, set_verName + "+++++++" + Util.getVerName(this));

		// Equal names take the update-check path. Any other value, including the default "0" on a
		// first run, skips the check and goes to login after two seconds.
		if (set_verName.equals(Util.getVerName(this))) {
			RequestParams params = new RequestParams();
			chlient.chlientPost("https://api.example//api/appversion/latest", params, this,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String result) {
							Log.i(TAG, "检查更新：" + result);
							// A null, "null" or empty body continues startup without an update.
							if (result != null && !result.equals("null")
									&& !result.equals("")) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									int status = jsonObject.optInt("status");
									// Only status 200 is read for version data; any other status
									// continues to login after one second.
									if (200 == status) {
										JSONObject dataJsonObject = jsonObject
												.optJSONObject("data");
										newVerCode = dataJsonObject.optInt("verCode");
										newVerName = dataJsonObject.optString("verName");
										// Unlike the opt getters above, getString throws when
										// apkURL or description is missing. A missing "data"
										// object raises a NullPointerException. Both land in the
										// catch below, which takes any Exception and continues
										// startup.
										apkURL = dataJsonObject.getString("apkURL");
										description = dataJsonObject.getString("description");
										// For example, a server verCode of 12 against an installed
										// 11 offers the update; 11 or lower just continues.
										if (newVerCode > Util.getVerCode(StartActivity.this)) {
											doNewVersionUpdate(StartActivity.this);// 更新版本
										} else {
											// The delay runs on a new thread so the callback
											// returns at once; toActivity is then called from that
											// thread.
											new Thread() {
												public void run() {
													try {
														sleep(1000);
														toActivity();// 正常运行
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}.start();
										}
									} else {
										new Thread() {
											public void run() {
												try {
													sleep(1000);
													toActivity();// 正常运行
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									}
								} catch (Exception e1) {
									e1.printStackTrace();
									newVerCode = -1;
									newVerName = "";
									toActivity();// 发生异常,正常运行
								}
							} else {
								toActivity();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG,
									"服务器连接失败!" + error.toString() + "###"
											+ content);
							// A failed check does not block startup; the app still proceeds to
							// login.
							toActivity();// 服务器连接失败,正常运行
						}
					});

		} else {
			Log.i(TAG, "+++++++++");
			// This path waits two seconds before login and is the only one that registers
			// SDKReceiver.
			new Thread() {
				public void run() {
					try {
						sleep(2000);
						toActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

			// 注册广播监听KEY认证的广播，若有错会有提示
			IntentFilter iFilter = new IntentFilter();
			// These are the exact action strings SDKReceiver compares against.
			iFilter.addAction("permission check ok");
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);
		}

	}

	/**
	 * 跳转
	 */
	public void toActivity() {
		Log.i(TAG, "toActivity()!!!");
		// Each branch starts LoginActivity and finishes this screen, so Back from login does not
		// return here.
		if (!"".equals(str_phone) && !"".equals(str_pwd)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/** 重写, 屏蔽返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing Back keeps the user on this screen until startup navigation runs; other keys
		// get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 版本更新判断
	 */
	private void doNewVersionUpdate(Context context) {
		Log.e(TAG, "判断更新");
		Util.getVerCode(context);
		Util.getVerName(context);

		StringBuffer sb = new StringBuffer();

		// The description is used only when it is non-blank after trimming; otherwise the dialog
		// message is empty.
		if (!"".equals(description.trim())) {
			sb.append("" + description);
		}
		// The first listener starts the download and the second skips to login; both leave this
		// dialog to be dismissed.
		showDialog = Util.showDialog(context, "软件更新", sb.toString(), "更新",
				"暂不更新", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upLoad();

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toActivity();
						showDialog.dismiss();
					}
				});
		showDialog.show();
	}

	public void upLoad() {
		// Reset so that a repeated download computes its percentage from zero.
		DownedFileLength = 0;
		View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
				null);
		// main布局
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_view);
		// 提示内容
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText("正在下载中0%");
		dialogBar = new Dialog(this, R.style.loading_dialog);
		// The dialog cannot be cancelled, so it stays until the download completes or fails.
		dialogBar.setCancelable(false);// 不可以用“返回键”取消
		dialogBar.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
		dialogBar.show();

		// Network and file I/O block, so they run on this thread and report back only through
		// handler messages.
		Thread thread = new Thread() {
			public void run() {
				downFile(apkURL);
			}
		};// 开启线程下载文件
		thread.start();
		// Closing the update prompt after the thread starts leaves only the progress dialog on
		// screen.
		showDialog.dismiss();
	}

	public void downFile(String urlPath) {
		HttpURLConnection httpUrlConnection = null;
		try {// 通过网络访问
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			if (conn.getReadTimeout() == 5) {
				Toast.makeText(this, "当前网络有问题", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "当前网络有问题");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 创建文件夹
		File filePath = new File(savePAth);
		// mkdirs also creates missing parent folders. Its result is not checked, so a failure
		// shows up later when the file is opened, as an IOException that posts message 3.
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		try {
			// 通过网络访问文件
			URL url = new URL(urlPath);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			// getContentLength returns -1 when the response has no length header.
			fileLength = httpUrlConnection.getContentLength();
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			// Status codes of 400 and above make getInputStream throw an IOException, which ends
			// in message 3.
			InputStream is = httpUrlConnection.getInputStream();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				// The fixed name replaces any earlier download in the folder, and the completion
				// case in handler opens this same path.
				File file = new File(savePAth, "msb.apk");
				fileOutputStream = new FileOutputStream(file);

				// Reads in 4096-byte chunks, and each chunk posts one progress message, so a 1 MB
				// file posts at least 256 updates.
				byte[] buf = new byte[4096];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					DownedFileLength += ch;
					Log.i(TAG, "下载长度：" + DownedFileLength);
					Message message1 = new Message();
					message1.what = 1;
					handler.sendMessage(message1);
				}
				// Posted once the stream reports end of data; the handler then verifies the file
				// and opens it.
				Message message1 = new Message();
				message1.what = 2;
				handler.sendMessage(message1);
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Both failure types post message 3, which closes the progress dialog and continues to
			// login.
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}

	}

	/**
	 * Posts the phone, password, type "1" and push token. On status 200 it stores the returned
	 * profile in CansTantString and HximCans, registers push with the token, and logs into the
	 * chat server with the returned credentials.
	 */
	public void login() {
		// 查看信鸽手Token
		final String str_token = XGPushConfig.getToken(this);
		Log.i(TAG, "str_token11:" + str_token);
		RequestParams params = new RequestParams();
		// String type="1"专门秘书登录
		params.put("phone", str_phone);
		params.put("password", str_pwd);
		params.put("type", "1");
		params.put("pushToken", str_token);

		chlient.chlientPost("https://api.example//sapi/secretary/signIn", params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						// 返回内容含聊天账号密码，不写入日志
						Log.i(TAG, "登录");
						if (result != null && !result.equals("null")
								&& !result.equals("")) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.optInt("status");
								json.optString("message");

								if (200 == status) {
									JSONObject jsonObject = json
											.optJSONObject("data");
									// str_userid keeps the id as a string, while HximCans.userId
									// below uses optInt, so a non-numeric id becomes "0" there.
									str_userid = jsonObject.optString("id");
									CansTantString.SECRETARYTYPE = jsonObject
											.optInt("secretaryType");// 秘书类型
									CansTantString.SHOPID = jsonObject
											.optInt("shopId");// 商家ID

									Log.i(TAG, "str_token:" + str_token);
									// 注册

									XGPushManager.registerPush(StartActivity.this,
											""+str_token,
											new XGIOperateCallback() {
												@Override
												public void onSuccess(Object data,
														int flag) {
													Log.i(TAG,
															"注册成功，设备token为："
																	+ data);
												}

												@Override
												public void onFail(Object data,
														int errCode, String msg) {
													Log.i(TAG,
															"注册失败，错误码："
																	+ errCode
																	+ ",错误信息："
																	+ msg);
												}
											});
									CansTantString.LOGINFLAG = true;
									HximCans.imId = jsonObject
											.optString("imId");// 环信Id
									HximCans.imUsername = jsonObject
											.optString("imUsername"); // 环信账号，登录环信也需要
									HximCans.imPassword = jsonObject
											.optString("imPassword");// 环信密码，登录环信也需要
									HximCans.userId = jsonObject.optInt("id")
											+ "";// 用户Id
									HximCans.nickName = jsonObject
											.optString("nickname");// 昵称
									HximCans.image = jsonObject
											.optString("image"); // 图片

									// Defaults to false when the key is absent, which gives
									// secretary "0".
									boolean secretary = jsonObject.optBoolean(
											"secretary", false);
									if (secretary) {
										HximCans.secretary = "1"; // 是否秘书
									} else {
										HximCans.secretary = "0";
									}

									// Uses the imUsername and imPassword stored just above, so
									// those assignments must come before this call.
									EMChatManager.getInstance()
											.login(HximCans.imUsername,
													HximCans.imPassword,
													new EMCallBack() {// 回调

														@Override
														public void onSuccess() {
															// Loading groups and conversations and building
															// contacts run on the UI thread through
															// runOnUiThread.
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
																	initializeContacts();// 初始化联系人信息到内存
																}
															});
														}

														@Override
														public void onProgress(
																int progress,
																String status) {

														}

														@Override
														public void onError(
																int code,
																final String message) {

															// A chat login failure is only logged; the push
															// registration and static profile values set above
															// stay in place.
															Log.i(TAG,
																	"登陆聊天服务器失败！");
														}
													});

								}

							} catch (JSONException e) {
								// A malformed body is only logged, and no session state is set.
								Log.e(TAG, "@@@" + e.toString());
							}
						} else {
							Log.e(TAG, "登录返回为空");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}

	/**
	 * 该函数将登陆用户的好友列表放到应用程序的内存中
	 */
	private void initializeContacts() {
		// 同步版
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		// Each entry's map key repeats its username, so a lookup by username finds these fixed
		// entries.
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
		// The groups and robots entries get an empty header; the new-friends entry leaves it
		// unset.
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

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * Only logs which registered action arrived; an action other than the three strings
		 * matches no branch.
		 */
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d(TAG, "action: " + s);
			if (s.equals("permission check error")) {
				Log.i(TAG, "key验证出错！");
			} else if (s.equals("permission check ok")) {
				Log.i(TAG, "key验证正确！");
			} else if (s.equals("network error")) {
				Log.i(TAG, "网络出错！");
			}
		}
	}
}
