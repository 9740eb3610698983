/*
 * Shows Shop items as rows with an image, name, available room count, distance and two buttons,
 * reusing row views through a Holder. Two constructor flags shape the rows: boolbtn shows or hides
 * the reserve button, and bool decides whether a successful favourite toggle flips the shop's
 * favourite state or removes the shop from the list. The reserve button returns the shop to the
 * calling Activity with result code 10 and finishes it. The image opens a web page for the shop
 * with the current location, and the favourite button posts through initData, whose response
 * handler updates the list and calls notifyDataSetChanged so getView redraws the rows.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.AsyncImageLoader;
import com.eltetor.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView异步加载数据adapter
 */
public class ShopListAdapter extends ArrayAdapter<Shop> {
	private static final String TAG = "ShopListAdapter";
	private LayoutInflater inflater;
	/**
	 * Searched by tag when an image arrives, to find the row still showing that URL.
	 */
	private ListView listView;
	private Context context;
	/**
	 * The same list ArrayAdapter reads from, so removing a shop here removes its row once
	 * notifyDataSetChanged runs.
	 */
	List<Shop> shops=null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * True: a favourite toggle flips the shop's favourite value; false: the shop is removed from
	 * the list.
	 */
	private boolean bool;
	/**
	 * Controls the reserve button's visibility in every row.
	 */
	private boolean boolbtn;

	public ShopListAdapter(Activity activity,
			List<Shop> imageAndTexts,ListView listView,boolean bool,boolean boolbtn) {
		super(activity, 0, imageAndTexts);
		// Cache the LayoutInflate to avoid asking for a new one each time.

		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context=activity;
		this.shops=imageAndTexts;
		this.bool = bool;
		this.boolbtn = boolbtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final int index = position;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_list,
					null);

			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_shop_list_img);
			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_shopname);
			holder.tv_sy_shuliang = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_sy_shuliang);
			holder.tv_caixi = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_caixi);
			holder.tv_juli = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_juli);
			holder.btn_shoucang = (Button) convertView
					.findViewById(R.id.item_shop_list_btn_shoucang);
			holder.btn_yuding = (Button) convertView
					.findViewById(R.id.item_shop_list_btn_yuding);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Shop washCar = getItem(position);

		// 异步加载图片
		String imUrl = washCar.getImage1();
		// A null image URL would throw here; an empty one shows the placeholder without starting a
		// load.
		if (imUrl.equals("")) {
			// The tag is cleared too, so a late load for the shop this row showed before no longer
			// finds it.
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			String imageUrl = imUrl;
			// Tagged before loading so the callback can find this view by URL; a row rebound to
			// another shop no longer matches the old URL.
			holder.img.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(context,
					imageUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null
									&& imageDrawable != null) {
								imageViewByTag
										.setImageDrawable(imageDrawable);
							}
						}
					});
			// A null result means no cached image yet, so the placeholder shows until the callback
			// replaces it.
			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.details_car);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}
		}
		

		if (boolbtn) {
			holder.btn_yuding.setVisibility(View.VISIBLE);
		} else {
			holder.btn_yuding.setVisibility(View.GONE);
		}
		
		holder.tv_shopname
				.setText(washCar.getName());
		holder.tv_sy_shuliang.setText(washCar.getAvailableRoomCount()+"");
		Double distance =washCar.getDistance();
		// Shown with one decimal and no unit conversion, e.g. 2.35 gives "2.4km".
		holder.tv_juli.setText(String.format("%.1f", distance)+"km");

		// Values other than 0 and 1 leave the background unchanged, so a recycled row keeps the
		// icon of the shop it showed before.
		int favorite = washCar.getFavorite();
		if (favorite == 0) {
			holder.btn_shoucang.setBackgroundResource(R.drawable.shop_wsc);
		} else if (1 == favorite) {
			holder.btn_shoucang.setBackgroundResource(R.drawable.shop_ysc);
		}
		//预定按钮
		holder.btn_yuding.setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Shop washCar = getItem(index);
				Intent intent=new Intent();
				// Putting a Shop as an extra requires Shop to be Serializable or Parcelable.
				intent.putExtra("shop", washCar);
				((Activity) context).setResult(10, intent);
				((Activity)context).finish();
			}
		});
		
		//收藏按钮
		final Holder holder1=holder;
		holder.btn_shoucang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Shop washCar = getItem(index);
				initData(washCar,holder1,index);			
			}
		});
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Shop washCar = getItem(index);
				Intent intent = new Intent(context, CommonWebViewActivity.class);
				// Built from the shop id and the latitude and longitude read from Util, then
				// opened through Util.goEvent.
				intent.putExtra("url", "https://shop-api.example/" + "/Pages/Shop/Details/"+washCar.getShopId()+"?lat="+Util.getLatitude(context)+"&lon="+Util.getLontitude(context));
				Util.goEvent(intent, context,
						CommonWebViewActivity.class);
			}
		});

		return convertView;
	}


	
	
	/**
	 * Posts the shop id and its current favourite value, before any change, and changes local
	 * state only on a successful response. With bool true and favourite 0: "0" is sent; on status
	 * 200 the button briefly gets shop_wsc, favourite becomes 1, and notifyDataSetChanged re-runs
	 * getView, which paints shop_ysc. With bool false the shop is removed instead. A non-200
	 * status or unparsable JSON leaves everything unchanged.
	 */
	public void initData(final Shop washCar,final Holder holder,final int index) {
		RequestParams rpv = new RequestParams();
		rpv.put("shopId", washCar.getShopId()+"");
		rpv.put("favorite", washCar.getFavorite()+"");
		Log.i(TAG, "shopId:"+washCar.getShopId());
		Log.i(TAG, "favorite:"+washCar.getFavorite());
		chlient.chlientPost("https://shop-api.example//api/favoriteshop/toggle", rpv, context, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "返回："+response);
				int status ;
				String message;
				try {
					JSONObject json = new JSONObject(response);
					// optInt returns 0 when "status" is missing, which is treated like any other
					// non-200 status.
					status = json.optInt("status");
					message = json.optString("message");		
		           
					if (status == 200) {
						if (bool) {
							if (washCar.getFavorite() == 0) {
								holder.btn_shoucang.setBackgroundResource(R.drawable.shop_wsc);
								washCar.setFavorite(1);
								notifyDataSetChanged();
							} else if (1 == washCar.getFavorite()) {
								holder.btn_shoucang
										.setBackgroundResource(R.drawable.shop_ysc);
								washCar.setFavorite(0);
								notifyDataSetChanged();
							}
						}else{
							// The shop itself is removed: an earlier removal may have shifted the
							// position captured when the row was bound.
							shops.remove(washCar);
							// Redraws the list without the removed shop, shifting later rows up
							// one position.
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				

			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure is only logged; the icon and favourite value stay as they
				// were.
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
			}
		});		
	}


	/**
	 * Child views of one shop row, looked up once at inflation; tv_caixi is looked up but never
	 * given text here.
	 */
	static class Holder {
		ImageView img;
		TextView tv_shopname;
		TextView tv_sy_shuliang;
		TextView tv_caixi;
		TextView tv_juli;
		Button btn_shoucang;
		Button btn_yuding;

	}

}
