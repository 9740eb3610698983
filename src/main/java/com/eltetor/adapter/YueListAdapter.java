/*
 * Lists IdAndText entries as rows with a name, a time string taken from str1, and a signed amount.
 * Rows are reused through a Holder tag and all three texts are rewritten on each bind.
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
import com.eltetor.bean.IdAndText;

import java.util.List;

public class YueListAdapter extends ArrayAdapter<IdAndText> {
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private final static String TAG = "YueListAdapter";

	public YueListAdapter(Activity activity, List<IdAndText> imageAndTexts,
			ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yue_list, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_yue_list_tv_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_yue_list_tv_time);
			holder.tv_jine = (TextView) convertView
					.findViewById(R.id.item_yue_list_tv_jine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IdAndText washCar = getItem(position);
		holder.tv_name.setText(washCar.getText());
		holder.tv_time.setText(washCar.getStr1());
		// The amount is shown with two decimals, and only positive values get an explicit "+"
		// because %.2f already prints the minus sign. Examples: 12.5 gives "+12.50", -3 gives
		// "-3.00", and 0 gives "0.00". The default locale decides the decimal separator.
		double blance = washCar.getD_amount();
		String s_blance;
		if (blance > 0) {
			s_blance = "+" + String.format("%.2f", blance);
		} else if (blance < 0) {
			s_blance = "" + String.format("%.2f", blance);
		} else {
			s_blance = "" + String.format("%.2f", blance);
		}
		holder.tv_jine.setText(s_blance);
		return convertView;
	}

	/**
	 * Caches the name, time and amount views so a recycled row skips findViewById.
	 */
	static class Holder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_jine;
	}

}
