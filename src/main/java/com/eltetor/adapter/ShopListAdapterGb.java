/*
 * Binds a list of Shop records to rows of item_shop_list_gb through a recycled Holder, showing
 * name, average spend, distance, rooms, discount, score and a favorite button. Tapping the
 * favorite button passes the row's Shop and Holder to initData, which posts shopId and the current
 * favorite flag to the favorite-toggle endpoint. On a status of 200 the reply either flips the
 * shop's flag in place or removes the shop from shops, as chosen by the constructor's bool.
 * notifyDataSetChanged then makes getView redraw the visible rows from the updated data.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.R;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.AsyncImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapterGb extends ArrayAdapter<Shop> {
    private static final String TAG = "ShopListAdapter";
    private LayoutInflater inflater;
    private ListView listView;
    private Context context;
    /**
     * This is the same list object handed to ArrayAdapter in the constructor, so removing from it
     * in initData also shrinks what the adapter shows.
     */
    List<Shop> shops = null;
    /**
     * Chooses what a successful toggle does: true flips the favorite flag and keeps the row, false
     * deletes the shop from shops.
     */
    private boolean bool;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();// 异步加载图片

    public ShopListAdapterGb(Activity activity, List<Shop> imageAndTexts, ListView listView, boolean bool, boolean boolbtn) {
        super(activity, 0, imageAndTexts);
        this.inflater = activity.getLayoutInflater();
        this.listView = listView;
        this.context = activity;
        this.shops = imageAndTexts;
        this.bool = bool;
        this.boolbtn = boolbtn;
    }

    private boolean boolbtn;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The click listeners capture this copy of position; because every bind installs fresh
        // listeners, a recycled row reports the position it was last bound to.
        final int index = position;
        // Initialize the views

        final Holder holder;
        // Child views are looked up only when a row view is first inflated; a recycled convertView
        // carries its Holder in the tag, so the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_shop_list_gb, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_shop_list_img);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shopname);
            holder.tv_bfgs = (TextView) convertView.findViewById(R.id.item_shop_list_tv_bfgs);
            holder.tv_rjxf = (TextView) convertView.findViewById(R.id.item_shop_list_tv_rjxf);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.item_shop_list_tv_jl);
            holder.tv_address = (TextView) convertView.findViewById(R.id.item_shop_list_tv_address);
            holder.btn_shoucang = (Button) convertView.findViewById(R.id.item_shop_list_btn_shoucang);
            holder.tv_bj = (TextView) convertView.findViewById(R.id.item_shop_list_tv_bj);
            holder.tv_zk = (TextView) convertView.findViewById(R.id.item_shop_list_tv_zk);
            holder.tv_pf = (TextView) convertView.findViewById(R.id.item_shop_list_tv_pf);
            holder.llay_zk = (LinearLayout) convertView.findViewById(R.id.item_shop_list_llay_zk);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Retrieve the image and text
        final Shop shop = this.getItem(position);

        String imUrl = shop.getImage1();

        UserUtils.setUserAvatarrr(context, imUrl, holder.img, R.drawable.details_car);

        holder.tv_shopname.setText(shop.getName());
        holder.tv_rjxf.setText(shop.getAverageSpend() + "元");
        Double distance = shop.getDistance();
        // The distance is shown with one decimal place in the default locale, e.g. 2.36 shows as
        // 2.4km.
        holder.tv_juli.setText(String.format("%.1f", distance) + "km");
        holder.tv_address.setText(shop.getAddress());
        holder.tv_bj.setText(shop.getRoomInfo() + "");
        // A discount of exactly 10.0 hides the whole discount block; any other value, e.g. 8.5,
        // shows the block with the number as text.
        if (shop.getDiscount() == 10.0) {
            holder.llay_zk.setVisibility(View.GONE);
        } else {
            holder.llay_zk.setVisibility(View.VISIBLE);
            holder.tv_zk.setText(shop.getDiscount() + "");
        }
        holder.tv_pf.setText(shop.getScore() + "分");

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


        holder.btn_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "index:" + index);

                // The item is read again through the captured index when the button is tapped,
                // rather than taken from the bound shop.
                Shop item = getItem(index);

                initData(item, holder, index);

            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "index:" + index);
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
        TextView tv_bj;
        TextView tv_zk;
        TextView tv_pf;
        LinearLayout llay_zk;
    }

    /**
     * 店铺收藏切换接口
     */
    public void initData(final Shop shop, final Holder holder, final int index) {
        // This sends the flag as it stands before the toggle; onSuccess reads only status from the
        // reply and changes the local flag itself.
        RequestParams params = new RequestParams();

        params.put("shopId", shop.getShopId() + "");
        params.put("favorite", shop.getFavorite() + "");

        Log.i(TAG, "shopId:" + shop.getShopId());
        Log.i(TAG, "favorite:" + shop.getFavorite());

        // The post is asynchronous and initData returns at once. The handler is created on the UI
        // thread inside the click listener, so its callbacks come back to that thread, where views
        // may be changed and notifyDataSetChanged called.
        chlient.chlientPost("https://shop-api.example//api/favoriteshop/toggle", params, this.context,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "返回：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when status is missing or not a number, so such a
                            // reply is ignored like any other non-200 status.
                            int status = json.optInt("status");
                            String message = json.optString("message");
                            if (status == 200) {
                                // With bool true, a shop at 0 gets the shop_wsc background and
                                // becomes 1, and a shop at 1 gets shop_ysc and becomes 0; other
                                // values change nothing. The redraw that follows rebinds the row,
                                // and getView sets the background again from the new flag.
                                if (bool) {
                                    if (shop.getFavorite() == 0) {
                                        holder.btn_shoucang.setBackgroundResource(R.drawable.shop_wsc);
                                        shop.setFavorite(1);
                                        // 刷新
                                        notifyDataSetChanged();
                                    } else {
                                        if (1 == shop.getFavorite()) {
                                            holder.btn_shoucang.setBackgroundResource(R.drawable.shop_ysc);
                                            shop.setFavorite(0);
                                            // 刷新
                                            notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // The shop itself is removed: an earlier removal may have
                                    // shifted the row's position.
                                    shops.remove(shop);
                                    // 刷新
                                    notifyDataSetChanged();

                                }

                            }
                        } catch (JSONException e) {

                            // A reply that is not valid JSON is only printed, and no state or view
                            // changes.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a connection or server failure only a log entry is written; the flag
                        // and the button stay as they were.
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);

                    }
                });
    }


}
