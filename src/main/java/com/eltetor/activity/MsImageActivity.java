/*
 * Shows the server's image list in a grid and lets the user add or remove images. initData posts a
 * list request, turns each entry into an IdAndText (id, url) and installs a new GridViewAdapter.
 * In delete mode (bFlag true) a tap asks for confirmation and delData posts a remove request. In
 * pick mode a tap returns the item with result code 9. AddClick starts a chain through
 * onActivityResult: gallery (request 1) or camera (request 2), then crop (request 3), then
 * setPicToView encodes the bitmap and upImageData posts it. A successful delete or upload calls
 * initData again, and every spinner uses the shared dialog field.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.bean.IdAndText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.Base64Coder;
import com.eltetor.utils.DialogUtil;
import com.eltetor.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsImageActivity extends Activity {
    private static final String TAG = "MsImageActivity";
    /**
     * Replaced by a new list on each successful list reply and handed to the adapter, so the grid
     * always shows the latest reply.
     */
    List<IdAndText> lisAndTexts;
    GridView gridView;

    /**
     * Holds whichever dialog was created last: a loading dialog from initData, delData or
     * upImageData, or the delete confirmation. dialogDismiss acts on this one reference.
     */
    private Dialog dialog = null;

    /**
     * Read from the "bFlag" intent extra, defaulting to true: true makes a tap offer deletion,
     * false makes a tap return the item to the caller.
     */
    boolean bFlag=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ms_image);
        bFlag = getIntent().getBooleanExtra("bFlag", true);

        // gridView has to be looked up here, before the click listener below is attached to it.
        initView();
        initData();


        gridView.setOnItemClickListener
                (new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view,
                            int position, long id) {

                        // Goes through the adapter's getItem, so this is the IdAndText at the
                        // tapped index of lisAndTexts.
                        final IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
                        if (bFlag) {
                            // The confirm dialog is stored in the dialog field so both button
                            // handlers can dismiss it; only the first button goes on to delete by
                            // the item's id.
                            dialog = DialogUtil.showDialog(MsImageActivity.this, "提示", "删除该图片？", "确定", "取消", false, new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    //delete
                                    delData(idAndText.getId());

                                }
                            }, new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        }else
                        {
                            Intent intent = new Intent();

                            // The whole IdAndText travels as an extra, so the type must be
                            // Serializable or Parcelable for this putExtra call to compile.
                            intent.putExtra("idAndText", idAndText);

                            // Result code 9 marks a picked image; onKeyDown uses 10 for leaving
                            // with the back key.
                            setResult(9, intent);
                            finish();
                        }
                    }
                });
    }


    /**
     * Has the public View-parameter signature that XML onClick handlers need; it only opens the
     * source chooser.
     */
    public void AddClick(View v)
    {
        ShowPickDialog();
    }
    public void BackClick(View v)
    {
        finish();
    }

    protected void initView() {
        gridView = (GridView) findViewById(R.id.ms_image_gridview);

    }

    /**
     * Posts the image id as "imageId". On status 200 it reloads through initData, which shows its
     * own spinner. Any other status shows the server message, and a connection failure closes the
     * screen.
     */
    public void delData(String id) {
        dialog = Util.createLoadingDialog(MsImageActivity.this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("imageId",id);

        // The handler runs later, after the request completes, so nothing after this call can rely
        // on the deletion having happened.
        chlient.chlientPost("https://shop.example//sapi/image/remove", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {


                dialogDismiss();
                Log.i(TAG, "返回：" + content);

                // An empty body or a body of "null" is shown as a format error and not sent again.
                if (content!=null&&!content.equals("null")&&!content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        int status = jsonObject.optInt("status");
                        String serverMsg=jsonObject.optString("message");

                        if(status==200){

                          // Reloads from the server instead of removing the item locally, so the
                          // grid matches what the server now holds.
                          initData();


                        }else {

                            Util.displayToast(MsImageActivity.this, serverMsg);
                            dialogDismiss();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(MsImageActivity.this, "数据格式有误!");
                        dialogDismiss();
                    }
                }else{
                    Util.displayToast(MsImageActivity.this, "数据格式有误!");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MsImageActivity.this, R.string.netNull);
                // A connection failure ends the screen instead of leaving a stale grid.
                finish();

            }
        });
    }



    /**
     * Requests page 1 with pageSize 100, so at most the first 100 images are shown; no later page
     * is requested. For example, {"status":200,"list":[{"id":7,"url":"u"}]} yields one item with
     * id "7" and text "u".
     */
    public void initData() {
        dialog = Util.createLoadingDialog(MsImageActivity.this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("pageSize","100");
        params.put("pageNo","1");


        chlient.chlientPost("https://shop.example//sapi/image/list", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {

                dialogDismiss();
                Log.i(TAG, "返回：" + content);

                if (content!=null&&!content.equals("null")&&!content.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(content);

                        int status = jsonObject.optInt("status");
                        String serverMsg=jsonObject.optString("message");

                        if(status==200){
                            lisAndTexts = new ArrayList<IdAndText>();
                            // A 200 reply without "list" throws JSONException here and is
                            // shown as a format error.
                            JSONArray jsonObjects = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonObjects.length(); i++) {
                                JSONObject jsonObject1 = jsonObjects.getJSONObject(i);
                                IdAndText idAndText = new IdAndText();
                                // optInt gives 0 when "id" is missing; the "" + turns the int into
                                // the String that IdAndText stores, e.g. 7 becomes "7".
                                idAndText.setId("" + jsonObject1.optInt("id"));
                                idAndText.setText(jsonObject1.optString("url"));

                                lisAndTexts.add(idAndText);

                            }

                            // A fresh adapter is built on each reload, so the grid never shows
                            // items from an earlier reply.
                            setGridView();




                        }else {

                            Util.displayToast(MsImageActivity.this, serverMsg);
                            dialogDismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(MsImageActivity.this, "数据格式有误!");
                        dialogDismiss();
                        // A malformed list reply closes the screen, while the same error in
                        // delData or upImageData keeps it open.
                        finish();
                    }
                }else{
                    Util.displayToast(MsImageActivity.this, "数据格式有误!");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MsImageActivity.this, R.string.netNull);
                finish();
            }
        });
    }



    // 显示弹窗
    private void ShowPickDialog() {
        // Two buttons choose the source: the negative one opens the gallery with request code 1,
        // the positive one opens the camera with request code 2.
        new AlertDialog.Builder(MsImageActivity.this)
                .setTitle("上传头像...")
                .setNegativeButton("相册",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);
                            }
                        })
                .setPositiveButton("拍照",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // The camera writes its photo to a fixed file under external
                                // storage, and the result intent is not read. onActivityResult
                                // rebuilds the same path for request 2, so the two file names must
                                // stay equal.
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                                //下面这句指定调用相机拍照后的照片存储的路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "jmwdHead.jpg")));
                                startActivityForResult(intent, 2);
                            }
                        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Results are handled unless both the request code and the result code are 100. A
        // cancelled camera is skipped; a cancelled pick or crop stops at its null-data check.
        if (100 != requestCode || 100 != resultCode) {

            // For a gallery pick, data.getData() is the chosen image's Uri, which goes straight to
            // the crop step.
            if (1 == requestCode && data != null) {


                startPhotoZoom(data.getData());


        }


            else if (2 == requestCode && RESULT_OK == resultCode) {

                // String concatenation here gives the same path as new File(directory, name) in
                // ShowPickDialog.
                File temp = new File(Environment.getExternalStorageDirectory() + "/jmwdHead.jpg");
                startPhotoZoom( Uri.fromFile(temp));

            } else if (3 == requestCode && data != null) {
                // Crop results carry the bitmap in their extras because startPhotoZoom sets
                // return-data, so only a non-null intent is passed on.
                setPicToView(data);
            }
        }
        // Runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Takes the cropped bitmap from the "data" extra, compresses it to JPEG at quality 100 (the
     * highest), Base64-encodes the bytes and uploads the text. An empty encoding shows a failure
     * toast instead of uploading.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes=stream.toByteArray();

            String tp=new String(Base64Coder.encode(bytes));
            Log.i(TAG, "tp:" + tp);
            if(!"".equals(tp)){
                upImageData(tp);
            }else{
                Util.displayToast(this, "操作失败！");
            }

        }
    }

    /**
     * Asks a crop activity for a square (aspect 1:1) cut scaled to 300 by 300 pixels, returned
     * inline in the result intent. The answer arrives in onActivityResult as request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Sends the Base64 image as "data" with category "1". On status 200 it reloads the grid
     * through initData. Unlike the other requests, a connection failure here keeps the screen
     * open.
     */
    public void upImageData(final String tp) {
        dialog = Util.createLoadingDialog(MsImageActivity.this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("data",tp);

        params.put("category","1");


        chlient.chlientPost("https://shop.example//sapi/image/add", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {


                dialogDismiss();
                Log.i(TAG, "返回：" + content);

                if (content!=null&&!content.equals("null")&&!content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        int status = jsonObject.optInt("status");
                        String serverMsg=jsonObject.optString("message");

                        if(status==200){

                            initData();


                        }else {

                            Util.displayToast(MsImageActivity.this, serverMsg);
                            dialogDismiss();

                        }


                    } catch (JSONException e) {
                        // The spinner was already dismissed at the top of onSuccess, so only the
                        // toast is needed here.
                        e.printStackTrace();
                        Util.displayToast(MsImageActivity.this, "数据格式有误!");

                    }
                }else{
                    Util.displayToast(MsImageActivity.this, "数据格式有误!");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MsImageActivity.this, R.string.netNull);

            }
        });
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the value of KeyEvent.KEYCODE_BACK. The key is consumed with result code 10 and no
        // intent, and super is not called for it.
        if (keyCode == 4) {

            setResult(10);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Does nothing when no dialog exists or it is already hidden, so the repeated calls across the
     * handlers have no further effect.
     */
    public void dialogDismiss(){
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setGridView() {

        gridView.setHorizontalSpacing(10);  //设置item间的宽度间距
        gridView.setVerticalSpacing(10); //设置item间的高度间距

        // The adapter inflates cells with the application context, but getView passes the activity
        // itself to the image loader.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),lisAndTexts);


        gridView.setAdapter(adapter);

    }

    /**
     * An inner class rather than a static one, so getView can reach MsImageActivity.this.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<IdAndText> list;
        Context context;
        public GridViewAdapter(Context _context, List<IdAndText> _list) {
           list=_list;
            context=_context;
        }


        @Override
        public int getCount() {
            // 返回图片数组的长度
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // 返回图片数组在某个位置的对象
            return list.get(position);
        }

        /**
         * Returns the position, not the server id; callers read the id from the IdAndText instead.
         */
        @Override
        public long getItemId(int position) {
            // 返回图片在数组中的位置
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ImageView imageView;
            // A new cell is inflated on every call; the view passed in is not reused.
            View gridView=LayoutInflater.from(context).inflate(R.layout.item_ms_image,null);

            imageView = (ImageView)gridView.findViewById(R.id.item_ms_image);
            IdAndText idAndText=list.get(position);
            // The item's text holds the "url" field from the list reply; it goes to the loader
            // with the cell's ImageView and a drawable resource.
            UserUtils.setUserAvatarrr(MsImageActivity.this, idAndText.getText(), imageView,R.drawable.details_car);


            return gridView;
        }
    }


}
