package com.ixdetec.baseframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A base screen: onCreate runs c() and d() (data set-up) and then i(), which builds the views;
 * clicks on views given this as listener go to widgetClick.
 */
public abstract class KJActivity extends Activity implements View.OnClickListener {
	public Activity a_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a_5 = this;
		c();
		d();
		i();
	}

	public void i() {
	}

	public void c() {
	}

	public void d() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
