/*
 * Shows each Xjq item as a row with its name and a price summary built from face value, sale price
 * and discount, reusing rows through a Holder tag. When the selected id given to the constructor
 * is not -1, the matching item's row gets the xjq_b background and every other row xjq_a. With -1,
 * no background is set.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.Xjq;

import java.util.List;

public class XjqAdapter extends ArrayAdapter<Xjq> {
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private int i_selected_id;
	private final static String TAG = "XjqAdapter";

	public XjqAdapter(Activity activity, List<Xjq> imageAndTexts,
			ListView listView, int in_id) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;
		this.i_selected_id = in_id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// New rows read their two TextViews from item_xjq_list using the item_tcq_list_* ids, so
		// that layout must define those ids.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xjq_list, null);
			holder = new Holder();
			holder.tv_rs = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_rs);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Xjq xjq = getItem(position);
		holder.tv_rs.setText(xjq.getName());
		// Example: face value 50, sale price 45 and discount 9 give "原价50.0元,现价45.0元,9.0折优惠。",
		// with each number formatted to one decimal.
		holder.tv_info.setText("原价"
				+ String.format("%.1f", xjq.getFaceValue()) + "元,现价"
				+ String.format("%.1f", xjq.getSalePrice()) + "元,"
				+ String.format("%.1f", xjq.getDiscount()) + "折优惠。");
		if (i_selected_id != -1) {
			// Matching is by item id, not position, so the highlight follows the item if the list
			// order changes. Setting a background in both branches stops a recycled row from
			// keeping the old highlight.
			if (xjq.getId() == this.i_selected_id) {
				convertView.setBackgroundResource(R.drawable.xjq_b);
			} else {
				convertView.setBackgroundResource(R.drawable.xjq_a);
			}
		}
		return convertView;
	}

	static class Holder {
		TextView tv_rs;
		TextView tv_info;
	}
}
