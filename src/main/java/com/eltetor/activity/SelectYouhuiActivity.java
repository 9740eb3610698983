/*
 * Lets the user pick either a Tcq or an Xjq offer for a shop and turns that choice into an order.
 * onCreate reads the shop id, the user's name and phone, and any earlier choice from the launching
 * Intent. It then posts two list requests whose JSON "list" arrays fill listView with Tcq rows and
 * listView2 with Xjq rows. The flag field, switched by TcqClick and DjqClick, decides which panel
 * is visible and which submit method QuedingClick runs; row clicks store the chosen id and show a
 * price in tv_select_item. A successful submit returns result code 30 with the server's cartItemId
 * and description and a flag of 1 or 2, then finishes.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.adapter.TcqAdapter;
import com.eltetor.adapter.XjqAdapter;
import com.eltetor.bean.Shiduan;
import com.eltetor.bean.Tcq;
import com.eltetor.bean.Xjq;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠
 */
public class SelectYouhuiActivity extends Activity {
    private static final String TAG = "SelectYouhuiActivity";
    ListView listView;
    ListView listView2;
    List<Shiduan> lisAndTexts;
    List<Shiduan> listYms;
    private Button btn_tcq, btn_djq;
    private TextView tv_select_item;
    private LinearLayout llay_tcq;
    private RelativeLayout rlay_xjq;
    private Dialog dialog = null;
    /**
     * True while the Tcq panel is active; QuedingClick reads it to choose between tijiaoTcqData
     * and tijiaoXjqData.
     */
    boolean flag = true;
    private EditText et_bxsl;
    /**
     * -1 means no row is picked; switching tabs puts the other tab's id back to -1 when a row
     * there was highlighted.
     */
    private int i_selected_id = -1, i_selected_id2 = -1;
    private String id="",str_name="",str_phone="";
    TcqAdapter tcqAdapter = null;
    XjqAdapter xjqAdapter = null;
    private String str_tcq_name = "",str_xjq_name="";
    /**
     * Quantity and Xjq unit price behind the total in tv_select_item; d_price stays 0 until an Xjq
     * row is clicked, so quantity edits before that show 0.00.
     */
    private int d_count = 0;
    private double d_price = 0;
    /**
     * The last clicked row of each list, kept so that switching tabs can give it back its
     * unselected background.
     */
    private View view1=null,view2=null;
/**
 * Earlier choice handed in by the caller under "result" and "resultname"; any non-zero value shows
 * that name as already selected.
 */
private int i_yh_result=0;
    private String s_yh_name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_youhui);
        // id is later posted as shopId by both list requests, while name and phone are only sent
        // with the order.
        id=getIntent().getStringExtra("id");
        str_name=getIntent().getStringExtra("name");
        str_phone=getIntent().getStringExtra("phone");
        i_yh_result=getIntent().getIntExtra("result",0);
        s_yh_name=getIntent().getStringExtra("resultname");
        initView();
        if(i_yh_result != 0){
            tv_select_item.setText("已选："+s_yh_name);
        }
        Log.i(TAG, "id:" + id);
        // Both list requests start at once and share one loading dialog: initTcqData shows it, and
        // whichever response arrives first dismisses it.
        initTcqData();
        initDjqData();
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
                Log.i(TAG, "Position:" + position);
                Tcq xjq = (Tcq) parent.getItemAtPosition(position);
                // Every visible child is reset to tcq_a before the clicked row gets tcq_b, so only
                // one row looks selected at a time.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundResource(R.drawable.tcq_a);
                }
                view.setBackgroundResource(R.drawable.tcq_b);
                i_selected_id = xjq.getId();
                str_tcq_name=xjq.getName();
                // A Tcq shows its sale price alone, with no quantity; for example a sale price of
                // 88.5 is shown as 88.50.
                tv_select_item.setText(new StringBuilder(String.format("%.2f", xjq.getSalePrice())).toString());
                view1=view;
            }
        });

        listView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i(TAG, "Position:" + position);
                Xjq xjq = (Xjq) parent.getItemAtPosition(position);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundResource(R.drawable.xjq_a);
                }
                view.setBackgroundResource(R.drawable.xjq_b);
                i_selected_id2 = xjq.getId();
                str_xjq_name=xjq.getName();
                // The Xjq total is quantity times sale price; for example quantity 3 at 25.0 gives
                // 75.00, and an empty field counts as quantity 1.
                d_price = xjq.getSalePrice();
                // An empty quantity field counts as the minimum of 1; text that is not a number
                // throws NumberFormatException.
                String str_yssl = et_bxsl.getText().toString().trim();
                d_count = "".equals(str_yssl) ? 1 : Integer.parseInt(str_yssl);
                Log.i(TAG,"数量："+d_count+",d_price:"+d_price);
                if(d_price==0){
                    tv_select_item.setText("0.00");
                }else {
                    double d_all = d_count * d_price;
                    tv_select_item.setText(""+String.format("%.2f",d_all));
                }
                view2=view;
            }
        });
    }

    /**
     * 增加数量
     *
     * @param view
     */
    public void zengjia(View view) {
        String bx_count = et_bxsl.getText().toString().trim();
        // An empty field counts as 1; text that is not numeric throws NumberFormatException.
        int count = "".equals(bx_count) ? 1 : Integer.parseInt(bx_count);
        count++;
        // Setting the text fires the TextWatcher added in initView, which recomputes the Xjq total
        // from the new count.
        et_bxsl.setText("" + count);

    }

    /**
     * 减少数量
     *
     * @param view
     */
    public void jianshao(View view) {
        String bx_count = et_bxsl.getText().toString().trim();
        int count = "".equals(bx_count) ? 1 : Integer.parseInt(bx_count);
        // The count never goes below 1: a field holding 1 or left empty is not changed, while 5
        // becomes 4.
        if (count > 1) {
            count--;
            et_bxsl.setText("" + count);
        }

    }

    /**
     * 套餐券按钮点击事件
     */
    public void TcqClick(View v) {
        // Moving to Tcq shows its panel, resets the shown price to 0.00, and clears the highlight
        // and id of any picked Xjq row, so only one kind stays chosen.
        flag = true;
        btn_tcq.setBackgroundResource(R.color.main_dd);
        btn_djq.setBackgroundResource(R.color.mywd_yms);
        btn_tcq.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
        btn_djq.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
        llay_tcq.setVisibility(View.VISIBLE);
        rlay_xjq.setVisibility(View.GONE);
        tv_select_item.setText("0.00");
        if(view2!=null){
            view2.setBackgroundResource(R.drawable.xjq_a);
            i_selected_id2=-1;
        }
    }

    /**
     * 代金券按钮点击事件
     */
    public void DjqClick(View v) {
        // Mirror of TcqClick: shows the Xjq panel and clears the highlighted Tcq row and
        // i_selected_id.
        flag = false;
        btn_tcq.setBackgroundResource(R.color.mywd_yms);
        btn_djq.setBackgroundResource(R.color.main_dd);
        btn_tcq.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
        btn_djq.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
        llay_tcq.setVisibility(View.GONE);
        rlay_xjq.setVisibility(View.VISIBLE);
        tv_select_item.setText("0.00");
        if(view1!=null){
            view1.setBackgroundResource(R.drawable.tcq_a);
            i_selected_id =-1;
        }
    }

    /**
     * 清空按钮点击事件
     *
     * @param view
     */
    public void ClearClick(View view) {
    }

    /**
     * 确定按钮点击事件
     *
     * @param view
     */
    public void QuedingClick(View view) {
        // flag picks the order kind: true sends the Tcq in i_selected_id, false sends the Xjq in
        // i_selected_id2 together with the quantity.
        if (flag) {
            tijiaoTcqData();
        } else {
            tijiaoXjqData();
        }
    }

    public void tijiaoTcqData() {
        // Posts the chosen id as setId, with the caller's phone and name and an empty userId,
        // while the loading dialog is shown.
        dialog = Util.createLoadingDialog(SelectYouhuiActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("setId", ""+i_selected_id);
        params.put("userId", "");
        params.put("userPhone", ""+str_phone);
        params.put("userFamilyName", ""+str_name);
        Log.i(TAG,"setId:"+i_selected_id);
        Log.i(TAG,"userId:");
        Log.i(TAG,"userPhone:"+str_phone);
        Log.i(TAG,"userFamilyName:"+str_name);
        chlient.chlientPost("https://api.example//sapi/setorder/add", params, SelectYouhuiActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                dialogDismiss();
                Log.i(TAG, "tijiaotcq返回：" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    // On status 200 the "data" object's cartItemId and description go back to the
                    // caller; any other status shows the server's message and leaves the screen
                    // open for another try.
                    if (status == 200) {
                        JSONObject dataJsonObject = json.optJSONObject("data");
                        Intent intent = new Intent();
                        intent.putExtra("result", dataJsonObject.optInt("cartItemId"));
                        intent.putExtra("name", dataJsonObject.optString("description"));
                        intent.putExtra("flag", 1);
                        // Result code 30 plus the flag extra tell the caller which kind was
                        // ordered: 1 here, 2 in tijiaoXjqData.
                        setResult(30, intent);
                        finish();
                        Util.displayToast(SelectYouhuiActivity.this, message);
                    } else {
                        Util.displayToast(SelectYouhuiActivity.this, message);
                        dialogDismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(SelectYouhuiActivity.this, "数据格式有误!");
                    dialogDismiss();
                }
            }

            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(SelectYouhuiActivity.this, R.string.netNull);
            }
        });
    }

    /**
     * Same flow as tijiaoTcqData, but it posts voucherId and a count, returns flag 2, and shows no
     * toast on success.
     */
    public void tijiaoXjqData() {
        dialog = Util.createLoadingDialog(SelectYouhuiActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("voucherId", ""+i_selected_id2);
        params.put("userId", "");
        params.put("userPhone", ""+str_phone);
        params.put("userFamilyName", ""+str_name);
        // count is the trimmed field text itself, so an empty field sends an empty string rather
        // than the 1 used for the on-screen total.
        params.put("count", ""+et_bxsl.getText().toString().trim());
        Log.i(TAG,"voucherId:"+i_selected_id2);
        Log.i(TAG,"userId:");
        Log.i(TAG,"userPhone:"+str_phone);
        Log.i(TAG,"userFamilyName:"+str_name);
        Log.i(TAG,"count:"+et_bxsl.getText().toString().trim());
        chlient.chlientPost("https://api.example//sapi/voucherorder/add", params, SelectYouhuiActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                dialogDismiss();
                Log.i(TAG, "tijiaoxjq返回：" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    if (status == 200) {
                        JSONObject dataJsonObject = json.optJSONObject("data");
                        Intent intent = new Intent();
                        intent.putExtra("result", dataJsonObject.optInt("cartItemId"));
                        intent.putExtra("name", dataJsonObject.optString("description"));
                        intent.putExtra("flag", 2);
                        setResult(30, intent);
                        finish();
                    } else {
                        Util.displayToast(SelectYouhuiActivity.this, message);
                        dialogDismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(SelectYouhuiActivity.this, "数据格式有误!");
                    dialogDismiss();
                }
            }

            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(SelectYouhuiActivity.this, R.string.netNull);
            }
        });
    }
    /**
     * 返回按钮点击事件
     *
     * @param view
     */
    public void BackClick(View view) {
        finish();
    }

    protected void initView() {
        listView = (ListView) findViewById(R.id.select_yh_listview);
        listView2 = (ListView) findViewById(R.id.select_yh_listview2);
        btn_tcq = (Button) findViewById(R.id.select_yh_tcq);
        btn_djq = (Button) findViewById(R.id.select_yh_djq);
        tv_select_item = (TextView) findViewById(R.id.select_yh_tv_select_item);
        llay_tcq = (LinearLayout) findViewById(R.id.select_yh_llay_tcq);
        rlay_xjq = (RelativeLayout) findViewById(R.id.select_yh_rlay_djq);
        et_bxsl = (EditText) findViewById(R.id.ticket_order_input_et_bxSl);
        // Recomputes the Xjq total on each edit with the same formula as the row click; while the
        // field is empty the previous total stays.
        et_bxsl.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(et_bxsl.getText().toString().trim().equals("")){
                    Log.i(TAG,"daozhele!");
                }else {
                    String str_yssl = et_bxsl.getText().toString().trim();
                    // Text that is not a whole number makes Integer.parseInt throw
                    // NumberFormatException here.
                    d_count = Integer.parseInt(str_yssl);
                    Log.i(TAG,"数量："+d_count+",d_price:"+d_price);
                    if(d_price==0){
                        tv_select_item.setText("0.00");
                    }else {
                        double d_all = d_count * d_price;
                        tv_select_item.setText(""+String.format("%.2f",d_all));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initTcqData() {

        // Shows the loading dialog that the Xjq list request also dismisses, then posts the shop
        // id.
        dialog = Util.createLoadingDialog(SelectYouhuiActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("shopId",id);
        chlient.chlientPost("https://api.example//api/set/list", params, SelectYouhuiActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                dialogDismiss();
                Log.i(TAG, "tcq返回：" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    if (status == 200) {
                        // Each element of "list" becomes one Tcq; missing keys fall back to
                        // org.json defaults: 0 for optInt, NaN for optDouble and an empty string
                        // for optString.
                        JSONArray jsonArray = json.optJSONArray("list");
                        List<Tcq> list = new ArrayList<Tcq>();
                        listView.setVisibility(View.VISIBLE);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject item = jsonArray.getJSONObject(i);
                            Tcq xjq =new Tcq();
                            xjq.setId(item.optInt("id"));
                            xjq.setRoomCategory(item.optInt("roomCategory"));
                            xjq.setMarketPrice(item.optDouble("marketPrice"));
                            xjq.setSalePrice(item.optDouble("salePrice"));
                            xjq.setDiscount(item.optDouble("discount"));
                            xjq.setName(item.optString("name"));
                            list.add(xjq);
                        }
                        tcqAdapter = new TcqAdapter(SelectYouhuiActivity.this,list,listView,i_selected_id);
                        listView.setAdapter(tcqAdapter);
                    } else {
                        Util.displayToast(SelectYouhuiActivity.this,message);
                        dialogDismiss();
                        // On a non-200 status or unreadable JSON, setListview installs an adapter
                        // over an empty list, so the Tcq list shows no rows.
                        setListview();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Util.displayToast(SelectYouhuiActivity.this, "数据格式有误!");
                    dialogDismiss();
                    setListview();
                }
            }

            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG,"服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(SelectYouhuiActivity.this,R.string.netNull);
                // A network failure on the Tcq list closes the whole screen, whereas a failure of
                // the Xjq list in initDjqData only shows a toast.
                finish();
            }
        });
    }

    /**
     * Puts an adapter with no rows and no selection (-1) on listView.
     */
    public void setListview(){
        List<Tcq> list = new ArrayList<Tcq>();
        tcqAdapter = new TcqAdapter(SelectYouhuiActivity.this,list,listView,-1);
        listView.setAdapter(tcqAdapter);
    }

    public void initDjqData() {

        // Shows no dialog of its own; it relies on the one opened by initTcqData and dismisses it
        // on every outcome.
        RequestParams params = new RequestParams();
        params.put("shopId",id);
        chlient.chlientPost("https://api.example//api/voucher/list", params, SelectYouhuiActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                dialogDismiss();
                Log.i(TAG, "返回：" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    if (status == 200) {
                        // Builds Xjq items the same way as the Tcq list, reading faceValue where
                        // the Tcq list reads marketPrice and roomCategory.
                        JSONArray jsonArray = json.optJSONArray("list");
                        List<Xjq> list = new ArrayList<Xjq>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject item = jsonArray.getJSONObject(i);
                            Xjq xjq =new Xjq();
                            xjq.setId(item.optInt("id"));
                            xjq.setFaceValue(item.optDouble("faceValue"));
                            xjq.setSalePrice(item.optDouble("salePrice"));
                            xjq.setDiscount(item.optDouble("discount"));
                            xjq.setName(item.optString("name"));
                            list.add(xjq);
                        }
                        xjqAdapter = new XjqAdapter(SelectYouhuiActivity.this,list,listView, i_selected_id2);
                        listView2.setAdapter(xjqAdapter);
                    } else {
                        Util.displayToast(SelectYouhuiActivity.this,message);
                        dialogDismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(SelectYouhuiActivity.this, "数据格式有误!");
                    dialogDismiss();
                }
            }

            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG,"服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(SelectYouhuiActivity.this,R.string.netNull);
            }
        });
    }

    public void setListview2(){
        List<Xjq> list = new ArrayList<Xjq>();
        xjqAdapter = new XjqAdapter(SelectYouhuiActivity.this,list,listView2, -1);
        listView2.setAdapter(tcqAdapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

    }
    public void dialogDismiss(){
        // Dismisses the dialog only while it is still showing, so repeat calls from the several
        // callbacks do nothing after the first.
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
