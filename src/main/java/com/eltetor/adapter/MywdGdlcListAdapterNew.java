/*
 * Binds each Licha product to a cached row that shows the sale price, a struck-through market
 * price, two attributes, a description and stock text. Each row has two buttons that open
 * CommonWebViewActivity. One opens the product detail path and the other opens the order path, and
 * both URLs end in secretaryId/id. Neither button checks SECRETARYTYPE before opening its page.
 * Image loading goes through UserUtils.setUserAvatarrr with the details_car fallback.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.eltetor.bean.Licha;
import com.eltetor.utils.Util;

import java.util.List;
import java.util.Random;

public class MywdGdlcListAdapterNew extends ArrayAdapter<Licha> {

	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Licha> msfws = null;
	private static final String TAG = "MywdGdlcListAdapterNew";

	/** 基础适配器 */
	public MywdGdlcListAdapterNew(Activity context, List<Licha> imageAndTexts,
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
		TextView tv_marketPrice;
		TextView tv_xh;
		TextView tv_pl;
		TextView tv_yh;
		TextView tv_sl;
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
			convertView = inflater.inflate(R.layout.item_mywd_gdlc_new, null);
			holder = new Holder();

			holder.img = (ImageView) convertView
					.findViewById(R.id.item_mywd_gdlc_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_name);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_amount);
			holder.tv_marketPrice = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_marketPrice);
			holder.tv_xh = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_xh);
			holder.tv_pl = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_pl);
			holder.tv_yh = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_yh);
			holder.tv_sl = (TextView) convertView
					.findViewById(R.id.item_mywd_srms_tv_sl);
			holder.btn_detail = (Button) convertView
					.findViewById(R.id.item_mywd_gdlc_btn_detail);
			holder.btn_buy = (Button) convertView
					.findViewById(R.id.item_mywd_gdlc_btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 根据position获得相应的Licha实体
		Licha iat = getItem(position);
		// 随机参数避免图片缓存
		String imUrl = iat.getImage() + "?" + new Random().nextInt();
		Log.i(TAG, "imUrl:" + imUrl);

		// Because a new random query is appended on every bind, the same item gets a different URL
		// each time. For example, a.jpg might become a.jpg?-1520 and then a.jpg?88. The int can be
		// negative.
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);
		holder.tv_name.setText(iat.getName());
		double amount = iat.getSalePrice();
		holder.tv_amount.setText("￥"
				+ String.format("%.0f", amount));
		double marketPrice = iat.getMarketPrice();
		holder.tv_marketPrice.setText("¥"
				+ String.format("%.0f", marketPrice));
		// setFlags replaces the paint's whole flag set rather than adding to it, so only
		// strike-through stays set. Because it runs on every bind, recycled rows keep the
		// strike-through.
		holder.tv_marketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_xh.setText(iat.getAttribute1());
		holder.tv_pl.setText(iat.getAttribute2());
		holder.tv_yh.setText(iat.getDescription());
		holder.tv_sl.setText(iat.getStockDesc());

		// This listener and the buy listener below are both replaced on every bind.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);

				Licha i = getItem(index);

				Intent mIntent = new Intent(context,
						CommonWebViewActivity.class);
				// Detail opens Product/Detail/secretaryId/id; for example, 7 and 42 give
				// ".../Product/Detail/7/42".
				mIntent.putExtra("url", "https://shop.example//Pages/Product/Detail/" + i.getSecretaryId() + "/" + i.getId());
				Util.goEvent(mIntent, context, CommonWebViewActivity.class);
			}
		});
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);

				Licha i = getItem(index);
				
				Intent mIntent = new Intent(context,
						CommonWebViewActivity.class);
				// Buy uses ProductOrder/AddOrder with the same two ids, so only the path differs
				// from the detail button.
				mIntent.putExtra("url", "https://shop.example//Pages/ProductOrder/AddOrder/" + i.getSecretaryId() + "/" + i.getId());
				Util.goEvent(mIntent, context, CommonWebViewActivity.class);
			}
		});

		return convertView;
	}

}
