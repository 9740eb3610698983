/*
 * Shows a grid of Emoticon thumbnails loaded by Glide, with a shared placeholder drawable while
 * each loads. The isEmojiAdapter flag, fixed at construction, picks both the cell layout from
 * EmojiLayoutFactory and the tag key used to find its ImageView, so one adapter never mixes the
 * two cell kinds. A newly created cell swaps the factory's id map in its tag for an
 * EmoticonViewHolder, which later calls reuse.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.layout.EmojiLayoutFactory;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class EmoticonAdapter extends BaseAdapter {

	private Context context;
	private List<Emoticon> emoticons;
	private boolean isEmojiAdapter;

	public EmoticonAdapter(List<Emoticon> list, Context context, boolean isEmojiAdapter) {
		this.context = context;
		this.emoticons = list;
		this.isEmojiAdapter = isEmojiAdapter;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but discarded when a recycled view already carries
        // one.
        EmoticonViewHolder holder = new EmoticonViewHolder(this);
        Emoticon item = (Emoticon) getItem(position);
        if (convertView == null) {
            if (isEmojiAdapter) {
                convertView = EmojiLayoutFactory.createEmojiGridItemView(context);
                Map<String, Integer> tags = (Map<String, Integer>) convertView
                        .getTag();
                holder.image = (ImageView) convertView
                        .findViewById(tags
                                .get("emojiGridViewImageView"));
            } else {
                convertView = EmojiLayoutFactory.createFaceGridItemView(context);
                Map<String, Integer> tags = (Map<String, Integer>) convertView
                        .getTag();
                holder.image = (ImageView) convertView
                        .findViewById(tags
                                .get("faceGridViewImageView"));
            }
            convertView.setTag(holder);
        } else {
            holder = (EmoticonViewHolder) convertView.getTag();
        }
        // Every bind starts a fresh load, so a recycled cell's old image gives way to the
        // placeholder and then to the new thumbnail.
        Glide.with(context).load(item.getThumbail())
                .placeholder(ResourceHelper.getResourceId(context, "drawable", "bqmm_pic_bg"))
                .into(holder.image);
        return convertView;
    }
}
