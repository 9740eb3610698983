/*
 * Exercises the web page screen and its JavaScript bridge by calling the bridge's _invoke directly
 * and reading what the screen evaluates back into the page. The openPage helper signs in, opens
 * the feedback page and keeps the screen, its shadowed WebView and the bridge in fields that every
 * test uses; invoke can run a call on another thread to match how page scripts reach the bridge,
 * then runs the main looper so posted work is done. Answers are read as the last "javascript:" URL
 * loaded. Tests cover callbacks, dialogs, the calendar, the image library, the page button,
 * sharing, the image pager, link handling, the location prompt, history and each named screen the
 * bridge's go starts.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.eltetor.utils.WebViewJsBridge;
import com.loveplusplus.demo.image.ImagePagerActivity;

/** The web page screen and its JS bridge, the image pager and share it opens. */
public class WebPageTest extends AppTest {
	/**
	 * Set by openPage, so each test must call it before using page, web or bridge.
	 */
	private CommonWebViewActivity page;
	private ShadowWebView web;
	private WebViewJsBridge bridge;

	/** Signs in, opens the personal centre's feedback page: the web page screen with its bridge. */
	private void openPage() {
		page = (CommonWebViewActivity) openFromCentre("意见反馈");
		web = shadowOf((WebView) page.findViewById(R.id.webview));
		// The bridge is the object the screen registered under the "jsBridge" name the page's
		// script uses.
		bridge = (WebViewJsBridge) web.getJavascriptInterface("jsBridge");
	}

	private static android.app.Activity openFromCentre(String entry) {
		PercenCenterActivity center = AccountTest.center().get();
		AccountTest.tap(center, entry);
		return follow(center, CommonWebViewActivity.class);
	}

