/*
 * Lets the user pick a contact and posts an order id with that contact's phone number. onCreate
 * reads orderId from the Intent. GywmClick opens MiliaoMainActivity with request code 10, and when
 * it returns result code 10, onActivityResult reads the Miliao extra and calls sendOrderPost with
 * its phone. sendOrderPost posts orderId and phone while a loading dialog is shown. It reports
 * only failures: a non-200 status, unreadable JSON or a network error each show a toast.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.easemob.chat.EMConversation;
import com.eltetor.bean.Miliao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOrderActivity extends Activity {
    private static final String TAG = "SendOrderActivity";
    private EMConversation conversation;
    /**
     * Stays 0 when the launching Intent carries no orderId, and 0 is then what gets posted.
     */
    private int orderId = 0;
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_order);
        orderId = getIntent().getIntExtra("orderId", 0);
        Log.i(TAG, "orderId" + orderId);
        initView();
    }

    /**
     * 返回按钮点击事件
     *
     * @param view
     */
    public void BackClick(View view) {
        finish();
    }

    public void GywmClick(View v) {
        Intent intent = new Intent(SendOrderActivity.this, MiliaoMainActivity.class);
        // The picker gets flag false; request code 10 is the one onActivityResult waits for.
        intent.putExtra("flag", false);
        startActivityForResult(intent, 10);
    }

    protected void initView() {

    }


    public void sendOrderPost(String orderId, String phone, String frindId, final String username) {
        dialog = Util.createLoadingDialog(SendOrderActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("phone", phone);
        chlient.chlientPost("https://api.example//sapi/order/sendPay", params, SendOrderActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                Log.i(TAG, "zz：" + response);
                dialogDismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.optInt("status");
                    String msg = json.optString("message");
                    // A 200 response only closes the dialog; the screen stays open and shows
                    // nothing more.
                    if (200 != status) {
                        Util.displayToast(SendOrderActivity.this, msg);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "@@@" + e.toString());
                    Util.displayToast(SendOrderActivity.this, "数据格式有误！");
                }

            }

            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                dialogDismiss();
                Util.displayToast(SendOrderActivity.this, R.string.netNull);
            }
        });
    }

    /**
     * 取消dialog
     */
    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Both codes must be 10, so other requests and a cancelled picker, which returns
        // RESULT_CANCELED, are skipped before data is read.
        if (requestCode == 10 && resultCode == 10) {
            Miliao lvmmUserTO = (Miliao) data.getExtras().getSerializable("miliao");
            Log.i(TAG, "Name:" + lvmmUserTO.getName() + ",phone:" + lvmmUserTO.getPhone() + ",orderId:" + orderId);
            sendOrderPost("" + orderId, lvmmUserTO.getPhone(), lvmmUserTO.getFriendId() + "", lvmmUserTO.getName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
