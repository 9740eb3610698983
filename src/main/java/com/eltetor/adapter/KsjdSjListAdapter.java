/*
 * Shows room-booking orders with date, room description, customer name and phone, and status text.
 * Tapping the customer opens the dialer. The refund link opens a web page for the order. The
 * select-room link appears only for status 2 orders without a room. A click on it either posts the
 * room through initDataa, which drops the row on success, or opens the check-room web page.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Ksjd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KsjdSjListAdapter extends ArrayAdapter<Ksjd> {
	
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = KsjdSjListAdapter.class.getSimpleName();
	/**
	 * The same list passed to the ArrayAdapter constructor, which uses it as the adapter's data.
	 * Removing from it and then calling notifyDataSetChanged therefore removes the row from the
	 * screen.
	 */
	List<Ksjd> shops = null;
	public KsjdSjListAdapter(Activity activity, List<Ksjd> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;
		shops = imageAndTexts;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ksjd_sj_list, null);
			holder = new Holder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_date);
			holder.tv_room = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_room);
			holder.tv_kehu = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_kehu);
			holder.tv_statue = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_state);
			holder.tv_slbf = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_select_bf);
			holder.tv_sqtd = (TextView) convertView.findViewById(R.id.item_kdjd_sj_list_tv_sqtd);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Ksjd washCar = getItem(position);
	
		holder.tv_date.setText(washCar.getBookDateDescription());
		holder.tv_room.setText(washCar.getDescription());
		holder.tv_kehu.setText(washCar.getUserName()+" "+washCar.getUserPhone());
		holder.tv_statue.setText(washCar.getStatusNote());
		int status=washCar.getStatus();
		int roomId=washCar.getRoomId();
		// The select-room link shows only when both conditions hold. For example, roomId 0 with
		// status 2 shows it, while roomId 5 or status 1 hides it.
		if(roomId<1&&status==2){
			holder.tv_slbf.setVisibility(View.VISIBLE);
		}else{
			holder.tv_slbf.setVisibility(View.GONE);
		}
		holder.tv_slbf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Ksjd ksjd =getItem(index);
				int roomId =ksjd.getRoomId();
				// The room id is read again at click time. A positive id posts the update, and
				// anything else opens the check-room page for this shop and room order.
				if(roomId>0){
					initDataa(ksjd);
				}else{
					Intent intent = new Intent(context,CommonWebViewActivity.class);
					intent.putExtra("url", "https://service.example//Pages/Shop/CheckRoom?shopid="+ksjd.getShopId()+"&orderid="+ksjd.getRoomOrderId());
					Util.goEvent(intent, context, CommonWebViewActivity.class);
				}
			}
		});
		holder.tv_sqtd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				//申请退单
				Ksjd ksjd =getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				// The refund page is keyed by the room order id and tagged as a special room
				// order.
				intent.putExtra("url", "https://service.example//Pages/Order/ApplyRetun/"+ksjd.getRoomOrderId()+"?type=specialroomorder");
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		holder.tv_kehu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				//点击拨打电话
				Ksjd ksjd =getItem(index);
				String phone =ksjd.getUserPhone();
					// ACTION_DIAL opens the dialer with the number and needs no call permission.
					Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					//启动
					context.startActivity(mIntent);
			
			}
		});
		
		return convertView;
	}
	
	static class Holder {
		TextView tv_date;
		TextView tv_room;
		TextView tv_kehu;
		TextView tv_statue;
		TextView tv_slbf;
		TextView tv_sqtd;
	
	
	}
	

	
	/**
	 * Posts the order id and room id as strings. On status 200 it removes the first list element
	 * equal to ksjd and refreshes, so the row disappears. Any other status shows the server's
	 * message and leaves the list as it is.
	 */
	public void initDataa(final Ksjd ksjd){
		RequestParams params = new RequestParams();
		params.put("orderId", ksjd.getOrderId()+"");
		params.put("roomId", ksjd.getRoomId()+"");	
		String url = "https://service.example//api/specialroomorder/update";
			chlient.chlientPost(url, params, context, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "返回：" + response);
					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String message = json.optString("message");
						if (status == 200) {
							
							shops.remove(ksjd);
							notifyDataSetChanged();
						} else {
							Util.displayToast((Activity) context, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A connection failure is only logged, and the row stays in the list.
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				}

			});
		
	
	}
	

}
