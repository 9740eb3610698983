/*
 * Home screen for the second secretary type. The nickname in the header is refreshed from HximCans
 * in onResume, and two buttons open profile editing and the booking notification list.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

/**
 * 商家秘书（secretaryType 2）的主页
 */
public class MainActivitySjms extends Activity {
	/**
	 * Set in onCreate so other code can reach the latest instance.
	 */
	public static MainActivitySjms instance;
	private TextView tv_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_sjsy);
		instance = this;
		tv_nickname = (TextView) findViewById(R.id.main_zj_nickname);
		Util.initCacheData(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_nickname.setText(HximCans.nickName);
	}

	/** 我的：基本信息 */
	public void MineClick(View view) {
		startActivity(new Intent(this, UpdateInfoActivity.class));
	}

	/** 订房通知 */
	public void KsjdClick(View view) {
		startActivity(new Intent(this, KsjdSjActivity.class));
	}
}
