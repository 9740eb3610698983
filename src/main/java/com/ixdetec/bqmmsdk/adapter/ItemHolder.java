/*
 * Caches the title, split line, image, button and root layout views of one MyEmojiAdapter row,
 * together with that adapter.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemHolder {
    final MyEmojiAdapter owner;
    TextView title;
    TextView splitLine;
    ImageView image;
    Button button;
    RelativeLayout root;

    ItemHolder(MyEmojiAdapter myEmojiAdapter) {
        owner = myEmojiAdapter;
    }

}
