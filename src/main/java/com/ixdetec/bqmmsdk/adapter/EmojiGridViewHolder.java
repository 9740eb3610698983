/*
 * Caches a grid cell's image and text views for EmojiGridAdapter.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EmojiGridViewHolder {
	ImageView faceImage;
	TextView faceText;
}
