/*
 * Sends the push library's feedback broadcasts to the app and checks what its receiver does. A
 * clicked notification of type 1 opens a web page with the push token added. Other clicks open
 * nothing, and a shown notification is saved in a local database and announced. feedback and
 * clicked build the intents, and deliver sends one and runs the main looper until idle so the
 * receiver has finished before anything is checked.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;

/** Push notifications delivered to the app's receiver while it runs. */
public class PushTest extends AppTest {

	static Intent feedback(int type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.FEEDBACK_TYPE, type);
	}

	static Intent clicked(long actionType, String custom) {
		return feedback(XGPushBaseReceiver.TYPE_NOTIFACTION_CLICKED)
				.putExtra(XGPushBaseReceiver.ACTION_TYPE, actionType)
				.putExtra(XGPushBaseReceiver.CUSTOM_CONTENT, custom);
	}

	static void deliver(Application app, Intent push) {
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aClickedPageNotificationOpensThePageWithTheToken() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		Application app = RuntimeEnvironment.getApplication();
		// The token is read after sign-in because the opened page's url must end with it.
		String token = XGPushConfig.getToken(app);

		deliver(app, clicked(0, "{\"key\":\"k1\",\"url\":\"Pages/Notice/Detail?id=7\",\"type\":\"1\"}"));
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page is started from a receiver, outside any activity, so its intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// For example, the custom url Pages/Notice/Detail?id=7 becomes the portal address plus
		// that path plus &token= and the token.
		String url = "https://portal.example/Pages/Notice/Detail?id=7&token=" + token;
		assertEquals(url, page.getStringExtra("url"));
		CommonWebViewActivity web = open(CommonWebViewActivity.class, page);
		idleUntil(() -> url.equals(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()));
	}

	@Test
	public void otherTypesAndClearedNotificationsOpenNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// Each of these must be ignored: a type other than 1, an action type of 2, and custom
		// content that is not JSON.
		deliver(app, clicked(0, "{\"url\":\"Pages/Notice\",\"type\":\"2\"}"));
		deliver(app, clicked(2, "{\"url\":\"Pages/Notice\",\"type\":\"1\"}"));
		deliver(app, clicked(0, "not json"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aShownNotificationIsStoredAndAnnounced() {
		Application app = RuntimeEnvironment.getApplication();
		deliver(app, feedback(XGPushBaseReceiver.TYPE_NOTIFACTION_SHOWED)
				.putExtra(XGPushBaseReceiver.MSG_ID, 77L)
				.putExtra(XGPushBaseReceiver.TITLE, "订单提醒")
				.putExtra(XGPushBaseReceiver.CONTENT, "您有一个新订单")
				.putExtra(XGPushBaseReceiver.NOTIFICATION_ACTION_TYPE, 1));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("XGNotification.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Exactly one row must hold the message id, title, content, action type and an update time
		// in year-month-day hours:minutes:seconds form.
		try (Cursor c = db.rawQuery("SELECT msg_id, title, content, notificationActionType, update_time FROM notification", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(77L, c.getLong(0));
			assertEquals("订单提醒", c.getString(1));
			assertEquals("您有一个新订单", c.getString(2));
			assertEquals(1, c.getInt(3));
			assertTrue(c.getString(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		} finally {
			db.close();
		}
		boolean announced = false;
		// Among all broadcasts sent, at least one must carry the list-update action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			announced |= "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction());
		}
		assertTrue(announced);
	}
}
