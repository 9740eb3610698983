package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetec.bqmmsdk.layout.FailedLoadView;

import java.util.Map;

/**
 * The page shown when loading failed: an image, a message and the reload button.
 */
public class FailedLoadLayout extends FrameLayout {
	private final View reloadButton;

	@SuppressWarnings("unchecked")
	public FailedLoadLayout(Context context) {
		super(context);
		View view = FailedLoadView.createFailedLoadView(context);
		// The view's tag maps part names to view ids; "failedbutton" is the reload button's.
		reloadButton = view.findViewById(((Map<String, Integer>) view.getTag()).get("failedbutton"));
		addView(view);
	}

	/** Runs when the reload button is clicked. */
	public void setOnReloadListener(View.OnClickListener listener) {
		// Each call replaces the earlier listener.
		reloadButton.setOnClickListener(listener);
	}
}
