/*
 * Shows each Tcq item as a row with its name and a price summary, reusing rows through a Holder
 * tag. The id given to the constructor picks which item's row gets the tcq_b background, and every
 * other row gets tcq_a. With -1, no background is set on any row.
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
import com.eltetor.bean.Tcq;

import java.util.List;

public class TcqAdapter extends ArrayAdapter<Tcq> {
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	/**
	 * Id of the selected item, fixed for the adapter's lifetime; -1 turns highlighting off.
	 */
	private int i_selected_id;
	private final static String TAG = "TcqAdapter";

	public TcqAdapter(Activity activity, List<Tcq> imageAndTexts,
			ListView listView, int in_id) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;
		this.i_selected_id = in_id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tcq_list, null);
			holder = new Holder();
			holder.tv_rs = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_rs);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Tcq washCar = getItem(position);
		holder.tv_rs.setText(washCar.getName());
		// Each number is formatted to one decimal. Example: market price 30, sale price 24 and
		// discount 8 give "原价30.0元,现价24.0元,8.0折优惠。".
		holder.tv_info.setText("原价"
				+ String.format("%.1f", washCar.getMarketPrice()) + "元,现价"
				+ String.format("%.1f", washCar.getSalePrice()) + "元,"
				+ String.format("%.1f", washCar.getDiscount()) + "折优惠。");
		// Both branches set a background, so a recycled row never keeps the previous item's
		// highlight. Matching is by id, not position.
		if (i_selected_id != -1) {
			if (washCar.getId() == this.i_selected_id) {
				convertView.setBackgroundResource(R.drawable.tcq_b);
			} else {
				convertView.setBackgroundResource(R.drawable.tcq_a);
			}
		}
		return convertView;
	}

	static class Holder {
		TextView tv_rs;
		TextView tv_info;
	}
}
