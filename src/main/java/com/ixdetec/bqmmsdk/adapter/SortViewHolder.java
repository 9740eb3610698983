/*
 * Caches the name, cover image, sort image and split line views of one SortAdapter row.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SortViewHolder {
    final SortAdapter owner;
    TextView name;
    ImageView image;
    ImageView sortImage;
    TextView splitLine;

    SortViewHolder(SortAdapter sortAdapter) {
        owner = sortAdapter;
    }

}
