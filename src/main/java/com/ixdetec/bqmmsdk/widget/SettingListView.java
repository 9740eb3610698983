package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A list inside a ScrollView: it measures to the full height of all its rows, so the ScrollView
 * does the scrolling.
 */
public class SettingListView extends ListView {

	public SettingListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted down. AT_MOST
		// with a huge size makes ListView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
