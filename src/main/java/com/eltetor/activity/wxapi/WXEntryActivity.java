/*
 * Receives the WeChat callback through the inherited Umeng handler.
 */
package com.eltetor.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
