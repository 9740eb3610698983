/*
 * Caches the GIF view and static image view of one emoji row.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;

import com.ixdetec.bqmmsdk.widget.GifMovieView;

class EmojiViewHolder {
    GifMovieView gifView;
    ImageView imageView;
}
