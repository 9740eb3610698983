/*
 * Binds each Licha item to a cached row that shows an image and seven text fields, and gives the
 * row a buy button that opens a shop page. The ImageView, the image URL and the details_car
 * fallback are passed to UserUtils.setUserAvatarrr. On a click, the button first checks
 * CansTantString.SECRETARYTYPE. A value of 1 only shows the R.string.wqx toast. Any other value
 * builds a URL from the item's secretaryId and id and starts CommonWebViewActivity through
 * Util.goEvent.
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
import com.eltetor.bean.Licha;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.List;

public class MywdGdlcListAdapter extends ArrayAdapter<Licha> {

	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Licha> msfws = null;
	private static final String TAG = "MywdGdlcListAdapter";

	/** 基础适配器 */
	public MywdGdlcListAdapter(Activity context, List<Licha> imageAndTexts,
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
		TextView tv_name, tv_pm, tv_cd, tv_dj, tv_jg, tv_zk, tv_fwnr;
		Button btn_buy;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 显示视图
		final int index = position;
		Holder holder;
		// 缓存加载， 必须静态Holder持有者类
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mywd_gdlc, null);
			holder = new Holder();

			holder.img = (ImageView) convertView
					.findViewById(R.id.item_mywd_gdlc_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_name);
			holder.tv_pm = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_pm);
			holder.tv_cd = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_cd);
			holder.tv_dj = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_dj);
			holder.tv_jg = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_jg);
			holder.tv_zk = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_zk);
			holder.tv_fwnr = (TextView) convertView
					.findViewById(R.id.item_mywd_gdlc_tv_fwnr);
			holder.btn_buy = (Button) convertView
					.findViewById(R.id.item_mywd_gdlc_btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 根据position获得相应的Licha实体
		Licha iat = getItem(position);
		String imUrl = iat.getImage();
		Log.i(TAG, "imUrl:" + imUrl);
		// The image is handed off with a placeholder resource, so this adapter keeps no image
		// cache or tag of its own.
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);

		holder.tv_name.setText(iat.getName());
		holder.tv_pm.setText(iat.getProductName());
		holder.tv_cd.setText(iat.getOrigin());
		holder.tv_dj.setText(iat.getDj());
		holder.tv_jg.setText(iat.getJg());
		holder.tv_zk.setText(iat.getZk());
		holder.tv_fwnr.setText(iat.getDescription());

		// Reassigned on every bind, so a recycled row never keeps the listener from its earlier
		// position.
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				
				// SECRETARYTYPE is read at click time, not bind time, so a change to it affects
				// rows that are already shown.
				if (CansTantString.SECRETARYTYPE == 1) {
					// The cast holds because the constructor accepts only an Activity as context.
					Util.displayToast((Activity) context,R.string.wqx);
				}else {

					Licha i = getItem(index);
					Intent mIntent = new Intent(context,
							CommonWebViewActivity.class);
					// For example, secretaryId 7 and id 42 give a URL ending in
					// "/Product/List/7/42".
					mIntent.putExtra("url", "https://shop.example//Pages/Product/List/"
							+ i.getSecretaryId() + "/"
							+ i.getId());
					Util.goEvent(mIntent, context, CommonWebViewActivity.class);
				}
			}
		});

		return convertView;
	}

}
