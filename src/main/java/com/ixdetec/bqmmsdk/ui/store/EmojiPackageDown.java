/*
 * Activity that builds its screen in code rather than from a layout resource. A vertical
 * LinearLayout filling the parent holds a text view and an image view whose background is the
 * bqmm_setting2x.png asset, loaded through BqmmDrawables with aty as the context. The other
 * overrides only call their KJActivity versions, so this class adds no data loading or click
 * handling.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.bqmmsdk.layout.BqmmDrawables;

public class EmojiPackageDown extends KJActivity{

	@SuppressLint("NewApi") 
	@Override
	public void setRootView() {
	        LinearLayout ll=new LinearLayout(aty);
	        ll.setOrientation(LinearLayout.VERTICAL);
	        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	 
	        TextView tv=new TextView(aty);
	        tv.setText("hello,你好");
	        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.gravity=14;
	        tv.setLayoutParams(params);
	        //创建一个ImageView
	        ImageView iv=new ImageView(aty);
	        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        // Both sizes wrap content, so the image view takes its size from the loaded drawable.
	        iv.setBackgroundDrawable(BqmmDrawables.loadAssetDrawable("bqmm_setting2x.png",aty));
	 
	        ll.addView(tv);
	        ll.addView(iv);
	 
	        setContentView(ll);
		
	}

	@Override
	public void initData() {
		
		super.initData();
	}

	@Override
	public void initWidget() {
		
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		
		super.widgetClick(v);
	}

}
