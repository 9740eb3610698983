/*
 * Loads the slots for business "10" and shows their names in a grid. initDbfData parses each entry
 * into a Shiduan (name, id, value, code), and setDbfGridView attaches a fresh adapter. The tap
 * listener and the adapter's getView both use i_selected_id: the listener recolours the visible
 * cells at once, and getView colours each cell again when it is rebuilt. A non-200 status or a
 * connection failure closes the screen, while unparseable JSON only shows a toast.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.bean.Shiduan;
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
 * Grid of time slots from the server. A tap highlights one cell, and Confirm returns result code
 * 11 with the picked slot's id under "id" (-1 when none was tapped).
 */
public class MsfwShiduanActivity extends Activity {
    private static final String TAG = "CityActivity";
    List<Shiduan> lisAndTexts;
    GridView gridView;

    private Dialog dialog = null;

    /**
     * The tapped slot's id, -1 until a tap. getView draws the matching cell selected.
     */
    private int i_selected_id = -1;


    GridViewAdapter adapter2=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_shiduan);

        initView();

        // The request is asynchronous, so the grid stays empty until onSuccess builds the adapter.
        initDbfData();



        gridView.setOnItemClickListener
                (new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view,
                            int position, long id) {
                        Log.i(TAG, "Position:" + position);

                        // Goes through the adapter's getItem, giving the Shiduan at the tapped
                        // index.
                        Shiduan shiduan = (Shiduan) parent.getItemAtPosition(position);

                        // Only the currently visible child views are reset; a rebuild through
                        // getView highlights the cell again from i_selected_id.
                        for (int j = 0; j < parent.getChildCount(); j++) {
                            View child = parent.getChildAt(j);
                            // mywd_yms is the unselected colour and main_ml the selected one, the
                            // same pair getView uses.
                            child.setBackgroundResource(R.color.mywd_yms);
                        }

                        view.setBackgroundResource(R.color.main_ml);
                        // Stores the slot's server id, not the grid position, because the result
                        // and getView both match on id.
                        i_selected_id = shiduan.getId();


                    }
                });
    }


    public void ClearClick(View v)
    {

    }

    // activity_select_shiduan is shared with SelectShiduanActivity; this screen has only one grid
    public void DbfTimeClick(View v) {
    }

    public void YmsTimeClick(View v) {
    }

    public void QuedingClick(View v)
    {
        Intent intent = new Intent();

        // Result code 11 carries the picked slot's id.
        intent.putExtra("id", i_selected_id);
        setResult(11, intent);
        finish();
    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default RESULT_CANCELED
     * instead of code 11.
     */
    public void BackClick(View v)
    {
        finish();
    }

    protected void initView() {
        gridView = (GridView) findViewById(R.id.select_shiduan_dbf_gridview);

    }


    /**
     * Unlike MsImageActivity, there is no empty-body check; an empty body fails in the JSONObject
     * constructor with JSONException and shows the format toast.
     */
    public void initDbfData() {
        dialog = Util.createLoadingDialog(MsfwShiduanActivity.this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("business", "10");


        chlient.chlientPost("https://shop.example//api/shophour/list", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {


                dialogDismiss();
                Log.i(TAG, "dbf返回：" + content);

                try {

                    JSONObject jsonObject = new JSONObject(content);



                    int status = jsonObject.optInt("status");
                    String serverMsg = jsonObject.optString("message");





                    if (status == 200) {

                        lisAndTexts = new ArrayList<Shiduan>();

                        JSONArray jsonObjects = jsonObject.optJSONArray("list");

                        // Missing fields fall back to opt defaults: 0 for "id" and "code", NaN for
                        // "value", and an empty string for "name".
                        for (int i = 0; i < jsonObjects.length(); i++) {
                            JSONObject jsonObject1 = jsonObjects.getJSONObject(i);
                            Shiduan shiduan = new Shiduan();
                            shiduan.setName(jsonObject1.optString("name"));
                            shiduan.setId(jsonObject1.optInt("id"));
                            shiduan.setValue(jsonObject1.optDouble("value"));
                            shiduan.setCode(jsonObject1.optInt("code"));

                            lisAndTexts.add(shiduan);

                        }

                        // Builds a new adapter from this reply's list.
                        setDbfGridView();


                    }else {

                        Util.displayToast(MsfwShiduanActivity.this, serverMsg);
                        dialogDismiss();
                        // A non-200 status closes the screen after showing the server message.
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(MsfwShiduanActivity.this, "数据格式有误!");
                    // A parse error keeps the screen open, with the grid left as it was.
                    dialogDismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MsfwShiduanActivity.this, R.string.netNull);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; this screen starts no activity for a result.
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dialogDismiss(){
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void setDbfGridView() {

        gridView.setHorizontalSpacing(10);  //设置item间的宽度间距
        gridView.setVerticalSpacing(10); //设置item间的高度间距

        // Cells are inflated with the application context, and getView reads i_selected_id from
        // the enclosing activity.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),lisAndTexts);


        gridView.setAdapter(adapter);

    }

    public class GridViewAdapter extends BaseAdapter {

        List<Shiduan> list;
        Context context;
        public GridViewAdapter(Context _context, List<Shiduan> _list) {
            list=_list;
            context=_context;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the slot id; selection relies on Shiduan.getId() instead.
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView textView;
            // A new item_city cell is inflated on every call; the view passed in is not reused.
            View gridView=LayoutInflater.from(context).inflate(R.layout.item_city,null);

            textView = (TextView)gridView.findViewById(R.id.name);
            Shiduan idAndText=list.get(position);

            textView.setText(idAndText.getName());

            // Background colour is chosen from i_selected_id, so a cell keeps its highlight across
            // rebinding.
            if (idAndText.getId() == i_selected_id) {
                gridView.setBackgroundResource(R.color.main_ml);
            } else {
                gridView.setBackgroundResource(R.color.mywd_yms);
            }

            return gridView;
        }
    }


}
