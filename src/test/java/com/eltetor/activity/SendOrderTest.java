/*
 * Checks that the order message in a chat opens the send-order screen. Picking a contact there
 * must send the order's payment request to the server with that contact's phone and id. For
 * another secretary's order the server's refusal must be shown and nothing stored. pick drives the
 * contact picker that sits between an activity and its result.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chatuidemo.activity.ChatActivity;

public class SendOrderTest extends AppTest {

	/** Picks the contact in the picker the activity opened for request 10 and hands the pick back. */
	static void pick(Activity from, String name) {
		// The picker must have been started for request 10 with flag false. After the contact is
		// tapped, the picker's result code and intent are handed back to from by hand.
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(10, asked.requestCode);
		assertFalse(asked.intent.getBooleanExtra("flag", true));
		MiliaoMainActivity picker = open(MiliaoMainActivity.class, asked.intent);
		ListView list = (ListView) picker.findViewById(R.id.miliao_main_listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, ChatTest.position(list.getAdapter(), name), 0);
		shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void theOrderMessageInTheChatSendsItsPaymentRequestToAPickedContact() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// the chat as the order page's sendOrder opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "101")
				.putExtra("nickName", "张先生").putExtra("acceptIssecretary", "0").putExtra("acceptphoto", "")
				.putExtra("isSendText", true).putExtra("content", "订单号：9001").putExtra("orderId", "9001")
				.putExtra("orderInfo", "{\"orderId\":9001}");
		ChatActivity chat = open(ChatActivity.class, intent);
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// Tapping the order message opens the send-order screen.
		messages.performItemClick(null, ChatTest.position(messages.getAdapter(), "订单号：9001"), 0);
		SendOrderActivity send = follow(chat, SendOrderActivity.class);

		findByText(send.getWindow().getDecorView(), "选择联系人并发送").performClick();
		pick(send, "张先生");
		JSONArray sent = server.arr("payRequests");
		// sent is polled after the tap, so it must reflect entries the server adds later.
		idleUntil(() -> sent.length() > 0);
		JSONObject request = sent.getJSONObject(sent.length() - 1);
		// The request carries order 9001 with the picked contact's phone 13900000101 and user id
		// 101.
		assertEquals(9001, request.getInt("orderId"));
		assertEquals("13900000101", request.getString("phone"));
		assertEquals(101, request.getInt("userId"));

		// The count is kept so the test can show that the refusal stored no request.
		int count = sent.length();
		// another secretary's order is refused with the server's message
		SendOrderActivity other = open(SendOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SendOrderActivity.class).putExtra("orderId", 9002));
		// The click handler is called directly with a null view.
		other.GywmClick(null);
		pick(other, "李女士");
		idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, sent.length());
	}
}
