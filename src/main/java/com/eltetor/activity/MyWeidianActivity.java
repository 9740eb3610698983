/*
 * Drives a booking screen where a user builds an order step by step. The user picks an activity
 * from a one-row grid, a date (two fixed options or a calendar popup) and a time slot from another
 * screen. They then pick a shop and, through child screens started for results, a room, an offer
 * and a secretary service. onActivityResult stores each returned id, and changing an earlier
 * choice clears the later ones and posts a cancel request for orders already made. Each step is
 * gated by check methods that toast the first missing choice. State is shared through the static
 * business_code and CansTantString fields, and TijiaoClick finally posts the collected ids as one
 * order.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.bean.IdAndText;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeidianActivity extends Activity{
	private static final String TAG = "MyWeidianActivity";
	private TextView tv_sj1,tv_sj2,tv_jt,tv_mt,tv_shopname,tv_baofangname,tv_youhuiname,tv_msfw;
	private TextView tv_my_nickname,tv_dd_count,tv_hp_count,tv_zyjb,tv_mytc,tv_mygy;
	private EditText et_name,et_phone;
	
	private Dialog dialog = null;
	private RelativeLayout rlay_sj1,rlay_sj2;
	private LinearLayout llay_up_or_down,llay_top_info;
	private TextView tv_up_or_down;
	private Button btn_sj3,btn_sj4;
	private ImageView img;
	/**
	 * True while the top profile panel is expanded; UpOrDownClick flips it and swaps the label,
	 * arrow and panel visibility together.
	 */
	private boolean bool_ud = true;
	Calendar calendar = null; 
	/**
	 * Id of the chosen shop, with -1 meaning none; checkShopNull tests for -1 and every clear
	 * method except clearShangjiaOther puts it back.
	 */
	private int in_id=-1;
	/**
	 * Last day clicked in the calendar popup, as year-month-day text split on dashes; it lives on
	 * the activity, so a reopened popup starts at the same month and highlight.
	 */
	String date = null;
	
	/**
	 * Empty until an activity grid item is tapped; checkHuodongNull treats the empty string as "no
	 * activity chosen".
	 */
	public static String business_code = "";
	/**
	 * Code and name of the tapped activity, passed to ShopListActivity as hy_code and hy_name.
	 */
	int i_hy_code = -1;
	String s_hy_name = "";
	/**
	 * Each flag turns true after the first time slot or shop result, so only a second pick runs
	 * clearShiduanOther or clearShangjiaOther.
	 */
	private boolean bool_is_selct_sd = false,bool_is_selct_shangjia = false;
	/**
	 * Ids returned by the room, offer and service screens, with 0 meaning none chosen;
	 * clearDingdan sends them as order ids to cancel, and tijiaoData sends them as cart items.
	 */
	private int i_bf_result = 0;
	private String s_bf_name = "";
	private int i_yh_result = 0;
	private String s_yh_name = "";
	/**
	 * The offer's "flag" extra: 1 sends the offer id as setOrderId, 2 as voucherOrderId, and 0
	 * leaves the offer out.
	 */
	private int i_q_leibie = 0;
	private int i_ms_result = 0;
	private String s_ms_name = "";
	
	GridView gridView;
	List<IdAndText> lisAndTexts;
	RelativeLayout itmel;
	/**
	 * Index of the last tapped grid item; starting at 0 means a first tap on item 0 counts as no
	 * change and clears nothing.
	 */
	int i_position = 0;
	int i_posiDate = 1;
	
    /**
     * Handles the four date and slot controls; the chosen control gets the yjk_zi background with
     * white text and the others go back to yjk_white with text_two.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.mywd_rlay_sj1:
                	rlay_sj1.setBackgroundResource(R.drawable.yjk_zi);
                	rlay_sj2.setBackgroundResource(R.drawable.yjk_white);
                	btn_sj3.setBackgroundResource(R.drawable.yjk_white);
                	
                	tv_sj1.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
                	tv_jt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
                	tv_sj2.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	tv_mt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	btn_sj3.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	
                	// The old SELECTDATE is compared before it is overwritten, so the downstream
                	// choices are cleared only when the date really changes.
                	if(!CansTantString.SELECTDATE.equals(Util.GetNowDate1())){
                		clearRiqiOther();
                	}
                	CansTantString.SELECTDATE = Util.GetNowDate1();
                	break;
                case R.id.mywd_rlay_sj2:
                	rlay_sj1.setBackgroundResource(R.drawable.yjk_white);
                	rlay_sj2.setBackgroundResource(R.drawable.yjk_zi);
                	btn_sj3.setBackgroundResource(R.drawable.yjk_white);
                	
                	tv_sj1.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	tv_jt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	tv_sj2.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
                	tv_mt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
                	btn_sj3.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	
                	// The second date option's value comes from Util.GetNowDate2(1) and goes
                	// through the same compare-then-store step as the first option.
                	if(!CansTantString.SELECTDATE.equals(Util.GetNowDate2(1))){
                		clearRiqiOther();
                	}
                	CansTantString.SELECTDATE = Util.GetNowDate2(1);
                	break;
                case R.id.mywd_btn_sj3:
                	// The popup constructor shows itself and wires its own listeners, so no
                	// reference to it is kept.
                	new PopupWindows(MyWeidianActivity.this,btn_sj3);
                	break;
                case R.id.mywd_btn_sj4:
                	// The slot button is drawn unselected until the slot screen answers; result
                	// code 11 highlights it again.
                	btn_sj4.setBackgroundResource(R.drawable.yjk_white);
                    btn_sj4.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
                	Intent intent = new Intent(MyWeidianActivity.this,SelectShiduanActivity.class);
                	// Request code 11; onActivityResult handles result codes 11 and 12 for it.
                	startActivityForResult(intent, 11);
                	break;
                default:
                	break;
            }

        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the window is already
		// built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_weidian);
		
		// initView must run first, since the click handlers and clear methods reach the views it
		// looks up.
		initView();
		// SELECTDATE is static, so it is reset to the first date option on each creation to match
		// that option's default highlight.
		CansTantString.SELECTDATE = Util.GetNowDate1();
		// Cleared because a static value can survive from an earlier instance of this screen and
		// would otherwise pass checkHuodongNull.
		business_code = "";
		
		gridView = (GridView) findViewById(R.id.grid);
		
		// setData fills lisAndTexts, which setGridView reads for its column count, so the two
		// calls must run in this order.
		setData();
		setGridView();
		
		gridView.setOnItemClickListener((new OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            // Tapping a different item resets the date, slot, shop and orders; tapping the
	            // same item again keeps them.
	            if (i_position != position) {
	            	i_position = position;
	            	clearHuodongOther();
	            }
	            

	            // Repaints each grid child as unselected, then the tapped one is highlighted, so
	            // exactly one item shows as chosen.
	            for (int i = 0; i < parent.getCount(); i++) {
	                parent.getChildAt(i).setBackgroundResource(R.drawable.yjk_white);
	                TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.tvCity);
	                tv.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
	            }
	            view.setBackgroundResource(R.drawable.yjk_zi);
                TextView tv = (TextView) parent.getChildAt(position).findViewById(R.id.tvCity);
                tv.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));

	            // The adapter's items are IdAndText, so its code becomes the activity code and
	            // str1 the name.
	            IdAndText in = (IdAndText) parent.getItemAtPosition(position);
	            i_hy_code = in.getCode();
	            s_hy_name = in.getStr1();
	            
	            // A non-empty business_code is what checkHuodongNull tests, so this line opens up
	            // the later selection steps. It is static (SelectMsfwActivity reads it) and is
	            // cleared when this screen opens.
	            business_code = ""+in.getCode();
	        }
	    }));
	}
	
	private void initView(){
		tv_up_or_down = (TextView)findViewById(R.id.mywd_tv_up_or_down);
		llay_up_or_down = (LinearLayout)findViewById(R.id.mywd_llay_up_or_down);
		llay_top_info = (LinearLayout)findViewById(R.id.mywd_llay_top_info);
		img = (ImageView)findViewById(R.id.my_wd_top_img);
		// Loads the user's avatar into the top image, with the touxiang drawable as the default.
		UserUtils.setUserAvatarrr(this, HximCans.image, img,R.drawable.touxiang);
		
		rlay_sj1 = (RelativeLayout)findViewById(R.id.mywd_rlay_sj1);
		rlay_sj2 = (RelativeLayout)findViewById(R.id.mywd_rlay_sj2);
		btn_sj3 = (Button)findViewById(R.id.mywd_btn_sj3);
		btn_sj4 = (Button)findViewById(R.id.mywd_btn_sj4);
		
		rlay_sj1.setOnClickListener(clickListener);
		rlay_sj2.setOnClickListener(clickListener);
		btn_sj3.setOnClickListener(clickListener);
		btn_sj4.setOnClickListener(clickListener);
		
		tv_sj1 = (TextView)findViewById(R.id.mywd_tv_sj1);
		tv_sj2 = (TextView)findViewById(R.id.mywd_tv_sj2);
		tv_jt = (TextView)findViewById(R.id.mywd_tv_jt);
		tv_mt = (TextView)findViewById(R.id.mywd_tv_mt);
		tv_sj1.setText(Util.GetToday2());
		tv_sj2.setText(Util.GetToday3());
		
		tv_shopname = (TextView)findViewById(R.id.mywd_tv_shopname);
		tv_baofangname = (TextView)findViewById(R.id.mywd_tv_baofangname);
		tv_youhuiname = (TextView)findViewById(R.id.mywd_tv_youhuiname);
		tv_msfw = (TextView)findViewById(R.id.mywd_tv_mishufuwu);
		
		tv_my_nickname = (TextView)findViewById(R.id.mywd_tv_my_nickname);
		tv_my_nickname.setText(HximCans.nickName);
		tv_dd_count = (TextView)findViewById(R.id.mywd_tv_dd_count);
		tv_hp_count = (TextView)findViewById(R.id.mywd_tv_hp_count);
		tv_zyjb = (TextView)findViewById(R.id.mywd_tv_zyjb);
		tv_mytc = (TextView)findViewById(R.id.mywd_tv_mytc);
		tv_mygy = (TextView)findViewById(R.id.mywd_tv_mygy);
		// Reads the stored login response; the counters and texts are filled only when its status
		// is 200, and a parse error is logged with the layout defaults left in place.
		String str_loginSucess = Util.getLoginSuccess(MyWeidianActivity.this);
		try {
			JSONObject json = new JSONObject(str_loginSucess);
			JSONObject dataJsonObject = json.optJSONObject("data");
			
			int status = json.optInt("status");
			String message = json.optString("message");
			if(200==status){
				tv_dd_count.setText(""+dataJsonObject.optInt("orderCount"));
				tv_hp_count.setText(""+dataJsonObject.optInt("goodCommentCount"));
				tv_zyjb.setText(""+dataJsonObject.optInt("skill"));
				tv_mytc.setText(dataJsonObject.optString("specialty"));
				tv_mygy.setText(dataJsonObject.optString("belief"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "@@@"+e.toString());
		}
		
		et_name = (EditText)findViewById(R.id.my_wd_et_name);
		et_phone = (EditText)findViewById(R.id.my_wd_et_phonee);
	}
	
	public void TimeClick(View view){
		Intent intent = new Intent(MyWeidianActivity.this,CommonWebViewActivity.class);
		// Opens a fixed web page in CommonWebViewActivity; DetailClick does the same with
		// HximCans.userId appended to its path.
		intent.putExtra("url","https://service.example//SPages/ServiceOrder");
		startActivity(intent);
	}
	
	public void DetailClick(View view){
		Intent intent = new Intent(MyWeidianActivity.this,CommonWebViewActivity.class);
		intent.putExtra("url","https://service.example//Pages/Secretary/Details/"+HximCans.userId);
		startActivity(intent);
	}
	
	public void ShouYeClick(View view){
		finish();
	}
	
	/**
	 * 选择商家
	 * @param view
	 */
	public void SelectShop(View view){
		// Nested checks stop at the first missing step, so the user sees only one toast: activity
		// first, then time slot.
		if(checkHuodongNull()){
			if(checkShiduanNull()){
				Intent intent = new Intent(MyWeidianActivity.this,ShopListActivity.class);
		        intent.putExtra("hy_code", i_hy_code);
		        intent.putExtra("hy_name", s_hy_name);
	        	// Request code 10; a result code of 10 carries the chosen Shop as the Serializable
	        	// extra "shop".
	        	startActivityForResult(intent, 10);
			}
		}
	}
	
	/**
	 * 选择包房
	 * @param view
	 */
	public void SelectBaofang(View view){
		if(checkHuodongNull()){
			if(checkShiduanNull()){
				if(checkShopNull()){
					// The customer name and phone are required from here on and are passed trimmed
					// to the child screen.
					if(checkKehuNull()){
						Intent intent = new Intent(MyWeidianActivity.this,SelectBaofangActivity.class);
						// The shop id goes as text, and the current room id and name go along so
						// the child screen receives the choice already made.
						intent.putExtra("id", in_id+"");
						intent.putExtra("name", et_name.getText().toString().trim());
						intent.putExtra("phone", et_phone.getText().toString().trim());
						intent.putExtra("result", i_bf_result);
						intent.putExtra("resultname", s_bf_name);
						startActivityForResult(intent, 20);
					}
				}
			}
		}
	}
	
	/**
	 * 选择优惠
	 * @param view
	 */
	public void SelectYouhui(View view){
		if(checkHuodongNull()){
			if(checkShiduanNull()){
				if(checkShopNull()){
					if(checkKehuNull()){
						Intent intent = new Intent(MyWeidianActivity.this,SelectYouhuiActivity.class);
						intent.putExtra("id", in_id+"");
						intent.putExtra("name", et_name.getText().toString().trim());
						intent.putExtra("phone", et_phone.getText().toString().trim());
						intent.putExtra("result", i_yh_result);
						intent.putExtra("resultname",s_yh_name);
						startActivityForResult(intent, 30);
					}
				}
			}
		}
	}
	
	/**
	 * 选择秘书服务
	 * @param view
	 */
	public void SelectMsfw(View view){
		// Unlike the room and offer steps, the service step does not need a shop.
		if(checkHuodongNull()){
			if(checkShiduanNull()){
				if(checkKehuNull()){
					Intent intent = new Intent(MyWeidianActivity.this,SelectMsfwActivity.class);
					intent.putExtra("name", et_name.getText().toString().trim());
					intent.putExtra("phone", et_phone.getText().toString().trim());
					intent.putExtra("result", i_ms_result);
					intent.putExtra("resultname",s_ms_name);
					startActivityForResult(intent, 40);
				}
			}
		}
	}
	
	/**
	 * 确认下单
	 * @param view
	 */
	public void TijiaoClick(View view){
		if(checkAll()){
			tijiaoData();
		}
	}
	
	/**
	 * Passes when at least one of room, service or offer is chosen; otherwise it toasts and blocks
	 * submission.
	 */
	public boolean checkAll(){
		boolean checkBool = true;
		if(i_bf_result==0&&i_ms_result==0&&i_yh_result==0){
			Util.displayToast(MyWeidianActivity.this, "请先选下单选项！");
			checkBool = false;
		}
		return checkBool;
	}
	
	public boolean checkAlll(){
		boolean checkBool = true;
		if(i_bf_result==0||i_ms_result==0||i_yh_result==0){
			checkBool = false;
		}
		return checkBool;
	}
	
	/**
	 * Same test as checkAll without a toast; the clear methods use it so nothing is reset or
	 * cancelled while no order exists.
	 */
	public boolean checkAllll(){
		boolean checkBool = true;
		if(i_bf_result!=0||i_ms_result!=0||i_yh_result!=0){
			checkBool = true;
		}else{
			checkBool = false;
		}
		return checkBool;
	}
	
	public boolean checkAlllll(){
		boolean checkBool = false;
		if(i_ms_result!=0){
			checkBool = true;
		}else{
			checkBool = false;
		}
		return checkBool;
	}

	/**
	 * Full reset after a new activity is chosen: the first date option and the slot button go back
	 * to their defaults, and the shop, names and order ids are cleared. The clear is not gated, so
	 * clearDingdan posts even when every id is 0.
	 */
	public void clearHuodongOther(){
		rlay_sj1.setBackgroundResource(R.drawable.yjk_zi);
    	rlay_sj2.setBackgroundResource(R.drawable.yjk_white);
    	btn_sj3.setBackgroundResource(R.drawable.yjk_white);
    	btn_sj4.setBackgroundResource(R.drawable.yjk_white);
    	
    	tv_sj1.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
    	tv_jt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
    	tv_sj2.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
    	tv_mt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
    	btn_sj3.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
    	btn_sj4.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
    	
    	// The date goes back to the first option, matching the highlight set just above.
    	CansTantString.SELECTDATE = Util.GetNowDate1();
    	tv_sj1.setText(Util.GetToday2());
		btn_sj3.setText("日历");
    	btn_sj4.setText("时段");
    	
    	// Empties the static slot texts and codes in CansTantString that describe the chosen time
    	// slot.
    	CansTantString.DBFSJ="";
        CansTantString.YMSSJS="";
        CansTantString.YMSSJE="";
		CansTantString.DBFSJcode=0;
		CansTantString.YMSSJScode=0;
		CansTantString.YMSSJEcode=0;
    	
    	// A slot must be picked again; bool_is_selct_shangjia is left as it is, so the next shop
    	// pick runs clearShangjiaOther.
    	bool_is_selct_sd = false;
    	in_id = -1;
		tv_shopname.setText("");
		
		s_bf_name = "";
		tv_baofangname.setText("");
		
		s_ms_name = "";
		tv_msfw.setText("");
		
		s_yh_name ="";
		tv_youhuiname.setText("");
		
		// clearDingdan reads the ids, so it runs before they are zeroed below.
		clearDingdan();
		
		i_bf_result = 0;
		i_ms_result = 0;
		i_yh_result = 0;
		i_q_leibie = 0;
	}
	
	public void clearRiqiOther(){
		// The reset runs when a room, a service or an offer is chosen (checkAllll). The shop and the
		// offer that belongs to it are cleared too, and every chosen order is cancelled.
		if(checkAllll()){
			// Only the slot label is reset here; the slot button's colours stay as they were.
			btn_sj4.setText("时段");
	    	
	    	CansTantString.DBFSJ="";
	        CansTantString.YMSSJS="";
	        CansTantString.YMSSJE="";
			CansTantString.DBFSJcode=0;
			CansTantString.YMSSJScode=0;
			CansTantString.YMSSJEcode=0;
	    	
	    	bool_is_selct_sd = false;
			in_id = -1;
			tv_shopname.setText("");
			
			s_bf_name = "";
			tv_baofangname.setText("");
			
			s_ms_name = "";
			tv_msfw.setText("");
			
			s_yh_name = "";
			tv_youhuiname.setText("");
			
			// This is called while the ids still hold the chosen orders, so the cancel request
			// names them.
			clearDingdan();
			
			i_ms_result = 0;
			i_bf_result = 0;
			i_yh_result = 0;
			i_q_leibie = 0;
		}
		
	}
	
	public void clearShiduanOther(){
		// This uses the same gate as clearRiqiOther. A new time slot clears the shop and cancels
		// the orders when a room, a service or an offer is set.
		if(checkAllll()){
			in_id = -1;
			tv_shopname.setText("");
			
			s_bf_name = "";
			tv_baofangname.setText("");
			
			s_ms_name = "";
			tv_msfw.setText("");
			
			s_yh_name = "";
			tv_youhuiname.setText("");
			
			clearDingdan();
			
			i_bf_result = 0;
			i_ms_result = 0;
			i_yh_result = 0;
			i_q_leibie = 0;
		}
	}
	
	public void clearShangjiaOther(){
		// When a different shop is picked, the room, service and the old shop's offer are cleared
		// and their orders cancelled.
		if(checkAllll()){
			
			s_bf_name = "";
			tv_baofangname.setText("");
			
			s_ms_name = "";
			tv_msfw.setText("");
			
			s_yh_name = "";
			tv_youhuiname.setText("");
			
			clearDingdan();
			
			i_bf_result = 0;
			i_ms_result = 0;
			i_yh_result = 0;
			i_q_leibie = 0;
		}
	}
	
	/**
	 * Posts all four ids to cancel. For example, service 15, room 0, flag 2 and offer 7 send
	 * secretaryOrderId "15", roomOrderId "0", setOrderId "0" and voucherOrderId "7". A flag other
	 * than 0, 1 or 2 puts neither offer key.
	 */
	public void clearDingdan(){
		RequestParams params = new RequestParams();
		params.put("secretaryOrderId", ""+i_ms_result);
		params.put("roomOrderId", ""+i_bf_result);
		
		// i_q_leibie is the "flag" extra returned with the offer. With no offer chosen (or once it
		// is cleared) it is 0, and both offer ids are sent as "0".
		if(i_q_leibie==0){
			params.put("setOrderId", "0");
			params.put("voucherOrderId", "0");
			
		}else if(i_q_leibie==1){
			params.put("setOrderId", ""+i_yh_result);
			params.put("voucherOrderId", "0");
		}else if(i_q_leibie==2){
			params.put("setOrderId", "0");
			params.put("voucherOrderId", ""+i_yh_result);
		}
		
		Log.i(TAG,"secretaryOrderId:"+i_ms_result);
		Log.i(TAG,"roomOrderId:"+i_bf_result);
		
		if(i_q_leibie==0){
			Log.i(TAG,"setOrderId:0");
			Log.i(TAG,"voucherOrderId:0");
			
		}else if(i_q_leibie==1){
			Log.i(TAG,"setOrderId:"+i_yh_result);
			Log.i(TAG,"voucherOrderId:0");
		}else if(i_q_leibie==2){
			Log.i(TAG,"setOrderId:0");
			Log.i(TAG,"voucherOrderId:"+i_yh_result);
		}
		// Asynchronous. The reply is only logged and no field changes in either callback, since
		// the callers clear their fields right after this call, without waiting.
		chlient.chlientPost("https://service.example//api/ordergroup/cannels", params,this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG,"clearDingdan返回："+response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString()+"###"+content);
			}
		});
	}
	
	/**
	 * Shows a loading dialog, builds the order from the chosen ids and the customer fields, and
	 * posts it; dialogDismiss closes the dialog in every callback path.
	 */
	public void tijiaoData(){
		dialog = Util.createLoadingDialog(MyWeidianActivity.this,"请稍候。。。");
		dialog.show();
		
		
		RequestParams params = new RequestParams();
		// userId is always sent as an empty string; the customer is identified by the phone and
		// name fields.
		params.put("userId", "");
		params.put("userPhone", ""+et_phone.getText().toString().trim());
		params.put("userFamilyName", ""+et_name.getText().toString().trim());
		// Builds a comma list in the order service, room, offer. For example, service 15, room 0,
		// flag 1 and offer 7 build "15,7,", which is sent as "15,7".
		String str_ids = "";
		Log.i(TAG,"i_ms_result:"+i_ms_result+",i_bf_result:"+i_bf_result);
		if(i_ms_result!=0){
			str_ids+=i_ms_result+",";
			Log.i(TAG,"111:"+str_ids);
		}
		
		if(i_bf_result!=0){
			str_ids+=i_bf_result+",";
			Log.i(TAG,"222:"+str_ids);
		}
		
		// The offer id is added only for flag 1 or 2; with flag 0 it is left out even if an offer
		// id is set.
		if(i_q_leibie==1){
			str_ids+=i_yh_result+",";
			Log.i(TAG,"333:"+str_ids);
		}
		
		if(i_q_leibie==2){
			str_ids+=i_yh_result+",";
			Log.i(TAG,"444:"+str_ids);
		}
		
		// Drops the trailing comma added after the last id.
		params.put("cartItemIds", ""+str_ids.substring(0, str_ids.length()-1));
		
		Log.i(TAG,"userId:");
		Log.i(TAG,"userPhone:"+et_phone.getText().toString().trim());
		Log.i(TAG,"userFamilyName:"+et_name.getText().toString().trim());
		
		Log.i(TAG,"cartItemIds:"+str_ids.substring(0, str_ids.length()-1));
		
		// On status 200 the raw response is handed to DingdanAllActivity; any other status toasts
		// the server's message.
		chlient.chlientPost("https://service.example//sapi/order/add", params,this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG,"tijiao返回："+response);
				
				JSONObject json;
				try {
					json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if(status==200){
						Intent intent = new Intent(MyWeidianActivity.this,DingdanAllActivity.class);
						intent.putExtra("response", response);
						startActivity(intent);
					}else{
						Util.displayToast(MyWeidianActivity.this, message);
						// The dialog was already closed at the top of onSuccess; dialogDismiss
						// checks isShowing, so calling it again does nothing.
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyWeidianActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString()+"###"+content);
				Util.displayToast(MyWeidianActivity.this, R.string.netNull);
			}
		});
	}
	
	public boolean checkKehuNull() {
		// 判断用户名
		boolean bool = false;

		// The name is checked before the phone, so an empty name hides the phone message; only
		// emptiness after trimming is tested.
		if (et_name.getText().toString().trim().equals("")) {
			Util.displayToast(MyWeidianActivity.this, "请输入您的姓名");
		}else if (et_phone.getText().toString().trim().equals("")) {
			Util.displayToast(MyWeidianActivity.this, "请输入您的手机号");
		}
		else {
			bool = true;
		}
		return bool;
	}
	
	public boolean checkHuodongNull(){
		boolean bool = true;
		if("".equals(business_code)){
			Util.displayToast(MyWeidianActivity.this, "请先选择活动！");
			bool = false;
		}
		return bool;
	}
	
	public boolean checkShiduanNull(){
		boolean bool = true;
		if(!bool_is_selct_sd){
			Util.displayToast(MyWeidianActivity.this, "请先选择时段！");
			bool = false;
		}
		return bool;
	}
	
	public boolean checkShopNull(){
		boolean bool = true;
		if(in_id==-1){
			Util.displayToast(MyWeidianActivity.this, "请先选择商家！");
			bool = false;
		}
		return bool;
	}
	
	public void ShouyeClick(View view){
		finish();
	}
	public void BackClick(View view){
		finish();
	}
	
	public void MiliaoClick(View view){
		Intent intent = new Intent(MyWeidianActivity.this,MiliaoMainGbActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult:"+requestCode+":"+resultCode);
		// Each child screen signals success with a result code equal to its request code; any
		// other pair, such as a cancel, is ignored.
		if(requestCode==10&&resultCode==10){
			// data is read without a null check, so these result codes must always come with
			// extras.
			Shop shop = (Shop) data.getExtras().getSerializable("shop");
			Log.i(TAG,"shopName:"+shop.getName());
			// The new shop id is stored before clearShangjiaOther, which does not touch in_id, so
			// the new shop survives the clear.
			in_id = shop.getShopId();
			tv_shopname.setText(shop.getName());
			
			// The first shop pick clears nothing; later picks reset the room, service and offer.
			if(bool_is_selct_shangjia){
				clearShangjiaOther();
			}
			bool_is_selct_shangjia = true;
		}else if(requestCode==11&&resultCode==11){
			btn_sj4.setBackgroundResource(R.drawable.yjk_zi);
            btn_sj4.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
            btn_sj4.setText("时段已选");
            
			if(bool_is_selct_sd){
    			clearShiduanOther();
    		}
    		bool_is_selct_sd = true;
		}else if(requestCode==11&&resultCode==12){
			if(bool_is_selct_sd){
				clearShiduanOther();
			}
			bool_is_selct_sd = true;
		}else if(requestCode==20&&resultCode==20){
			int result = data.getExtras().getInt("result");
			String name = data.getExtras().getString("name");
			tv_baofangname.setText(name);
			i_bf_result = result;
			s_bf_name = name;
			Log.i(TAG,"选择的包房id:"+result);
		}else if(requestCode==30&&resultCode==30){
			int result = data.getExtras().getInt("result");
			String name = data.getExtras().getString("name");
			tv_youhuiname.setText(name);
			
			// The flag decides whether the offer id is later sent as a set order or a voucher
			// order.
			i_q_leibie = data.getExtras().getInt("flag");
			i_yh_result = result;
			s_yh_name = name;
			Log.i(TAG,"选择的优惠id:"+result);
		}else if(requestCode==40&&resultCode==40){
			int result = data.getExtras().getInt("result");
			String name = data.getExtras().getString("name");
			tv_msfw.setText(name);
			i_ms_result = result;
			s_ms_name = name;
			Log.i(TAG,"选择的秘书服务id:"+result);
		}
	}
	
	public void UpOrDownClick(View view){
		if(bool_ud){
			bool_ud = false;
			tv_up_or_down.setText("展开");
			llay_up_or_down.setBackgroundResource(R.drawable.ic_down);
			llay_top_info.setVisibility(View.GONE);
		}else{
			bool_ud = true;
			tv_up_or_down.setText("收起");
			llay_up_or_down.setBackgroundResource(R.drawable.ic_up);
			llay_top_info.setVisibility(View.VISIBLE);
		}
	}
	
	
	// ---------------------------------------------------------------------------------------------------------
	public class PopupWindows extends PopupWindow {
		/**
		 * Builds and shows a full-screen calendar popup in one step; it is focusable and touchable
		 * outside, and a background drawable is needed for outside touches to dismiss it.
		 */
		public PopupWindows(Context mContext, View parent) {
			
			View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			
			final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button popupwindow_calendar_bt_exit = (Button) view.findViewById(R.id.popupwindow_calendar_bt_exit);
			
			popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
			
			// Reopens at the last clicked day: the text before the first dash is parsed as the
			// year and the text between the first and last dash as the month.
			if (date != null) {
				int years = Integer.parseInt(date.substring(0,date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,date.lastIndexOf("-")));

				popupwindow_calendar_month.setText(years + "年" + month + "月");
				
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
			}

			// 标记日期
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);

			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
				@Override
				public void onCalendarClick(int row, int col, String dateFormat) {
					// Handles a day from the previous or next month. A month gap of 1 or -11 (the
					// -11 is January against December, 1 - 12) moves the calendar one month
					// instead of selecting the day.
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,dateFormat.lastIndexOf("-")));

					if (calendar.getCalendarMonth() - month == 1// 跨年跳转
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
							|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					} else {
						// A day in the shown month replaces every highlight with this one and is
						// stored in date.
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat,R.drawable.calendar_date_focused);
						date = dateFormat;// 最后返回给全局 date
					}
				}
			});

			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
						@Override
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year + "年" + month + "月");
						}
					});

			// popupwindow_calendar_last_month
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							calendar.lastMonth();
						}
					});

			// popupwindow_calendar_next_month
			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							calendar.nextMonth();
						}
					});

			// popupwindow_calendar_bt_enter
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming needs a clicked day; otherwise the popup stays open with
							// a toast.
							if(date==null){
								Util.displayToast(MyWeidianActivity.this, "请选择日期！");
							}else{
								dismiss();
								btn_sj3.setText(date);
								
								rlay_sj1.setBackgroundResource(R.color.main_dd);
						    	rlay_sj2.setBackgroundResource(R.color.main_dd);
						    	btn_sj3.setBackgroundResource(R.color.main_ml);
						    	
						    	rlay_sj1.setBackgroundResource(R.drawable.yjk_white);
		                    	rlay_sj2.setBackgroundResource(R.drawable.yjk_white);
		                    	btn_sj3.setBackgroundResource(R.drawable.yjk_zi);
		                    	tv_sj1.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
		                    	tv_jt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
		                    	tv_sj2.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
		                    	tv_mt.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.text_two));
		                    	btn_sj3.setTextColor(MyWeidianActivity.this.getBaseContext().getResources().getColor(R.color.white));
								
		                    	// Same compare-then-store as the fixed date options: a different
		                    	// date clears the slot, shop and orders before SELECTDATE is
		                    	// updated.
		                    	if(!CansTantString.SELECTDATE.equals(date)){
			                		clearRiqiOther();
			                	}
		                    	CansTantString.SELECTDATE = date;
							}
							
						}
					});

			// popupwindow_calendar_bt_exit
			popupwindow_calendar_bt_exit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

		}

	}
	
	/**
	 * Shows each IdAndText's str1 in a list_item view; getView inflates a new view each time
	 * instead of reusing convertView, and the item id is the position.
	 */
	public class GridViewAdapter extends BaseAdapter {
        List<IdAndText> list;
        Context context;
 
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
             LayoutInflater inflater=LayoutInflater.from(context);
             View view=inflater.inflate(R.layout.list_item, null);
             TextView tvCity=(TextView) view.findViewById(R.id.tvCity);
             IdAndText city=list.get(position);
             tvCity.setText(city.getStr1());
 
             return view;
        }
   }
	
	/**
	 * Fills lisAndTexts from the cached activity JSON. The status is read with optString, so a
	 * numeric 200 also matches "200", and only entries with level 1 are kept. A JSON error is
	 * printed and leaves the list as filled so far.
	 */
	private void setData() {
        lisAndTexts = new ArrayList<IdAndText>();
        
        String str_huodong = Util.getHuodongData(MyWeidianActivity.this);
        
        Log.i(TAG,"活动数据："+str_huodong);
        try {
			JSONObject json = new JSONObject(str_huodong);
			
			String status = json.optString("status");
			String message = json.optString("message");
			if("200".equals(status)){
				JSONArray jsonArray = json.optJSONArray("list");
				for(int i1=0;i1<jsonArray.length();i1++){
					JSONObject item = jsonArray.getJSONObject(i1);
					int level = item.optInt("level");
					if(level==1){
						IdAndText cityItem = new IdAndText();
						cityItem.setStr1(item.optString("name"));
						cityItem.setCode(item.optInt("code"));
						lisAndTexts.add(cityItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Lays the grid out as a single row that is wide enough for every item. For example, 4 items
	 * at density 2.0 give a width of (int)(4*70*2.0)+4*5 = 580 px and a column width of 140 px.
	 */
	private void setGridView() {
        int size = lisAndTexts.size();
        int length = 70;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length) * density)+size*5;
        int itemWidth = (int) (length * density);
 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                 gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
 
        gridView.setLayoutParams(params); 
        gridView.setColumnWidth(itemWidth); 
        gridView.setHorizontalSpacing(5); 
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); 
 
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),lisAndTexts);
        gridView.setAdapter(adapter);
	}
	
	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so it can be called
	 * from any callback.
	 */
	public void dialogDismiss(){
		if(null!=dialog){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
