/*
 * Fills a keyboard grid with emoji thumbnails, one cell per Emoji, using KeyboardItemView cells.
 * On first creation each cell's tag map is read for the image id and then replaced by a
 * KeyboardViewHolder. An entry whose emoCode is "delete_flag" is drawn with the bundled delete
 * drawable instead of a thumbnail.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.KeyboardItemView;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {

	private List<Emoji> emojis;
	private Context context;

	public KeyboardAdapter(Context context, AbsListView absListView,
			Collection<Emoji> emojis) {
		this.context = context;
		// The collection must really be a List, or this cast throws. The list is kept by
		// reference, so the caller's later changes show up after a data-set notification.
		this.emojis = (List<Emoji>) emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyboardViewHolder holder = null;
		if (convertView == null) {
			convertView = KeyboardItemView.createKeyboardItemView(context);
			Map<String, Integer> tags = (Map<String, Integer>) convertView
					.getTag();
			holder = new KeyboardViewHolder();
			holder.image = (ImageView) convertView.findViewById(tags
					.get("keyboardimageview"));
			convertView.setTag(holder);
		} else {
			holder = (KeyboardViewHolder) convertView.getTag();
		}

		// The delete key is a sentinel Emoji in the same list, so it takes a normal position and
		// counts toward getCount.
		if (emojis.get(position).getEmoCode().equals("delete_flag")) {
            Glide.with(context).fromResource()
                    .load(ResourceHelper.getResourceId(context, "drawable", "bqmm_emoji_delete_img")).into(holder.image);
		} else {
			Glide.with(context).load(emojis.get(position).getPathofThumb()).into(holder.image);
		}

		return convertView;
	}
}
