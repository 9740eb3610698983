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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.adapter.MscpListAdapter;
import com.eltetor.bean.Msfw;
import com.eltetor.bean.Shiduan;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.CansTantString;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明
 * 选择秘书服务
 */

public class SelectMsfwActivity extends Activity {
    private Dialog dialog = null;
    private ImageView img;
    boolean flag = true;
    private int i_selected_id = -1;//记录选中的item
    MscpListAdapter mscpListAdapter = null;
    List<Shiduan> lisAndTexts;

    private static final String TAG = "SelectMsfwActivity";
    private Button btn_bffw;
    private Button btn_ggfw;
    public static TextView tv_select_item;
    private TextView tv_jxjms;
    private TextView tv_rqz;
    private TextView tv_jyz;
    private TextView tv_zyz;
    /**
     * These prices and hours are public static, so they are shared by every instance and readable
     * from other classes. They keep their values after this page closes; the hours start again
     * at 3 when it opens, as the field shows.
     */
    public static double d_extraPrice = 0;
    public static double d_price_d = 0;
    public static double d_price_js = 0;
    public static int i_hours = 3;



    private String str_tcq_name = "";//套餐券名字
    public static int productId = 0;//选中的套餐券productid
    public static String productName = "";

    int category = 11;//秘书服务-11;秘书体验-12

    private String str_response="";

    private EditText et_bxsl;//时长
    private String str_name = "";
    private String str_phone = "";

    private String str_fwdz="";

