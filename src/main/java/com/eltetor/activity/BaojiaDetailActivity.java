/*
 * Lets the user set a custom price for one service with a seek bar scaled to that service's
 * suggested maximum, then posts the price. The service arrives as the serializable "Yewu" extra.
 * Its name, extra price and maximum are shown once in onCreate. Each seek bar change posts a
 * message holding the percentage to the handler. The handler turns the percentage into a whole
 * price, stores it in s_ys and displays it. DefineClick sends the service id with s_ys and closes
 * the screen on status 200.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltetor.bean.Yewu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BaojiaDetailActivity extends Activity {
	private static final String TAG = "BaojiaDetailActivity";
	private TextView tv_name,tv_pt_price,tv_zj_price,tv_max_price;
	private SeekBar seekbar;
	private Dialog dialog;
	/**
	 * The chosen price in whole units. It stays 0 until the bar moves, and checkNull refuses any
	 * value below 1.
	 */
	int s_ys = 0 ;
	Yewu yewu = null ;
	/**
	 * Copied from the service once and used both as the label and as the 100% point of the bar.
	 */
	int suggestMaxPrice = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baojia_detail);
		// The extras must carry a "Yewu" entry, or nothing on this screen can be filled.
		yewu = (Yewu) getIntent().getExtras().getSerializable("Yewu");
		suggestMaxPrice = yewu.getSuggestMaxPrice();
		
		tv_name = (TextView) findViewById(R.id.baojia_detail_tv_name);
		tv_pt_price = (TextView) findViewById(R.id.baojia_detail_tv_pt_price);
		tv_zj_price = (TextView) findViewById(R.id.baojia_detail_tv_zj_price);
		tv_max_price = (TextView) findViewById(R.id.baojia_detail_tv_max_price);
		seekbar = (SeekBar) findViewById(R.id.fxq_seekbar_amount);
		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		tv_name.setText(yewu.getName());
		// Shown with no decimals, so an extra price of 35.6 is displayed as ￥36/小时.
		tv_pt_price.setText("￥"+String.format("%.0f",Double.valueOf(yewu.getExtraPrice()))+"/小时");
		tv_zj_price.setText("￥0元");
		tv_max_price.setText(suggestMaxPrice+"元");
	}
	
	public void BackClick(View view){
		finish();
	}
	
	public void DefineClick(View view){
		addData();
	}
	
	public boolean checkNull() {
		boolean yes = true ;
		// A bar left at the start, or a small bar against a small maximum, gives 0 here and blocks
		// the request.
		if(s_ys < 1){
			Util.displayToast(this, "请选择预算");
			yes = false ;
		}
		return yes;
	}
	
	public void addData(){
		if(checkNull()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams param = new RequestParams();
			param.put("serviceId", yewu.getServiceId()+"");
			// Sends the integer price as a string, for example 150 becomes "150".
			param.put("customPrice", s_ys+"");
			Log.i(TAG, "serviceId:"+yewu.getServiceId()+",customPrice:"+s_ys);
			chlient.chlientPost("https://server.example//sapi/service/setCustomPrice", param, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "fh："+response);
					dialogDismiss();
					if (response != null&&!response.equals("null")&&!response.equals("")) {
						try{
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status");
							String message = jsonObject.optString("message");
							if(200 == status){
									// Both branches show the server's message, but only status 200
									// closes the screen.
									Util.displayToast(BaojiaDetailActivity.this, message);
									finish();
							}else{
								Util.displayToast(BaojiaDetailActivity.this, message);
							}
						}catch(JSONException e){
							Log.e(TAG, "@@@"+e.toString());
							Util.displayToast(BaojiaDetailActivity.this, "数据格式有误！");
						}

					}else {
						// An empty or "null" reply is shown as a format error; the price is
						// not sent again.
						Util.displayToast(BaojiaDetailActivity.this, "数据格式有误！");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
					dialogDismiss();
					Util.displayToast(BaojiaDetailActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	/** 关闭dialog */
	public void dialogDismiss(){
		if(dialog != null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Message message = new Message();
			Bundle data = new Bundle();
			float i = seekBar.getProgress();
			float t = seekBar.getMax();
			// Float division gives a percentage of the bar's range: progress 30 of max 60 gives
			// 50.0. Integer division would drop it to 0 for any position short of the end.
			float result = i/t*100;
			data.putFloat("key", result);
			message.setData(data);
			message.what = 0;
			// The value is handled later from the handler's queue rather than inside this
			// callback.
			handler.sendMessage(message);
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "进度："+msg.getData().getFloat("key"));
			Float fval = msg.getData().getFloat("key");
			// The percentage is scaled back to a price and the fraction is cut off: 50.0 of 300
			// gives 150, and 33.3 of 100 gives 33.
			int ival = (int) (fval*suggestMaxPrice/100);
			s_ys = ival;
			tv_zj_price.setText("￥"+ival);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks every touch that reaches the activity, outside its views, as
		// consumed.
		return true;
	}
	
}
