/*
 * Binds Shop records to rows of item_shop_list_new, showing the shop image, a secretary's avatar,
 * name and duty, up to three category tags, average spend, distance, address, discount and a star
 * rating. Both images are fetched through the shared image loader kept in imageLoader. A
 * placeholder drawable is shown while each image loads and when loading fails. Each row's
 * listeners open an image pager on the shop's image list, the phone dialer on the secretary's
 * number, or the chat screen for the secretary. initCall is a separate request that posts the
 * secretary's phone and a remark, then opens the dialer when the reply has a status of 200.
 */
package com.eltetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.eltetor.activity.R;
import com.eltetor.bean.Shop;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.AsyncImageLoader;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapterNew extends ArrayAdapter<Shop> {
    private static final String TAG = "ShopListAdapter";
    private LayoutInflater inflater;
    private ListView listView;
    private Context context;
    List<Shop> shops = null;
    private boolean bool;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();// 异步加载图片

    public ShopListAdapterNew(Activity activity, List<Shop> imageAndTexts, ListView listView, boolean bool, boolean boolbtn) {
        super(activity, 0, imageAndTexts);
        this.inflater = activity.getLayoutInflater();
        this.listView = listView;
        this.context = activity;
        this.shops = imageAndTexts;
        this.bool = bool;
        this.boolbtn = boolbtn;
        // getInstance returns a process-wide singleton. It must already have been initialised with
        // a configuration before getView's first displayImage call, or the library rejects the
        // call.
        imageLoader = ImageLoader.getInstance();
    }

    private boolean boolbtn;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The three click listeners capture this copy of position; every bind installs fresh
        // listeners, so a recycled row reports the position it was last bound to.
        final int index = position;
        // Initialize the views

        final Holder holder;
        // Child views are looked up once per inflated row view; recycled views bring their Holder
        // back through the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_shop_list_new, null);
            holder = new Holder();
            holder.img_shop = (ImageView) convertView.findViewById(R.id.item_shop_list_img_shop);
            holder.img_jl = (ImageView) convertView.findViewById(R.id.item_shop_list_img_jl);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shopname);
            holder.tv_jlname = (TextView) convertView.findViewById(R.id.item_shop_list_tv_jl_name);
            holder.tv_jl_zw = (TextView) convertView.findViewById(R.id.item_shop_list_tv_jl_zw);
            holder.tv_bq1 = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shop_bq1);
            holder.tv_bq2 = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shop_bq2);
            holder.tv_bq3 = (TextView) convertView.findViewById(R.id.item_shop_list_tv_shop_bq3);

            holder.img_phone = (ImageView) convertView.findViewById(R.id.item_shop_list_img_phone);
            holder.img_msg = (ImageView) convertView.findViewById(R.id.item_shop_list_img_msg);

            holder.tv_zk = (TextView) convertView.findViewById(R.id.item_shop_list_tv_zk);
            holder.tv_rjxf = (TextView) convertView.findViewById(R.id.item_shop_list_tv_rjxf);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.item_shop_list_tv_jl);
            holder.tv_address = (TextView) convertView.findViewById(R.id.item_shop_list_tv_address);
            holder.llay_zk = (LinearLayout) convertView.findViewById(R.id.item_shop_list_llay_zk);

            holder.rb_score = (RatingBar) convertView.findViewById(R.id.item_shop_list_rb_score);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Retrieve the image and text
        final Shop shop = this.getItem(position);

        String imUrl = shop.getImage1();

        // The loader sets the bitmap on the passed view itself when loading succeeds, so
        // onLoadingComplete has nothing to do. Showing details_car at the start and on failure
        // keeps a recycled row from displaying the previous shop's picture while the new one
        // loads.
        imageLoader.displayImage(imUrl, holder.img_shop, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.img_shop.setImageResource(R.drawable.details_car);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                holder.img_shop.setImageResource(R.drawable.details_car);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        String secretaryUrl = shop.getSecretaryImage();

        // The secretary avatar follows the same pattern, with touxiang as the placeholder.
        imageLoader.displayImage(secretaryUrl, holder.img_jl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.img_jl.setImageResource(R.drawable.touxiang);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                holder.img_jl.setImageResource(R.drawable.touxiang);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        holder.tv_shopname.setText(shop.getName());
        holder.tv_jlname.setText(shop.getSecretaryNickname());
        holder.tv_jl_zw.setText(shop.getSecretaryDuty());


        // The tag count comes from splitting categories on the ideographic comma and decides how
        // many of the three labels are visible. For example "A、B" gives 2 pieces and hides tv_bq3,
        // "" gives one empty piece, and a string made only of separators gives an empty array,
        // which falls to the last branch and hides all three labels.
        if (shop.getCategories().split("、").length >= 3) {
            holder.tv_bq1.setVisibility(View.VISIBLE);
            holder.tv_bq2.setVisibility(View.VISIBLE);
            holder.tv_bq3.setVisibility(View.VISIBLE);
        } else if (shop.getCategories().split("、").length == 2) {
            holder.tv_bq1.setVisibility(View.VISIBLE);
            holder.tv_bq2.setVisibility(View.VISIBLE);
            holder.tv_bq3.setVisibility(View.GONE);
        } else if (shop.getCategories().split("、").length == 1) {
            // A single piece may be the empty string left over from splitting "", and an empty
            // piece is not shown as a tag.
            if (!shop.getCategories().equals("")) {
                holder.tv_bq1.setVisibility(View.VISIBLE);
                holder.tv_bq2.setVisibility(View.GONE);
                holder.tv_bq3.setVisibility(View.GONE);
            } else {
                holder.tv_bq1.setVisibility(View.GONE);
                holder.tv_bq2.setVisibility(View.GONE);
                holder.tv_bq3.setVisibility(View.GONE);
            }
        } else {
            holder.tv_bq1.setVisibility(View.GONE);
            holder.tv_bq2.setVisibility(View.GONE);
            holder.tv_bq3.setVisibility(View.GONE);
        }

        // Only the first three pieces are written to labels; any later pieces are logged but not
        // shown. Hidden labels keep their old text, but the visibility set above keeps that text
        // out of view.
        for (int i = 0; i < shop.getCategories().split("、").length; i++) {

            Log.i(TAG, "mNames:" + shop.getCategories().split("、")[i]);

            if (i == 0) {
                holder.tv_bq1.setText(shop.getCategories().split("、")[0]);
            } else if (i == 1) {
                holder.tv_bq2.setText(shop.getCategories().split("、")[1]);
            } else if (i == 2) {
                holder.tv_bq3.setText(shop.getCategories().split("、")[2]);
            }

        }

        // For example, an average spend of 80 shows as ¥80/人.
        holder.tv_rjxf.setText("¥" + shop.getAverageSpend() + "/人");
        Double distance = shop.getDistance();
        holder.tv_juli.setText(String.format("%.1f", distance) + "km");
        holder.tv_address.setText(shop.getAddress());

        // Exactly 10.0 hides the discount block; a discount of 8.5 would show as 8.5折.
        if (shop.getDiscount() == 10.0) {
            holder.llay_zk.setVisibility(View.GONE);
        } else {
            holder.llay_zk.setVisibility(View.VISIBLE);
            holder.tv_zk.setText(shop.getDiscount() + "折");
        }

        // The score passes through its string form into a float, e.g. 4.5 becomes 4.5f. Text that
        // is not a number makes parseFloat throw NumberFormatException while the row is being
        // bound.
        holder.rb_score.setRating(Float.parseFloat(shop.getScore() + ""));

        holder.img_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Shop item = getItem(index);

                // The pager receives every URL in the shop's image list as an array and starts at
                // index 0; an empty list passes an empty array. context is the Activity from the
                // constructor, so startActivity needs no new-task flag.
                Intent intent = new Intent(context, ImagePagerActivity.class);
                List<String> imageList = item.getImageList();

                String[] imageUrls = imageList.toArray(new String[imageList.size()]);


                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);

            }
        });

        holder.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Shop item = getItem(index);

                // ACTION_DIAL opens the dialer with the number, for the user to place the call.
                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + item.getSecretaryPhone()));
                context.startActivity(mIntent);
            }
        });

        holder.img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shop item = getItem(index);

                // The chat screen receives the secretary's id as a string, the nickname, the
                // avatar URL and the constant "2" under acceptIssecretary.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", item.getSecretaryId() + "");
                intent.putExtra("nickName", item.getSecretaryNickname());
                intent.putExtra("acceptIssecretary", "2");
                intent.putExtra("acceptphoto",item.getSecretaryImage());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * This field is assigned once in the constructor and used by both displayImage calls in
     * getView.
     */
    ImageLoader imageLoader;

    /**
     * Holds the cached child views of one row; it is stored in the row view's tag so recycled rows
     * skip the lookups.
     */
    static class Holder {

        ImageView img_shop;// 品牌图标

        ImageView img_jl;// 秘书头像

        TextView tv_shopname;// 品牌名

        TextView tv_jlname;// 秘书姓名

        TextView tv_jl_zw;// 秘书职务

        TextView tv_bq1;// 品牌标签
        TextView tv_bq2;
        TextView tv_bq3;

        ImageView img_phone;// 电话
        ImageView img_msg;// 聊天

        RatingBar rb_score;

        TextView tv_rjxf;
        TextView tv_juli;
        TextView tv_address;
        TextView tv_zk;
        LinearLayout llay_zk;
    }

    // 呼叫
    public void initCall(final Shop shop) {
        // The remark is built from the shop name, a hyphen and the secretary nickname, e.g. a shop
        // X with secretary Y gives "X-Y".
        RequestParams params = new RequestParams();

        params.put("phone", shop.getSecretaryPhone() + "");
        params.put("remark", shop.getName() + "-" + shop.getSecretaryNickname() + "");

        // The post is asynchronous, so initCall returns at once. The callbacks run later on the
        // thread that created the handler.
        chlient.chlientPost("https://shop-api.example//api/shop/callShop", params, this.context,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "返回：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing or non-numeric status reads as 0, so the dialer opens only
                            // on an explicit 200.
                            int status = json.optInt("status");
                            String message = json.optString("message");
                            if (status == 200) {
                                String phone = shop.getSecretaryPhone();

                                // On success the dialer is opened on the fixed number written in
                                // this URI.
                                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                        + "4000000000"));
                                context.startActivity(mIntent);
                            }
                        } catch (JSONException e) {

                            // A reply that is not valid JSON is only printed, and no dialer opens.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a connection or server failure only a log entry is written.
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);

                    }
                });
    }


}
