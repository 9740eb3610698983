/*
 * Home screen that acts as a hub: each click handler starts one feature screen. The header shows
 * the logged-in user's nickname and avatar from HximCans. It is refreshed in onResume rather than
 * onCreate, so edits made on other screens appear on return. A static instance field exposes the
 * most recently created screen to other code.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

/**
 * 私人秘书（secretaryType 1）的主页
 */
public class MainActivityNew extends Activity {
	/**
	 * Set in onCreate and never cleared here, so it points at the latest created instance.
	 */
	public static MainActivityNew instance;
	private ImageView img_tx;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_new);
		instance = this;
		img_tx = (ImageView) findViewById(R.id.main_new_img_tx);
		tv_title = (TextView) findViewById(R.id.main_new_tv_title);
		Util.initCacheData(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_title.setText(HximCans.nickName);
		UserUtils.setUserAvatarrr(this, HximCans.image, img_tx, R.drawable.touxiang);
	}

	/** 头像：个人中心 */
	public void TouxiangClick(View view) {
		Intent intent = new Intent(this, PercenCenterActivity.class);
		// Opens the personal center with the logged-in user's own id.
		intent.putExtra("secretaryId", HximCans.userId);
		startActivity(intent);
	}

	/** 秘聊 */
	public void MiliaoClick(View view) {
		startActivity(new Intent(this, MiliaoMainGbActivity.class));
	}

	/** 需求：客户发布的需求，报价 */
	public void XuqiuClick(View view) {
		startActivity(new Intent(this, QdListActivity.class));
	}

	/** 通知：预约、秘币等 */
	public void TongzhiClick(View view) {
		startActivity(new Intent(this, KsjdActivity.class));
	}

	/** 动态 */
	public void DongtaiClick(View view) {
		startActivity(new Intent(this, DongtaiListActivity.class));
	}

	/** 我的微店：为客户下单 */
	public void MywdClick(View view) {
		startActivity(new Intent(this, MyWeidianActivity.class));
	}

	/** 找秘书 */
	public void MishuClick(View view) {
		startActivity(new Intent(this, MishuShaixuanActivity.class));
	}

	/** 选择城市；选好后显示当前城市 */
	public void CityClick(View view) {
		// Request code 10 is matched in onActivityResult.
		startActivityForResult(new Intent(this, CityActivity.class), 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city screen must reply with result code 10 as well; any other result, such as
		// pressing back, leaves the button text unchanged.
		if (requestCode == 10 && resultCode == 10) {
			((Button) findViewById(R.id.main_btn_city)).setText(Util.getCitySingle(this).getShortName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
