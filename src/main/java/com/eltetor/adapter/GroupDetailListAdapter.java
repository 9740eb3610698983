/*
 * Shows a list of Miliao entries as rows of avatar and nickname. getView inflates a row only when
 * no recycled view is given and caches its image and text views in a Holder tag, otherwise it
 * reuses that Holder. Avatars load through the shared ImageLoader, with the touxiang drawable
 * shown while loading and when loading fails.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.bean.Miliao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class GroupDetailListAdapter extends ArrayAdapter<Miliao>{
	
	private static final String TAG = "MiliaoMainListAdapter";
	private LayoutInflater inflater;

	private Context context;
	
	/**
	 * The same list passed to super, which getItem reads from.
	 */
	List<Miliao> shops = null;
	private ListView listView;
	boolean showFlag;
	ImageLoader imageLoader;

	public GroupDetailListAdapter(Activity activity, List<Miliao> imageAndTexts,
			ListView listView,boolean xsf) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context=activity;
		shops=imageAndTexts;
		this.showFlag=xsf;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_detail_list, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_ml_main_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_ml_main_list_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        final Miliao washCar = getItem(position);
        // Final copy so the image listener can reach this row's avatar view after the method
        // returns.
        final Holder holderRef = holder;
        
        imageLoader.displayImage(washCar.getImage(), holder.img,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holderRef.img.setImageResource(R.drawable.touxiang);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holderRef.img.setImageResource(R.drawable.touxiang);
					}

					

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
        
        // Set on every bind so a recycled row never keeps the previous entry's nickname.
        holder.tv_name.setText(washCar.getNickname());
		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView tv_name;
	}
}
