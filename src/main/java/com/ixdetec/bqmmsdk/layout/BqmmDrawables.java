/*
 * Builds the SDK's backgrounds in code rather than from XML. Most methods return a
 * StateListDrawable whose entries are GradientDrawables, and the last two methods load PNGs from
 * the app's assets. A StateListDrawable shows the first entry whose state set matches the view's
 * current states, so the order of the addState calls decides which drawable wins when several
 * states hold at once. The button backgrounds first look up an optional color resource by name and
 * fall back to a built-in color when the lookup gives 0.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmsdk.config.ResourceHelper;

import java.io.IOException;
import java.io.InputStream;

public class BqmmDrawables {

	/**
	 * Checked, focused, selected and pressed all share the same two-stop gradient. The enabled
	 * entry comes last, so it applies only when none of those states hold; a view that is both
	 * checked and pressed matches the checked entry first. Both stops of each gradient are equal,
	 * so each entry renders as a flat fill.
	 */
	public static StateListDrawable getGradientBackground(Context context) {
		StateListDrawable d = new StateListDrawable();
		d.addState(
				new int[] { android.R.attr.state_checked },
				new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
						0xffefefef, 0xffefefef }));
		d.addState(
				new int[] { android.R.attr.state_focused },
				new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
						0xffefefef, 0xffefefef }));
		d.addState(
				new int[] { android.R.attr.state_selected },
				new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
						0xffefefef, 0xffefefef }));
		d.addState(new int[] { android.R.attr.state_pressed }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffefefef, 0xffefefef}));
		d.addState(new int[] { android.R.attr.state_enabled }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff}));
		return d;
	}
	
	/**
	 * Focused and pressed share one drawable instance, bk1, and enabled views in neither state get
	 * the transparent bk2. A disabled view matches no entry, so it shows no background.
	 */
	public static StateListDrawable getSolidBackground(Context context) {
		StateListDrawable d = new StateListDrawable();
		GradientDrawable bk1 = new GradientDrawable();
		bk1.setColor(0x6633b5e5);
		GradientDrawable bk2 = new GradientDrawable();
		bk2.setColor(0x00000000);
		d.addState(new int[] { android.R.attr.state_focused }, bk1);
		d.addState(new int[] { android.R.attr.state_pressed }, bk1);
		d.addState(new int[] { android.R.attr.state_enabled }, bk2);
		return d;
	}

	/**
	 * This works like getSolidBackground, except for the leading negated state_enabled entry. That
	 * entry matches any disabled view before the focused and pressed entries are tried, so a
	 * disabled view that is focused still gets the transparent bk0.
	 */
	public static StateListDrawable getPlainBackground(Context context) {
		GradientDrawable bk0 = new GradientDrawable();
		bk0.setColor(0x00000000);
		GradientDrawable bk1 = new GradientDrawable();
		bk1.setColor(0x6633b5e5);
		GradientDrawable bk2 = new GradientDrawable();
		bk2.setColor(0x00000000);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_enabled }, bk0);
		d.addState(new int[] { android.R.attr.state_focused }, bk1);
		d.addState(new int[] { android.R.attr.state_pressed }, bk1);
		d.addState(new int[] { android.R.attr.state_enabled }, bk2);
		return d;
	}
	
	/**
	 * The drawable named pressed is used for the disabled state, not for pressing; pressing and
	 * focus both map to the unrounded translucent focus drawable. The disabled and normal
	 * drawables get a 5-pixel corner radius and a 1-pixel stroke, while focus has neither.
	 */
	public static StateListDrawable getDeleteButtonBackground(Context context) {
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(0x00000000);
		pressed.setCornerRadius(5f);
		GradientDrawable focus = new GradientDrawable();
		focus.setColor(0x6633b5e5);
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(0x00000000);
		normal.setCornerRadius(5f);
		// A result of 0 is treated as "no such resource" and selects the built-in stroke color.
		// Any other id is resolved through the app's resources, which lets the host app override
		// the border.
		int strokeColor = ResourceHelper.getResourceId(context, "color", "bqmm_delete_button_border_color");
		if (strokeColor == 0) {
			pressed.setStroke(1, 0xffbcbcbc);
			normal.setStroke(1, 0xffbcbcbc);
		} else {
			pressed.setStroke(1, context.getResources().getColor(strokeColor));
			normal.setStroke(1, context.getResources().getColor(strokeColor));
		}
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_enabled }, pressed);
		d.addState(new int[] { android.R.attr.state_focused }, focus);
		d.addState(new int[] { android.R.attr.state_pressed }, focus);
		d.addState(new int[] { android.R.attr.state_enabled }, normal);
		return d;
	}
	
	/**
	 * This is the same as getDeleteButtonBackground, except that the border color is looked up
	 * under a reload-specific resource name. FailedLoadView uses it for its reload button.
	 */
	public static StateListDrawable getReloadButtonBackground(Context context) {
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(0x00000000);
		pressed.setCornerRadius(5f);
		GradientDrawable focus = new GradientDrawable();
		focus.setColor(0x6633b5e5);
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(0x00000000);
		normal.setCornerRadius(5f);
		int strokeColor = ResourceHelper.getResourceId(context, "color", "bqmm_reload_button_border_color");
		if (strokeColor == 0) {
			pressed.setStroke(1, 0xffbcbcbc);
			normal.setStroke(1, 0xffbcbcbc);
		} else {
			pressed.setStroke(1, context.getResources().getColor(strokeColor));
			normal.setStroke(1, context.getResources().getColor(strokeColor));
		}
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_enabled }, pressed);
		d.addState(new int[] { android.R.attr.state_focused }, focus);
		d.addState(new int[] { android.R.attr.state_pressed }, focus);
		d.addState(new int[] { android.R.attr.state_enabled }, normal);
		return d;
	}
	
	
	/**
	 * Only four entries are added, and all share the pressed drawable. There is no catch-all
	 * entry, so a view that is not focused, pressed, long-pressable or selected shows no
	 * background.
	 */
	public static StateListDrawable getSelectedBackground(Context context) {
		GradientDrawable unpressed = new GradientDrawable();
		unpressed.setColor(0x00000000);
		unpressed.setCornerRadius(5f);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(0x66bcbcbc);
		GradientDrawable enabled = new GradientDrawable();
		enabled.setColor(0x00000000);
		enabled.setCornerRadius(5f);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_focused }, pressed);
		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { android.R.attr.state_long_pressable }, pressed);
		d.addState(new int[] { android.R.attr.state_selected }, pressed);
		return d;
	}
	
	/**
	 * A checked view shows the selected image, and any other enabled view shows the normal one.
	 * Both assets go through loadNinePatchAsset, which builds its drawable from each bitmap's
	 * nine-patch chunk.
	 */
	public static Drawable getPointBackground(Context context) {
		StateListDrawable d = new StateListDrawable();
		Drawable selected = BqmmDrawables.loadNinePatchAsset("bqmm_point_selected.9.png", context);
		Drawable normal = BqmmDrawables.loadNinePatchAsset("bqmm_point_normal.9.png", context);
		d.addState(new int[]{android.R.attr.state_checked}, selected);
		d.addState(new int[]{android.R.attr.state_enabled}, normal);
		return d;
	}
	
	/**
	 * Decodes an asset into a plain BitmapDrawable. If opening or reading the asset throws an
	 * IOException, the stack trace is printed and bitmap stays null, so the caller still gets a
	 * BitmapDrawable, with no bitmap, instead of an exception.
	 */
	public static Drawable loadAssetDrawable(String filename, Context context) 
    { 
        AssetManager am = context.getResources().getAssets(); 
        InputStream is = null; 
        Bitmap bitmap = null;
        try { 
            is =am.open(filename); 
            bitmap = BitmapFactory.decodeStream(is);
            is.close(); 
        } catch (IOException e) {
			e.printStackTrace(); 
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable; 
    }
	

	/**
	 * Unlike loadAssetDrawable, an IOException from open only prints a stack trace, and decoding
	 * still runs afterwards on whatever the stream variable holds.
	 */
	public static Drawable loadNinePatchAsset(String filename, Context context) {
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = am.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap = BitmapFactory.decodeStream(is);
		// The chunk is read from the decoded bitmap itself, so stretch regions exist only if the
		// asset file already carries compiled nine-patch data.
		byte[] np = bitmap.getNinePatchChunk();
		NinePatch.isNinePatchChunk(np);
		// An empty Rect gives the drawable zero padding, and the null argument is NinePatch's
		// optional source name.
		NinePatchDrawable npd = new NinePatchDrawable(bitmap, np, new Rect(), null);
		return npd;
	}

}