    private int i_ms_result = 0;
    private String s_ms_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_msfw);

        // Name and phone from the launching intent are sent as userFamilyName and userPhone when
        // the order is submitted.
        str_name = getIntent().getStringExtra("name");
        str_phone = getIntent().getStringExtra("phone");
        // productId and i_hours are static and keep their values from an earlier visit, so they
        // are reset here; productId 0 means nothing is chosen, which QuedingClick refuses.
        productId = 0;
        i_hours = 3;

        initView();
        // A nonzero "result" is a cart item id passed in by the caller; it is shown as the current
        // choice and later sent as cancelCartItemId.
        i_ms_result = getIntent().getIntExtra("result",0);
        s_ms_name = getIntent().getStringExtra("resultname");

        initView();
        if (i_ms_result!=0){
            tv_select_item.setText("已选：" + s_ms_name);//初始已选text
        }

        //ajax获取初始化读序数据
        initDbfData(category);

        // Tapping a row only logs its position here; productId is not set by this listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("SelectMsfwActivity", "Position:" + position);
            }
        });
    }









    /**
     * Switches to category 11 and swaps the tab colours. If the page data is already cached in
     * str_response, it is filtered again locally instead of being fetched.
     */
    public void BffwClick(View v) {
        flag = true;
        btn_bffw.setBackgroundResource(R.color.main_dd);
        btn_ggfw.setBackgroundResource(R.color.mywd_yms);

        btn_bffw.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));
        btn_ggfw.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));

        category = 11;
        if ("".equals(str_response)){
            //ajax获取初始化读序数据
            initDbfData(category);
        }else {
            dataJx(str_response,category);
        }

        // Setting "3" fires the duration watcher, which may write an amount; the next line then
        // overwrites the label, so after a tab switch the amount reads empty.
        et_bxsl.setText("3");//时长置3
        tv_select_item.setText("金额：");//金额置空



    }

    /**
     * Mirror of BffwClick for category 12. It reuses the cached response in the same way and
     * resets the duration to 3.
     */
    public void GgfwClick(View v) {
        flag = false;
        btn_bffw.setBackgroundResource(R.color.mywd_yms);
        btn_ggfw.setBackgroundResource(R.color.main_dd);

        btn_bffw.setTextColor(getBaseContext().getResources().getColor(R.color.text_two));
        btn_ggfw.setTextColor(getBaseContext().getResources().getColor(R.color.text_one));

        category = 12;
        if ("".equals(str_response)){
            //ajax获取初始化读序数据
            initDbfData(category);
        }else {
            dataJx(str_response, category);
        }
        et_bxsl.setText("3");//时长置3
        tv_select_item.setText("金额：");//金额置空
    }

    public void DkxdClick(View view) {
        /*单客定制*/

    }

    public void ZstrClick(View view) {
        /*助手托管*/
    }

    public void DzfwClick(View view) {
        /*地址服务*/

        Intent intent = new Intent(this,MsFwdzActivity.class);
        // Request code 100 must match the check in onActivityResult, or the chosen address is
        // ignored.
        startActivityForResult(intent,100);//打开服务地址选择页面
    }

    public void JdgmsClick(View view) {
        /*见到官秘书*/
    }

    ListView listView;

    public void ClearClick(View view) {
        /*清空选项*/


    }

    /**
     * Submission needs a chosen product here and a non-empty address in tijiaoData. If either is
     * missing, a toast is shown and no request is sent.
     */
    public void QuedingClick(View view) {

        if (productId != 0) {
            tijiaoData();//数据提交
        } else {
            Util.displayToast(this, "请选择秘书服务产品！");
        }

    }

    public void BackClick(View view) {
        //关闭该页面
        finish();
    }

    /**
     * 初始化组件
     */
    protected void initView() {
        listView = (ListView) findViewById(R.id.select_msfw_listview);
        btn_bffw= (Button) findViewById(R.id.select_msfw_btn_bffw);
        btn_ggfw = (Button) findViewById(R.id.select_msfw_btn_ggfw);
        tv_select_item = (TextView) findViewById(R.id.select_msfw_tv_select_item);
        tv_jxjms = (TextView) findViewById(R.id.select_msfw_tv_jxjms);
        tv_rqz = (TextView) findViewById(R.id.select_msfw_tv_rqz);
        tv_jyz = (TextView) findViewById(R.id.select_msfw_tv_jyz);
        tv_zyz = (TextView) findViewById(R.id.select_msfw_tv_zyz);

        et_bxsl = (EditText) findViewById(R.id.ticket_order_input_et_bxSl);
        // Each edit of the duration recalculates the shown amount and d_price_js from the static
        // prices. zengjia, jianshao and the tab handlers also pass through this watcher, because
        // they call setText.
        et_bxsl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so i_hours keeps its previous value and the amount is not
                // recalculated.
                if (et_bxsl.getText().toString().trim().equals("")){
                    Log.i(TAG, "daozhele!");
                }else{
                    String str_yssl = et_bxsl.getText().toString().trim();
                    //金额 = 基础价格 + (时长-3) * 额外价格
                    i_hours = Integer.parseInt(str_yssl);
                    Log.i(TAG,"几个小时："+i_hours+",,d_price_d:"+d_price_d);
                    // No amount is shown while the base price is 0. For example, with base 100,
                    // extra 20 and 5 hours: i_h = 2, so the total is 100 + 2 * 20 = 140. At 3
                    // hours or fewer, the total is just the base price.
                    if (d_price_d != 0){
                        if (i_hours > 3){
                            int i_h = i_hours - 3;
                            double d_price_all = d_price_d+i_h*d_extraPrice;
                            tv_select_item.setText("金额：¥"+d_price_all);
                            d_price_js = d_price_all;
                        }else {
                            tv_select_item.setText("金额：¥"+d_price_d);
                            d_price_js = d_price_d;
                        }
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    /**
     * Raises the duration by one hour; an empty field counts as the 3-hour minimum. The new text
     * fires the watcher that recalculates the amount.
     */
    public void zengjia(View view) {
        String bx_count = et_bxsl.getText().toString().trim();
        // The count is parsed, raised by one and written back, so the watcher prices the new
        // value. For example, "4" becomes "5".
        int count = "".equals(bx_count) ? 3 : Integer.parseInt(bx_count);
        count++;
        et_bxsl.setText(""+count);
    }
    /**
     * Lowers the duration by one hour, but never below the 3-hour minimum (an empty field counts
     * as that minimum).
     */
    public void jianshao(View view) {
        String bx_count = et_bxsl.getText().toString().trim();
        int count = "".equals(bx_count) ? 3 : Integer.parseInt(bx_count);
        // At 3 or below the text is left unchanged and a toast is shown. For example, "4" becomes
        // "3", and "3" stays "3".
        if (count>3){
            count--;
            et_bxsl.setText(""+count);
        }else{
            Util.displayToast(this,"服务时长3小时起！");
        }
    }

    /**
     * 判断地址是否为空
     */
    public boolean checkFwdzNull() {
        // Returns false and shows a toast when no address has come back from the address page.
        // This blocks tijiaoData.
        boolean flag = true;
        if ("".equals(str_fwdz)) {
            Util.displayToast(this, "请选择秘书服务地址！");
            flag = false;
        }
        return flag;
    }
    /**
     * 提交购物车
     */
    public void tijiaoData() {
        // The loading dialog is shown before posting. Each callback dismisses it, so it does not
        // stay open on success, rejection, bad JSON or network failure.
        if (checkFwdzNull()) {
            dialog = Util.createLoadingDialog(this, "请稍候。。。");
            dialog.show();

            RequestParams params = new RequestParams();
            // serviceId is the chosen productId, and business comes from a static field on
            // MyWeidianActivity.
            params.put("serviceId", productId + "");
            params.put("business", "" + MyWeidianActivity.business_code);
            params.put("userId", "");
            params.put("userPhone", "" + str_phone);
            params.put("userFamilyName", "" + str_name);
            // The booking date and times are read from static fields on CansTantString that other
            // screens are expected to fill.
            params.put("bookDate", CansTantString.SELECTDATE);

            String str_st = CansTantString.YMSSJS;
            String str_en = CansTantString.YMSSJE;
            // Only when both the start and end strings are empty does the request fall back to
            // DBFSJ as the start and a fixed "0:00" end. If just one is empty, the pair is sent as
            // is.
            if ("".equals(str_st)&&"".equals(str_en)){
                params.put("bookStartTime", CansTantString.DBFSJ);
                params.put("bookEndTime", "0:00");
            }else {
                params.put("bookStartTime", str_st);
                params.put("bookEndTime", str_en);
            }

            params.put("hours", "" + i_hours);
            params.put("address", str_fwdz);
            // 0 is sent when the caller passed no cart item id.
            params.put("cancelCartItemId", i_ms_result + "");
            Log.i(TAG,"serviceId:"+productId);
            Log.i(TAG,"business:"+MyWeidianActivity.business_code);
            Log.i(TAG,"userId:");
            Log.i(TAG,"userPhone:"+str_phone);
            Log.i(TAG,"userFamilyName:"+str_name);
            Log.i(TAG,"bookDate:"+CansTantString.SELECTDATE);
            if ("".equals(str_st)&&"".equals(str_en)){
                Log.i(TAG,"bookStartTime:"+CansTantString.DBFSJ);
                Log.i(TAG,"bookEndTime:"+"0:00");
            }else {
                Log.i(TAG,"bookStartTime:"+str_st);
                Log.i(TAG,"bookEndTime:"+str_en);
            }
            Log.i(TAG, "hours:" + i_hours);
            Log.i(TAG,"address:"+str_fwdz);
            Log.i(TAG,"cancelCartItemId:"+i_ms_result);


            // On status 200, the new cartItemId and its description are returned to the caller
            // with result code 40, and the page closes. Any other status shows the server message.
            chlient.chlientPost("https://msb.service.example//sapi/serviceorder/add", params, this, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    dialogDismiss();

                    Log.i(TAG,"tijiao返回："+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status");//status: 200 成功  其它  失败
                        String message = json.optString("message");
                        if (status == 200){
                            //成功
                            JSONObject dataJsonObject = json.optJSONObject("data");//data
                            int i_tz_cartItemId = dataJsonObject.optInt("cartItemId");//购物车单品id
                            String s_ms_name = dataJsonObject.optString("description");


                            Intent intent = new Intent();
                            intent.putExtra("result", i_tz_cartItemId);
                            intent.putExtra("name",s_ms_name);
                            setResult(40, intent);
                            finish();

                        }else{
                            //不成功status！=200
                            Util.displayToast(SelectMsfwActivity.this,message);
                            // The dialog was already dismissed at the top of onSuccess. Calling
                            // dialogDismiss again does nothing, because it checks isShowing.
                            dialogDismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(SelectMsfwActivity.this,"数据格式有误!");
                        dialogDismiss();
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    dialogDismiss();
                    Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                    Util.displayToast(SelectMsfwActivity.this, R.string.netNull);

                }
            });
        }
    }
    /**
     * 初始化读序数据
     */
    public void initDbfData(final int i_category) {

        // The loading dialog is replaced on each call; only the latest one is tracked in the
        // dialog field.
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        // The request carries no parameters; the response holds the secretary profile and services
        // of every category. The category argument is captured so that only the wanted ones are
        // listed.
        chlient.chlientPost("https://msb.service.example//sapi/page/bookSecretary", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                dialogDismiss();
                // The raw response is cached before parsing, so the tab buttons can filter it
                // again without a new request. dataJx clears the cache if the data proves
                // unusable.
                str_response = response;
                Log.i(TAG,"mscp返回："+response);
                dataJx(response,i_category);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
                Util.displayToast(SelectMsfwActivity.this, R.string.netNull);
                // Clearing the cache makes the next tab switch fetch again.
                str_response = "";
            }
        });
    }

    /**
     * 解析数据
     * @param response
     */
    public void dataJx(String response,int ii_category) {

        try {
            // A response that is not a JSON object throws JSONException and falls to the catch
            // block below.
            JSONObject json = new JSONObject(response);
            int status = json.optInt("status");//status: 200 成功  其它  失败
            String message = json.optString("message");
            if (status == 200){
                //成功
                JSONObject dataJsonObject = json.optJSONObject("data");//data
                JSONObject secreDJsonObject = dataJsonObject.optJSONObject("secretary");//secretary
                // getInt throws JSONException when a profile field is missing or not a number,
                // which routes to the catch block like malformed JSON.
                tv_jxjms.setText(secreDJsonObject.getInt("level") + "星级秘书");
                tv_rqz.setText("人气值:" + secreDJsonObject.getInt("popularity") + "分");
                tv_jyz.setText("经验值:" + secreDJsonObject.getInt("experience") + "分");
                tv_zyz.setText("专业值:" + secreDJsonObject.getInt("skill") + "分");

                JSONArray jsonArray = dataJsonObject.optJSONArray("services");
                List<Msfw> list = new ArrayList<Msfw>();
                listView.setVisibility(View.VISIBLE);
                // Only services whose category equals the requested one (11 or 12) become rows. If
                // none match, the list is empty but still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //获取category,==category
                    int i_category = jsonObject.optInt("category");
                    if (i_category == ii_category){
                        Msfw msfw = new Msfw();
                        //秘书式服务
                        msfw.setSecretaryId(jsonObject.optInt("secretaryId"));
                        msfw.setServiceId(jsonObject.optInt("serviceId"));
                        msfw.setName(jsonObject.optString("name"));
                        msfw.setDescription(jsonObject.optString("description"));
                        msfw.setPromotion(jsonObject.optString("promotion"));
                        // org.json optDouble gives NaN when the key is absent or not a number, so
                        // a service without prices carries NaN into the bean.
                        msfw.setStartPrice(jsonObject.optDouble("startPrice"));
                        msfw.setStartHours(jsonObject.optInt("startHours"));
                        msfw.setExtraPrice(jsonObject.optDouble("extraPrice"));

                        //images
                        JSONArray picArray = jsonObject.optJSONArray("images");
                        // Only the first image is kept. An empty array leaves the image unset.
                        for (int j = 0; j < picArray.length(); j++) {
                            if (j == 0) {
                                //获取第一个元素，作为图片
                                msfw.setImage(picArray.getString(j));
                            }
                        }
                        list.add(msfw);
                    }

                }

                // A new adapter is built on each parse, so switching tabs replaces the rows
                // instead of adding to them.
                mscpListAdapter = new  MscpListAdapter(SelectMsfwActivity.this, list, listView);
                listView.setAdapter(mscpListAdapter);




            }else{
                //不成功
                Util.displayToast(SelectMsfwActivity.this,message);
                // On a non-200 status the list is emptied and the cache cleared, so the next tab
                // switch requests fresh data.
                dialogDismiss();
                setListview();
                str_response = "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Util.displayToast(SelectMsfwActivity.this,"数据格式有误!");
            dialogDismiss();
            setListview();
            str_response = "";

        }



    }
    public void setListview() {
        // Installs an adapter over an empty list so that rows from an earlier category do not stay
        // visible after a failure.
        List<Msfw> list = new ArrayList<Msfw>();
        mscpListAdapter = new  MscpListAdapter(SelectMsfwActivity.this, list, listView);
        listView.setAdapter(mscpListAdapter);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
        // Only result code 100 from request 100 stores the address, read from the "text" extra.
        // Any other result leaves the previous address in place.
        if (100 == requestCode&&100 == resultCode){
            str_fwdz = data.getExtras().getString("text");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void dialogDismiss() {
        // Checks both null and isShowing, so it can be called before any dialog exists or more
        // than once in the same callback.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
