/*
 * Lists MapInfo entries as rows showing the entry's id followed by "、", its name and its address,
 * reusing row views through a Holder kept as the view's tag.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.MapInfo;

import java.util.List;

public class SelectMapAddListAdapter extends ArrayAdapter<MapInfo> {
	private static final String TAG = "SelectMapAddListAdapter";
	private LayoutInflater inflater;
	Dialog dialog = null;

	public SelectMapAddListAdapter(Activity activity, List<MapInfo> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		// Cache the LayoutInflate to avoid asking for a new one each time.

		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// Holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_map_add_list,
					null);

			holder = new Holder();
			holder.tv_bh = (TextView) convertView
					.findViewById(R.id.item_select_map_add_tv_bh);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_select_map_add_tv_name);
			holder.tv_add = (TextView) convertView
					.findViewById(R.id.item_select_map_add_tv_add);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MapInfo info = getItem(position);
		// The number shown comes from the item's id, not from its list position, e.g. id 3 gives
		// "3、".
		holder.tv_bh.setText(info.getId()+"、");
		holder.tv_name.setText(info.getName());
		holder.tv_add.setText(info.getAddress());

		return convertView;
	}



	static class Holder {
		TextView tv_bh;
		TextView tv_name;
		TextView tv_add;

	}

}
