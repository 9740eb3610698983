/*
 * Shows RoomCategories items as rows with an image and a "number  name" label, reusing row views
 * through a Holder. Images come from AsyncImageLoader: getView tags the ImageView with its URL,
 * then shows either the Drawable returned at once or a placeholder. When a load finishes, the
 * callback searches the MovieLayout given to the constructor for the view still tagged with that
 * URL, so a row already rebound to another URL is not overwritten. Of the looked-up text views
 * only tv_fj receives text here.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.activity.MovieLayout;
import com.eltetor.activity.R;
import com.eltetor.bean.RoomCategories;
import com.eltetor.utils.AsyncImageLoader;

import java.util.List;

/**
 * ListView异步加载数据adapter
 */
public class SelectBffjAdapter extends ArrayAdapter<RoomCategories> {
	private static final String TAG = "SelectBffjAdapter";
	private LayoutInflater inflater;
	/**
	 * Searched by tag when an image arrives; if it is not the view holding these rows, no
	 * ImageView is found and the image is not shown.
	 */
	private MovieLayout listView;
	private Context context;
	/**
	 * Screen width in pixels from the default display, read once at construction.
	 */
	int mScreenWidth;
	private AsyncImageLoader asyncImageLoader;

	public SelectBffjAdapter(Activity activity,
			List<RoomCategories> imageAndTexts, MovieLayout listView) {
		super(activity, 0, imageAndTexts);
		// Cache the LayoutInflate to avoid asking for a new one each time.
		// 获取WindowManager
		this.listView = listView;
		mScreenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Each adapter builds its own AsyncImageLoader.
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_bf_fj, null);

			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_select_bf_fj_img);
			holder.tv_tc = (TextView) convertView
					.findViewById(R.id.item_select_bf_tv_tc);
			holder.tv_yh = (TextView) convertView
					.findViewById(R.id.item_select_bf_tv_yh);
			holder.tv_zk = (TextView) convertView
					.findViewById(R.id.item_select_bf_tv_zk);
			holder.tv_fj = (TextView) convertView
					.findViewById(R.id.item_select_bf_tv_fjh);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RoomCategories baoyang = getItem(position);
		
		// 异步加载图片
		String imageUrl = baoyang.getImage();
		Log.i(TAG, "打印：" + imageUrl);
		// The tag must be set before loadDrawable so the callback's findViewWithTag can match this
		// view.
		holder.img.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
						// A missing view or a failed load leaves the placeholder in place.
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null result means no cached image yet: the placeholder shows until the callback
		// supplies the Drawable.
		if (cachedImage == null) {
			holder.img.setImageResource(R.drawable.details_car);
			Log.i(TAG, "aaaaaaaaaaaaaa");
		} else {
			holder.img.setImageDrawable(cachedImage);
			Log.i(TAG, "bbbbbbbbbbbbbb");
		}

		// Number and name joined by two spaces, e.g. 12 and "A" give "12  A".
		holder.tv_fj.setText(baoyang.getNumber()+"  "+baoyang.getName());

		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView tv_tc;
		TextView tv_yh;
		TextView tv_zk;
		TextView tv_fj;
	}

}
