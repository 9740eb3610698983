/*
 * Caches the image view of one emoticon grid cell, along with its adapter.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;

class EmoticonViewHolder {
    final EmoticonAdapter owner;
    ImageView image;

    EmoticonViewHolder(EmoticonAdapter emoticonAdapter) {
        owner = emoticonAdapter;
    }

}
