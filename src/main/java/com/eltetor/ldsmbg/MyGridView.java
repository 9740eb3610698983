/*
 * Measures a GridView at the full height of all its rows, for use inside a ScrollView;
 * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds.
 */
package com.eltetor.ldsmbg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中完全展开的GridView：按全部内容的高度测量，所有格子都会布局
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
