/*
 * Checks that usage statistics reach the test server. It reports a timed page view through
 * onResume and onPause, and a counted event with a BQMMEventParam through EventFacade. The two
 * helpers read the server's "emojiEvents" array while holding the lock on server.data(). They wait
 * until the count has grown by exactly two, then check each event's type, parameters and the
 * identity fields attached to it.
 */
package com.ixdetec.bqmmsdk.sdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class EventFacadeTest extends EmojiTest {

	/**
	 * Returns zero when no event has been received yet and the "emojiEvents" array does not exist.
	 */
	private static int events() {
		synchronized (server.data()) {
			JSONArray a = server.data().optJSONArray("emojiEvents");
			return a == null ? 0 : a.length();
		}
	}

	public static JSONObject event(String title) {
		synchronized (server.data()) {
			JSONArray a = server.data().optJSONArray("emojiEvents");
			// Walks from the end so the newest event with that title is returned, since events
			// from earlier tests stay in the array.
			for (int i = a.length() - 1; i >= 0; i--) {
				if (a.optJSONObject(i).optString("event_title").equals(title)) {
					return a.optJSONObject(i);
				}
			}
		}
		return null;
	}

	@Test
	public void pageTimeAndCountedEventsReachTheServer() throws Exception {
		int before = events();
		String page = StatEvent.visitTimeOnShopPage.toString();
		EventFacade.onResume(context, page);
		// The 20 ms pause is what the duration >= 20 assertion below depends on.
		Thread.sleep(20);
		EventFacade.onPause(context, page);
		// A second pause without a resume reports nothing.
		EventFacade.onPause(context, page);
		BQMMEventParam param = new BQMMEventParam();
		param.setPackageId("pk01");
		param.setIndex(2);
		EventFacade.countEventWithParam(context, StatEvent.downloadPackageOnShopPage.toString(), param);
		// The wait ends as soon as two events have arrived.
		idleUntil(() -> events() >= before + 2);
		// The extra 200 ms gives any late report time to arrive, such as one from the repeated
		// pause, before the exact count is checked.
		Thread.sleep(200);
		assertEquals(before + 2, events());

		JSONObject view = event(page);
		assertEquals("pageView", view.getString("event_type"));
		assertTrue(new JSONObject(view.getString("event_param")).getLong("duration") >= 20);
		assertEquals("jmwd", view.getString("app_id"));
		assertEquals("sdk-website", view.getString("provider"));
		assertEquals("1.4.1", view.getString("sdk_version"));
		assertFalse(view.getString("device_no").isEmpty());
		JSONObject count = event(StatEvent.downloadPackageOnShopPage.toString());
		assertEquals("count", count.getString("event_type"));
		JSONObject sent = new JSONObject(count.getString("event_param"));
		assertEquals("pk01", sent.getString("packageId"));
		assertEquals(2, sent.getInt("index"));
		// Only the two fields set on the param are sent, so fields left unset are absent from
		// event_param.
		assertEquals(2, sent.length());
	}
}
