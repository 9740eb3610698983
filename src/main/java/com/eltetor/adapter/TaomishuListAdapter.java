/*
 * Binds each Msfw item to a row from item_taomishu_list_new1, showing two remote images through
 * the shared Universal Image Loader instance and several formatted text fields. Rows are reused
 * through a Holder stored as the view's tag, so every bind rewrites all fields and reattaches both
 * click listeners. The button opens CommonWebViewActivity through Util.goEvent with a URL built
 * from the item's id. Tapping the second image opens ImagePagerActivity with the item's image
 * list.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Msfw;
import com.eltetor.utils.Util;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class TaomishuListAdapter extends ArrayAdapter<Msfw> {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;

	List<Msfw> msfws = null;

	public TaomishuListAdapter(Activity activity,
			List<Msfw> imageAndTexts, ListView listView,
			boolean b, boolean boolbtn) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		context = activity;
		msfws = imageAndTexts;
		// Takes the process-wide ImageLoader singleton, which must already be initialised with a
		// configuration before the first getView call, or displayImage will fail.
		imageLoader = ImageLoader.getInstance();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		final Holder holder;
		// A new row is inflated once and its child views are cached in a Holder, so later binds of
		// a recycled row skip every findViewById lookup.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_taomishu_list_new1, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_tms_list_img);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.item_tms_list_img1);
			holder.tv_msname = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_msname);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_score);
			holder.tv_age = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_age);
			holder.tv_jl = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_jl);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_discount);
			holder.tv_pj_count = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_pj_count);
			holder.btn_yy = (Button) convertView
					.findViewById(R.id.item_tms_list_btn_yy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Msfw msfw = getItem(position);
		String imUrl = msfw.getImage();
		// The touxiang placeholder is shown when loading starts and again if it fails. Because a
		// recycled row reuses the same ImageView, this also hides the previous item's picture
		// until the new one arrives.
		imageLoader.displayImage(imUrl, holder.img,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.img.setImageResource(R.drawable.touxiang);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.img.setImageResource(R.drawable.touxiang);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// The second image follows the same pattern, with details_car as the placeholder.
		String firstUrl = msfw.getImageUrl2();
		imageLoader.displayImage(firstUrl, holder.img1,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.img1.setImageResource(R.drawable.details_car);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.img1.setImageResource(R.drawable.details_car);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		holder.tv_msname.setText(msfw.getNickname());
		// Example: age 25 shows as "25岁", and a distance of 3.456 shows as "3.5km" after %.1f
		// rounding.
		holder.tv_age.setText(msfw.getAge() + "岁");
		Double distance = msfw.getDistance();
		// String.format uses the device's default locale, so the decimal separator can print as a
		// comma.
		holder.tv_jl
				.setText(String.format("%.1f", distance) + "km");
		Double d_score = msfw.getCommentScore();
		holder.tv_score.setText(String.format("%.1f", d_score) + "分");
		holder.tv_description.setText(msfw.getDescription());
		// Concatenating with an empty string turns the count into text. An int passed straight to
		// setText would be taken as a string resource id.
		holder.tv_pj_count.setText(""+msfw.getGoodCommentCount());
		
		// Listeners are attached on every bind so a recycled row acts on the item now at this
		// position. The captured index stays final for the anonymous classes.
		holder.btn_yy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Msfw msfw = (Msfw) TaomishuListAdapter.this
						.getItem(index);
				Intent intent = new Intent();
				// The item's id is appended to a fixed page path and passed under the "url" extra
				// key.
				intent.putExtra("url", "https://host.example//Pages/Secretary/Index/"+msfw.getId());
				Util.goEvent(intent,context,CommonWebViewActivity.class);
			}
		});
		
		holder.img1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Msfw msfw = (Msfw) TaomishuListAdapter.this
						.getItem(index);
				Intent intent = new Intent(context,ImagePagerActivity.class);	
				 // The item's image URLs are copied into a String array for the "image_urls"
				 // extra, with "image_index" set to 0, the first URL.
				 List<String> imageList=msfw.getImageList();
				int size=imageList.size();
				String[] urls = imageList.toArray(new String[size]);
				 intent.putExtra("image_urls", urls);
                 intent.putExtra("image_index", 0);
                 context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so each rebind only needs to set data.
	 */
	static class Holder {
		ImageView img;
		ImageView img1;
		TextView tv_age;
		TextView tv_msname;
		TextView tv_jl;
		TextView tv_score;
		TextView tv_description;
		TextView tv_pj_count;
		Button btn_yy;

	}
}
