package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.LayoutInflater2;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for downloaded emoticons; the collection passed in must be a List, or the
 * constructor cast throws.
 */
public class EmoticonAdapter2 extends BaseAdapter {

	private Context context;
	private List<Emoticon> emoticons;

	public EmoticonAdapter2(Context c, AbsListView abs,
			Collection<Emoticon> emoticons) {
		context = c;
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		EmoticonViewHolder2 holder;
		if (null == arg1) {
			arg1 = LayoutInflater2.createFaceItemView(context);
			// The name-to-id map in the tag must be read before the tag is overwritten with the
			// holder.
			Map<String, Integer> map = (Map<String, Integer>) arg1.getTag();
			holder = new EmoticonViewHolder2();
			holder.faceImage = (ImageView) arg1.findViewById(map.get("itemImageViewFace"));
			holder.faceText = (TextView) arg1.findViewById(map.get("itemTextViewFace"));
			arg1.setTag(holder);
		} else {
			holder = (EmoticonViewHolder2) arg1.getTag();
		}
		if (emoticons.get(arg0).getEmoText() != null) {
			holder.faceText.setText(emoticons.get(arg0).getEmoText().toString());
		} else {
			// Clears text left over from a recycled view.
			holder.faceText.setText("");
		}
		Glide.with(context).load(emoticons.get(arg0).getThumbail()).into(holder.faceImage);

		return arg1;
	}

}
