/*
 * Shows one map point read from the launching intent's "la" and "ln" double extras, and closes on
 * the back handler.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.eltetor.stubmap.PointMapView;

/**
 * 服务地址：在地图上显示需求的位置（la 纬度，ln 经度）
 */
public class FwAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		// A missing extra defaults to 0, so with no extras the point lands at latitude 0,
		// longitude 0.
		double la = getIntent().getDoubleExtra("la", 0);
		double ln = getIntent().getDoubleExtra("ln", 0);
		PointMapView mapView = (PointMapView) findViewById(R.id.bmapView);
		mapView.setPoint(la, ln);
	}

	public void BackClick(View v) {
		finish();
	}
}
