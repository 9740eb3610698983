package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.LayoutInflater2;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for emoji thumbnails; the collection passed in must be a List, or the constructor
 * cast throws.
 */
public class EmojiGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<Emoji> emojis;
	
	public EmojiGridAdapter(Context c, AbsListView abs, Collection<Emoji> emojis){
		context = c;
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		
		EmojiViewHolder2 holder;
		if(null == arg1){
			arg1  = LayoutInflater2.createFaceItemView(context);
			// The freshly built view carries a name-to-id map in its tag; it is read before the
			// tag is replaced by the holder.
			Map<String, Integer> map = (Map<String, Integer>) arg1.getTag();
			holder = new EmojiViewHolder2();
			holder.faceImage = (ImageView) arg1.findViewById(map.get("itemImageViewFace"));
			holder.faceText = (TextView) arg1.findViewById(map.get("itemTextViewFace"));
			arg1.setTag(holder);
		}else{
			holder = (EmojiViewHolder2) arg1.getTag();
		}
		if (emojis.get(arg0).getEmoText() != null) {
			holder.faceText.setText(emojis.get(arg0).getEmoText().toString());
		} else {
			// Recycled views keep old text, so it is cleared when the emoji has none.
			holder.faceText.setText("");
		}
		Glide.with(context).load(emojis.get(arg0).getPathofThumb())
				.into(holder.faceImage);
		return arg1;
	}


}
