/*
 * Shows the wallet balance with a ¥ prefix and its list of records. The starting amount comes from
 * the intent extra "d_yue", and each onResume reloads both from the purse BalanceRecords path. The
 * flow matches the other balance screen: a loading dialog, a post through chlient.chlientPost,
 * then a fresh YueListAdapter per response. This handler also treats an empty or "null" body as a
 * format error before parsing. The click methods open ZhuanzhangActivity or CommonWebViewActivity
 * pages built from websit.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.adapter.YueListAdapter;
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

public class MyqianbaoActivity extends Activity {
	private static final String TAG="MyqianbaoActivity";
	private Dialog dialog = null;
	
	private TextView tv_yue;//钱包余额
	private double d_yue=0;
	
	private String websit="https://wallet.example/";
	
	ListView listView;
	YueListAdapter yueListAdapter=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);       
		setContentView(R.layout.activity_my_qianbao);
		
		// Defaults to 0, shown as "¥0.00" until the request answers.
		d_yue=getIntent().getDoubleExtra("d_yue", 0);
		initView();
	}

	public void initDataList(){
		// Each call makes a new dialog and overwrites the field, so only the newest one can be
		// dismissed through it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		
		dialog.show();
				RequestParams params=new RequestParams();
				chlient.chlientPost(websit+"/api/purse/BalanceRecords", params, MyqianbaoActivity.this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Log.i(TAG, "余额明细："+ data);
								
								// Closed before the empty check, so no answer leaves it showing.
								dialogDismiss(); 
								// Empty response: shown as a format error, not asked again
								if (data == null ||  data.equals("null") || data.equals("") ) {
									Util.displayToast(MyqianbaoActivity.this, "数据格式有误!");
									
									return;
								}
									try {
										final JSONObject json = new JSONObject(data);
										
										// optInt gives 0 for a missing "status", so such a body
										// takes the non-200 branch.
										final int status = json.optInt("status");
										final String message = json.optString("message");
										if(200 == status){
											dialogDismiss();
											
											final JSONObject dataJsonObject = json.optJSONObject("data");
											// A missing "balance" becomes NaN through optDouble,
											// and the text then reads "¥NaN".
											d_yue=dataJsonObject.optDouble("balance");
											// The prefix comes before the number, so 8 shows as
											// "¥8.00".
											tv_yue.setText("¥"+String.format("%.2f",d_yue));
											
											
											final JSONArray jsonArray = dataJsonObject.getJSONArray("list");
											List<IdAndText> list=new ArrayList<IdAndText>();
											IdAndText idAndText;
											JSONObject item;
											// A missing "list" throws JSONException above, which
											// the catch shows as a format error.
											for (int i = 0; i < jsonArray.length(); i++) {
												// A non-object element throws here, and the whole
												// list falls to the catch.
												item = jsonArray.getJSONObject(i);
												idAndText=new IdAndText();
												idAndText.setText(item.optString("title"));
												idAndText.setStr1(item.optString("createTime"));
												// Missing fields become "" or NaN instead of
												// throwing.
												idAndText.setD_amount(item.optDouble("amount"));
												list.add(idAndText);
											}
											// Replaces the adapter, so rows from an earlier resume
											// are not kept.
											yueListAdapter=new YueListAdapter(MyqianbaoActivity.this, list,listView);
											 listView.setAdapter(yueListAdapter) ;
										}else{
											dialogDismiss();
											// Empties the list on a non-200 answer; the balance
											// text is left unchanged.
											List<IdAndText> list=new ArrayList<IdAndText>();
											yueListAdapter=new YueListAdapter(MyqianbaoActivity.this, list,listView);
											 listView.setAdapter(yueListAdapter) ;
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(MyqianbaoActivity.this, "数据格式有误!");
										dialogDismiss();
									}
							
								
							}
							@Override
							public void onFailure(Throwable error,String content) {
								// Only logs, with no toast; the screen keeps its last loaded
								// state.
								dialogDismiss();
								Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
							}
						});
	}
	
	
	  /**
	   * Adds each row's measured height, one divider between neighbours and wh. Example: 2 rows of
	   * 80 px, divider 1, wh 0 gives 161.
	   */
	  public void setListViewHeightBasedOnChildren(ListView listView,int wh) {   
		  
		  	ListAdapter listAdapter = listView.getAdapter();     
	        if (listAdapter == null) {   
	            return;   
	        }
	        Log.i(TAG,"listAdapter.getCount():"+listAdapter.getCount());
	        int totalHeight = 0;   
	        int len=listAdapter.getCount();
	        for (int i = 0; i < len; i ++){   
	            View listItem = listAdapter.getView(i, null, listView);   
	            // The 0 specs are UNSPECIFIED, so rows measure at their natural size.
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight();  
	        }   
	  
	         ViewGroup.LayoutParams params = listView.getLayoutParams();   
	        params.height = totalHeight   
	                + (listView.getDividerHeight() * (listAdapter  
	                        .getCount() - 1))+wh;   
	        listView.setLayoutParams(params);   
	    }   
	
	
	public void MaidanClick(View view) {
	}
	
	/**
	 * Opens the transfer screen with no extras.
	 */
	public void ZhuanzhangClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this, ZhuanzhangActivity.class);
		startActivity(intent);
	}
	
	public void SzmxClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this, CommonWebViewActivity.class);
		// Each web link passes websit plus a fixed path under "url".
		intent.putExtra("url",this.websit+"/Pages/Purse/Records");
		startActivity(intent);
	}
	public void YinhangkaClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/SPages/Account");
		startActivity(intent);
	}
	
	public void SybzClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/Purse/Help");
		startActivity(intent);
	}
	
	public void BackClick(View view) {
		this.finish();
	}
	
	/**
	 * Must run after setContentView and after d_yue is read, because it shows the amount at once.
	 */
	protected void initView (){
		
		this.tv_yue=(TextView)this.findViewById(R.id.my_qb_tv_ye);
		tv_yue.setText("¥"+String.format("%.2f",d_yue));
		listView=(ListView)this.findViewById(R.id.my_qb_listview);
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the front, so the balance and list refresh after the pages
		// opened from here close.
		this.initDataList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		 
	}
	
	/**
	 * Safe to call repeatedly; only a dialog that is showing is dismissed.
	 */
	public void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
