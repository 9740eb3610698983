/*
 * Base for the chat screens: drops the window title and gives layouts a click handler that closes
 * the screen.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 聊天相关页面的基类：无标题栏，返回键关闭页面；FragmentActivity，聊天页的表情键盘用它的 Fragment
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any content view is set; subclasses call setContentView only after
		// super.onCreate returns, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
