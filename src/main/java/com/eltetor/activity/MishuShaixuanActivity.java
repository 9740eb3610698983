/*
 * Builds a two-level category picker from one server response. initData fetches a flat category
 * list, caches the raw body in responsee and fills the first grid with the level-1 entries. The
 * first of these becomes the default, and setZmGridView reparses responsee to fill the second grid
 * with that entry's children. Taps on either grid highlight the tapped cell and update s_one_code,
 * s_two_code and s_one_text, which FindClick passes on to TaomishuListActivity.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.ldsmbg.MyGridView;
import com.eltetor.bean.IdAndText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MishuShaixuanActivity extends Activity {
	private static final String TAG = "MishuShaixuanActivity";
	private Dialog dialog = null;
	MyGridView gridView_one;// 一级
	MyGridView gridView_two;// 二级
	/**
	 * Level-1 entries for the first grid. initData and clearGr replace this list rather than
	 * change it, and each adapter keeps the list it was built with. So clearGr on the second grid
	 * empties this field but leaves the first grid's rows in place.
	 */
	List<IdAndText> lisAndTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mishu_shaixuan);
		initView();
		initData();
		gridView_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndText = (IdAndText) parent
						.getItemAtPosition(position);
				// Resets every cell to white with text_two text before the tapped cell gets the
				// yellow background and white text, so only one cell looks selected.
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					v.setBackgroundResource(R.color.white);
					
					((TextView) parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources()
							.getColor(R.color.text_two));
					
				}
				
				view.setBackgroundResource(R.drawable.fjk_yellow);
				
				((TextView) parent.getChildAt(position)
						.findViewById(R.id.name)).setTextColor(getBaseContext().getResources()
						.getColor(R.color.white));
				// Picking a first-level category clears s_two_code, so FindClick falls back to
				// this first-level code until a second-level cell is tapped.
				s_one_code=idAndText.getCode()+"";
				s_one_text=idAndText.getText();
				s_two_code="";
				// Rebuilds the second grid from the cached responsee; no new request is made.
				setZmGridView(idAndText.getCode());
			}
		});
		gridView_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndText = (IdAndText) parent
						.getItemAtPosition(position);
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					v.setBackgroundResource(R.color.white);
					
					((TextView) parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources()
							.getColor(R.color.text_two));
				}
				
				view.setBackgroundResource(R.drawable.fjk_yellow);
				((TextView) parent.getChildAt(position)
						.findViewById(R.id.name)).setTextColor(getBaseContext().getResources()
						.getColor(R.color.white));
				s_two_code=idAndText.getCode()+"";
				// A second-level tap overwrites s_one_text with the sub-category's label, so the
				// "name" extra carries the label tapped last, while "sscode" still holds the
				// first-level code.
				s_one_text=idAndText.getText();
				Log.i(TAG, "code:"+idAndText.getCode()+","+idAndText.getText());
			}
		});
	}

	protected void initView() {// 控件初始化
		gridView_one = (MyGridView) findViewById(R.id.mishu_shaixuan_gridview1);
		gridView_two = (MyGridView) findViewById(R.id.mishu_shaixuan_gridview2);
	}

	/**
	 * Selection state read by FindClick. All three start empty and are set by initData's default
	 * pick and by grid taps.
	 */
	private String s_one_code = "";
	private String s_one_text = "";
	private String s_two_code = "";

	public void FindClick(View view) {// 秘书查询
		Intent intent = new Intent(this, TaomishuListActivity.class);
		intent.putExtra("name", s_one_text);
		intent.putExtra("sscode", s_one_code);
		// Example: with first-level 5 selected and no sub-category tapped, both "code" and
		// "sscode" are "5". After tapping sub-category 51, "code" is "51" and "sscode" stays "5".
		if (s_two_code.equals("")) {
			intent.putExtra("code", s_one_code);
		} else {
			intent.putExtra("code", s_two_code);
		}
		startActivity(intent);
	}

	String responsee = "";

	public void initData() {// 网络请求
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();// 此处放参数
		params.put("dataMode", "0");

		chlient.chlientPost("https://service.example//api/category/LimitListServiceCategories", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						// Cached before parsing so setZmGridView can reparse the same body later
						// for any first-level code.
						responsee = response;
						Log.i(TAG, "返回：" + response);// 日志
						// An empty or literal "null" body is bad data, as in the catch below: the
						// grid is cleared and nothing is asked again.
						if (response == null || response.equals("null")
								|| response.equals("")) {
							clearGr(gridView_one);
						} else {
							try {
								JSONObject json = new JSONObject(response);
								// optInt also parses a string "200", so either JSON form passes
								// the check below.
								int status = json.optInt("status");
								json.optString("message");
								if (status == 200) {
									// flag1 lets only the first level-1 entry in the list become
									// the default selection.
									boolean flag1 = true;
									int one_code = 0;
									String one_text = "";
									lisAndTexts = new ArrayList<IdAndText>();
									JSONArray jsonArray = json
											.optJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										IdAndText idAndText = new IdAndText();
										int level = item.optInt("level");
										// Only level-1 entries go into the first grid. Entries of
										// other levels are reached later through their parentCode
										// in setZmGridView.
										if (level == 1) {
											if (flag1) {
												one_code = item
														.optInt("code");
												one_text = item
														.optString("displayName");
												flag1 = false;
											}
											idAndText.setCode(item
													.optInt("code"));
											idAndText.setText(item
													.optString("displayName"));
											idAndText.setStr1(item
													.optString("name"));
											lisAndTexts.add(idAndText);
										}

									}
									setGridView(gridView_one);
									// A one_code of 0 means no level-1 entry was found, or the
									// first one had code 0. Then no default is chosen and the
									// second grid is not filled.
									if (one_code != 0) {
										s_one_code = one_code+"";
										s_one_text=one_text;
										setZmGridView(one_code);
									}
								} else {
									clearGr(gridView_one);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								dialogDismiss();
								clearGr(gridView_one);
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						clearGr(gridView_one);
					}
				});
	}
	/**
	 * Shows an empty grid by pointing lisAndTexts at a new empty list and giving the grid a fresh
	 * adapter.
	 */
	public void clearGr(GridView gridView){
		lisAndTexts=new ArrayList<IdAndText>();
		setGridView(gridView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 物理按钮返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes with result code 10. BackClick finishes without setting any
			// result.
			setResult(10);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Applies 10-pixel spacing and a new adapter over the current lisAndTexts. When the list has
	 * entries, it also highlights the first cell to match the default pick.
	 */
	private void setGridView(final GridView gridView) {// 一级标签
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),
				lisAndTexts);
		gridView.setAdapter(adapter);
		if (lisAndTexts.size() > 0) {
			Handler h = new Handler();  
			// Posted through a Handler so it runs as a later message on the main thread, after the
			// new adapter's cells have been laid out; getChildAt(0) reads the first visible cell.
			h.postDelayed(new Runnable() {//设置第一个标签为默认状态
				public void run() {
					gridView.getChildAt(0).setBackgroundResource(R.drawable.fjk_yellow);
					((TextView) gridView.getChildAt(0)
							.findViewById(R.id.name)).setTextColor(getBaseContext().getResources()
							.getColor(R.color.white));

				}
			}, 1);
		}

	}

	/**
	 * Reparses responsee on every call. A body that is not JSON, or a status other than 200,
	 * clears the second grid.
	 */
	private void setZmGridView(int code) {// 二级标签

		gridView_two.setHorizontalSpacing(10);
		gridView_two.setVerticalSpacing(10);

		try {
			JSONObject json = new JSONObject(responsee);
			int status = json.optInt("status");
			json.optString("message");
			if (status == 200) {
				List<IdAndText> lists = new ArrayList<IdAndText>();

				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					IdAndText idAndText = new IdAndText();
					int parentCode = item.optInt("parentCode");
					// Example: code 5 keeps every entry whose parentCode is 5. An entry with no
					// parentCode reads as 0 and so matches only code 0.
					if (parentCode == code) {
						idAndText.setCode(item.optInt("code"));
						idAndText.setText(item.optString("displayName"));
						idAndText.setStr1(item.optString("name"));
						lists.add(idAndText);
					}

				}

				gridView_two.setHorizontalSpacing(10);
				gridView_two.setVerticalSpacing(10);
				GridViewAdapterZm adapter = new GridViewAdapterZm(
						getApplicationContext(), lists);
				gridView_two.setAdapter(adapter);

			} else {
				clearGr(gridView_two);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			dialogDismiss();
			clearGr(gridView_two);
		}

	}
	public void BackClick(View view){
		finish();
	}

	public class GridViewAdapter extends BaseAdapter {// 一级适配器
		List<IdAndText> list;
		Context context;

		public GridViewAdapter(Context itemContext, List<IdAndText> itemList) {
			list = itemList;
			context = itemContext;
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
			// Inflates a new item_city view on every call, ignoring convertView. The grid click
			// handlers find the label in these views through R.id.name.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);

			IdAndText city = list.get(position);
			tvCity.setText(city.getText());
			return view;
		}
	}

	/**
	 * Same as GridViewAdapter, same layout and binding, used for the second-level grid.
	 */
	public class GridViewAdapterZm extends BaseAdapter {// 二级适配器
		List<IdAndText> list;
		Context context;

		public GridViewAdapterZm(Context itemContext, List<IdAndText> itemList) {
			list = itemList;
			context = itemContext;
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
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);

			IdAndText city = list.get(position);
			tvCity.setText(city.getText());
			return view;
		}
	}
}
