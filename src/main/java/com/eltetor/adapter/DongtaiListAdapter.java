/*
 * Backs a list of Dongtai posts. getView keeps one Holder of child views per recycled row, loads
 * the poster's avatar through the shared ImageLoader, fills an inner GridViewAdapter with the
 * post's image URLs, and wires taps to an image pager, a detail screen, an admire toggle and a
 * delete button. The admire toggle sets the Dongtai's flag and count locally and refreshes at
 * once, while AddDianzanData or RemoveDianzanData sends the change to the server. Deleting goes
 * through initData, which shows the dialog held in the dialog field and removes the item from
 * dongtaiList only when the server answers status 200.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.activity.DongtaiDetailActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Dongtai;
import com.eltetor.bean.IdAndText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.ldsmbg.MyGridView;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DongtaiListAdapter extends ArrayAdapter<Dongtai> {

	private static final String TAG = "QiangdanListAdapter";
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;

	/**
	 * The same list passed to super, so removing from it in initData changes what getItem and
	 * getCount return.
	 */
	List<Dongtai> dongtaiList = null;
	/**
	 * Holds the loading dialog of the latest initData call so the HTTP callbacks can close it
	 * through dialogDismiss.
	 */
	Dialog dialog = null;

	public DongtaiListAdapter(Activity activity,
			List<Dongtai> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		context = activity;
		dongtaiList = imageAndTexts;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row: inflate one and cache its child views
		// in a Holder set as the tag. Otherwise reuse the cached Holder and skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dongtai_list, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_dt_list_img_tx);
			holder.img_dz=(ImageView) convertView.findViewById(R.id.item_dt_list_img_dz);
			holder.tv_content = (TextView) convertView.findViewById(R.id.item_dt_list_tv_content);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.item_dt_list_tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_dt_list_tv_time);
			holder.tv_del = (TextView) convertView.findViewById(R.id.item_dt_list_tv_del);
			holder.tv_read_count = (TextView) convertView.findViewById(R.id.item_dt_list_tv_readcount);
			holder.tv_dz_count = (TextView) convertView.findViewById(R.id.item_dt_list_tv_dz_count);
			holder.tv_gz_count = (TextView) convertView.findViewById(R.id.item_dt_list_tv_gz_count);
			holder.myGridview = (MyGridView) convertView.findViewById(R.id.item_dt_list_gridview);
			
			holder.llay_dz=(LinearLayout) convertView.findViewById(R.id.item_dt_list_llay_dz);
			holder.llay_all=(LinearLayout) convertView.findViewById(R.id.item_dt_list_llay_all);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Dongtai dongtai = getItem(position);
		
        String imUrl = dongtai.getUserImage() ;
        // Final copy so the anonymous listener can reach this row's avatar view; details_car is
        // shown while loading and when loading fails.
        final Holder holderRef = holder;
        
		imageLoader.displayImage(imUrl, holder.img,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holderRef.img.setImageResource(R.drawable.details_car);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holderRef.img.setImageResource(R.drawable.details_car);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			// Wraps each image URL as the text of an IdAndText, since GridViewAdapter reads URLs
			// with getText. A new grid adapter is set on every bind, so a recycled row shows this
			// post's images, not the previous one's.
			List<String> imageList = dongtai.getImageList();
			List<IdAndText> list = new ArrayList<IdAndText>();
			for (int i = 0; i < imageList.size(); i++) {
				IdAndText image=new IdAndText();
				image.setText(imageList.get(i));
				list.add(image);
			}
			GridViewAdapter adapter = new GridViewAdapter(context, list);
			holder.myGridview.setAdapter(adapter);
			
		// Passes all of the post's URLs plus the tapped grid position, so tapping the second
		// thumbnail opens ImagePagerActivity at index 1.
		holder.myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						ImagePagerActivity.class);
				List<String> imageList = dongtai.getImageList();
				int size = imageList.size();
				String[] str = imageList.toArray(new String[size]);
				intent.putExtra("image_urls", str);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		// The delete button shows only on the current user's own posts. The numeric user id is
		// turned into a string to compare with Util.getUserId, and both branches set visibility
		// because a recycled row keeps its last state.
		String usid=dongtai.getUserId()+"";
		if (usid.equals(Util.getUserId(context))) {
			holder.tv_del.setVisibility(View.VISIBLE);
		}else {
			holder.tv_del.setVisibility(View.GONE);
		}
		holder.tv_nickname.setText(dongtai.getNickname());
		// Hides the content text when it is empty, such as a post with only images, and sets it
		// visible again otherwise for recycled rows.
		if (dongtai.getContent().equals("")) {
			holder.tv_content.setVisibility(View.GONE);
		}else {
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		holder.tv_content.setText(dongtai.getContent());
		holder.tv_time.setText(dongtai.getCreateTime());
		holder.tv_read_count.setText(dongtai.getReadCount()+"");
		holder.tv_dz_count.setText(dongtai.getAdmireCount()+"");
		holder.tv_gz_count.setText(dongtai.getCommentCount()+"");
		
		// The listener is chosen by the current admire state: a tap on an admired post removes the
		// admire, otherwise it adds one. Each tap moves the count by one, e.g. 5 becomes 4 on
		// removal, and notifyDataSetChanged rebinds the row so the icon and the opposite listener
		// take over.
		boolean hasAdmire = dongtai.isHasAdmire();
		if (hasAdmire) {
			holder.img_dz.setImageResource(R.drawable.dt_admire_b);
			holder.llay_dz.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RemoveDianzanData(dongtai);
					dongtai.setHasAdmire(false);
					dongtai.setAdmireCount(dongtai.getAdmireCount()-1);
					notifyDataSetChanged();
				}
			});
		}else {
			holder.img_dz.setImageResource(R.drawable.dt_admire);
			holder.llay_dz.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AddDianzanData(dongtai);
					dongtai.setHasAdmire(true);
					dongtai.setAdmireCount(dongtai.getAdmireCount()+1);
					notifyDataSetChanged();
				}
			});
		}
		// Delete asks the server first; the item leaves the list only in initData's status 200
		// path.
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData(dongtai);
			}
		});
		// Tapping the row body opens the detail screen, passing the post id as a string extra.
		holder.llay_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,DongtaiDetailActivity.class);
				intent.putExtra("dynamicInformationId", dongtai.getDynamicInformationId()+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Sends the add-admire request for one post id. The reply's status and message are parsed but
	 * do not change the Dongtai, whose flag and count the caller has already set.
	 */
	public void AddDianzanData(final Dongtai dongtai) {
		
		RequestParams params = new RequestParams();
		
		Log.i(TAG, "动态ID：" + dongtai.getDynamicInformationId());
		params.put("dynamicInformationId", dongtai.getDynamicInformationId() + "");
		chlient.chlientPost("https://api.example//sapi/dynamicinformation/addAdmire", params, context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "点赞返回：" + response);
						// A null, "null" or empty reply is shown as a format error and not sent again.
						if (response == null || response.equals("null")
								|| response.equals("")) {
							Util.displayToast((Activity) context, "数据格式有误!");
						} else {
							try {
								JSONObject json = new JSONObject(response);
								json.optInt("status");
								json.optString("message");
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast((Activity) context,
										"数据格式有误!");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Closes a dialog only if one opened by initData is still showing; admire
						// requests open none themselves.
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"
								+ content);
					}
				});
	}
	/**
	 * Same flow as AddDianzanData, sent to the remove-admire path with the same reply handling.
	 */
	public void RemoveDianzanData(final Dongtai dongtai) {
		
		RequestParams params = new RequestParams();
		
		Log.i(TAG, "动态ID：" + dongtai.getDynamicInformationId());
		params.put("dynamicInformationId", dongtai.getDynamicInformationId() + "");
		chlient.chlientPost("https://api.example//sapi/dynamicinformation/removeAdmire", params, context,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "点赞返回：" + response);
						if (response == null || response.equals("null")
								|| response.equals("")) {
							Util.displayToast((Activity) context, "数据格式有误!");
						} else {
							try {
								JSONObject json = new JSONObject(response);
								json.optInt("status");
								json.optString("message");
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast((Activity) context,
										"数据格式有误!");
							}
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"
								+ content);
					}
				});
	}
	
	
	/**
	 * Deletes one post. The dialog is shown before the request and closed on every reply path
	 * through dialogDismiss, which may run twice on one path because it checks isShowing first.
	 */
	public void initData(final Dongtai dongtai) {
		

		dialog = Util.createLoadingDialog((Activity) context, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		
		Log.i(TAG, "动态ID：" + dongtai.getDynamicInformationId());
		params.put("dynamicInformationId", dongtai.getDynamicInformationId() + "");
		chlient.chlientPost("https://api.example//sapi/dynamicinformation/remove", params, context,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "动态返回：" + response);
						dialogDismiss();
						// An empty reply is shown as a format error and not sent again.
						if (response == null || response.equals("null")
								|| response.equals("")) {
							Util.displayToast((Activity) context, "数据格式有误!");
						} else {
							try {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								String message = json.optString("message");
								// Only status 200 removes the post from dongtaiList and refreshes
								// the list; any other status just shows the server's message.
								if (200 == status) {
									dialogDismiss();
									Util.displayToast((Activity) context, message);
									dongtaiList.remove(dongtai);
									notifyDataSetChanged();
								} else {
									dialogDismiss();
									Util.displayToast((Activity) context,
											message);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast((Activity) context,
										"数据格式有误!");
								dialogDismiss();
							}
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"
								+ content);
						// A connection failure here also shows a toast, while the admire requests
						// only log it.
						Util.displayToast((Activity) context, R.string.netNull);
					}
				});
	}


	/**
	 * The null and isShowing checks let any callback call this whether a dialog was opened,
	 * already closed or never created.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Inner, non-static class so getView can use the outer adapter's imageLoader. Each item is an
	 * IdAndText whose text is an image URL, and getItemId returns the position itself.
	 */
	public class GridViewAdapter extends BaseAdapter {
		
		List<IdAndText> list = null;
		Context context = null;
		
		
		
		public GridViewAdapter(Context _context, List<IdAndText> _list) {
			list = _list;
			context = _context;
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view for every position without reusing convertView; details_car is
			// shown while the image loads or if loading fails.
			View view = LayoutInflater.from(context).inflate(R.layout.qd_qd_list, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.qd_hs_ms_tx);
			IdAndText image = list.get(position);
			String s_img = image.getText();
			imageLoader.displayImage(s_img, imageView,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageView.setImageResource(R.drawable.details_car);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					imageView.setImageResource(R.drawable.details_car);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return view;
		}
		
	}

	/**
	 * Row view cache stored as the row's tag; its fields are filled once per inflated row in
	 * getView.
	 */
	static class Holder {
		ImageView img,img_dz;
		TextView tv_content, tv_nickname, tv_time, tv_del, tv_read_count, tv_dz_count, tv_gz_count;
		MyGridView myGridview;
		LinearLayout llay_dz,llay_all;
	}
}
