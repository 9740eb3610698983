/*
 * Settings screen with three click handlers: one closes the screen, one opens UpdatePwdActivity,
 * and one opens CommonWebViewActivity with a page address; onCreate also stores the live instance
 * in a static field.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class SetActivity extends Activity {
	private final static String TAG = "SetActivity";
	/**
	 * Assigned in onCreate to the most recently created instance; nothing in this class sets it
	 * back to null.
	 */
	public static SetActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.activity_set);
		initView();
	}

	
	public void BackClick(View v) {
		finish();
	}

	public void XgmmClick(View v) {
		Intent intent = new Intent(this, UpdatePwdActivity.class);
		startActivity(intent);
	}

	public void GywmClick(View v) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		// The page address is passed under the "url" extra key.
		intent.putExtra("url", "https://api.example//spages/app/about");
		startActivity(intent);

	}

	protected void initView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
	}

}
