/*
 * Shows a web page in a WebView and lets the page's script drive the native screen. A bridge
 * exposed to the page as jsBridge calls back through the IWebViewActivity methods to show or hide
 * a title-bar action button, run script, mark a page for the back key, or send the user to login.
 * Screen changes requested through the bridge travel as Handler messages 0, 1, 3 and 4, which
 * initProgress handles. Cookies from the HTTP client's persistent store are copied into the
 * WebView cookie jar before the first load runs. The action button either opens a share panel or
 * calls a page function, based on the values setPageButton last stored.
 */
package com.eltetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.bean.IdAndText;
import com.loopj.android.http.PersistentCookieStore;
import com.eltetor.utils.IWebViewActivity;
import com.eltetor.utils.WebViewJsBridge;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "JavascriptInterface", "HandlerLeak", "SetJavaScriptEnabled" })
public class CommonWebViewActivity extends Activity implements
		IWebViewActivity {

	TextView title;
	Button action;
	LinearLayout back;
	WebView web;
	// Replaced in initProgress by a Handler that acts on message codes. Code that reads this field
	// later gets that replacement.
	Handler handler = new Handler();
	public static final String TAG = "CommonWebViewActivity";
	// Taken from the "url" extra and loaded once in initWebView.
	private String str_url = "";
	// Set by forget(). While the page at this URL is showing, back closes the screen instead of
	// stepping back in history. It stays empty until forget runs.
	private String forget_url = "";
	// Share fields written by setPageButton. actionClick reads them only when fxtype is 1.
	private String fxclickurl="";
	private String fxtitle="";
	private String fxcontet="";
	private String fximg="";
	private int fxtype= 0;
	// Name of the page function that the action button calls. When it is empty, a click does
	// nothing.
	String jsButtonAction = "";
	ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_webview);
		str_url = getIntent().getStringExtra("url");
		Log.i(TAG, "url:" + str_url);
		getIntent().getBooleanExtra("wxPay", false);
		Log.i(TAG, "url:" + str_url);
		initView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	protected void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		action = (Button) findViewById(R.id.action);
		web = (WebView) findViewById(R.id.webview);
		action.setVisibility(View.GONE);
		// initWebView runs before initProgress. The anonymous clients read the handler field only
		// when they fire, so they reach the message-handling Handler. The bridge is given
		// whichever Handler the field holds at the moment it is built.
		initWebView();
		initProgress();
	}

	protected void initProgress(){
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("正在玩命加载中...");
		// Message codes: 0 shows the spinner, 1 hides it, 3 shows the action button with the
		// "buttonName" text from the bundle, and 4 hides the button.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						progress.show();
						break;
					case 1:
						progress.hide();
						break;
					case 3:
						Log.i(TAG, "到这了");
						String buttonName = msg.getData().getString("buttonName");
						action.setText(buttonName);
						action.setVisibility(View.VISIBLE);
						break;
					case 4:
						action.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

	}
	
	protected void initWebView() {
		setWebSettings();

		web.setScrollBarStyle(0);
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Shows the spinner for every intercepted navigation. onProgressChanged hides it
				// again when the page reaches 100.
				handler.sendEmptyMessage(0);
				// The lowercased URL is what the checks below compare and what the map and dial
				// intents receive.
				String urlString = url.toLowerCase();
				action.setVisibility(View.GONE);
				// A navigation to this prefix sends the user to the login screen through signIn.
				if (urlString.startsWith("https://app.example//api/user/test")) {
					signIn();
				}
				if(urlString.startsWith("baidumap:")){
					try {
						Intent intent = Intent.getIntent(urlString);
						// 只交给能从网页打开的应用
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector drops any explicit target parsed
						// from the URI. Resolution then rests on the action, the data and the
						// BROWSABLE category added above.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (urlString.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri  
			                .parse(urlString));  
					CommonWebViewActivity.this.startActivity(intent);
					// No page load follows a dial, so the spinner is hidden here. Returning true
					// keeps the WebView from trying to load the tel: URL.
					handler.sendEmptyMessage(1);
					return true;
				}
				// Returning false lets the WebView load the URL itself.
				return false;
			}

			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					Log.i(TAG, "!!!!!!!!!@@@@@@@@@@@");
					// Once a load completes, this defines jsBridge.invoke on the page. invoke
					// keeps the callback in _callback and passes the name and the JSON-stringified
					// args to jsBridge._invoke. It then calls $app.ready when the page defines it.
					String callBack = "window.jsBridge.invoke = function (name, args, callback) {window.jsBridge._callback = callback;window.jsBridge._invoke(name, JSON.stringify(args));};"
							+ "if($app && $app.ready){$app.ready();}";
					callJs(callBack);
					title.setText(web.getTitle());
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				CommonWebViewActivity.this.title.setText(title);
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				
				super.onGeolocationPermissionsHidePrompt();
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(CommonWebViewActivity.this)
						.setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The third argument, false, means the choice is not remembered,
								// so the origin is asked again on its next request.
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						}).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		// The name "jsBridge" must match the window.jsBridge object that the injected script in
		// onProgressChanged extends.
		web.addJavascriptInterface(new WebViewJsBridge(this, web, handler),
				"jsBridge");
		
		// loadUrl only posts the load. syncCookie below therefore finishes copying cookies before
		// web.loadUrl runs.
		loadUrl(str_url);

		syncCookie();
	}

	protected void setWebSettings() {
		final WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true); // webview支持JavaScript
		settings.setAllowFileAccess(true); // 允许File访问
		settings.setDatabaseEnabled(true);// 允许数据库缓存
		// The WebView database goes in the app-private "database" directory. Geolocation data goes
		// in the files directory.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);
		settings.setGeolocationDatabasePath(this.getFilesDir().getPath());
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		// 8 * 1024 * 1024 = 8388608 bytes of application cache.
		settings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存大小
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		settings.setAppCachePath(appCachePath); // 缓存路径
		settings.setAppCacheEnabled(true); // 开启应用缓存
		settings.setAllowFileAccess(true);// 允许访问文件
	}

	protected void syncCookie() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The WebView jar is emptied first, so afterwards it holds only the cookies copied from
		// the store below.
		cookieManager.removeSessionCookie(); // 删除会话Cookie
		cookieManager.removeAllCookie(); // 删除所有Cookie

		PersistentCookieStore cookieHelper = new PersistentCookieStore(this);
		Date date = new Date();
		// Expiry is set two months ahead. Date is lenient, so a month index past 11 rolls into the
		// next year.
		date.setMonth(date.getMonth() + 2);
		String str_date = date.toGMTString();
		List<Cookie> cookies = cookieHelper.getCookies();
		for (Cookie cookie : cookies) {
			// For example, a stored cookie sid=abc with domain app.example becomes "sid=abc;
			// domain=app.example; expires=<two months on>; path=/; HttpOnly".
			String sb = cookie.getName() + "=" + cookie.getValue()
					+ "; domain=" + cookie.getDomain() + "; expires="
					+ str_date + "; path=/; HttpOnly";
			cookieManager.setCookie("https://app.example/", sb);
		}
		// Flushes the cookies just set.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// The back key is always consumed, and goBack decides between history and closing.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void backClick(View view) {
		goBack();
	}

	public void actionClick(View view) {
		Log.i(TAG,"fxtype:"+fxtype+",fximg:"+fximg+",fxclickurl:"+fxclickurl+",fxcontet:"+fxcontet);
		Log.i(TAG,"jsButtonAction:"+jsButtonAction);
		// Nothing happens until the page has set an action name. With fxtype 1 the stored share
		// fields are used instead of calling script.
		if (!jsButtonAction.equals("")) {
			if(fxtype==1){
				shareAction(this,fximg,fxclickurl,fxtitle,fxcontet);
			}else{
				// For example, an action of "onSave" runs "onSave()" in the page.
				callJs(this.jsButtonAction+"()");
			}
		}
	}

	@Override
	public void signIn() {
		// Posted so that it runs on the main thread. The screen is finished first, then the login
		// screen is started.
		web.post(new Runnable() {
			public void run() {
				CommonWebViewActivity.this.finish();
				Intent intent = new Intent(CommonWebViewActivity.this,
						LoginActivity.class);
				CommonWebViewActivity.this.startActivity(intent);
			}
		});
	}

	public void loadUrl(final String strUrl) {
		web.post(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
				web.loadUrl(strUrl);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void callJs(final String js) {
		// The Handler belongs to the main thread, so this method can be called from the bridge and
		// the script still runs on the WebView's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.i("web-callback-js:", js);
				web.loadUrl("javascript:" + js);
			}
		});

		
	}

	@Override
	public void goBack() {
		// For example, if the page goes A to B and B calls forget, back on B finishes the screen
		// instead of returning to A.
		if (web.canGoBack()
				&& (!web.getUrl().equals(forget_url))) {
			web.goBack();
		} else {
			this.finish();
		}
	}

	@Override
	public void setPageTitle() {
	}

	@Override
	public void setPageButton(String buttonName, String jsButtonAction, String clickurl,String title,String count,String img,int type) {
		Log.i(TAG, "cc:" + buttonName + ",dd:" + jsButtonAction);
		this.fxclickurl = clickurl;
		this.fxtitle = title;
		this.fxcontet = count;
		this.fximg = img;
		this.fxtype = type;
		// Code 3 makes the handler set the button text and show the button.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("buttonName", buttonName);
		msg.setData(bundle);
		msg.what = 3;
		handler.sendMessage(msg);

		// actionClick reads this field when the button is clicked, so setting it after the message
		// is queued is enough.
		this.jsButtonAction = jsButtonAction;
	}
	
	@Override
	public void forget(){
		// Records the URL showing now. goBack compares against it.
		this.forget_url = web.getUrl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult:"+requestCode+":"+resultCode);
		switch (requestCode) {
		// Only request code 9 with result code 9 is handled. It expects an "idAndText" extra.
		case 9:
		       if (resultCode == 9) {
		           IdAndText idAndText = (IdAndText) data.getExtras().getSerializable("idAndText");
		           Log.i(TAG,"idAndText:"+idAndText.getId()+","+idAndText.getText());
		           // A new bridge with its own Handler delivers the result. For example, id 12 and
		           // text a.png give "{'imageId':12, 'imageUrl':'a.png'}".
		           WebViewJsBridge webViewJsBridge = new WebViewJsBridge(this, web, new Handler());
		           webViewJsBridge.callback("{'imageId':"+idAndText.getId()+", 'imageUrl':'"+idAndText.getText()+"'}");
		       } 
		       break;
		}
	}

	@Override
	public void hidePageButton() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.setData(bundle);
		msg.what = 4;
		handler.sendMessage(msg);
	}
	
    // Holds the context from the latest shareAction call. The static listener below shows its
    // toasts with it.
    static Context context = null;
    
	public static void shareAction(Context mContext,String img,String url,String title,String content) {
    	context = mContext;
    	UMImage image = new UMImage(mContext, img);
    	// mContext must be an Activity because of the cast. The panel offers five targets, and the
    	// result is reported to umShareListener.
    	new ShareAction((Activity)mContext).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS)
                .withTitle(title).withText(content).withMedia(image)
                .withTargetUrl(url) 
                .setCallback(umShareListener)
                .open();
	}
    
    // Shared by all share calls. Each callback shows a toast naming the platform.
    public static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
