package com.eltetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 秘书的微店：i_flag 1 主页，2 服务列表，3 茶品列表
 */
public class MyWeidianActivityGb extends Activity {
	public static MyWeidianActivityGb instance = null;
	private String secretaryId = "";
	private int i_flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		secretaryId = getIntent().getStringExtra("secretaryId");
		i_flag = getIntent().getIntExtra("i_flag", 1);
	}
}
