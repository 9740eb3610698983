/*
 * Loads a shop list from the favoriteshop/list endpoint and shows it in a ListView, with the total
 * in the top-right text view. onCreate binds the views and then calls initData, which shows a
 * loading dialog and posts the stored latitude and longitude. On status 200 each JSON element
 * becomes a Shop and the list goes into a new ShopListScAdapter. Other statuses except 201 toast
 * the server message and hide the list behind an empty adapter. Success, malformed JSON and
 * network failure all end in dialogDismiss, which can be called more than once.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.adapter.ShopListScAdapter;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopScListActivity extends Activity {

    private final static String TAG = "ShopScListActivity";
    private ListView listView;
    private TextView tv_count;
    private Dialog dialog = null;
    ShopListScAdapter shopListScAdapter = null;
    double latitude ;
    double longitude =0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_sc_list);
        // initView must run before initData and the listener setup, because both use listView and
        // the response handler writes to tv_count.
        initView();
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击事件
            }
        });

    }

    public void BackClick(View v) {
        finish();
    }

    public void initData() {
        // Created and shown before the request so it covers the whole round trip; it is kept in a
        // field so the callbacks can close it through dialogDismiss.
        dialog = Util.createLoadingDialog(ShopScListActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        // The coordinates come from Util rather than from the latitude and longitude fields, and
        // the leading "" turns each one into a string.
        params.put("latitude", "" + Util.getLatitude(ShopScListActivity.this));
        params.put("longitude", "" + Util.getLontitude(ShopScListActivity.this));

        chlient.chlientPost("https://api.example//api/favoriteshop/list", params, ShopScListActivity.this, new AsyncHttpResponseHandler() {
            public void onSuccess(String result) {
                Log.i(TAG, "商家列表返回：" + result);
                // Dismissed before parsing so the dialog also closes when parsing throws; the
                // later dialogDismiss calls in the branches then find it not showing and do
                // nothing.
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.optInt("status");
                    String message = json.optString("message");

                    // Status 200 fills the list. Status 201 matches neither branch, so the list
                    // and count keep their current state. Any other status is treated as an error.
                    if (200 == status) {
                        dialogDismiss();
                        int totalCount = json.optInt("count");
                        // The total comes from the "count" field, not from the array length, so
                        // the two can differ.
                        tv_count.setText("共" + totalCount + "个");
                        JSONArray jsonArray = json.optJSONArray("list");
                        List<Shop> list = new ArrayList<Shop>();
                        listView.setVisibility(View.VISIBLE);

                        // Each array element becomes one Shop. The opt getters return 0, NaN or ""
                        // for missing keys, so an absent field does not throw.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_temp = jsonArray.getJSONObject(i);
                            Shop shop = new Shop();
                            shop.setShopId(json_temp.optInt("shopId"));
                            shop.setName(json_temp.optString("name"));
                            shop.setAvailableRoomCount(json_temp.optInt("availableRoomCount"));
                            shop.setImage1(json_temp.optString("image1"));
                            shop.setDistance(json_temp.optDouble("distance"));
                            shop.setFavorite(json_temp.optInt("favorite"));
                            shop.setAverageSpend(json_temp.optInt("averageSpend"));
                            shop.setSetSalePrice(json_temp.optDouble("setSalePrice"));
                            shop.setVoucherDiscount(json_temp.optInt("voucherDiscount"));
                            shop.setAddress(json_temp.optString("address"));
                            shop.setCategories(json_temp.optString("categories"));
                            list.add(shop);
                        }
                        // A new adapter is built for every successful response and replaces
                        // whatever the ListView held.
                        shopListScAdapter = new ShopListScAdapter(ShopScListActivity.this, list, listView);
                        listView.setAdapter(shopListScAdapter);

                    } else if (201 != status) {
                        dialogDismiss();
                        Util.displayToast(ShopScListActivity.this, message);
                        // Hidden and given an empty adapter, so no rows are shown after an error
                        // status.
                        listView.setVisibility(View.GONE);
                        List<Shop> list = new ArrayList<Shop>();
                        shopListScAdapter = new ShopListScAdapter(ShopScListActivity.this, list, listView);
                        listView.setAdapter(shopListScAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not a JSON object or an array element is not an
                    // object.
                    Util.displayToast(ShopScListActivity.this, "数据格式有误!");
                    dialogDismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A connection failure closes the dialog and toasts the netNull string resource;
                // the list is left unchanged.
                dialogDismiss();
                Log.e(TAG, "22服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(ShopScListActivity.this, R.string.netNull);
            }
        });
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.shop_sc_list_listview);
        tv_count = (TextView) findViewById(R.id.top_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The null and isShowing checks make repeated calls do nothing and allow a call before the
     * dialog exists.
     */
    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
