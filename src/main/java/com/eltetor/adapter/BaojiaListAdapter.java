/*
 * Fills list rows with each Yewu's name, start price and description, reusing inflated rows
 * through a Holder kept in the view tag. Each row's button opens BaojiaDetailActivity with that
 * row's Yewu passed as the "Yewu" extra, so Yewu must be Serializable or Parcelable.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltetor.activity.BaojiaDetailActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Yewu;

import java.util.List;

public class BaojiaListAdapter extends ArrayAdapter<Yewu> {
	private static final String TAG = "KsjdSjListAdapter";
	private LayoutInflater inflater;
	private Context context;

	List<Yewu> shops = null;

	static class Holder {
		TextView tv_name;//名称
		TextView tv_price;//价格
		TextView tv_descript;//详细说明
		Button btn_bj;//报价按钮
	}

	public BaojiaListAdapter(Activity activity, List<Yewu> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		context = activity;
		shops = imageAndTexts;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final int index = position;
		
		if (convertView == null) {
			// Inflated without a parent; the views found are cached in the Holder tag so recycled
			// rows skip the findViewById calls.
			convertView = inflater.inflate(R.layout.item_baojia_list, null);
			holder = new Holder();

			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_bj_list_tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_bj_list_tv_price);
			holder.tv_descript = (TextView) convertView
					.findViewById(R.id.item_bj_list_tv_content);
			holder.btn_bj = (Button) convertView
					.findViewById(R.id.item_bj_list_btn_update);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		final Yewu yewu = getItem(position);
		holder.tv_name.setText(yewu.getName()+"：");
		// %.0f rounds the start price to a whole number, so a price of 128.6 shows as ￥129.
		holder.tv_price.setText("￥"+String.format("%.0f", Double.valueOf(yewu.getStartPrice())));
		holder.tv_descript.setText(yewu.getDescription());
		
		// The listener is set again on every bind so that a recycled row opens the Yewu now at its
		// position, not the one it showed before.
		holder.btn_bj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Intent intent=new Intent(context,BaojiaDetailActivity.class);
				intent.putExtra("Yewu", yewu);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
