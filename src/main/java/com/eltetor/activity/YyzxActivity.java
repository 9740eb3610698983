/*
 * Support screen with two tabs. The left tab shows a WebView on str_url. The right tab shows a
 * panel with the phone number passed in, plus buttons that open the dialer or ChatActivity with
 * the chat extras from the intent. initWebView configures settings and clients, clears cache and
 * history, and copies the loopj persistent cookies into the WebView cookie store so the page sees
 * the same session. Message 0 on the handler field shows a ProgressDialog and message 1 hides it.
 * initProgress replaces that handler after the WebView clients are set, but the clients read the
 * field when they fire, so they reach the new one.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Date;

import org.apache.http.cookie.Cookie;

public class YyzxActivity extends Activity{
	private static final String TAG = "YyzxActivity";
	WebView web;
	private Button btn_0,btn_1;
	RelativeLayout rLayout;
	ProgressDialog progress;
	private TextView tv_phone;
	
	private String userId = "";
	private String nickName = "";
	private String acceptIssecretary = "";
	private String acceptphoto = "";
	
	private String phone = "";
	
	/**
	 * This URL is both the page that is loaded and the origin that isSiteOrigin allows geolocation
	 * for.
	 */
	private String str_url = "https://shop.example//SPages/Feedback/Add";
	
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yykf);
		// getStringExtra returns null for a missing extra and so replaces the empty defaults;
		// MlkfClick would then pass userId as the text "null".
		userId = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		acceptIssecretary = getIntent().getStringExtra("acceptIssecretary");
		acceptphoto = getIntent().getStringExtra("acceptphoto");
		phone = getIntent().getStringExtra("phone");
		initView();
		loadUrl(str_url);
	}
	
	protected void initView() {
		tv_phone = (TextView) findViewById(R.id.yykf_tv_phone);
		tv_phone.setText(phone);
		btn_0 = (Button) findViewById(R.id.ksjd_btn_left);
		btn_1 = (Button) findViewById(R.id.ksjd_btn_right);
		web = (WebView) findViewById(R.id.webview);
		rLayout = (RelativeLayout) findViewById(R.id.yykf_rlay);
		initWebView();
		initProgress();
		left();
	}
	public void leftClick(View view){
		left();
	}
	/**
	 * left and right mirror each other: they swap the button backgrounds and text colours, and
	 * show exactly one of the WebView and the phone panel.
	 */
	public void left(){
		btn_0.setBackgroundResource(R.drawable.top_left_n);
		btn_1.setBackgroundResource(R.drawable.top_right_p);
		btn_0.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
		web.setVisibility(View.VISIBLE);
		rLayout.setVisibility(View.GONE);
	}
	public void rightClick(View view){
		right();
	}
	public void right(){
		btn_0.setBackgroundResource(R.drawable.top_left_p);
		btn_1.setBackgroundResource(R.drawable.top_right_n);
		btn_0.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		web.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}
	public void KsjtClick(View view){

		// ACTION_DIAL shows the dialer with the number, so it needs no call permission.
		Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		startActivity(mIntent);
	}
	
	public void MlkfClick(View view){
		Intent intent = new Intent(this,ChatActivity.class);
		intent.putExtra("userId", userId + "");
		intent.putExtra("nickName", nickName);
		intent.putExtra("acceptIssecretary", acceptIssecretary);
		intent.putExtra("acceptphoto", acceptphoto);
		startActivity(intent);
		
		
	}

	/**
	 * BackClick and backClick both finish the screen, so either spelling works as a layout click
	 * handler.
	 */
	public void BackClick(View view){
		finish();
	}

    public void backClick(View view){
        finish();
    }
    protected void initProgress() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("页面加载中，请稍候...");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message 0 shows the spinner and message 1 hides it. hide keeps the dialog, so
				// later page loads can show it again.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						progress.show();
						break;
					case 1:
						progress.hide();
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
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load each link itself instead of passing it to
			// another app. The spinner shown here is hidden when progress reaches 100.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handler.sendEmptyMessage(0);
				url.toLowerCase();
				return false;
			}

			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				Log.i(TAG, "title:" + title);
				
				super.onReceivedTitle(view, title);
			}
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The false argument means the grant or refusal is not retained, so the page is
                // asked again on its next request.
                callback.invoke(origin, isSiteOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
		});
		// Runs before syncCookie, so each opening starts with no cached pages and no back history.
		web.clearCache(true);
		web.clearHistory();
		syncCookie();
	}
	
    protected void setWebSettings() {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setGeolocationDatabasePath(this.getFilesDir().getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // 1024*1024*8 = 8,388,608 bytes, or 8 MB.
        settings.setAppCacheMaxSize(1024*1024*8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
    }
    
	@SuppressWarnings("static-access")
	protected void syncCookie() {
		// createInstance must precede CookieSyncManager.getInstance on older Android versions. The
		// WebView cookies are then wiped before the stored ones are written in.
		CookieSyncManager.createInstance(YyzxActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		Date date = new Date();
		// Expiry is two months ahead, and Date rolls the month over, so November becomes January
		// of the next year.
		date.setMonth(date.getMonth() + 2);
		String str_date = date.toGMTString();
		for (Cookie cookie : myCookieStore.getCookies()) {
			// Each cookie keeps its own domain but gets path / and HttpOnly; a cookie sid with
			// value abc becomes "sid=abc; domain=...; expires=...; path=/; HttpOnly".
			String setcookie = cookie.getName() +"="+ cookie.getValue() + "; domain=" + cookie.getDomain() + "; expires=" + str_date + "; path=/; HttpOnly";
			cookieManager.setCookie("https://shop.example/", setcookie);
		}
		CookieSyncManager.getInstance().sync();
	}
    
	private boolean isSiteOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri site = Uri.parse(str_url);
		Uri requested = Uri.parse(origin);
		return site.getHost() != null && site.getScheme() != null
				&& site.getHost().equalsIgnoreCase(requested.getHost())
				&& site.getScheme().equalsIgnoreCase(requested.getScheme());
	}

	public void loadUrl(final String strUrl){
		// Posting to the view's queue runs the load on the UI thread after onCreate returns, with
		// the spinner shown first.
		web.post(new Runnable() {
	        @Override
	        public void run() {
	        	handler.sendEmptyMessage(0);
	        	web.loadUrl(strUrl);
	        }
	    });
	}
	
}
