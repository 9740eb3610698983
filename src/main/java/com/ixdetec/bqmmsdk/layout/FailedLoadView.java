/*
 * Builds, entirely in code, the screen shown when loading fails: a vertical, centered LinearLayout
 * holding an image, a message and a reload button. Each child receives a fixed view id that is
 * also recorded under a name in a map, and that map is stored as the root's tag. Text color, size,
 * message and button label each try a named app resource first and fall back to a built-in value
 * when the lookup gives 0, so a host app can restyle the screen without code changes.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.config.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class FailedLoadView {
	
	/**
	 * No click listener is set here, so the reload action has to be attached by the caller,
	 * through the tagged map or the button's id.
	 */
	public static View createFailedLoadView(Context context) {
		Map<String, Object> viewIds = new HashMap<String, Object>();
		
		LinearLayout layout = new LinearLayout(context);
		// The ids are hard-coded constants, so two instances of this view inside one hierarchy
		// have children with the same ids.
		layout.setId(0x10000001);
		viewIds.put("failedloadlayout", 0x10000001);
		LayoutParams layoutLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutLayoutParams);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView failedImageView = new ImageView(context);
		failedImageView.setId(0x10000002);
		viewIds.put("failedimage", 0x10000002);
		// Sizes are dp values passed through DensityUtils.dip2px; here that gives the image a
		// fixed box of 120 by 90 in those units before conversion.
		LayoutParams failedImageViewLayoutParameters = new LayoutParams(DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 90));
		failedImageView.setLayoutParams(failedImageViewLayoutParameters);
		// If the asset is missing, loadAssetDrawable still returns a drawable with no bitmap, so
		// the image area stays blank instead of throwing.
		failedImageView.setBackgroundDrawable(BqmmDrawables.loadAssetDrawable("bqmm_failload.png", context));
		layout.addView(failedImageView);
		
		TextView failedTextView = new TextView(context);
		failedTextView.setId(0x10000003);
		viewIds.put("failedtext", 0x10000003);
		LayoutParams failedTextViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		failedTextViewParam.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		failedTextView.setLayoutParams(failedTextViewParam);
		failedTextView.setGravity(Gravity.CENTER);
		int failedText = ResourceHelper.getResourceId(context, "color", "bqmm_shop_network_error_text_color");
		if (failedText == 0) {
			failedTextView.setTextColor(0xffbcbcbc);
		} else {
			failedTextView.setTextColor(context.getResources().getColor(failedText));
		}
		int failedTextSize = ResourceHelper.getResourceId(context, "dimen", "bqmm_shop_network_error_text_size");
		if (failedTextSize == 0) {
			failedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else {
			// The dimen's pixel size goes through DensityUtils.px2sp and then to the one-argument
			// setTextSize, which takes sp. This keeps an app dimen and the 18sp fallback in the
			// same unit.
			failedTextView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(failedTextSize)));
		}
		int failedStr = ResourceHelper.getResourceId(context, "string", "bqmm_shop_network_error_text");
		if (failedStr == 0) {
			failedTextView.setText("页面加载失败，请检查网络后重试");
		} else {
			failedTextView.setText(context.getResources().getString(failedStr));
		}
		layout.addView(failedTextView);
		
		Button failedButton = new Button(context);
		failedButton.setId(0x10000004);
		viewIds.put("failedbutton", 0x10000004);
		LayoutParams param = new LayoutParams(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 45));
		param.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		failedButton.setLayoutParams(param);
		failedButton.setGravity(Gravity.CENTER);
		int buttonColor = ResourceHelper.getResourceId(context, "color", "bqmm_reload_button_text_color");
		if (buttonColor == 0) {
			failedButton.setTextColor(0xff36cab6);
		} else {
			failedButton.setTextColor(context.getResources().getColor(buttonColor));
		}
		int bcolor = ResourceHelper.getResourceId(context, "color", "bqmm_reload_button_background_color");
		if (bcolor == 0) {
			failedButton.setBackgroundColor(0xffffffff);
		} else {
			failedButton.setBackgroundColor(context.getResources().getColor(bcolor));
		}
		// The selector supplies the rounded 1-pixel border and the translucent fill used while
		// pressed or focused. Its border color is resolved inside getReloadButtonBackground from
		// its own resource name.
		failedButton.setBackgroundDrawable(BqmmDrawables.getReloadButtonBackground(context));
		int buttonStr = ResourceHelper.getResourceId(context, "string", "bqmm_reload_button_text");
		if (buttonStr == 0) {
			failedButton.setText("重新加载");
		} else {
			failedButton.setText(context.getResources().getString(buttonStr));
		}
		int bsize = ResourceHelper.getResourceId(context, "dimen", "bqmm_reload_button_text_size");
		if (bsize == 0) {
			// The default label size is 14sp, set with an explicit unit, which matches the sp
			// scale of the resource branch.
			failedButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			failedButton.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(bsize)));
		}
		layout.addView(failedButton);
		
		// child view ids by name, for lookup by the caller
		layout.setTag(viewIds);
		
		return layout;
	}

}
