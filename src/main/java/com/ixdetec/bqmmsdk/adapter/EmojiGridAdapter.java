/*
 * Feeds a grid of emoji cells from a collection of Emoji beans. A new cell comes from
 * FaceItemLayoutFactory, whose tag holds a map from name to view id. The views are looked up once,
 * and then the tag is replaced by an EmojiGridViewHolder so a recycled cell skips the lookup. Text
 * and thumbnail are rebound on every getView call.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.FaceItemLayoutFactory;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<Emoji> emojis;
	
	public EmojiGridAdapter(Context c, AbsListView abs, Collection<Emoji> emojis){
		context = c;
		// The collection must really be a List, because cells are read by index; any other
		// Collection type fails this cast.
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
		
		EmojiGridViewHolder holder;
		if(null == convertView){
			convertView  = FaceItemLayoutFactory.createFaceItemView(context);
			// Before setTag below, the tag is still the factory's id map; after it, the tag is the
			// holder read in the else branch.
			Map<String, Integer> map = (Map<String, Integer>) convertView.getTag();
			holder = new EmojiGridViewHolder();
			holder.faceImage = (ImageView) convertView.findViewById(map.get("itemImageViewFace"));
			holder.faceText = (TextView) convertView.findViewById(map.get("itemTextViewFace"));
			convertView.setTag(holder);
		}else{
			holder = (EmojiGridViewHolder) convertView.getTag();
		}
		// A null text clears the label, so a recycled cell does not keep the previous emoji's
		// text.
		if (emojis.get(position).getEmoText() != null) {
			holder.faceText.setText(emojis.get(position).getEmoText());
		} else {
			holder.faceText.setText("");
		}
		Glide.with(context).load(emojis.get(position).getPathofThumb())
				.into(holder.faceImage);
		return convertView;
	}


}
