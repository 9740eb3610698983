package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;

/**
 * Holds the image view of one keyboard cell.
 */
class KeyboardViewHolder {
	ImageView image;
}
