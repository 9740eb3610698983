/*
 * Builds one keyboard cell in code: a fixed-size RelativeLayout with a single image view centered
 * in it. The image's id is also recorded by name in a map that is stored as the cell's tag.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyboardItemView {
	
	@SuppressLint("NewApi")
	public static View createKeyboardItemView(Context context) {
		Map<String, Object> viewIds = new HashMap<String, Object>();
		
		RelativeLayout rl = new RelativeLayout(context);
		// The root uses AbsListView.LayoutParams, the type a ListView or GridView expects for its
		// item views, with a 50 by 60 dp cell.
		AbsListView.LayoutParams rlParams = new AbsListView.LayoutParams(DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 60));
		rl.setLayoutParams(rlParams);
		rl.setGravity(Gravity.CENTER);

		ImageView iv = new ImageView(context);
		iv.setId(0x12000001);
		viewIds.put("keyboardimageview", 0x12000001);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
		iv.setLayoutParams(params);
		// Adding the rule after setLayoutParams still takes effect, because the view holds this
		// same params object and reads it at layout time.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		iv.setAdjustViewBounds(true);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setContentDescription(null);
		// CENTER_CROP fills the 30 dp square and crops whichever side overflows.
		iv.setScaleType(ScaleType.CENTER_CROP);

		rl.addView(iv);
		// child view ids by name, for lookup by the caller
		rl.setTag(viewIds);
		
		return rl;
	}

}
