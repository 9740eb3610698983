/*
 * Binds a list of Shop records to rows of item_shop_sc_list, showing image, name, remaining room
 * count, average spend, distance, categories and a favorite button. The favorite button sends the
 * shop's id and flag through initData to the favorite-toggle endpoint. A reply with a status of
 * 200 removes that shop from shops, the list backing the adapter, and then redraws the rows.
 * Tapping the image opens CommonWebViewActivity on the shop's detail page, with the device
 * latitude and longitude from Util added as query parameters.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.AsyncImageLoader;
import com.eltetor.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListScAdapter extends ArrayAdapter<Shop> {
    private static final String TAG = "ShopListScAdapter";
    private LayoutInflater inflater;
    private ListView listView;
    private Context context;
    /**
     * This is the same list object given to ArrayAdapter in the constructor, so removing from it
     * in initData removes the row the adapter shows.
     */
    List<Shop> shops = null;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();// 异步加载图片

    public ShopListScAdapter(Activity activity, List<Shop> imageAndTexts, ListView listView) {
        super(activity, 0, imageAndTexts);
        this.inflater = activity.getLayoutInflater();
        this.listView = listView;
        this.context = activity;
        this.shops = imageAndTexts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The click listeners capture this copy of position, and each bind replaces them, so a
        // reused row reports its latest position.
        final int index = position;
        // Initialize the views
        final Holder holder;
        // Child views are looked up only when a row view is first inflated; reused views bring
        // their Holder back through the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_shop_sc_list, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_shop_list_img);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shopname);
            holder.tv_bfgs = (TextView) convertView.findViewById(R.id.item_shop_list_tv_bfgs);
            holder.tv_rjxf = (TextView) convertView.findViewById(R.id.item_shop_list_tv_rjxf);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.item_shop_list_tv_jl);
            holder.tv_address = (TextView) convertView.findViewById(R.id.item_shop_list_tv_address);
            holder.btn_shoucang = (Button) convertView.findViewById(R.id.item_shop_list_btn_shoucang);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Retrieve the image and text
        final Shop shop = this.getItem(position);

        String imUrl = shop.getImage1();

        UserUtils.setUserAvatarrr(context, imUrl, holder.img, R.drawable.details_car);

        holder.tv_shopname.setText(shop.getName());
        // For example, 3 available rooms shows as 剩余3个.
        holder.tv_bfgs.setText("剩余" + shop.getAvailableRoomCount() + "个");
        holder.tv_rjxf.setText("￥" + shop.getAverageSpend() + "元");
        Double distance = shop.getDistance();
        // The distance is shown with one decimal place in the default locale, e.g. 2.36 shows as
        // 2.4km.
        holder.tv_juli.setText(String.format("%.1f", distance) + "km");
        // The address view is filled with the categories string, not with the address.
        holder.tv_address.setText(shop.getCategories());

        // Only 0 and 1 set a background; any other value leaves the background the reused view
        // last had.
        int favorite = shop.getFavorite();
        // 判断有没有收藏
        if (favorite == 0) {
            // 否
            holder.btn_shoucang.setBackgroundResource(R.drawable.shop_wsc);
        } else {
            // 是
            if (1 == favorite) {
                holder.btn_shoucang.setBackgroundResource(R.drawable.shop_ysc);
            }
        }


        // index is fixed when the row is bound; the shop read through it is the one removed after
        // a successful toggle.
        holder.btn_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "index:" + index);

                Shop item = getItem(index);

                initData(item, holder, index);

            }
        });

        // The detail URL is built when the image is tapped, from the shopId at the bound position
        // and the coordinates Util reports at that moment. The intent is then passed to
        // Util.goEvent, which receives the target class as well.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "index:" + index);

                Shop item = getItem(index);


                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "https://shop-api.example//Pages/Shop/Details/" + item.getShopId() + "?lat=" + Util.getLatitude(context) + "&lon=" + Util.getLontitude(context));

                Util.goEvent(intent, context, CommonWebViewActivity.class);

            }
        });

        return convertView;
    }

    static class Holder {
        ImageView img;
        TextView tv_shopname;
        TextView tv_bfgs;
        TextView tv_rjxf;
        TextView tv_juli;
        TextView tv_address;
        Button btn_shoucang;
    }

    /**
     * 店铺收藏切换接口
     */
    public void initData(final Shop shop, final Holder holder, final int index) {
        // This sends the flag as it stands before the toggle; the reply's status alone decides
        // whether the shop is removed.
        RequestParams params = new RequestParams();

        params.put("shopId", shop.getShopId() + "");
        params.put("favorite", shop.getFavorite() + "");

        Log.i(TAG, "shopId:" + shop.getShopId());
        Log.i(TAG, "favorite:" + shop.getFavorite());

        // The handler is created on the UI thread in the click listener, so its callbacks run
        // there and may change the list and call notifyDataSetChanged.
        chlient.chlientPost("https://shop-api.example//api/favoriteshop/toggle", params, this.context,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "返回：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when status is missing or not a number, so such a
                            // reply leaves the list unchanged.
                            int status = json.optInt("status");
                            String message = json.optString("message");
                            if (status == 200) {

                                // The shop itself is removed: an earlier removal may have shifted
                                // the row's position.
                                shops.remove(shop);
                                // 刷新
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {

                            // A reply that is not valid JSON is only printed, and the shop stays
                            // in the list.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a connection or server failure only a log entry is written, and the
                        // row stays in place.
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);

                    }
                });
    }
}
