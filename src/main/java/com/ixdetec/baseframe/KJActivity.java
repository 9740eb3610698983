package com.ixdetec.baseframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A base screen: onCreate runs initData() and initWidget() (data set-up) and then setRootView(),
 * which builds the views; clicks on views given this as listener go to widgetClick.
 */
public abstract class KJActivity extends Activity implements View.OnClickListener {
	public Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		// Both hooks run before setRootView, so no content view exists yet and findViewById
		// returns null in them. aty is set first so they can use it.
		initData();
		initWidget();
		setRootView();
	}

	public void setRootView() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
