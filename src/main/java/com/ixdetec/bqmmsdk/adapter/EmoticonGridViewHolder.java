/*
 * Caches a grid cell's image and text views for EmoticonGridAdapter.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EmoticonGridViewHolder {
	ImageView faceImage;
	TextView faceText;
}
