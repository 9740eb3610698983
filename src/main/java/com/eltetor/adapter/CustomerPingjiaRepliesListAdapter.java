/*
 * Binds reply rows that show a Dongtai's nickname, creation time and content, reusing row views
 * through a Holder stored in the view tag.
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
import com.eltetor.bean.Dongtai;

import java.util.List;

public class CustomerPingjiaRepliesListAdapter extends ArrayAdapter<Dongtai> {
	private static final String TAG = "CustomerPingjiaRepliesListAdapter";
	private LayoutInflater inflater;

	static class Holder {
		TextView tv_name;// 昵称
		TextView tv_datetime;// 时间
		TextView tv_content;// 内容
	}
	
	public CustomerPingjiaRepliesListAdapter(Activity na,List<Dongtai> dongtaiList,ListView list_dongtai) {
		// Items come from the given list through ArrayAdapter; the resource id 0 is never used
		// because getView inflates its own layout.
		super(na, 0, dongtaiList);
		inflater = na.getLayoutInflater();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent; the views found are cached in the Holder so recycled rows
			// skip the lookups.
			convertView = inflater.inflate(R.layout.item_replies, null);
			holder = new Holder();
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_replies_name);
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.item_replies_datetime);
			holder.tv_content = (TextView) convertView.findViewById(R.id.item_replies_content);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		Dongtai d=getItem(position);
		// Prefixing an empty string turns a null nickname or time into the text "null" instead of
		// passing null, and lets a non-String creation time be shown.
		holder.tv_name.setText(""+d.getNickname());
		holder.tv_datetime.setText(""+d.getCreateTime());
		holder.tv_content.setText(d.getContent());
		
		return convertView;
	}
}
