/*
 * Binds each Msfw service to a cached row that shows the start price, the hours included, the
 * hourly extra rate, a description and a fixed membership label. Each row has detail and buy
 * buttons that open service pages in CommonWebViewActivity, keyed by secretaryId and serviceId.
 * The detail button always opens its page. The buy button first checks
 * CansTantString.SECRETARYTYPE: a value of 1 only shows the R.string.wqx toast. Images are passed
 * to UserUtils.setUserAvatarrr with the details_car fallback.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Msfw;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.List;
import java.util.Random;

public class MywdSrmsListAdapter extends ArrayAdapter<Msfw> {

	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Msfw> msfws = null;
	private static final String TAG = "MywdSrmsListAdapter";

	/** 基础适配器 */
	public MywdSrmsListAdapter(Activity context, List<Msfw> imageAndTexts,
			ListView listView) {
		super(context, 0, imageAndTexts);
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		this.msfws = imageAndTexts;
	}

	// 视图容器
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_amount;
		TextView tv_hours;
		TextView tv_sfbz;
		TextView tv_fwbz;
		TextView tv_hyjb;
		Button btn_detail;
		Button btn_buy;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 显示视图
		final int index = position;
		Holder holder;
		// 缓存加载， 必须静态Holder持有者类
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mywd_srms, null);
			holder = new Holder();

			holder.img = (ImageView) convertView
					.findViewById(R.id.item_mywd_srms_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_name);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_amount);
			holder.tv_hours = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_hours);
			holder.tv_sfbz = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_sfbz);
			holder.tv_fwbz = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_fwbz);
			holder.tv_hyjb = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_hyjb);
			holder.btn_detail = (Button) convertView
					.findViewById(R.id.item_mywd_srms_btn_detail);
			holder.btn_buy = (Button) convertView
					.findViewById(R.id.item_mywd_srms_btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 根据position获得相应的Msfw实体
		Msfw iat = getItem(position);
		// 随机参数避免图片缓存
		String imUrl = iat.getImage() + "?" + new Random().nextInt();
		Log.i(TAG, "imUrl:" + imUrl);

		// imUrl carries a random query that changes on every bind, so each rebind requests a
		// distinct URL.
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);
		holder.tv_name.setText(iat.getName());
		double amount = iat.getStartPrice();
		// For example, a start price of 300 is shown as "￥300".
		holder.tv_amount.setText("￥"
				+ String.format("%.0f", amount));
		holder.tv_hours.setText("[含" + iat.getStartHours() + "小时]");
		double extraPrice = iat.getExtraPrice();
		// For example, extraPrice 30 with startHours 3 gives "30元/h，3小时起".
		holder.tv_sfbz.setText(String.format("%.0f", extraPrice) + "元/h，" + iat.getStartHours() +"小时起");
		holder.tv_fwbz.setText(iat.getDescription());
		// The label is a fixed string and does not depend on the item.
		holder.tv_hyjb.setText("白金会员");

		holder.btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);

				Msfw i = getItem(index);

				Intent mIntent = new Intent(context,
						CommonWebViewActivity.class);
				// Unlike the Licha adapters, this URL uses getServiceId rather than an item id,
				// giving for example ".../Service/Detail/7/15".
				mIntent.putExtra("url", "https://shop.example//Pages/Service/Detail/" + i.getSecretaryId() + "/" + i.getServiceId());
				Util.goEvent(mIntent, context, CommonWebViewActivity.class);
			}
		});
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				
				// Only the buy button is gated. Detail opens whatever the SECRETARYTYPE value is.
				if (CansTantString.SECRETARYTYPE == 1) {
					Util.displayToast((Activity) context,R.string.wqx);
				}else {
					
					Msfw i = getItem(index);
					Intent mIntent = new Intent(context,
							CommonWebViewActivity.class);
					// This uses the ServiceOrder/AddOrder path with the same secretaryId and
					// serviceId pair as the detail URL.
					mIntent.putExtra("url", "https://shop.example//Pages/ServiceOrder/AddOrder/" + i.getSecretaryId() + "/" + i.getServiceId());
					Util.goEvent(mIntent, context, CommonWebViewActivity.class);
				}
			}
		});

		return convertView;
	}

}
