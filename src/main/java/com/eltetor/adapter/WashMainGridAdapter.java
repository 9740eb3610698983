/*
 * Fills a GridView with one text cell per Yewu item showing its name, reusing cells through a
 * Holder kept in each view's tag.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.Yewu;

import java.util.List;

public class WashMainGridAdapter extends ArrayAdapter<Yewu> {
	private LayoutInflater inflater;
	private Context context;
	private GridView gridView;
	private final static String TAG = WashMainGridAdapter.class
			.getSimpleName();

	public WashMainGridAdapter(Activity activity,
			List<Yewu> imageAndTexts, GridView gridView) {
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	/**
	 * Returns the position itself as the id, so an id stays tied to an item only while the list
	 * order is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Only new cells are inflated and have their TextView looked up. Recycled cells just get
		// their text replaced with the name of the item now at this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_washmain_grid, null);
			holder = new Holder();
			holder.text = (TextView) convertView
					.findViewById(R.id.item_washmain_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Yewu mainMenus = getItem(position);
		holder.text.setText(mainMenus.getName());
		return convertView;
	}

	static class Holder {
		TextView text;
	}

}
