package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the emoji cells in code. Each root view carries a map from view name to view id as its
 * tag; ids here use the 0x11 prefix.
 */
public class EmojiLayoutFactory {

	/** A 60dp cell of the horizontal emoji strip: a GIF view and an image view in the same place. */
	public static View createHorizontalItemView(Context context) {
		Map<String, Integer> viewIds = new HashMap<String, Integer>();
		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 60)));

		GifMovieView gif = new GifMovieView(context);
		// Ids only need to be unique within one cell. Lookups go through the tag's map, so each
		// name and id must stay paired.
		gif.setId(0x11000001);
		viewIds.put("horListItemGifMovieViewGIF", 0x11000001);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
		lp.gravity = Gravity.CENTER;
		gif.setLayoutParams(lp);
		root.addView(gif);

		// This view is added after the GIF view, so it draws on top where both show something.
		ImageView image = new ImageView(context);
		image.setId(0x11000002);
		viewIds.put("horListItemImageViewPNG", 0x11000002);
		lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
		lp.gravity = Gravity.CENTER;
		image.setLayoutParams(lp);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image);

		root.setTag(viewIds);
		return root;
	}

	/** A small emoji's grid cell: a 30dp image in a 50 by 60dp cell. */
	public static View createEmojiGridItemView(Context context) {
		// The cell is 50dp wide and 60dp high. The 30dp image leaves 10dp on each side and 15dp
		// above and below.
		return createGridItemView(context, 50, 60, 30, 0x11000003, "emojiGridViewImageView");
	}

	/** A big emoji's grid cell: a 60dp image in an 80dp cell. */
	public static View createFaceGridItemView(Context context) {
		return createGridItemView(context, 80, 80, 60, 0x11000004, "faceGridViewImageView");
	}

	/**
	 * width and height size the cell and size sizes the square image, all in dp. The image is
	 * centred in the cell.
	 */
	private static View createGridItemView(Context context, int width, int height, int size, int id, String name) {
		Map<String, Integer> viewIds = new HashMap<String, Integer>();
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dip2px(context, width), DensityUtils.dip2px(context, height)));
		ImageView image = new ImageView(context);
		image.setId(id);
		viewIds.put(name, id);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, size), DensityUtils.dip2px(context, size));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(lp);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image);
		root.setTag(viewIds);
		return root;
	}
}
