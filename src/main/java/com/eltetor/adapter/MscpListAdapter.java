/*
 * Binds each Msfw service to a list row that shows an image, the name, start price, included
 * hours, description and promotion, and wires a buy button for each row. A row is inflated only
 * once, and its child views are cached in a Holder stored as the row's tag, so recycled rows skip
 * the view lookups. Images come from AsyncImageLoader. A drawable it returns at once is shown
 * directly; otherwise a placeholder shows until the callback finds the row in the ListView by its
 * URL tag. Tapping buy writes the chosen service and a computed amount into static fields of
 * SelectMsfwActivity and sets that activity's amount text, so its i_hours and tv_select_item must
 * already be set.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.R;
import com.eltetor.activity.SelectMsfwActivity;
import com.eltetor.bean.Msfw;
import com.eltetor.utils.AsyncImageLoader;

import java.util.List;

public class MscpListAdapter extends ArrayAdapter<Msfw> {

	// 视图容器
	static class Holder {
		/**
		 * Filled once when a row is inflated and then reused on every later bind of that row.
		 */
		ImageView img;
		TextView tv_name;
		TextView tv_price;
		TextView tv_sj_sl;
		TextView tv_bzfw;
		TextView tv_zs;
		TextView btn_buy;
		TextView btn_details;
	}

	/** 图像下载器 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater inflater;
	/**
	 * Read only inside the image callback, to find the row whose ImageView tag equals the loaded
	 * URL.
	 */
	private ListView listView;
	private Context context;
	private static final String TAG = "MscpListAdapter";

	/** 基础适配器 */
	public MscpListAdapter(Activity context, List<Msfw> imageAndTexts,
			ListView listView) {
		super(context, 0, imageAndTexts);
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 显示视图
		final int index = position;
		Holder holder;
		// 缓存加载， 必须静态Holder持有者类
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ms_cp, null);
			holder = new Holder();

			TextView tv_sj_sl_hours = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_sj_sl);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_ms_cp_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_price);
			holder.tv_sj_sl = tv_sj_sl_hours;
			holder.tv_bzfw = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_bzfw);
			holder.tv_zs = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_zs);
			// Both buttons are cast to Button, so the layout must use Buttons or the cast throws
			// ClassCastException.
			holder.btn_details = (Button) convertView
					.findViewById(R.id.item_ms_cp_btn_details);
			holder.btn_buy = (Button) convertView
					.findViewById(R.id.item_ms_cp_btn_gm);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 根据position获得相应的Msfw实体
		Msfw iat = getItem(position);
		// getImage must not return null here, because equals is called on its result.
		String imUrl = iat.getImage();
		// 为ImageView设置一个Tag，保证异步加载图片时不会乱序
		if (imUrl.equals("")) {
			// A recycled row drops the tag of its earlier image, so that image's late load does
			// not land here.
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			holder.img.setTag(imUrl);
			// If this returns null, the placeholder is set below and the real image arrives later
			// through the callback.
			Drawable cachedImage = asyncImageLoader.loadDrawable(context,
					imUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// 因为listview中的view会被重复使用
							// 所以最好在这里再检查一遍ImageView的Tag是否与方法参数中的imageUrl一致
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							// findViewWithTag compares tags with equals. If the row has since been
							// rebound to another URL, no view matches and the late image is
							// dropped. A null drawable also leaves the placeholder in place.
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.details_car);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}
		}
		holder.tv_name.setText(iat.getName());
		double startPrice = iat.getStartPrice();
		// For example, a startPrice of 300 is shown as "¥300.00".
		holder.tv_price.setText("¥"
				+ String.format("%.2f", startPrice));
		holder.tv_sj_sl.setText("[含" + iat.getStartHours() + "小时]");
		holder.tv_bzfw.setText(iat.getDescription());
		holder.tv_zs.setText(iat.getPromotion());

		// Each bind installs a fresh listener that overwrites the previous one.
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Msfw d = getItem(index);
				SelectMsfwActivity.productId = d.getServiceId();
				SelectMsfwActivity.productName = d.getName();
				SelectMsfwActivity.d_extraPrice = d.getExtraPrice();// 加班费（一小时多少钱）
				SelectMsfwActivity.d_price_d = d.getStartPrice();// 订金金额
				Log.i(TAG, "i_hours:" + SelectMsfwActivity.i_hours);
				// The hours above 3 are billed at the extra price on top of the start price. For
				// example, i_hours 5 with startPrice 300 and extraPrice 30 gives 300+(5-3)*30 = 360.
				// Three hours or fewer show the start price.
				if (SelectMsfwActivity.i_hours > 3) {// 加班费 小时-3 再乘加班费（一小时多少钱）
					int i_h = SelectMsfwActivity.i_hours - 3;
					double d_all = d.getStartPrice() + d.getExtraPrice() * i_h;
					// d_all is concatenated without formatting, so 360 is shown as "金额：¥360.0".
					SelectMsfwActivity.tv_select_item.setText("金额：¥" + d_all);
					SelectMsfwActivity.d_price_js = d_all;
				} else {
					SelectMsfwActivity.tv_select_item.setText("金额：¥"
							+ d.getStartPrice());
					// d_price_js always holds the same amount that the text shows.
					SelectMsfwActivity.d_price_js = d.getStartPrice();
				}
			}
		});

		return convertView;
	}

}
