/*
 * Feeds a grid of cells from a collection of Emoticon models. A new cell comes from
 * FaceItemLayoutFactory, whose tag holds a map from name to view id. The image and text views are
 * looked up once, and then the tag is replaced by an EmoticonGridViewHolder that recycled cells
 * reuse. Each bind sets the text and loads the thumbnail through Glide.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.FaceItemLayoutFactory;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmoticonGridAdapter extends BaseAdapter {

	private Context context;
	private List<Emoticon> emoticons;

	public EmoticonGridAdapter(Context c, AbsListView abs,
			Collection<Emoticon> emoticons) {
		context = c;
		// The collection must really be a List, since getItem and getView read by index; any other
		// Collection type fails this cast.
		this.emoticons = (List<Emoticon>) emoticons;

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

		EmoticonGridViewHolder holder;
		if (null == convertView) {
			convertView = FaceItemLayoutFactory.createFaceItemView(context);
			// Until setTag below, the tag is the factory's id map; recycled cells carry the holder
			// instead.
			Map<String, Integer> map = (Map<String, Integer>) convertView.getTag();
			holder = new EmoticonGridViewHolder();
			holder.faceImage = (ImageView) convertView.findViewById(map.get("itemImageViewFace"));
			holder.faceText = (TextView) convertView.findViewById(map.get("itemTextViewFace"));
			convertView.setTag(holder);
		} else {
			holder = (EmoticonGridViewHolder) convertView.getTag();
		}
		// A null text sets an empty label, so a recycled cell never shows stale text.
		if (emoticons.get(position).getEmoText() != null) {
			holder.faceText.setText(emoticons.get(position).getEmoText());
		} else {
			holder.faceText.setText("");
		}
		// The image is reloaded on every bind, because a recycled view may still show another
		// emoticon.
		Glide.with(context).load(emoticons.get(position).getThumbail()).into(holder.faceImage);

		return convertView;
	}

}
