/*
 * Shows a list of choices parsed from the JSON text passed in the "data" extra, and hands the
 * tapped one back to the caller. The "flag" extra (1 to 5) picks the title, which entries are kept
 * and the result code. onCreate reads both extras, then initView binds the views and, for flags 3
 * and 4, reads "hdcode"; only then does initTcqData build the list. A non-200 status or unparsable
 * JSON shows a toast and an empty list. Tapping a row returns its Dataa under "data" with a result
 * code equal to the flag, then closes the screen.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.adapter.SelectDataAdapter;
import com.eltetor.bean.Dataa;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDataActivity extends Activity{

	private static final String TAG = "SelectDataActivity";
	private TextView tv_title;
	ListView listView;
	/**
	 * Raw JSON text from the caller, parsed once in initTcqData.
	 */
	private String str_respons = "";
	SelectDataAdapter selectDataAdapter = null;
	/**
	 * Selection mode from the "flag" extra, -1 when absent; any value outside 1 to 5 sets no
	 * title, fills no adapter, and a tap returns nothing.
	 */
	private int i_flag = -1;
	/**
	 * Filter code compared against each entry's "business" for flags 3 and 4; other flags leave it
	 * at 0.
	 */
	private int i_hd_code = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdata);
		Intent it = getIntent();
		// A missing extra reads as an empty string; new JSONObject then throws JSONException and
		// the catch shows an empty list.
		str_respons = it.getStringExtra("data") == null ? "" : it.getStringExtra("data");
		i_flag = it.getIntExtra("flag", -1);
		// initView must run before initTcqData: it binds listView, which initTcqData fills, and
		// sets i_hd_code, which the flag 3 and 4 filters compare against.
		initView();
		initTcqData();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// putExtra accepts this Dataa only because it is Serializable or Parcelable, so it
				// travels back to the caller whole.
				Dataa map=(Dataa)parent.getItemAtPosition(position); 
				// Each branch differs only in the result code, which equals the flag, so the
				// caller can tell which kind of choice came back, e.g. flag 4 gives setResult(4,
				// ...).
				if(i_flag==1){ //活动
					Intent it = new Intent();
					it.putExtra("data", map);
					setResult(1, it);
					finish();
				}else if(i_flag==2){ //区域
					Intent it = new Intent();
					it.putExtra("data", map);
					setResult(2, it);
					finish();
				}else if(i_flag==3){ //人数
					Intent it = new Intent();
					it.putExtra("data", map);
					setResult(3, it);
					finish();
				}else if(i_flag==4){ //菜系
					Intent it = new Intent();
					it.putExtra("data", map);
					setResult(4, it);
					finish();
				}else if(i_flag==5){ //人均消费
					Intent it = new Intent();
					it.putExtra("data", map);
					setResult(5, it);
					finish();
				}
			}
			
		});
	}
	
	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void BackClick(View v){
		finish();
	}

	protected void initView()
	{
		tv_title = (TextView)findViewById(R.id.select_data_title);
		listView = (ListView) findViewById(R.id.select_data_listview);
		if(i_flag==1){
			tv_title.setText("选择活动");
		}else if(i_flag==2){
			tv_title.setText("选择区域");
		}else if(i_flag==3){
			tv_title.setText("选择人数");
			// Only flags 3 and 4 read "hdcode"; when it is missing, i_hd_code stays 0.
			i_hd_code = getIntent().getIntExtra("hdcode",0);
		}else if(i_flag==4){
			tv_title.setText("选择菜系");
			i_hd_code = getIntent().getIntExtra("hdcode",0);
		}else if(i_flag==5){
			tv_title.setText("选择人均消费");
		}
	}
	
	/**
	 * initTcqData:组织抽取数据
	 *
	 */
	public void initTcqData(){
		// Every branch parses the text, requires status 200, reads "list", filters it by the
		// flag's own rule and sets a new adapter; any JSONException on the way replaces everything
		// with an empty list.
		if(i_flag==1){ //活动
			try
			{
				JSONObject jsonObject1 = new JSONObject(str_respons);
				// optInt returns 0 when "status" is missing, so such a response takes the else
				// branch and toasts "message", which is empty if that is missing too.
				int i_status = jsonObject1.optInt("status");
				String str_message = jsonObject1.optString("message");
				if (i_status == 200)
				{
					// getJSONArray throws JSONException when "list" is absent, so the catch shows
					// an empty list.
					JSONArray jsonArr = jsonObject1.getJSONArray("list");
					List<Dataa> listItem = new ArrayList<Dataa>();
					// Only the success path forces the list visible; the error paths leave
					// visibility as the layout set it.
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArr.getJSONObject(i);
						Dataa item = new Dataa();
						// getInt throws when an entry lacks "level", so one bad entry empties the
						// whole list rather than being skipped.
						int level = jsonObject.getInt("level");
						// Keeps only level 1 entries, copying "business" into the item's id.
						if(1==level){
							item.setShortName(jsonObject.optString("name"));
							item.setCode(jsonObject.optInt("code"));
							item.setId(jsonObject.optInt("business"));//附属于什么活动
							listItem.add(item);
						}					
					}
					selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
					listView.setAdapter(selectDataAdapter);
				}
				else
				{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==2){ //区域
			try
			{
				JSONObject jsonObject1 = new JSONObject(str_respons);
				int i_status = jsonObject1.optInt("status");
				String str_message = jsonObject1.optString("message");
				if (i_status == 200)
				{
					JSONArray jsonArr = jsonObject1.getJSONArray("list");
					List<Dataa> listItem = new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArr.getJSONObject(i);
						Dataa item = new Dataa();
						// Unlike flags 1 and 4, optInt reads a missing "level" as 0, so that entry
						// is dropped without failing the list.
						int level = jsonObject.optInt("level");
						if(3==level) {
							// Region labels come from "shortName", not "name" as in the other
							// flags.
							item.setShortName(jsonObject.optString("shortName"));
							item.setCode(jsonObject.optInt("code"));
							listItem.add(item);
						}					
					}
					selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
					listView.setAdapter(selectDataAdapter);
				}
				else
				{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==3){ //人数
			try
			{
				JSONObject jsonObject1 = new JSONObject(str_respons);
				int i_status = jsonObject1.optInt("status");
				String str_message = jsonObject1.optString("message");
				if (i_status == 200)
				{
					JSONArray jsonArr = jsonObject1.getJSONArray("list");
					List<Dataa> listItem = new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArr.getJSONObject(i);
						Dataa item = new Dataa();
						// getInt throws when "business" is missing, emptying the list the same way
						// as a bad "level".
						int rnum = jsonObject.getInt("business");
						Log.i(TAG, "business:"+rnum+",i_hd_code:"+i_hd_code);
						// Keeps entries matching the chosen code plus those with business 0: with
						// i_hd_code 7, business 7 and 0 stay and 5 is dropped; without "hdcode",
						// only business 0 stays.
						if(rnum==i_hd_code||rnum==0){
							item.setShortName(jsonObject.optString("name"));
							item.setCode(jsonObject.optInt("code"));
							listItem.add(item);
						}					
					}
					selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
					listView.setAdapter(selectDataAdapter);
				}
				else
				{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag == 4){
			try
			{
				JSONObject jsonObject1 = new JSONObject(str_respons);
				int i_status = jsonObject1.optInt("status");
				String str_message = jsonObject1.optString("message");
				if (i_status == 200)
				{
					JSONArray jsonArr = jsonObject1.getJSONArray("list");
					List<Dataa> listItem = new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArr.getJSONObject(i);
						Dataa item = new Dataa();
						int level = jsonObject.getInt("level");
						int business = jsonObject.getInt("business");
						Log.i(TAG, "level:"+level+",business:"+business+",i_hd_code:"+i_hd_code);
						//找出对应活动的做饭方式，活动编码放在菜系的business里面
						if(2==level&&business==i_hd_code){
							item.setShortName(jsonObject.optString("name"));
							item.setCode(jsonObject.optInt("code"));
							listItem.add(item);
						}					
					}
					selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
					listView.setAdapter(selectDataAdapter);
				}
				else
				{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag == 5){
			try
			{
				JSONObject jsonObject1 = new JSONObject(str_respons);
				int i_status = jsonObject1.optInt("status");
				String str_message = jsonObject1.optString("message");
				if (i_status == 200)
				{
					JSONArray jsonArr = jsonObject1.getJSONArray("list");
					List<Dataa> listItem = new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObject = (JSONObject) jsonArr.getJSONObject(i);
						Dataa item = new Dataa();
						// Flag 5 keeps every entry unfiltered, storing the spend range and setting
						// no code.
						item.setShortName(jsonObject.optString("name"));
						item.setSpendStart(jsonObject.optInt("spendStart"));
						item.setSpendEnd(jsonObject.optInt("spendEnd"));
						listItem.add(item);
					}
					selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
					listView.setAdapter(selectDataAdapter);
				}
				else
				{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}
	}
	
	
	/**
	 * setListview:显示空列表
	 *
	 */
	public void setListview()
	{
		// Gives the list an empty adapter so the screen shows no rows after an error status or a
		// parse failure.
		List<Dataa> listItem = new ArrayList<Dataa>();
		selectDataAdapter = new SelectDataAdapter(SelectDataActivity.this, listItem, listView);
		listView.setAdapter(selectDataAdapter);
	}

	/**
	 * Only logs the codes and passes them to the superclass; no result is acted on here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
