/*
 * Adapts a list of Dataa to rows that show only each item's shortName, and reuses recycled row
 * views.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.Dataa;

import java.util.List;

/**
 * 选择列表：每行显示一项的名称
 */
public class SelectDataAdapter extends ArrayAdapter<Dataa> {
	private LayoutInflater inflater;

	public SelectDataAdapter(Activity activity, List<Dataa> imageAndTexts, ListView listView) {
		// Resource id 0 is passed because getView inflates its own item layout instead of using
		// the adapter's.
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		// A newly inflated row keeps its TextView as its tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_selet_data, null);
			tv_name = (TextView) convertView.findViewById(R.id.tvCity);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(getItem(position).getShortName());
		return convertView;
	}
}
