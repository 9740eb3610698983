/*
 * Lets the user pick a city, either from a grid of hot cities or by tapping a letter and then
 * choosing from the cities the server returns for it. onCreate reads the stored city, binds views,
 * starts the hot-city request and attaches a click listener to each of the three grids. Both
 * requests write their results into the shared lisAndTexts field and then call setGridView, which
 * hands that list to a new adapter for the target grid. Choosing a city stores it through
 * Util.setCitySingle, sets result code 10 and finishes; leaving by the back button or key also
 * returns 10.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.bean.City;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.ldsmbg.MyGridView;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends Activity {
    private static final String TAG = "CityActivity";
    
	private Dialog dialog = null;
	 MyGridView gridView,gridView_zm,gridView_cx;
	          private  TextView tv_gps_dw_city,tv_xz_city;
	          /**
	           * Shared by both requests: whichever reply arrives last replaces it, and setGridView
	           * reads it at call time.
	           */
	          List<City> lisAndTexts;
	          /**
	           * Id of the city stored when the screen opened; GridViewAdapter highlights the cell
	           * with this id. It is not updated on selection, because a selection finishes the
	           * activity.
	           */
	          int in_cityId = -1;
	/**
	 * Feeds the letter grid: setZmGridView wraps each of the 26 letters in a City holding only its
	 * shortName, and a tap sends that shortName as the letter parameter.
	 */
	private String[] Zimu = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P",
			"Q","R","S","T","U","V","W","X","Y","Z"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		
		// Read before initView and initData, so the highlight id is known before any adapter
		// builds its cells.
		City city = Util.getCitySingle(CityActivity.this);
		in_cityId = city.getId(); 
		
		
		initView();  
		initData(); 
        
		   gridView.setOnItemClickListener(new OnItemClickListener() {
		       @Override
		       public void onItemClick(AdapterView<?> parent, View view,
		                               int position, long id) {
		         City ccity = (City) parent.getItemAtPosition(position);
		         // Repaints each child the loop visits as unselected before the tapped cell is
		         // painted red, so only one cell looks selected when the activity closes.
		         for(int i=0;i<parent.getCount();i++){
		        	 View v = parent.getChildAt(i);
		        	 v.setBackgroundResource(R.color.white);
		        	 ((TextView) parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
		         }
		         // Persists the choice; the caller sees result code 10 from setResult below.
		         Util.setCitySingle(CityActivity.this, ccity); 
		         view.setBackgroundResource(R.drawable.zjk_red);
		         ((TextView) parent.getChildAt(position).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.white));
		         CityActivity.this.setResult(10);
		         CityActivity.this.finish();  
		       }
		     });
		   gridView_zm.setOnItemClickListener(new OnItemClickListener() {
			       @Override
			       public void onItemClick(AdapterView<?> parent, View view,
			                               int position, long id) {
			        City ccity = (City) parent.getItemAtPosition(position); 
			         for(int i=0;i<parent.getCount();i++){
			        	 View v = parent.getChildAt(i);
			        	 v.setBackgroundResource(R.color.white);
			        	 ((TextView) parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
			         }
			         view.setBackgroundResource(R.drawable.zjk_red);
			         ((TextView) parent.getChildAt(position).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.white));
			         
			         // A letter tap does not close the screen; it loads that letter's cities into
			         // gridView_cx, whose own listener completes the choice.
			         initDataBySzm(ccity.getShortName()); 
			       }
			     });
		   
		   gridView_cx.setOnItemClickListener(new OnItemClickListener() {
		       @Override
		       public void onItemClick(AdapterView<?> parent, View view,
		                               int position, long id) {
		        City ccity = (City) parent.getItemAtPosition(position); 
		         for(int i=0;i<parent.getCount();i++){
		        	 View v = parent.getChildAt(i);
		        	 v.setBackgroundResource(R.color.white);
		        	 ((TextView) parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
		         }
		         Util.setCitySingle(CityActivity.this, ccity);
		         view.setBackgroundResource(R.drawable.zjk_red);
		         ((TextView) parent.getChildAt(position).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.white));
		         CityActivity.this.setResult(10);
		         CityActivity.this.finish();  
		       }
		     });
      }

	/**
	 * Returns the same code 10 as a selection, so the caller cannot tell from the code alone
	 * whether the city changed.
	 */
	public void BackClick(View view) { 
		setResult(10);
		this.finish(); 
	}


	protected void initView() { 
		gridView = (MyGridView)findViewById(R.id.select_city_gridview);
		
		 gridView_zm = (MyGridView)findViewById(R.id.select_city_zm_gridview);
		 gridView_cx = (MyGridView)findViewById(R.id.select_city_cx_gridview);
		
	               tv_gps_dw_city = (TextView)findViewById(R.id.city_tv_gps_dw_city); 
		           // Shows the fixed text from CansTantString.CITYDW; nothing in this class
		           // updates it later.
		           tv_gps_dw_city.setText(CansTantString.CITYDW);
		
		           tv_xz_city =  (TextView)findViewById(R.id.city_tv_gps_xz_city);
		           City city = Util.getCitySingle(CityActivity.this); 
		           Log.i(TAG, "city name:"+city.getShortName()+","+city.getId()+","+city.getCode());
		           tv_xz_city.setText(city.getName());
		           
		           setZmGridView();
		           
		           
		}



	/**
	 * Loads hot cities into gridView with an empty request. On status 200 each list entry becomes
	 * a City with name, shortName, code and id; any other status, a parse error or a network
	 * failure leaves gridView with an empty adapter, and only the last two show a toast.
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(CityActivity.this,"请稍候。。。");
		dialog.show();
        RequestParams params = new RequestParams(); 
        chlient.chlientPost("https://service.example//api/area/listHots", params, CityActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						   Log.i(TAG, "返回："+response); 
						   try { 
								// JSONException covers an unparsable body and a list entry that
								// isn't an object; either case empties gridView and shows a
								// format-error toast.
								JSONObject json = new JSONObject(response);
								  int status = json.optInt("status");
								  json.optString("message"); 
								  if(status==200){
									  lisAndTexts  = new ArrayList<City>(); 
									  JSONArray jsonArray = json.optJSONArray("list");
									  for (int i = 0; i < jsonArray.length(); i++) {
										   JSONObject item = jsonArray.getJSONObject(i);
										   City city = new City();
										   city.setName(item.optString("name"));
										   city.setShortName(item.optString("shortName"));
										   city.setCode(item.optInt("code"));
										   city.setId(item.optInt("id")); 
										   lisAndTexts.add(city); 
									   }
									  setGridView(gridView); 
								  }else{
									  dialogDismiss();
									  clearGr(gridView);
								  }
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(CityActivity.this,"数据格式有误!");
								dialogDismiss();
								clearGr(gridView);
							}
					}
 
					@Override
					public void onFailure(Throwable error,String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(CityActivity.this,R.string.netNull);
						clearGr(gridView);
					}
				});
	}
	
	
	
	/**
	 * Empties the grid by pointing lisAndTexts at a new empty list and rebuilding the adapter, so
	 * the grid shows no cells.
	 */
	public void  clearGr(GridView gridView){
		 lisAndTexts  = new ArrayList<City>();
		 setGridView(gridView); 
	}
	
	
	/**
	 * Same flow as initData, but it sends the letter and targets gridView_cx; each call creates a
	 * new dialog and assigns it to the shared field.
	 */
	public void initDataBySzm(String str_szm) {
		dialog = Util.createLoadingDialog(CityActivity.this,"请稍候。。。");
		dialog.show();
        RequestParams params = new RequestParams();
        params.put("letter", str_szm);
        chlient.chlientPost("https://service.example//api/area/listCitiesByLetter", params,
				CityActivity.this,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						   Log.i(TAG, "返回："+response); 
						   try {
								JSONObject json = new JSONObject(response);
								  int status = json.optInt("status");
								  json.optString("message"); 
								  if(status==200){
									  lisAndTexts  = new ArrayList<City>();
									  JSONArray jsonArray = json.optJSONArray("list");
									  for (int i = 0; i < jsonArray.length(); i++) {
										  JSONObject item = jsonArray.getJSONObject(i);
										   City city = new City();
										   city.setName(item.optString("name"));
										   city.setShortName(item.optString("shortName"));
										   city.setCode(item.optInt("code"));
										   city.setId(item.optInt("id")); 
										   lisAndTexts.add(city); 
									   }
									  setGridView(gridView_cx); 
								  }else{
									  dialogDismiss();
									  clearGr(gridView_cx);
								  }
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(CityActivity.this,"数据格式有误!");
								dialogDismiss();
								clearGr(gridView_cx);
							}
					}
					@Override
					public void onFailure(Throwable error,String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(CityActivity.this,R.string.netNull);
						clearGr(gridView_cx);
					}
				});
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode + "  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Handles the hardware back key like BackClick, so leaving this way also yields code 10; the
	 * event is consumed and not passed on to Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(10);
			this.finish(); 
	        return true;
		}  
        return super.onKeyDown(keyCode, event);
	}
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();  
		}
	}
	
	
	/**
	 * Applies 10-pixel spacing and binds a new GridViewAdapter over whatever list lisAndTexts
	 * holds at this moment; the adapter keeps that reference, and later reassignments of the field
	 * do not change it.
	 */
	private void setGridView(GridView gridVieww) { 
		gridVieww.setHorizontalSpacing(10);
		gridVieww.setVerticalSpacing(10);
		
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), this.lisAndTexts);
		gridVieww.setAdapter(adapter);
	}
	
	
	private void setZmGridView() { 
		
		gridView_zm.setHorizontalSpacing(10);
		gridView_zm.setVerticalSpacing(10);
		
		List<City> cityZm  = new ArrayList<City>();
		for(int i=0;i<Zimu.length;i++){
			City city = new City();
			city.setShortName(Zimu[i]); 
			cityZm.add(city);
		}  
		
		GridViewAdapterZm adapter = new GridViewAdapterZm(getApplicationContext(), cityZm);
		gridView_zm.setAdapter(adapter);  
		
	}
	
	public class GridViewAdapter extends BaseAdapter {

		List<City> list;
		Context context;

		public GridViewAdapter(Context _context, List<City> _list) {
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
			// Inflates a fresh cell for every position and ignores convertView, so no recycled
			// view carries an old highlight.
			View view = LayoutInflater.from(this.context).inflate(R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name); 
			City city = (City) list.get(position);
			int in_id = city.getId();
			tvCity.setText(city.getShortName());  
			
			Log.i(TAG, "city id:"+in_cityId+",in_id:"+in_id);
			
			// A cell is red with white text only when its id equals the id stored at onCreate; for
			// example, with stored id 5 the entry with id 5 is highlighted and all others are
			// white with the text_two color.
			if(in_cityId  == in_id ){
				view.setBackgroundResource(R.drawable.zjk_red);
				tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			}else{
				view.setBackgroundResource(R.color.white);
				tvCity.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
			}
			
			return view;
		}

	}
	
	

	/**
	 * Letter grid adapter: like GridViewAdapter but with no highlighting, since the letter items
	 * have no id set.
	 */
	public class GridViewAdapterZm extends BaseAdapter {

		List<City> list;
		Context context;

		public GridViewAdapterZm(Context _context, List<City> _list) {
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
			View view = LayoutInflater.from(this.context).inflate(R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);
			City city = (City) list.get(position);
			tvCity.setText(city.getShortName());
			
			return view;
		}

	}



}
