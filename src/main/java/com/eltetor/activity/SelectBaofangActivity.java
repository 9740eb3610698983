/*
 * Lets a user choose a room category for one shop, see that category's available rooms and submit
 * a booking for one of them. onCreate reads the shop and user extras, binds the views and calls
 * initData. initData loads the shop's images into the ScrollImage carousel and its room categories
 * into the grid. Tapping a category calls initBaojianData, which fills movieLayout with that
 * category's available rooms. TijiaoClick then runs tijiaoData, which returns the created cart
 * item to the caller with result code 20. The three requests share the dialog field, the selected
 * room id in str_id and the date and hour held in CansTantString static fields.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.adapter.SelectBffjAdapter;
import com.eltetor.bean.RoomCategories;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zzuli.edu.cn.ScrollImage;

public class SelectBaofangActivity extends Activity {
	private static final String TAG = "SelectBaofangActivity";
	ScrollImage scrollImage;

	public static String name="";
	/**
	 * Id of the chosen room, sent as roomId on submit. It is public static and this class only
	 * resets it to empty, so a non-empty value has to be assigned from outside this class before
	 * TijiaoClick will submit.
	 */
	public static String str_id="";
	GridView gridView;
	private TextView tv_sybfs,tv_jrbf,tv_s_sybfs,tv_shopname;
	private LinearLayout llay_fj;
	private String id="";//////////////id
	private String str_name="";//////////////用户名称
	private String str_phone="";//////////////用户手机号
	private Dialog dialog = null;

	/**
	 * Static, so it holds the view of the most recently created instance of this screen.
	 */
	public static TextView tv_xz;
	/**
	 * Cart item id of an earlier booking, taken from the "result" extra; 0 means there is none. A
	 * non-zero value is shown in tv_xz and sent as cancelCartItemId on submit.
	 */
	private int i_bf_result=0;
	private String s_bf_name="";
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_baofang);
        id=getIntent().getStringExtra("id");//////////////id
        str_name=getIntent().getStringExtra("name");//////////////用户名称
        str_phone=getIntent().getStringExtra("phone");//////////////用户手机号
        i_bf_result=getIntent().getIntExtra("result",0);//////////////保存结果
        s_bf_name=getIntent().getStringExtra("resultname");//////////////保存结果
        // str_id is static and outlives the previous screen, so it is cleared here to stop a stale
        // room id from being submitted.
        str_id="";
        // Must run before the tv_xz text and initData below, because both need the views it looks
        // up.
        initView();
        
        if(i_bf_result!=0){
			tv_xz.setText("已选："+s_bf_name);
		}
        
        Log.i(TAG, "id:"+id);  
        initData();
        // Category taps reload the room list and clear the room choice.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position,  
		            long id) {  
		        RoomCategories s = (RoomCategories) parent.getItemAtPosition(position);  
		        // Every child currently in the grid is reset to the plain white background and
		        // normal text colour before the tapped cell is highlighted, so only one cell
		        // appears selected.
		        for(int i=0;i<parent.getCount();i++){
		        	parent.getChildAt(i).setBackgroundResource(R.drawable.zjk_white);  
		        	((TextView)(parent.getChildAt(i).findViewById(R.id.tvCity))).setTextColor(getBaseContext().getResources().getColor(R.color.text_two));  
		        }  
		        view.setBackgroundResource(R.drawable.zjk_zi);  
		        ((TextView)(parent.getChildAt(position).findViewById(R.id.tvCity))).setTextColor(getBaseContext().getResources().getColor(R.color.white)); 
		        tv_jrbf.setText(s.getDescription());
		        // The category code becomes the category parameter of the room-list request.
		        initBaojianData(s.getCode());
		        // A new category means a new room list, so any room picked from the old list is
		        // dropped.
		        str_id="";
		        
		    }  
		});

        }

    /** 
     * 返回按钮 
     *  
     * @param view 
     */  
    public void BackClick(View view) {  
        finish();  
    }  
    
    public void TijiaoClick(View view) {  
        // A submit is blocked with a toast until a room id is set.
        if("".equals(str_id)){
        	Util.displayToast(this, "请选择包房！");
        }else{
        	tijiaoData();
        }
    }  
    List<String> listpic;
	List<String> listTitle;
	List<RoomCategories> lisAndTexts;
	List<String> listUrl = null;
	/**
	 * Posts the booking. If i_bf_result is non-zero, it is sent as the cart item to cancel. With
	 * i_bf_result = 0, the string "0" is sent.
	 */
	public void tijiaoData() {///////////////////提交包房预订
		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 生成一个dialog
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("shopId",id+"");//店id
		params.put("roomId",str_id+"");//包房id
		// userId is always sent empty, and the user is identified by phone and name.
		params.put("userId","");//用户id
		params.put("userPhone",str_phone+"");//手机号
		params.put("userFamilyName",str_name+"");//预定人名称
		params.put("bookDate",CansTantString.SELECTDATE );//预定时间
		params.put("arrivalTimeName", CansTantString.DBFSJ);//预定时段
		params.put("cancelCartItemId",i_bf_result+"");//预定ID
		Log.i(TAG, "shopId:"+id);
		Log.i(TAG, "roomId:"+str_id);
		Log.i(TAG, "userId:");
		Log.i(TAG, "userPhone:"+str_phone);
		Log.i(TAG, "userFamilyName:"+str_name);
		Log.i(TAG, "bookDate:"+CansTantString.SELECTDATE);
		Log.i(TAG, "arrivalTimeName:"+CansTantString.DBFSJ);
		Log.i(TAG, "cancelCartItemId:"+i_bf_result);
		chlient.chlientPost("https://msb.example//sapi/roomorder/add", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "tijiao返回：" + content);
					try {
						JSONObject json = new JSONObject(content);
						int status = json.optInt("status");
						String message = json.optString("message");
						// On status 200 the caller gets the new cartItemId in the "result" extra
						// and its description in the "name" extra. These match the extras this
						// screen reads on a later start. Any other status only shows the server
						// message and keeps the screen open.
						if (status == 200) {
							JSONObject dataJsonObject = json.optJSONObject("data");
							Intent mIntent = new Intent();
							mIntent.putExtra("result", dataJsonObject.optInt("cartItemId"));
							mIntent.putExtra("name", dataJsonObject.optString("description"));
							SelectBaofangActivity.this.setResult(20, mIntent);
							finish();
						} else {
							Util.displayToast(SelectBaofangActivity.this, message);
							dialogDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
				}
			});
		
	}
	
	protected void initView() {
        scrollImage = (ScrollImage) findViewById(R.id.select_bf_scrollimage);
        movieLayout = (MovieLayout) findViewById(R.id.select_bf_movielay);
        gridView = (GridView) findViewById(R.id.select_bf_gridview);
        tv_sybfs = (TextView) findViewById(R.id.select_bf_tv_sybfs);
        tv_jrbf = (TextView) findViewById(R.id.select_bf_tv_jrbf);
        tv_s_sybfs = (TextView) findViewById(R.id.select_bf_tv_s_sybfs);//////////////包房剩余个数
        llay_fj=(LinearLayout) findViewById(R.id.select_bf_llay_fj);//////////////包房列表
        llay_fj.setVisibility(View.GONE);////////////////初始时隐藏包房列表
        tv_xz = (TextView) findViewById(R.id.select_bf_tv_xz);
        tv_shopname = (TextView) findViewById(R.id.select_bf_tv_shopname);
    }
    
    /**
     * Loads the shop header, carousel images and room categories for the date and hour code in
     * CansTantString. A non-200 status or a network failure closes the screen, because it cannot
     * work without this data.
     */
    public void initData() {///////////////////获取店铺信息及包房类型
		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 生成一个dialog
		dialog.show();
		RequestParams params = new RequestParams();
		Log.i(TAG, "shopId:"+id+",bookDate:"+CansTantString.SELECTDATE+",bookShopHour:"+CansTantString.DBFSJcode);
		params.put("shopId",id);
		params.put("bookDate",CansTantString.SELECTDATE );
		params.put("bookShopHour", CansTantString.DBFSJcode+"");
		Log.i(TAG, "shopId:"+id);
		Log.i(TAG, "bookDate:"+CansTantString.SELECTDATE);
		Log.i(TAG, "bookShopHour:"+CansTantString.DBFSJcode);
		chlient.chlientPost("https://msb.example//api/page/bookRoom", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "返回：" + content);
					try {
						JSONObject json = new JSONObject(content);
						int status = json.optInt("status");
						String message = json.optString("message");
						JSONObject datajJsonObject=json.optJSONObject("data");
						if (status == 200) {
							JSONObject shopJsonObject=datajJsonObject.optJSONObject("shop");
							// The shop's averageSpend field is shown as the total remaining count.
							tv_sybfs.setText("总剩"+shopJsonObject.optInt("averageSpend")+"个");
							tv_shopname.setText(shopJsonObject.optString("name"));
							JSONArray picjson = shopJsonObject.optJSONArray("images");
							// With no images, a single empty entry is passed, so the carousel
							// still has one slot. Titles and urls are kept the same length as the
							// picture list.
							if(picjson.length()==0){
								listpic = new ArrayList<String>();
								listTitle = new ArrayList<String>();
								listUrl = new ArrayList<String>();
								for (int i = 0; i < 1; i++) {
									listpic.add("");
								}
								for (int i = 0; i < listpic.size(); i++) {
									listTitle.add("");
								}
								for (int i = 0; i < listpic.size(); i++) {
									listUrl.add("");
								}
								scrollImage.setBitmapList(listpic,listTitle);
								// Starts the carousel with a 3000 ms interval.
								scrollImage.start(3000);
							}else{
								listpic = new ArrayList<String>();
								listTitle = new ArrayList<String>();
								listUrl = new ArrayList<String>();
								for (int i = 0; i < picjson.length(); i++) {
									Log.i(TAG, "pic:"+picjson.getString(i));
									listpic.add(picjson.getString(i));
									listTitle.add("");
									listUrl.add("");
								}
								scrollImage.setBitmapList(listpic,listTitle);
								scrollImage.start(3000);
							}
							// Each category keeps name, description, capacity and code. The grid
							// shows description, and the click handler uses code.
							lisAndTexts= new ArrayList<RoomCategories>();	
							JSONArray jsonArray = datajJsonObject.optJSONArray("roomCategories");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								RoomCategories roomCategories=new RoomCategories();
								roomCategories.setName(item.optString("name"));
								roomCategories.setDescription(item.optString("description"));
								roomCategories.setCapacity(item.optInt("capacity"));
								roomCategories.setCode(item.optInt("code"));
								lisAndTexts.add(roomCategories);
							}
							// The grid is built only after the category list is complete, because
							// the adapter keeps a reference to lisAndTexts.
							setGridView();
							
										
						} else {
							Util.displayToast(SelectBaofangActivity.this, message);
							dialogDismiss();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
					finish();
				}
			});
		
	}
    
    /**
     * Fetches the rooms of one category for the same shop, date and hour code. Success shows the
     * room panel. A non-200 status, a JSON error or a network failure hides the panel again, so a
     * list from a previous category is not left on screen.
     */
    public void initBaojianData(int code) {///////////////////获取可用包房列表
		dialog = Util.createLoadingDialog(this, "请稍候。。。");// 生成一个dialog
		dialog.show();
		RequestParams params = new RequestParams();
		Log.i(TAG, "shopId:"+id+",date:"+CansTantString.SELECTDATE+",shopHour:"+CansTantString.DBFSJcode+",code:"+code);
		params.put("shopId",id);
		params.put("date",CansTantString.SELECTDATE );
		params.put("shopHour", CansTantString.DBFSJcode+"");
		params.put("category",code+"");
		chlient.chlientPost("https://msb.example//api/room/listAvailables", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "返回：" + content);
					try {
						JSONObject json = new JSONObject(content);
						int status = json.optInt("status");
						String message = json.optString("message");
						if (status == 200) {
							llay_fj.setVisibility(View.VISIBLE);////////////////显示包房列表
							// A new list and a new adapter are made on each call, so rooms from a
							// previously tapped category are replaced, not appended.
							listFj = new ArrayList<RoomCategories>();	
							JSONArray jsonArray = json.optJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								RoomCategories roomCategories=new RoomCategories();
								roomCategories.setId(item.optInt("id"));
								roomCategories.setName(item.optString("name"));
								roomCategories.setImage(item.optString("image"));
								roomCategories.setNumber(item.optInt("number"));
								roomCategories.setDescription(item.optString("description"));
								listFj.add(roomCategories);
							}
							// The adapter gets movieLayout as well as the list.
							selectBffjAdapter = new SelectBffjAdapter(SelectBaofangActivity.this,listFj,movieLayout);
							movieLayout.setAdapter(selectBffjAdapter);
							// The remaining count comes from the response's top-level count, not
							// from the size of the list.
							tv_s_sybfs.setText("剩余"+json.optInt("count")+"个");
									
						} else {
							Util.displayToast(SelectBaofangActivity.this, message);
							dialogDismiss();
							llay_fj.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						llay_fj.setVisibility(View.GONE);
						Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					llay_fj.setVisibility(View.GONE);
					Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
				}
			});
		
	}
    
    MovieLayout movieLayout = null;
	List<RoomCategories> listFj;
	SelectBffjAdapter selectBffjAdapter = null;
    
    /**
     * Only logs the codes and passes them to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);   
        super.onActivityResult(requestCode, resultCode, data);  
    }  
    
    /** 
     * 关闭加载对话框 
     */  
    public void dialogDismiss() {  
        // The null and isShowing checks mean the repeated calls in the non-200 branches do nothing
        // after the first dismissal.
        if (dialog != null && dialog.isShowing()) {  
            dialog.dismiss();  
        }
    }
    /**
     * Sets 10 px spacing between cells and binds the categories from initData.
     */
    private void setGridView(){
	       //表格布局
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		GridViewAdapter adapter=new GridViewAdapter(getApplicationContext(),lisAndTexts);
		gridView.setAdapter(adapter);
	    
	}
	/**
	 * Backs the category grid with the list from initData.
	 */
	public class GridViewAdapter extends BaseAdapter{
		List<RoomCategories> list;
		Context context;
		public GridViewAdapter(Context context,List<RoomCategories> list){
			this.list=list;
			this.context=context;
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
			// The row position is used as the id. The click handler reads items through
			// getItemAtPosition, not through ids.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomCategories roomCategories=list.get(position);
			// A new cell is inflated on each call and convertView is not reused, so each cell
			// starts with the background and text colour from item_baofangdaxiao.
			View view=LayoutInflater.from(context).inflate(R.layout.item_baofangdaxiao,null);
			TextView tvCity=(TextView) view.findViewById(R.id.tvCity);  
			// Shows the category description. It is the same text the click handler copies into
			// tv_jrbf.
			tvCity.setText(roomCategories.getDescription());
			
			return view;
		}
		
	}
    
}
