/*
 * Binds each Xuqiu to a list row showing the user image, the demand details, a tag label and a
 * quote button, reusing row views through a Holder stored as the view's tag. getView fills a
 * Holder once per inflated row; on every call it sets the texts, starts an asynchronous load of
 * the user image through the shared Universal Image Loader instance, and picks the button's text,
 * colour and click action from the item's response flag, status and status note. The click
 * handlers capture the row position and look the item up again by that position when clicked, then
 * start XqbjDialogActivity or FwAddActivity with values from the item.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.activity.FwAddActivity;
import com.eltetor.activity.R;
import com.eltetor.activity.XqbjDialogActivity;
import com.eltetor.bean.Xuqiu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * ListView异步加载数据adapter
 */
public class QdListAdapter extends ArrayAdapter<Xuqiu> {
	private static final String TAG = "QdHistoryListAdapter";
	private LayoutInflater inflater;
	List<Xuqiu> msfws=null;
	/**
	 * The Activity given to the constructor; it is later cast to ContextWrapper to read colours
	 * and is used to start activities.
	 */
	Context context;
	/**
	 * The library-wide ImageLoader singleton; it must be initialised with a configuration before
	 * displayImage is first called.
	 */
	private ImageLoader imageLoader;

	/**
	 * Resource id 0 is passed to ArrayAdapter because getView inflates its own layout; the
	 * inflater is taken from the Activity once and reused for every row.
	 */
	public QdListAdapter(Activity activity, List<Xuqiu> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.msfws = imageAndTexts;
		this.context = activity;
		imageLoader = ImageLoader.getInstance();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Captured by both click listeners, which read the item at this position when the click
		// happens, not when the row is bound.
		final int index = position;

		// Only a newly inflated row looks up its child views; a recycled convertView already
		// carries its Holder as its tag, so setTag and getTag here must stay paired.
		if (convertView == null) {
			// Inflated without a parent, so layout_* attributes on the XML root are not applied.
			convertView = inflater.inflate(R.layout.item_qd_list, null);

			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_qd_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_name);
			holder.tv_hyjb = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_hydj);
			holder.tv_jl = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_jl);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_price);
			holder.tv_fwsj = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_fwsj);
			holder.tv_fwsc = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_fwsc);

			holder.tv_add = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_add);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_discount);
			holder.tv_bq = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_biaoqian);
			holder.tv_bmrs = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_bmrs);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_date);
			holder.tv_mix = (TextView) convertView
					.findViewById(R.id.item_qd_list_tv_mix);
			holder.btn_bj = (Button) convertView
					.findViewById(R.id.item_qd_list_btn_bj);
			holder.v_dt = convertView.findViewById(R.id.item_qd_list_view_dt);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Xuqiu xuqiu = getItem(position);

		String img_url = xuqiu.getUserImage();
		// A final copy so the anonymous listener can reach the row's ImageView.
		final Holder holder1=holder;
		// Loads asynchronously into holder.img; the listener shows the details_car drawable when
		// loading starts and again if it fails, and does nothing on completion or cancellation.
		imageLoader.displayImage(img_url, holder.img, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				 holder1.img.setImageResource(R.drawable.details_car);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				holder1.img.setImageResource(R.drawable.details_car);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

		holder.tv_name.setText(xuqiu.getUserNickname());
		holder.tv_hyjb.setText(xuqiu.getLevelNote());
		// Divides by 1000 and keeps two decimals before appending km, e.g. 1234 becomes "1.23km";
		// String.format uses the default locale, so the decimal separator can be a comma.
		holder.tv_jl.setText(String.format("%.2f",xuqiu.getDistance()/1000.0)+"km");
		holder.tv_price.setText("￥"+xuqiu.getBudget());
		holder.tv_fwsj.setText(xuqiu.getScheduleTime());
		holder.tv_fwsc.setText(xuqiu.getDurationTime());
		holder.tv_add.setText(xuqiu.getAddress());
		// tv_distance receives the description text; the distance itself goes to tv_jl above.
		holder.tv_distance.setText(xuqiu.getDescription());
		// %.0f rounds each price half up to a whole number, e.g. 80.4 and 120.5 give "80" and
		// "121".
		holder.tv_mix.setText("当前最低报价:"+  String.format("%.0f", xuqiu.getMinResponsePrice()) + "  最高报价:"+String.format("%.0f", xuqiu.getMaxResponsePrice()));

		//标签处理
		String s_bbqq = ""; 
		String s_bq = xuqiu.getTagDescriptions();
		// A null tag string would throw here; an empty one splits into a single empty element,
		// giving "【】  ", which the visibility check below hides.
		String[] s_bq_array = s_bq.split(",");
		for(String bqn : s_bq_array){
			// Each tag is prepended, so the label lists tags in reverse order: "a,b" produces "【b】
			// 【a】  ".
			s_bbqq = "【"+bqn+"】  " + s_bbqq ;
		}
		
		holder.tv_bq.setText(s_bbqq);
		// An empty tag string leaves the label hidden; one tag or more make it visible.
		if(s_bq.equals("")){
			holder.tv_bq.setVisibility(View.GONE);
		}else{
			holder.tv_bq.setVisibility(View.VISIBLE);
		}
		holder.tv_bmrs.setText(xuqiu.getResponseCount()+"");
		holder.tv_date.setText(xuqiu.getCreateTime()+"");
		
		// Status 2 with a response already sent shows the item's own price and takes no clicks;
		// status 2 with the pending note offers a quote; every other combination shows the
		// completed text in the text_two colour.
		if(xuqiu.isSendResponse()&& xuqiu.getStatus()==2){
			holder.btn_bj.setText("已报￥"+String.format("%.0f", xuqiu.getPrice()));
			// The Activity passed in is a ContextWrapper, so the cast holds; getColor is the
			// deprecated form covered by the annotation on getView.
			holder.btn_bj.setTextColor(((ContextWrapper) context).getBaseContext()
					.getResources().getColor(R.color.main_dd));
			// recycled rows may still carry a listener from a pending item
			holder.btn_bj.setOnClickListener(null);

		}
		else if(xuqiu.getStatus()==2 && xuqiu.getStatusNote().equals("待响应")){
			holder.btn_bj.setText("我要报价");
			holder.btn_bj.setTextColor(((ContextWrapper) context).getBaseContext()
					.getResources().getColor(R.color.main_dd));

			// Opens XqbjDialogActivity with the demand id and budget of the item at the captured
			// position.
			holder.btn_bj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "index:" + index);
					Xuqiu xuqiu = getItem(index);
					Intent intent = new Intent(context, XqbjDialogActivity.class);
					intent.putExtra("demandRequestId", xuqiu.getDemandRequestId());
					intent.putExtra("budget", xuqiu.getBudget());
					context.startActivity(intent);
				}
			});
		}else{
			holder.btn_bj.setText("需求已完成");
			holder.btn_bj.setTextColor(((ContextWrapper) context).getBaseContext()
					.getResources().getColor(R.color.text_two));
			// recycled rows may still carry a listener from a pending item
			holder.btn_bj.setOnClickListener(null);
		}
		
		// Set on every bind, replacing any listener the recycled view carried; opens FwAddActivity
		// with the item's latitude and longitude as "la" and "ln".
		holder.v_dt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Xuqiu xuqiu = getItem(index);
				Intent intent = new Intent(context, FwAddActivity.class);
				intent.putExtra("la", xuqiu.getLa());
				intent.putExtra("ln", xuqiu.getLo());
				context.startActivity(intent);
			}
		});
	

		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and reused while the row is recycled.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_hyjb;
		TextView tv_jl;
		TextView tv_price;
		TextView tv_fwsj;
		TextView tv_fwsc;
		TextView tv_add;
		TextView tv_distance;
		TextView tv_bq;
		TextView tv_bmrs;
		TextView tv_date;
		TextView tv_mix;
		Button btn_bj;
		View v_dt;
	}

}
