/*
 * Connects page script in a WebView to native screens: script calls _invoke with a function name
 * and a JSON argument string, and the bridge parses the arguments, then opens an activity, shows a
 * dialog, toast or date popup, or forwards the request to the hosting activity through
 * IWebViewActivity. Results go back to the page through callback, which builds a call to
 * window.jsBridge._callback and hands it to the host's callJs. The activity passed in serves both
 * as the Android context and as the IWebViewActivity, so it must implement that interface.
 */
package com.eltetor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.eltetor.activity.CommonWebViewActivity;
import com.eltetor.activity.MsImageActivity;
import com.eltetor.activity.MyWeidianActivityGb;
import com.eltetor.activity.ShopListActivityGb;
import com.eltetor.activity.ShopListNewActivity;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WebViewJsBridge {
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Same object as webViewActivity. It is used for starting activities, finishing the screen and
     * running code on the UI thread.
     */
    Activity context;
    IWebViewActivity webViewActivity;
    /**
     * Kept as a field so the button listeners built in confirm can dismiss the dialog that is
     * being created in the same statement.
     */
    Dialog dialog = null;
    private static final String TAG = "WebViewJsBridge";
    /**
     * When non-empty, fh opens this address in a new CommonWebViewActivity after finishing the
     * current screen.
     */
    private String s_url = "";

    /**
     * The cast makes the constructor throw ClassCastException when the activity does not implement
     * IWebViewActivity. The WebView is kept as the anchor for the date popup.
     */
    public WebViewJsBridge(Activity context, WebView web, Handler handler) {
        this.context = context;
        this.webViewActivity = (IWebViewActivity) context;
        this.web = web;
        this.handler = handler;
    }

    /**
     * Finishes the current activity first, then starts the follow-up page. The page opens only
     * when s_url has text.
     */
    public void fh() {
        context.finish();
        if (!TextUtils.isEmpty(s_url)) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", s_url);
            context.startActivity(intent);
        }
    }

    /**
     * Single entry point exposed to page script. Each name is compared on its own, so an unknown
     * name does nothing. Methods marked with JavascriptInterface are called on a WebView
     * background thread, not the UI thread; goBack and forget move to the UI thread.
     */
    @JavascriptInterface
    public void _invoke(final String funName, final String jsonArgs) {
        // Both values are logged before dispatch, so every call from the page shows up in the log,
        // including names that match nothing.
        Log.i("jsBridge-funName:", funName);
        Log.i("jsBridge-jsonArgs:", jsonArgs);

        if ("getVersion".equals(funName)) {
            this.getVersion();
        }

        if ("getCoordinate".equals(funName)) {
            this.getCoordinate();
        }

        if ("getAppVersion".equals(funName)) {
            this.getAppVersion();
        }

        if ("goBack".equals(funName)) {
            this.goBack();
        }

        if ("showToast".equals(funName)) {
            this.showToast(jsonArgs);
        }

        if ("confirm".equals(funName)) {
            this.confirm(jsonArgs);
        }

        if ("signIn".equals(funName)) {
            this.signIn();
        }

        if ("selectDate".equals(funName)) {
            this.selectDate(jsonArgs);
        }

        if ("selectSecretaryImage".equals(funName)) {
            this.selectSecretaryImage(jsonArgs);
        }

        if ("pay".equals(funName)) {
            this.pay(jsonArgs);
        }

        if ("wxpay".equals(funName)) {
            this.wxpay(jsonArgs);
        }

        if ("setPageButton".equals(funName)) {
            this.setPageButton(jsonArgs);
        }

        if ("hidePageButton".equals(funName)) {
            this.hidePageButton();
        }

        if ("go".equals(funName)) {
            this.go(jsonArgs);
        }

        if ("forget".equals(funName)) {
            this.forget();
        }

        if ("imagesBox".equals(funName)) {
            this.imagesBox(jsonArgs);
        }

        if ("share".equals(funName)) {
            this.share(jsonArgs);
        }

    }

    /**
     * Reads the images array in order into a String array. It opens ImagePagerActivity at the
     * given index, and optInt gives 0 when index is absent. If images is missing or not an array,
     * getJSONArray throws, the exception is only printed, and nothing opens.
     */
    private void imagesBox(String jsonArgs) {
        try {
            JSONObject args = new JSONObject(jsonArgs);
            JSONArray imagesArray = args.getJSONArray("images");
            List<String> imageList = new ArrayList<String>();
            for (int j = 0; j < imagesArray.length(); j++) {
                Log.i(TAG, "image" + j + ":" + imagesArray.getString(j));
                imageList.add(imagesArray.getString(j));
            }
            int index = args.optInt("index");
            int size = imageList.size();
            String[] imageUrls = imageList.toArray(new String[size]);
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", index);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns an empty string for each absent key, so shareAction always receives four
     * non-null strings.
     */
    private void share(String jsonArgs) {
        try {
            JSONObject args = new JSONObject(jsonArgs);
            String clickurl = args.optString("clickurl");
            String title = args.optString("title");
            String count = args.optString("count");
            String img = args.optString("img");
            CommonWebViewActivity.shareAction(context, img, clickurl, title, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preset values matter only when the argument string is not valid JSON. Once parsing
     * succeeds, optString and optInt replace every field, and a missing key becomes "" or 0.
     * Either way the host's setPageButton is still called.
     */
    private void setPageButton(String jsonArgs) {
        String aa = "操作";
        String bb = "";
        String cc = "";
        String title = "";
        String count = "";
        String img = "";
        int type = 0;
        Log.i(TAG, "setPageButton:" + jsonArgs);
        try {
            JSONObject args = new JSONObject(jsonArgs);
            aa = args.optString("buttonName");
            bb = args.optString("functionName");
            cc = args.optString("clickurl");
            title = args.optString("title");
            count = args.optString("count");
            img = args.optString("img");
            type = args.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "aa:" + aa + "," + "bb:" + bb);
        webViewActivity.setPageButton(aa, bb, cc, title, count, img, type);
    }

    private void hidePageButton() {
        webViewActivity.hidePageButton();
    }

    private void goBack() {
        // WebView methods must run on the UI thread, not on this bridge thread
        context.runOnUiThread(new Runnable() {
            public void run() {
                webViewActivity.goBack();
            }
        });
    }

    /**
     * callback inserts its argument unchanged into script, so this text only has to be a valid
     * JavaScript object literal with unquoted keys, not strict JSON. For latitude 30.5 and
     * longitude 120.1 the page runs
     * window.jsBridge._callback({latitude:30.5,longitude:120.1,accuracy:...});.
     */
    private void getCoordinate() {
        callback("{latitude:" + Util.getLatitude(context) + "," + "longitude:"
                + Util.getLontitude(context) + "," + "accuracy:"
                + CansTantString.RADIUS + "}");
    }

    /**
     * Shows a two-button dialog. Only the confirm button reports back to the page, and cancel
     * closes the dialog without any callback, so the page cannot tell cancel from no answer.
     */
    private void confirm(String jsonArgs) {
        String title = "示例应用";
        String text = "提示内容";
        // As in setPageButton, a successful parse replaces the preset title and text even when the
        // keys are missing, leaving them empty.
        try {
            JSONObject args = new JSONObject(jsonArgs);
            title = args.optString("title");
            text = args.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog = DialogUtil.showDialog(context, title, text, "确定", "取消", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty argument produces window.jsBridge._callback(); so the page callback
                // runs with no argument.
                callback("");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The preset text is shown only when jsonArgs fails to parse. A parsed object without a text
     * key shows an empty toast.
     */
    private void showToast(String jsonArgs) {
        String text = "提示";
        try {
            JSONObject args = new JSONObject(jsonArgs);
            text = args.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Util.displayToast(context, text);
    }

    /**
     * The single quotes turn the version name into a JavaScript string literal. For version name
     * 2.1 the page runs window.jsBridge._callback('2.1');.
     */
    private void getAppVersion() {
        callback("'" + Util.getVerName(context) + "'");
    }

    /**
     * Returns the bridge protocol number, not the app version, as the number literal 1.
     */
    void getVersion() {
        callback("1");
    }

    /**
     * Runs on the UI thread like goBack, because _invoke is called off the UI thread.
     */
    void forget() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                webViewActivity.forget();
            }
        });
    }

    /**
     * Unlike goBack and forget, this calls the host directly on the bridge thread.
     */
    void signIn() {
        webViewActivity.signIn();
    }

    /**
     * Collects the preset date and the list of strings under data, then opens a CalendarPopup
     * anchored on the WebView. If parsing throws partway through, the popup is still built with
     * whatever date and list entries were read before the failure.
     */
    void selectDate(String jsonArgs) {
        // Stays null only if jsonArgs itself fails to parse, because optString returns "" for a
        // missing key.
        String date = null;
        List<String> dateList = new ArrayList<String>();
        try {
            JSONObject args = new JSONObject(jsonArgs);
            date = args.optString("date");
            JSONArray imagesArray = args.getJSONArray("data");
            for (int j = 0; j < imagesArray.length(); j++) {
                dateList.add(imagesArray.getString(j));
            }

            Log.i(TAG, "date:" + date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final CalendarPopup calendarPopup = new CalendarPopup(context, web, date, dateList);

        // The page gets its answer only when the popup is dismissed. It reads whatever date the
        // popup holds at that moment.
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // String.valueOf turns a null date into the text null, and JSONObject.quote wraps
                // the value in double quotes with escaping. A date value x becomes
                // window.jsBridge._callback({'date':"x"});.
                callback("{'date':" + JSONObject.quote(String.valueOf(calendarPopup.date)) + "}");
            }
        });
    }

    void pay(String jsonArgs) {

    }

    private void wxpay(String jsonArgs) {
    }

    /**
     * The picked image comes back through the host activity's onActivityResult with request code
     * 9. This method sends nothing to the page itself.
     */
    void selectSecretaryImage(String jsonArgs) {
        Log.i(TAG, "去选择图片");
        Intent intent = new Intent(context, MsImageActivity.class);
        intent.putExtra("bFlag", false);
        context.startActivityForResult(intent, 9);
    }

    /**
     * The argument is placed between the parentheses as raw script, so callers must pass a valid
     * JavaScript expression or an empty string.
     */
    public void callback(String json) {
        String js = "window.jsBridge._callback(" + json + ");";
        webViewActivity.callJs(js);
    }

    /**
     * Chooses a native screen by pageName. A name that matches no branch opens nothing, and a
     * JSONException during parsing is printed and stops the navigation.
     */
    private void go(String jsonArgs) {
        try {
            JSONObject args = new JSONObject(jsonArgs);
            String pageName = args.optString("pageName");
            Log.i(TAG, "pageName:" + pageName);
            if (pageName.equals("secretaryHome")) {
                String id = args.optString("secretaryId");
                String action = args.optString("actionName");
                Log.i(TAG, "action:" + action);
                // actionName selects the tab through i_flag: an empty name gives 1, serviceList
                // gives 2, and teaList gives 3. Any other action opens nothing.
                if (action.equals("")) {
                    Intent intent = new Intent(context, MyWeidianActivityGb.class);
                    intent.putExtra("secretaryId", id);
                    intent.putExtra("i_flag", 1);
                    context.startActivity(intent);
                } else if (action.equals("serviceList")) {
                    Intent intent = new Intent(context, MyWeidianActivityGb.class);
                    intent.putExtra("secretaryId", id);
                    intent.putExtra("i_flag", 2);
                    context.startActivity(intent);
                } else if (action.equals("teaList")) {
                    Intent intent = new Intent(context, MyWeidianActivityGb.class);
                    intent.putExtra("secretaryId", id);
                    intent.putExtra("i_flag", 3);
                    context.startActivity(intent);
                }
            } else if (pageName.equals("secretaryList")) {
                // nothing is opened for the secretary list
            } else if (pageName.equals("shopSearch")) {
                // Every filter in paramData is a small object with a numeric code and a display
                // name, except price, which has a spendStart and spendEnd range. Each pair travels
                // to ShopListActivityGb as separate i_ and s_ extras.
                int secretaryId = args.optInt("secretaryId");
                JSONObject paramData = args.optJSONObject("paramData");

                // 活动
                JSONObject businessData = paramData.optJSONObject("business");
                int i_hd_code = businessData.optInt("code");
                String s_hd_text = businessData.optString("name");

                // 区域
                JSONObject areaData = paramData.optJSONObject("area");
                int i_qy_code = areaData.optInt("code");
                String s_qy_text = areaData.optString("name");
                // 人数
                JSONObject roomCategoryData = paramData.optJSONObject("roomCategory");
                int i_rs_code = roomCategoryData.optInt("code");
                String s_rs_text = roomCategoryData.optString("name");
                // 餐饮
                JSONObject shopCategoryData = paramData.optJSONObject("shopCategory");
                int i_cx_code = shopCategoryData.optInt("code");
                String s_cx_text = shopCategoryData.optString("name");

                JSONObject priceData = paramData.optJSONObject("price");
                int i_rjxf_start = priceData.optInt("spendStart");
                int i_rjxf_end = priceData.optInt("spendEnd");
                String s_rjxf_text = priceData.optString("name");

                String s_date = paramData.optString("date");
                String s_time = paramData.optString("time");

                Intent intent = new Intent(context, ShopListActivityGb.class);
                intent.putExtra("secretaryId", secretaryId);
                intent.putExtra("i_hd_code", i_hd_code);
                intent.putExtra("s_hd_text", s_hd_text);
                intent.putExtra("i_qy_code", i_qy_code);
                intent.putExtra("s_qy_text", s_qy_text);
                intent.putExtra("i_rs_code", i_rs_code);
                intent.putExtra("s_rs_text", s_rs_text);
                intent.putExtra("i_cx_code", i_cx_code);
                intent.putExtra("s_cx_text", s_cx_text);
                intent.putExtra("i_rjxf_start", i_rjxf_start);
                intent.putExtra("i_rjxf_end", i_rjxf_end);
                intent.putExtra("s_rjxf_text", s_rjxf_text);
                intent.putExtra("date", s_date);
                intent.putExtra("time", s_time);
                // The keyword extra is always sent empty for a search started from the page.
                intent.putExtra("gjz", "");
                context.startActivity(intent);
            } else if (pageName.equals("shopList")) {
                // Reads business from the top level of args, not from a paramData object as
                // shopSearch does.
                JSONObject businessData = args.optJSONObject("business");
                int i_hd_code = businessData.optInt("code");
                String s_hd_text = businessData.optString("name");

                context.startActivity(new Intent(context, ShopListNewActivity.class).
                        putExtra("s_hd_text", s_hd_text).
                        putExtra("i_hd_code", i_hd_code));
            } else if (pageName.equals("sendOrder")) {
                JSONObject userInfoJsonObject = args.optJSONObject("userInfo");
                JSONObject orderInfoJsonObject = args.optJSONObject("orderInfo");
                int orderId = orderInfoJsonObject.optInt("orderId");
                int frindId = userInfoJsonObject.optInt("friendId");

                String username = userInfoJsonObject.optString("name");
                String str_secretary = "";
                // The secretary flag defaults to false and is sent as the string 1 or 0. For
                // example, secretary true gives acceptIssecretary "1".
                boolean secretary = userInfoJsonObject.optBoolean("secretary", false);
                if (secretary) {
                    str_secretary = "1";
                } else {
                    str_secretary = "0";
                }
                String image = userInfoJsonObject.optString("image");

                Intent intent = new Intent(context, ChatActivity.class);
                // friendId is read as an int and sent as a string. A missing friendId gives "0".
                intent.putExtra("userId", frindId + "");
                intent.putExtra("nickName", username);
                intent.putExtra("acceptIssecretary", str_secretary);
                intent.putExtra("acceptphoto", image);
                intent.putExtra("isSendText", true);
                // With isSendText true, the chat opens with a prepared message containing the
                // order number. For orderId 57 the content is 订单号：57, and the full orderInfo
                // object goes along as JSON text.
                intent.putExtra("content", "订单号：" + orderId);
                intent.putExtra("orderId", orderId + "");
                intent.putExtra("orderInfo", args.optJSONObject("orderInfo").toString());

                context.startActivity(intent);
                // The web page is closed after the chat opens, so pressing back from the chat does
                // not return to it.
                context.finish();
            } else if (pageName.equals("callFriend")) {
                JSONObject userInfoJsonObject = args.optJSONObject("userInfo");
                int frindId = userInfoJsonObject.optInt("friendId");
                String username = userInfoJsonObject.optString("name");
                String str_secretary = "";
                boolean secretary = userInfoJsonObject.optBoolean("secretary", false);
                if (secretary) {
                    str_secretary = "1";
                } else {
                    str_secretary = "0";
                }
                String image = userInfoJsonObject.optString("image");

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", frindId + "");
                intent.putExtra("nickName", username);
                intent.putExtra("acceptIssecretary", str_secretary);
                intent.putExtra("acceptphoto", image);
                // Opens the same chat screen as sendOrder but with no prepared message, and leaves
                // the web page open.
                intent.putExtra("isSendText", false);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once in the constructor. web anchors the CalendarPopup in selectDate.
     */
    WebView web;
    Handler handler;


}
