package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the big emoji's cell in code: the image with its text below. The root's tag maps view
 * names to ids (0x13 prefix).
 */
public class FaceItemLayoutFactory {

	public static View createFaceItemView(Context context) {
		Map<String, Integer> viewIds = new HashMap<String, Integer>();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// The root takes AbsListView layout params, which an adapter's item view in a list or grid
		// needs; it fills the parent's width and is 90dp high, converted to pixels for the device.
		root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 90)));

		ImageView image = new ImageView(context);
		image.setId(0x13000001);
		viewIds.put("itemImageViewFace", 0x13000001);
		image.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 60)));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image);

		TextView text = new TextView(context);
		text.setId(0x13000002);
		viewIds.put("itemTextViewFace", 0x13000002);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setTextColor(0xff6f6f6f);
		text.setSingleLine(true);
		root.addView(text);

		root.setTag(viewIds);
		return root;
	}
}
