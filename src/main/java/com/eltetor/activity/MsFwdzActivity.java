/*
 * Collects a service address from a single text box. QuedingClick checks that the trimmed text is
 * not empty, then returns it under "text" with result code 100 and finishes. If the text is empty,
 * a toast is shown and the screen stays open. BackClick finishes without setting a result.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.eltetor.utils.Util;

public class MsFwdzActivity extends Activity {
	private static final String TAG = "MsFwdzActivity";
	private Dialog dialog = null;
	private EditText et_fwdz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ms_fwdz);
		initView();
	}
	protected void initView() {
		et_fwdz= ((EditText) findViewById(R.id.ms_fwdz_et_fwdz));
	
	}
	public boolean checkNull() {// 表单验证
		boolean flag = true;
		// The text is trimmed first, so input of only spaces counts as empty and fails the check.
		if (et_fwdz.getText().toString().trim().equals("")) {
			
			Util.displayToast(this, "请输服务入地址");
			flag = false;
		
		}
		return flag;
	}
	public void QuedingClick(View view){
		if (checkNull()) {//判保存的内容是否为空
			Intent intent2 = new Intent();
			intent2.putExtra("text",
					et_fwdz.getText().toString().trim());
			setResult(100, intent2);
			finish();
		}
	}
	public void BackClick(View view){
		finish();
	}
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}
	
}
