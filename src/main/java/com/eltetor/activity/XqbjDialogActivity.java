/*
 * Collects a price quote and a note for the demand request whose id arrives in the intent, and
 * posts them to the server. The seek bar sets the amount as a share of maxAmount. Each progress
 * change is sent as a percent through a Handler message, and the handler writes the yuan value
 * into et_amount, whose text watcher moves the cursor to the end. DefineClick runs addData, which
 * uses checkNull to turn the current text into s_ys before sending it. Status 200 closes the
 * screen, and other replies keep it open.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class XqbjDialogActivity extends Activity{
	private static final String TAG = "XqbjDialogActivity";
	private TextView tv_price;
	private EditText et_amount,editText;
	private SeekBar seekbar;
	private Dialog dialog;
	/**
	 * Whole-yuan price. The seek bar handler writes it and checkNull writes it again, and only
	 * checkNull's value is sent, so hand edits made after a seek win.
	 */
	int s_ys = 0;
	private int demandRequestId = 0;
	private int budget = 0;
	int maxAmount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xqbj_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
		// Both extras default to 0 when absent, so a missing budget gives maxAmount 500.
		demandRequestId = getIntent().getExtras().getInt("demandRequestId",0);
		budget = getIntent().getExtras().getInt("budget", 0);
		Log.i(TAG, "需求ID：" + demandRequestId);
		tv_price = (TextView) findViewById(R.id.fxq_tv_max_amount);
		et_amount = (EditText) findViewById(R.id.fxq_et_amount);
		et_amount.addTextChangedListener(textWatcher);
		editText = (EditText) findViewById(R.id.fxq_et_note);
		seekbar = (SeekBar) findViewById(R.id.fxq_seekbar_amount);
		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// Example: budget 80 gives 500, budget 100 gives 200, budget 300 gives 600.
		if(budget < 100) {
			maxAmount = 500;
		}else {
			maxAmount = budget * 2;
		}
		tv_price.setText(maxAmount + "元");
	}
	private TextWatcher textWatcher = new TextWatcher() {  
        public void afterTextChanged(Editable s) {  
            Log.d("TAG", "afterTextChanged--------------->");  
        }  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {   
            Log.d("TAG", "beforeTextChanged--------------->");  
        }  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {   
            Log.d("TAG", "onTextChanged--------------->");  
            String str = et_amount.getText().toString();
            Log.i(TAG, "str:" + str);
            // This also runs when the handler sets the text, so after each seek the cursor sits
            // after the last digit.
            et_amount.setSelection(str.length());
        }  
    };
	private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			float progressValue = seekBar.getProgress();
			float maxValue = seekBar.getMax();
			// Example: progress 25 of max 100 gives ratio 0.25 and percent 25.0.
			float ratio = progressValue/maxValue;
			float percent = ratio * 100;
			bundle.putFloat("key", percent);
			msg.setData(bundle);
			msg.what = 0;
			// The message is queued on the handler's thread, so the text updates after this
			// callback returns.
			handler.sendMessage(msg);
		}
		
	};
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "进度：" + msg.getData().getFloat("key"));
			Float jd = msg.getData().getFloat("key");
			// Example: 25 percent of maxAmount 600 gives 150. The int cast truncates, so 33.3
			// percent of 500 (166.5) becomes 166.
			float je = jd * maxAmount / 100;
			s_ys = (int)je;
			int s = (int) je;
			et_amount.setText("" + s);
		}
	};
	public void ExitClick(View view){
		finish();
	}
	
	public void DefineClick(View view){ 
		addData();
		
	}
	
	/**
	 * Copies the typed amount into s_ys, with empty text as 0. Non-numeric or too-large text fails
	 * the check with a toast.
	 */
	public boolean checkNull() {
		String aa = et_amount.getText().toString().trim();
		if (aa.equals("")) {
			s_ys = Integer.parseInt("0");
		} else {
			try {
				s_ys = Integer.parseInt(aa);
			} catch (NumberFormatException e) {
				Util.displayToast(this, "请输入正确的报价金额");
				return false;
			}
		}
		return true;
	}
	
    /**
     * No request is made when checkNull fails. The note may be empty, and the price is sent as
     * decimal text.
     */
    public void addData(){
		if (checkNull()) {
			dialog = Util.createLoadingDialog(XqbjDialogActivity.this, "请稍候。。。");
			dialog.show();

			String s_note = editText.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("demandRequestId", demandRequestId + "");
			
			params.put("price", s_ys + "");
			params.put("description", s_note);
			chlient.chlientPost("https://shop.example//sapi/demandresponse/add", params, XqbjDialogActivity.this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG,"fh：" + response);
					dialogDismiss();
					// An empty or "null" body is shown as a format error; the quote is not sent again.
					if(response == null || response.equals("null") || response.equals("")){
						dialogDismiss();
						Util.displayToast(XqbjDialogActivity.this, "数据格式有误！");
					}else{
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String msg = json.optString("message");
							dialogDismiss();
							// On any other status the server message is shown and the screen stays
							// open, so the quote can be changed and sent again.
							if (200 == status) {
								Util.displayToast(XqbjDialogActivity.this, msg);
								finish();
							}else {
								Util.displayToast(XqbjDialogActivity.this, msg);
							}
						} catch (JSONException e) {
							Log.e(TAG, "@@@" + e.toString());
							Util.displayToast(XqbjDialogActivity.this, "数据格式有误！");
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					dialogDismiss();
					Util.displayToast(XqbjDialogActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	/**
	 * Returning true without calling super skips Activity's own touch handling, so a touch outside
	 * the window does not finish this screen even when finish-on-touch-outside is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * Results are ignored and super is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
