/*
 * Shows the balance of one currency account and a list of its records. onCreate takes a starting
 * balance from the intent extra "secretaryCurrencyBalance", and initView shows it with two
 * decimals. Every onResume posts to the BalanceRecords path through chlient.chlientPost. The
 * response handler then overwrites the balance field and its text, and puts a fresh YueListAdapter
 * on listView. The dialog field links initDataList, which creates it, to dialogDismiss, which
 * closes it. The click methods open CommonWebViewActivity with a "url" built from websit, or open
 * MiliaoMainGbActivity.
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

public class MyMibiActivity extends Activity {
	private static final String TAG="MyMibiActivity";
	private Dialog dialog = null;
	
	private TextView tv_yue;//秘币数量
	
	private String websit="https://wallet.example/";
	
	/**
	 * Starts from the intent extra and is replaced by each status-200 response; shown with %.2f
	 * and a suffix, so 3.5 reads "3.50个".
	 */
	private double secretaryCurrencyBalance=0;//余额
	
	ListView listView;
	YueListAdapter yueListAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);       
		setContentView(R.layout.activity_my_mibi);
		
		// Falls back to 0 when the extra is absent, so the screen shows "0.00个" until the request
		// answers.
		this.secretaryCurrencyBalance=getIntent().getDoubleExtra("secretaryCurrencyBalance", 0);
		
		initView();
	}

	public void initDataList(){
		// Shown before the request is sent, and closed in the success, error and failure paths of
		// the handler below.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		
		dialog.show();
				RequestParams params=new RequestParams();
				chlient.chlientPost(websit+"/api/secretarycurrency/BalanceRecords", params, MyMibiActivity.this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Log.i(TAG, "余额明细："+ data);
								// Closed first so the dialog goes away even if parsing throws; the
								// later calls do nothing because dialogDismiss checks isShowing.
								dialogDismiss(); 
								try {
									final JSONObject json = new JSONObject(data);
									
									// optInt gives 0 when "status" is missing, which takes the
									// non-200 branch.
									final int status = json.optInt("status");
									final String message = json.optString("message");
									if(200 == status){
										dialogDismiss();
										
										final JSONObject dataJsonObject = json.optJSONObject("data");
										
										// optDouble gives NaN for a missing "balance", and %.2f
										// then prints "NaN".
										secretaryCurrencyBalance=dataJsonObject.optDouble("balance");
										tv_yue.setText(String.format("%.2f",secretaryCurrencyBalance)+"个");
										
										final JSONArray jsonArray = dataJsonObject.getJSONArray("list");
										
										List<IdAndText> list=new ArrayList<IdAndText>();
										IdAndText idAndText;
										JSONObject item;
										// A missing "list" throws JSONException above, which the
										// catch shows as a format error.
										for (int i = 0; i < jsonArray.length(); i++) {
											// getJSONObject throws if an element is not an object,
											// which drops the whole list into the catch.
											item = jsonArray.getJSONObject(i);
											idAndText=new IdAndText();
											idAndText.setText(item.optString("title"));
											idAndText.setStr1(item.optString("createTime"));
											// Missing strings become "" and a missing amount
											// becomes NaN, so one incomplete row does not stop the
											// loop.
											idAndText.setD_amount(item.optDouble("amount"));
											list.add(idAndText);
										}
										// A new adapter per response replaces the rows of the
										// previous resume rather than adding to them.
										yueListAdapter=new YueListAdapter(MyMibiActivity.this, list,listView);
										 listView.setAdapter(yueListAdapter) ;
									}else{
										dialogDismiss();
										// A non-200 answer clears the list but leaves the balance
										// text from before.
										List<IdAndText> list=new ArrayList<IdAndText>();
										yueListAdapter=new YueListAdapter(MyMibiActivity.this, list,listView);
										 listView.setAdapter(yueListAdapter) ;
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(MyMibiActivity.this, "数据格式有误!");
									dialogDismiss();
								}
							}
							@Override
							public void onFailure(Throwable error,String content) {
								// Only logs; the balance and the list keep whatever the last
								// success set.
								dialogDismiss();
								Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
							}
						});
	}
	
	  /**
	   * Sums each row's measured height, adds a divider between neighbouring rows plus wh, and
	   * makes that the list height. Example: 3 rows of 100 px, divider 2, wh 10 gives 300 + 2*2 +
	   * 10 = 314. With no rows the count minus one is -1, giving wh minus one divider.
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
	            // A spec of 0 means UNSPECIFIED, so each row reports its natural height.
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight();  
	        }   
	  
	         ViewGroup.LayoutParams params = listView.getLayoutParams();   
	        // Overwrites the existing layout params in place, so the list must already have params
	        // from its parent.
	        params.height = totalHeight   
	                + (listView.getDividerHeight() * (listAdapter  
	                        .getCount() - 1))+wh;   
	        listView.setLayoutParams(params);   
	    }   
	
	/**
	 * Each web link appends a fixed path to websit and passes it under the "url" extra.
	 */
	public void SybzClick(View view) {
		Intent intent = new Intent(MyMibiActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/secretaryCurrency/help");
		startActivity(intent);
	}
	public void MaidanClick(View view) {
		Intent intent = new Intent(MyMibiActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/ShopOrder/List");
		startActivity(intent);
	}
	public void ChongzhiClick(View view) {
		Intent intent = new Intent(MyMibiActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/secretaryCurrency/ChangBalance");
		startActivity(intent);
	}
	public void ZhuanzhangClick(View view) {
		this.startActivity(new Intent(MyMibiActivity.this, MiliaoMainGbActivity.class));
	}
	
	public void SzmxClick(View view) {
		Intent intent = new Intent(MyMibiActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/secretaryCurrency/Index");
				startActivity(intent);
	}
	public void YinhangkaClick(View view) {
		Intent intent = new Intent(MyMibiActivity.this, CommonWebViewActivity.class);
		intent.putExtra("url", this.websit+"/Pages/SetVoucher");
		startActivity(intent);
	}
	
	
	public void BackClick(View view) {
		this.finish();
	}
	
	/**
	 * Must run after setContentView and after the extra is read in onCreate, because it formats
	 * the balance at once.
	 */
	protected void initView (){
		
		this.tv_yue=(TextView)this.findViewById(R.id.my_mb_tv_count);
		tv_yue.setText(String.format("%.2f",secretaryCurrencyBalance)+"个");
		listView = (ListView)this.findViewById(R.id.my_mb_listview);
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads every time the screen comes to the front, including right after onCreate.
		this.initDataList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		 
	}
	
	/**
	 * The null and isShowing checks let every path call this more than once without error.
	 */
	public void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
