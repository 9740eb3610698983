// Stand-in for the Umeng share SDK (cannot be had): the screen WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
