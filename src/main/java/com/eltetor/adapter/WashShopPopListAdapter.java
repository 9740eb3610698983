/*
 * Backs a popup list of IdAndText entries, each row showing the entry's text and id and, depending
 * on a constructor flag, a haschild image. Each getView call inflates a new row and looks up its
 * children, without using the passed convertView. If the position given to the constructor is not
 * -1, that row is coloured text_one and all others text_two.
 */
package com.eltetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.IdAndText;

import java.util.List;

public class WashShopPopListAdapter extends BaseAdapter {

	private Context context;
	private List<IdAndText> itemList;
	/**
	 * When true, every row shows the haschild image; when false, the image is set to GONE and
	 * takes no space.
	 */
	private Boolean boolean1;
	/**
	 * Position of the highlighted row; -1 means none, and every row uses text_two.
	 */
	private int i_postion;

	public WashShopPopListAdapter(Context context, List<IdAndText> item,
			boolean b, int in_postin) {
		this.context = context;
		this.itemList = item;
		this.boolean1 = b;
		this.i_postion = in_postin;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.wash_shop_pop_item, null);
		data.mNameTextView = (TextView) convertView.findViewById(R.id.name);
		data.countTextView = (TextView) convertView.findViewById(R.id.count);
		data.id = (TextView) convertView.findViewById(R.id.id);
		data.mImage = (ImageView) convertView.findViewById(R.id.haschild);

		data.mNameTextView.setText(itemList.get(position).getText());
		// The type id is written into the count view, but that view is always hidden a few lines
		// below whatever the data.
		data.countTextView.setText(itemList.get(position).getTypeId());
		data.id.setText(itemList.get(position).getId());
		if (boolean1) {
			data.mImage.setVisibility(View.VISIBLE);
		} else {
			data.mImage.setVisibility(View.GONE);
		}
		data.countTextView.setVisibility(View.GONE);
		// Example: with i_postion 2, row 2 is drawn in text_one and rows 0, 1 and 3 in text_two.
		if (i_postion == -1) {
			data.mNameTextView.setTextColor(context.getResources().getColor(
					R.color.text_two));
		} else {
			if (position == i_postion) {
				data.mNameTextView.setTextColor(context.getResources()
						.getColor(R.color.text_one));
			} else {
				data.mNameTextView.setTextColor(context.getResources()
						.getColor(R.color.text_two));
			}

		}
		return convertView;
	}

	private class Datalist {
		public TextView mNameTextView;
		public TextView countTextView;
		public TextView id;
		public ImageView mImage;
	}

}
