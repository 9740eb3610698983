/*
 * Opens the support screen with the extras the personal centre passes for its staff member and
 * walks its two panels. The right button hides the web page and shows the staff panel with the
 * phone number, whose entries start a dial intent and a chat with that staff member; the left
 * button brings the web page back.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.easemob.chatuidemo.activity.ChatActivity;

public class SupportCentreTest extends AppTest {

	@Test
	public void feedbackPageThenStaffPhoneAndChat() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// the extras the personal centre's KfzxClick passes from its staff
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyzxActivity.class).putExtra("userId", "2")
				.putExtra("nickName", "王经理").putExtra("acceptIssecretary", "1").putExtra("acceptphoto", "")
				.putExtra("phone", "400-800-1234");
		YyzxActivity yyzx = open(YyzxActivity.class, intent);
		// The web page is the panel shown first; the staff panel stays hidden until the right
		// button is tapped.
		View web = yyzx.findViewById(R.id.webview), staff = yyzx.findViewById(R.id.yykf_rlay);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, staff.getVisibility());

		yyzx.findViewById(R.id.ksjd_btn_right).performClick();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("400-800-1234", ((TextView) yyzx.findViewById(R.id.yykf_tv_phone)).getText().toString());
		findByText(staff, "拨打客服电话").performClick();
		Intent call = nextStarted(yyzx);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		findByText(staff, "在线客服（秘聊）").performClick();
		ChatActivity chat = follow(yyzx, ChatActivity.class);
		// The chat screen shows the nickName extra passed in as its title.
		assertEquals("王经理", ((TextView) chat.findViewById(R.id.name)).getText().toString());

		yyzx.findViewById(R.id.ksjd_btn_left).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
