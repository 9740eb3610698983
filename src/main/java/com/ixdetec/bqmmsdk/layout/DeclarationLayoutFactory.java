/*
 * Builds the declaration screen in code as a white, vertical LinearLayout that stacks a title bar,
 * a failed-load layout, an empty layout and a WebView, all full width. Each child gets a fixed id,
 * which is also stored in a name-to-id map. That map becomes the root's tag, so whoever holds the
 * returned view can look up a child id by name and then find the child. The failed-load and empty
 * layouts start GONE, so at first only the title bar and the WebView take up space.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;

import java.util.HashMap;
import java.util.Map;

public class DeclarationLayoutFactory {

	/**
	 * Each call builds a new, detached tree with its own HashMap, so two roots never share
	 * children or tag maps.
	 */
	public static View createDeclarationView(Context context) {
		Map<String, Integer> viewIds = new HashMap<String, Integer>();

		// create child view
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);

		View titleview = LayoutFactory.createTitleBarView(context);
		titleview.setId(0x19000001);
		viewIds.put("declarationTitleView", 0x19000001);
		contentLayout.addView(titleview);

		// Because this layout asks for MATCH_PARENT height in a vertical LinearLayout, making it
		// VISIBLE gives it all the height left under the title bar.
		FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
		LinearLayout.LayoutParams failedLoadParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		failedLoadLayout.setId(0x19000002);
		viewIds.put("declarationFailedlLoadLayout", 0x19000002);
		failedLoadLayout.setLayoutParams(failedLoadParams);
		failedLoadLayout.setVisibility(View.GONE);

		contentLayout.addView(failedLoadLayout);

		EmptyLayout emptyLayout = new EmptyLayout(context);
		// RelativeLayout params in a LinearLayout parent; MATCH_PARENT is the same in both classes,
		// so the width and height still come out the same.
		RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		emptyLayout.setId(0x19000003);
		viewIds.put("declarationEmptyLayout", 0x19000003);
		emptyLayout.setLayoutParams(emptyLayoutParams);
		emptyLayout.setVisibility(View.GONE);

		contentLayout.addView(emptyLayout);

		// Added last, the WebView gets whatever height remains below the views before it, so it
		// fills the screen only while both layouts above stay GONE.
		WebView mDeclarationWebView = new WebView(context);
		mDeclarationWebView.setId(0x19000004);
		viewIds.put("declarationWebView", 0x19000004);
		mDeclarationWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		contentLayout.addView(mDeclarationWebView);

		contentLayout.setTag(viewIds);

		return contentLayout;
	}

}