	/** The page's script calls jsBridge.invoke(name, args, cb): the bridge gets _invoke(name, JSON args). */
	private void invoke(String name, String args, boolean onBridgeThread) throws Exception {
		if (onBridgeThread) {
			// Running the call on its own thread and joining before idling mirrors a page script
			// calling in off the main thread; the bridge must post its UI work to the main looper,
			// which idle then runs.
			Thread t = new Thread(() -> bridge._invoke(name, args));
			t.start();
			t.join();
		} else {
			bridge._invoke(name, args);
		}
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including work the bridge posted from another
		// thread.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** What the app last evaluated in the page. */
	private String evaluated() {
		// Answers reach the page as a loaded "javascript:" URL, so the last loaded URL is what the
		// app evaluated; idling first lets a posted answer arrive.
		idle();
		return web.getLastLoadedUrl();
	}

	private Intent started() {
		return nextStarted(page);
	}

	@Test
	public void pageOpensOnTheStandInWithTheCookiesAndBackGoesBackInThePage() throws Exception {
		openPage();
		String url = "https://app.example//Pages/Feedback/Index";
		idleUntil(() -> url.equals(web.getLastLoadedUrl()));
		// The signed-in session cookie is set for the page's host before the page loads.
		assertTrue(CookieManager.getInstance().getCookie("https://app.example/").contains("SESSION="));
		assertEquals(View.GONE, page.findViewById(R.id.action).getVisibility());

		// Reaching 100% progress injects the script that defines jsBridge.invoke in the page.
		web.getWebChromeClient().onProgressChanged((WebView) page.findViewById(R.id.webview), 100);
		assertTrue(evaluated().startsWith("javascript:window.jsBridge.invoke = function (name, args, callback)"));

		// With two entries in history, back goes back in the page; once no earlier entry remains,
		// the next back closes the screen.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(server.url() + "/Pages/Feedback/Detail");
		page.findViewById(R.id.back).performClick();
		assertEquals(url, ((WebView) page.findViewById(R.id.webview)).getUrl());
		assertFalse(page.isFinishing());
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void bridgeAnswersVersionsCoordinateAndToastFromItsThread() throws Exception {
		openPage();
		invoke("getVersion", "{}", true);
		// Numbers are passed to the callback bare, strings in quotes.
		assertEquals("javascript:window.jsBridge._callback(1);", evaluated());
		invoke("getAppVersion", "{}", true);
		assertEquals("javascript:window.jsBridge._callback('1.0');", evaluated());

		// The location permission, an enabled GPS provider and a last known fix are all set up
		// before the call, and the callback gets latitude, longitude and accuracy as an object.
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		invoke("getCoordinate", "{}", true);
		assertEquals("javascript:window.jsBridge._callback({latitude:23.13,longitude:113.26,accuracy:0.0});", evaluated());

		invoke("showToast", "{\"text\":\"已保存\"}", true);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmAnswersOnOkOnly() throws Exception {
		openPage();
		// The answer before the dialog is kept so the cancel can be shown to evaluate nothing new.
		String before = evaluated();
		invoke("confirm", "{\"title\":\"提示\",\"text\":\"确认取消订单？\"}", false);
		assertEquals("确认取消订单？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_cancel).performClick();
		assertEquals(before, evaluated());
		invoke("confirm", "{\"title\":\"提示\",\"text\":\"确认？\"}", false);
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		assertEquals("javascript:window.jsBridge._callback();", evaluated());
	}

	@Test
	public void selectDateAnswersTheDayPickedInTheCalendar() throws Exception {
		openPage();
		// "date" is the day the calendar opens on and "data" lists days to mark; picking day 14
		// answers that date in the same month.
		invoke("selectDate", "{\"date\":\"2024-02-10\",\"data\":[\"2024-02-20\"]}", false);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View calendar = popup.getContentView().findViewById(R.id.popupwindow_calendar);
		findByText(calendar, "14").performClick();
		popup.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		assertEquals("javascript:window.jsBridge._callback({'date':\"2024-02-14\"});", evaluated());

		// a date alone: the calendar opens on it with no dates marked
		invoke("selectDate", "{\"date\":\"2024-03-01\"}", false);
		// A call with only a date opens a new popup rather than reusing the earlier one.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
	}

	@Test
	public void selectSecretaryImageOpensTheLibraryInPickModeAndAnswersThePick() throws Exception {
		openPage();
		invoke("selectSecretaryImage", "{}", true);
		Intent pick = started();
		// The library is opened with bFlag false, which puts it in pick mode.
		assertFalse(pick.getBooleanExtra("bFlag", true));
		MsImageActivity lib = open(MsImageActivity.class, pick);
		GridView grid = (GridView) lib.findViewById(R.id.ms_image_gridview);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// pick mode: no confirmation, the tapped image goes back to the page
		grid.performItemClick(null, 1, 1);
		assertTrue(lib.isFinishing());
		assertEquals(9, shadowOf(lib).getResultCode());
		// The library's result, code 9, is handed to the page screen by hand, and the page gets
		// the picked image's id and address.
		shadowOf(page).receiveResult(pick, 9, shadowOf(lib).getResultIntent());
		assertEquals("javascript:window.jsBridge._callback({'imageId':2, 'imageUrl':'" + server.url() + "/images/lib2.png'});", evaluated());
	}

	@Test
	public void pageButtonCallsThePagesFunctionAndCanBeHidden() throws Exception {
		openPage();
		Button action = (Button) page.findViewById(R.id.action);
		// Type 0 makes the button call the named page function when tapped; hidePageButton hides
		// it again.
		invoke("setPageButton", "{\"buttonName\":\"保存\",\"functionName\":\"saveForm\",\"type\":0}", true);
		assertEquals(View.VISIBLE, action.getVisibility());
		assertEquals("保存", action.getText().toString());
		action.performClick();
		assertEquals("javascript:saveForm()", evaluated());
		invoke("hidePageButton", "{}", true);
		assertEquals(View.GONE, action.getVisibility());
	}

	@Test
	public void shareOpensTheChooserAndReportsThePickOrTheCancel() throws Exception {
		openPage();
		invoke("share", "{\"clickurl\":\"https://app.example//Pages/User/Invite\",\"title\":\"邀请你加入\",\"count\":\"一起来\",\"img\":\"\"}", false);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享：邀请你加入", shadowOf(chooser).getTitle().toString());
		// The chooser lists five targets; picking one then the positive button reports success
		// with a toast.
		assertEquals(5, chooser.getListView().getCount());
		chooser.getListView().performItemClick(null, 1, 1);
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "WEIXIN_CIRCLE 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));

		// the page's share button (type 1) opens the same chooser; closing it is a cancel
		invoke("setPageButton", "{\"buttonName\":\"分享\",\"functionName\":\"share\",\"clickurl\":\"https://app.example//Pages/User/Invite\",\"title\":\"邀请\",\"type\":1}", true);
		// Type 1 makes the page button open the same chooser, and its negative button reports a
		// cancel.
		page.findViewById(R.id.action).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void imagesBoxOpensThePagerAtTheIndex() throws Exception {
		openPage();
		String base = server.url() + "/images/";
		// Index 2 is zero-based, so the pager opens on the third of three images and its indicator
		// reads 3/3.
		invoke("imagesBox", "{\"images\":[\"" + base + "a.png\",\"" + base + "b.png\",\"" + base + "c.png\"],\"index\":2}", true);
		Intent i = started();
		assertEquals(3, i.getStringArrayExtra("image_urls").length);
		ImagePagerActivity pager = open(ImagePagerActivity.class, i);
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

		// no images: nothing opens
		invoke("imagesBox", "{\"index\":0}", false);
		// With no images list the call starts no screen.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void pageLinksDialTheNumberAndOpenMapsOnlyFromTheBrowsableScope() throws Exception {
		openPage();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// A tel: link is taken over from the WebView and started as a dial intent with the same
		// number.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		String map = "baidumap://map/marker?location=23.13,113.26&title=shop";
		web.getWebViewClient().shouldOverrideUrlLoading(view, map);
		// A map link starts a browsable VIEW intent with no fixed component, so any app that
		// handles the link may take it.
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(open.getComponent());
		// no map app: the page stays open
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		web.getWebViewClient().shouldOverrideUrlLoading(view, map);
		assertFalse(page.isFinishing());
	}

	@Test
	public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
		openPage();
		Boolean[] allowed = new Boolean[1];
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example", (origin, allow, retain) -> allowed[0] = allow);
		// The prompt gives no answer until the user chooses, and the dialog names the asking
		// origin.
		assertNull(allowed[0]);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("https://app.example"));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(allowed[0]);
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example", (origin, allow, retain) -> allowed[0] = allow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(allowed[0]);
	}

	@Test
	public void forgetGoBackAndSignIn() throws Exception {
		openPage();
		web.pushEntryToHistory(server.url() + "/Pages/A");
		web.pushEntryToHistory(server.url() + "/Pages/B");
		// The bridge's goBack goes back one entry in the WebView's history without closing the
		// screen.
		invoke("goBack", "{}", true);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		// a forgotten address is left by closing the screen, not by going back to it
		web.pushEntryToHistory(server.url() + "/Pages/Pay/Done");
		// After forget, back closes the screen instead of going back, so the goBack count stays at
		// 1.
		invoke("forget", "{}", true);
		page.findViewById(R.id.back).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(page.isFinishing());

		openPage();
		invoke("signIn", "{}", true);
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// signIn starts the sign-in screen and closes the page.
		assertTrue(page.isFinishing());
	}

	private Intent go(String args) throws Exception {
		// Every go call is run on another thread and the screen it starts is returned.
		invoke("go", args, true);
		return started();
	}

	@Test
	public void goStartsTheNamedScreensWithTheirExtras() throws Exception {
		openPage();
		String[] actions = { "", "serviceList", "teaList" };
		// actionName "", "serviceList" and "teaList" map to i_flag 1, 2 and 3, shown by f + 1 at
		// each step.
		for (int f = 0; f < 3; f++) {
			Intent i = go("{\"pageName\":\"secretaryHome\",\"secretaryId\":\"7\",\"actionName\":\"" + actions[f] + "\"}");
			assertEquals(MyWeidianActivityGb.class.getName(), i.getComponent().getClassName());
			assertEquals("7", i.getStringExtra("secretaryId"));
			assertEquals(f + 1, i.getIntExtra("i_flag", 0));
		}
		// shopSearch takes the nested paramData and passes it as the flat extras the search screen
		// reads; a missing keyword becomes an empty "gjz".
		Intent s = go("{\"pageName\":\"shopSearch\",\"secretaryId\":7,\"paramData\":{\"business\":{\"code\":1,\"name\":\"商务宴请\"},"
				+ "\"area\":{\"code\":440106,\"name\":\"天河区\"},\"roomCategory\":{\"code\":2,\"name\":\"5-8人\"},"
				+ "\"shopCategory\":{\"code\":3,\"name\":\"粤菜\"},\"price\":{\"spendStart\":100,\"spendEnd\":300,\"name\":\"100-300元\"},"
				+ "\"date\":\"2024-02-14\",\"time\":\"18:00\"}}");
		assertEquals(ShopListActivityGb.class.getName(), s.getComponent().getClassName());
		assertEquals(7, s.getIntExtra("secretaryId", 0));
		assertEquals("商务宴请", s.getStringExtra("s_hd_text"));
		assertEquals(440106, s.getIntExtra("i_qy_code", 0));
		assertEquals("5-8人", s.getStringExtra("s_rs_text"));
		assertEquals(3, s.getIntExtra("i_cx_code", 0));
		assertEquals(300, s.getIntExtra("i_rjxf_end", 0));
		assertEquals("2024-02-14", s.getStringExtra("date"));
		assertEquals("", s.getStringExtra("gjz"));
		Intent l = go("{\"pageName\":\"shopList\",\"business\":{\"code\":2,\"name\":\"朋友聚会\"}}");
		assertEquals(ShopListNewActivity.class.getName(), l.getComponent().getClassName());
		assertEquals(2, l.getIntExtra("i_hd_code", 0));
		assertEquals("朋友聚会", l.getStringExtra("s_hd_text"));

		String user = "\"userInfo\":{\"friendId\":101,\"name\":\"张先生\",\"secretary\":false,\"image\":\"u.png\"}";
		Intent c = go("{\"pageName\":\"callFriend\"," + user + "}");
		assertEquals(ChatActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("101", c.getStringExtra("userId"));
		// callFriend passes the friend's secretary flag as "0" for false, asks for no text to be
		// sent and keeps the page open.
		assertEquals("0", c.getStringExtra("acceptIssecretary"));
		assertFalse(c.getBooleanExtra("isSendText", true));
		assertFalse(page.isFinishing());
		Intent o = go("{\"pageName\":\"sendOrder\"," + user + ",\"orderInfo\":{\"orderId\":55,\"name\":\"包间\"}}");
		// sendOrder builds the message text from the order id, passes the order as "orderInfo",
		// asks for the text to be sent, and closes the page.
		assertEquals("订单号：55", o.getStringExtra("content"));
		assertEquals("55", o.getStringExtra("orderId"));
		assertTrue(o.getStringExtra("orderInfo").contains("包间"));
		assertTrue(o.getBooleanExtra("isSendText", false));
		assertTrue(page.isFinishing());

		// A secretaryList go starts no screen.
		invoke("go", "{\"pageName\":\"secretaryList\"}", true);
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
