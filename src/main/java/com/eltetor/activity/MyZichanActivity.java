/*
 * Fetches the Finance page data on each onResume and shows two amounts: the wallet balance in 元
 * and a second currency amount in 个秘币. The stored values are passed to the next screens: d_yue as
 * extra "d_yue" to MyqianbaoActivity, and secretaryCurrencyBalance to MyMibiActivity. No loading
 * dialog is used. A network failure shows a toast and closes this screen.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZichanActivity extends Activity {
	private static final String TAG="MyZichanActivity";
	
	private TextView tv_my_yue;//钱包余额
	/**
	 * Stays 0 until the first status-200 response, so a click before then passes 0 on.
	 */
	private double d_yue=0;
	private TextView tv_mb;//秘币
	private double secretaryCurrencyBalance=0;
	
	private String websit="https://wallet.example/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);       
		setContentView(R.layout.activity_my_zichan);
		
		initView();
	}
	
	public void initData(){
		RequestParams params=new RequestParams();
		chlient.chlientPost(websit+"/sapi/page/Finance", params, MyZichanActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						Log.i(TAG, "mishu："+ data);
						try {
							final JSONObject json = new JSONObject(data);
							
							final int status = json.optInt("status");
							final String message = json.optString("message");
							// Any other status leaves both text views as they were.
							if(status == 200){
								final JSONObject dataJsonObject = json.optJSONObject("data");
								// getDouble throws JSONException when "SettlementAmount" is
								// missing or not a number, which ends in the format toast. The
								// optDouble below instead yields NaN.
								d_yue=dataJsonObject.getDouble("SettlementAmount");
								tv_my_yue.setText(String.format("%.2f",d_yue)+"元");
								
								secretaryCurrencyBalance=dataJsonObject.optDouble("SettleBalance");
								tv_mb.setText(String.format("%.2f",secretaryCurrencyBalance)+"个秘币");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyZichanActivity.this, "数据格式有误");
						}
					}
					@Override
					public void onFailure(Throwable error,String content) {
						
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(MyZichanActivity.this, R.string.netNull);
						// Closing the screen on failure keeps it from showing amounts that were
						// never loaded.
						finish();
					}
				});
	}
	
	
	
	
	public void BianjiClick(View view) {
		
	}
	
	public void MyQianbaoClick(View view) {
		Intent intent = new Intent(MyZichanActivity.this, MyqianbaoActivity.class);
		intent.putExtra("d_yue", d_yue);//钱包余额
		startActivity(intent);
	}
	
	public void MishubiClick(View view) {
		Intent intent = new Intent(MyZichanActivity.this, MyMibiActivity.class);
		// Passes the last loaded value, which MyMibiActivity shows until its own request answers.
		intent.putExtra("secretaryCurrencyBalance", this.secretaryCurrencyBalance);
		startActivity(intent);
	}
	
	public void MyCaiwuClick(View view) {
		Intent intent = new Intent(MyZichanActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/Balance/List");
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.initData();
	}
	
	
	
	public void BackClick(View view) {
		this.finish();
	}
	
	/**
	 * Both views must be found here, before onResume sends the request, since the handler writes
	 * into them.
	 */
	protected void initView (){
		
		this.tv_my_yue=(TextView)this.findViewById(R.id.my_zc_tv_yue);
		this.tv_mb=(TextView)this.findViewById(R.id.my_zc_mb);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		 
	}
	
}
