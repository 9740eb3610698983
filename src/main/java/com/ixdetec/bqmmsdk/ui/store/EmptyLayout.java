package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.LayoutFactory;

import java.util.Map;

/**
 * Covers a page while its data loads (a spinner) or when there is none (the failure image and a
 * message); the page shows or hides it.
 */
public class EmptyLayout extends FrameLayout {
	private final View progress;
	private final View image;
	private final TextView text;

	@SuppressWarnings("unchecked")
	public EmptyLayout(Context context) {
		super(context);
		View view = LayoutFactory.createErrorView(context);
		// The error view's tag maps part names to their view ids. A missing name gives a null id,
		// and unboxing it throws.
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		progress = view.findViewById(ids.get("errorLayoutProgress"));
		image = view.findViewById(ids.get("errorLayoutImageView"));
		text = (TextView) view.findViewById(ids.get("errorLayoutTextView"));
		addView(view);
		// A new layout starts in the loading look until the page calls showEmpty.
		showLoading();
	}

	public void showLoading() {
		progress.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		text.setText("正在加载…");
	}

	/**
	 * Hides the spinner and shows the failure image above the message.
	 */
	public void showEmpty(String message) {
		progress.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		text.setText(message);
	}
}
