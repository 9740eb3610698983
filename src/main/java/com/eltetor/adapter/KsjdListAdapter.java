/*
 * Binds each booking notice to a row showing the user's avatar, name, creation time, a type icon,
 * an unread marker and the type note text.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.R;
import com.eltetor.bean.Ksjd;
import com.eltetor.utils.AsyncImageLoader;

import java.util.List;

public class KsjdListAdapter extends ArrayAdapter<Ksjd> {
	
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = KsjdListAdapter.class.getSimpleName();
	List<Ksjd> shops = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	public KsjdListAdapter(Activity activity, List<Ksjd> imageAndTexts, ListView listView) {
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
			convertView = inflater.inflate(R.layout.item_ksjd_list, null);
			
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_kdjd_list_img);
			holder.img_isread = (ImageView) convertView.findViewById(R.id.item_kdjd_list_img_isread);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_kdjd_list_tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_kdjd_list_tv_time);
			holder.img_type = (ImageView) convertView.findViewById(R.id.item_kdjd_list_img_type);
			holder.tv_content= (TextView) convertView.findViewById(R.id.item_kdjd_list_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Ksjd washCar = getItem(position);
		String imUrl = washCar.getUserImage();
		// The avatar helper gets the URL with the default avatar drawable. Unlike the
		// friend-request list, this one does not check for an empty path first.
		UserUtils.setUserAvatarrr(context,imUrl,holder.img, R.drawable.touxiang);
		
		holder.tv_name.setText(washCar.getUserName());
		holder.tv_time.setText(washCar.getCreateTime());
		
		int type = washCar.getType();
		// Type 1 and 2 choose the icon; -10 or any other type hides it, so a recycled row keeps
		// no earlier icon.
		if(type==1){
			holder.img_type.setVisibility(View.VISIBLE);
			holder.img_type.setImageResource(R.drawable.ksjd_yy);
		}else if (type==2) {
			holder.img_type.setVisibility(View.VISIBLE);
			holder.img_type.setImageResource(R.drawable.kdjd_mb);
		}else {
			holder.img_type.setVisibility(View.GONE);
		}
		
		// HasRead 0 shows the unread marker. Any other value hides it, which also clears a marker
		// left on a recycled row.
		int isread = washCar.getHasRead();
		if(isread==0){
			holder.img_isread.setVisibility(View.VISIBLE);
		}else{
			holder.img_isread.setVisibility(View.GONE);
		}
		holder.tv_content.setText(washCar.getTypeNote());
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views, filled once when the row is inflated and reused on every later
	 * bind.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		ImageView img_type;
		ImageView img_isread;
	
	}
	

}
