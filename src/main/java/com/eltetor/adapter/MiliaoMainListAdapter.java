/*
 * Renders contact rows with an avatar, a name and the chat account number after a fixed label. The
 * avatar is loaded asynchronously through the shared Universal Image Loader instance.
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
import com.eltetor.utils.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class MiliaoMainListAdapter extends ArrayAdapter<Miliao> {
	
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = MiliaoMainListAdapter.class.getSimpleName();
	List<Miliao> shops = null;
	/**
	 * Universal Image Loader's singleton has to be initialised with a configuration before
	 * displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	public MiliaoMainListAdapter(Activity activity, List<Miliao> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();

		this.listView = listView;
		context = activity;
		shops = imageAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miliao_main_list, null);
			
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_ml_main_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_ml_main_list_tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.item_ml_main_list_tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Miliao washCar = getItem(position);
	
		String imUrl = washCar.getImage();
		// DisplayImage loads the URL in the background and sets the bitmap on the row's ImageView.
		// The listener's callbacks are all empty, so start, failure, completion and cancellation
		// need no handling here.
		imageLoader.displayImage(imUrl, holder.img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		holder.tv_name.setText(washCar.getName());
		// The label is prepended to the chat account value with string concatenation, so a null
		// account shows as "null".
		holder.tv_phone.setText("秘聊号："+washCar.getChatAccount());
		
		return convertView;
	}
	
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_phone;
	}
	

}
