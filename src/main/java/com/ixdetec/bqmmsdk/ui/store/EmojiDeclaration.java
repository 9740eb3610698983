/*
 * Shows the declaration page in a WebView inside a layout with a title bar. The WebViewClient
 * drives the overlays: the empty layout shows while a page loads and hides when it finishes, and
 * an error swaps the WebView for the failed layout. load resets both before each request, so the
 * first load and the failed layout's reload button follow one path. The back button finishes the
 * activity, and the gear starts EmojiPackageDown.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.DeclarationLayoutFactory;
import com.ixdetec.sop.api.client.ApiClient;

import java.util.Map;

/**
 * The emoji service's declaration, a page of the API's server. A page that fails to load shows
 * the failed page, whose button loads it again. The title bar's gear opens the library's test
 * screen.
 */
public class EmojiDeclaration extends Activity {
	/**
	 * load passes this through ApiClient.serverUrl rather than loading it directly.
	 */
	static final String DECLARATION_URL = "http://emoji-api.example/sop/declaration.html";
	private WebView webView;
	private EmptyLayout emptyLayout;
	private FailedLoadLayout failedLoadLayout;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = DeclarationLayoutFactory.createDeclarationView(this);
		setContentView(view);
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		View titleBar = view.findViewById(ids.get("declarationTitleView"));
		// The title bar carries its own tag map of view ids, separate from the page's map.
		Map<String, Integer> titleIds = (Map<String, Integer>) titleBar.getTag();
		((TextView) titleBar.findViewById(titleIds.get("titleViewTextViewText"))).setText("表情服务声明");
		titleBar.findViewById(titleIds.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View gear = titleBar.findViewById(titleIds.get("titleViewImageViewAdd"));
		gear.setVisibility(View.VISIBLE);
		gear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EmojiDeclaration.this, EmojiPackageDown.class));
			}
		});
		webView = (WebView) view.findViewById(ids.get("declarationWebView"));
		emptyLayout = (EmptyLayout) view.findViewById(ids.get("declarationEmptyLayout"));
		failedLoadLayout = (FailedLoadLayout) view.findViewById(ids.get("declarationFailedlLoadLayout"));
		failedLoadLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				emptyLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				emptyLayout.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView is hidden, not cleared; load makes it visible again.
				webView.setVisibility(View.GONE);
				failedLoadLayout.setVisibility(View.VISIBLE);
			}
		});
		load();
	}

	private void load() {
		// The failed layout is hidden and the WebView shown before loading, so a reload after an
		// error starts from the normal page.
		failedLoadLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(ApiClient.serverUrl(DECLARATION_URL));
	}
}
