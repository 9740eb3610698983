/*
 * Drives the sign-in screen against the test server through the shared AppTest helpers. signIn
 * fills both fields and taps the button, and the other test classes reuse it to reach a signed-in
 * home screen. The tests cover the local checks on empty fields, the server's refusal, what a
 * successful sign-in leaves stored, and which home screen each kind of account reaches.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.PersistentCookieStore;
import com.eltetor.utils.Util;

public class LoginActivityTest extends AppTest {

	/**
	 * Returns the sign-in activity itself, not the next screen, so callers hand it to follow to
	 * get the home activity it started.
	 */
	public static LoginActivity signIn(String phone, String pwd) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		// The fields are checked locally in order. With both empty only the phone prompt shows,
		// and once a phone is typed the same tap shows the password prompt.
		LoginActivity login = signIn("", "");
		assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, "13800000001");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = signIn("13800000001", "wrong");
		// The refusal arrives asynchronously, so the test idles until a toast exists before
		// comparing its text.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void personalSecretarySignsInToHomeAndIsRemembered() throws Exception {
		LoginActivity login = signIn("13800000001", "123456");
		MainActivityNew home = follow(login, MainActivityNew.class);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("小李秘书", ((TextView) home.findViewById(R.id.main_new_tv_title)).getText().toString());
		assertEquals("1", new JSONObject(Util.getLoginSuccess(app)).getJSONObject("data").getString("id"));
		// The stored login answer keeps the user id but must not carry the chat password.
		assertFalse(Util.getLoginSuccess(app).contains("imPassword"));
		assertFalse(new PersistentCookieStore(app).getCookies().isEmpty());
		assertEquals("1", EMChatManager.getInstance().getCurrentUser());
		assertEquals(3, JmwdApplication.getInstance().getContactList().size());
		// the home screen fills the lists the other screens read
		idleUntil(() -> !Util.getHuodongData(app).equals("") && !Util.getRenshuData(app).equals("")
				&& !Util.getCityData(app).equals("") && !Util.getJineng(app).equals("")
				&& Util.getCitySingle(app).getCode() != 0);
		assertEquals("广州市", Util.getCitySingle(app).getName());

		// A fresh sign-in screen must come up with the phone and password of the last successful
		// sign-in already filled in.
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_phone)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_pwd)).getText().toString());
	}

	@Test
	public void anEmptyAnswerIsShownAndNotSentAgain() throws Exception {
		AtomicInteger asked = emptyAnswers();
		LoginActivity login = signIn("13800000001", "123456");
		idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
		// A further 300 ms of idling gives any repeated request time to happen before the counter
		// is checked.
		idleFor(300);
		assertEquals(1, asked.get());
		assertFalse(login.isFinishing());
	}

	@Test
	public void shopSecretaryGoesToTheShopHome() {
		LoginActivity login = signIn("13800000002", "123456");
		MainActivitySjms home = follow(login, MainActivitySjms.class);
		// The shop account reaches MainActivitySjms instead, and that class's static instance must
		// point at the activity just shown.
		assertSame(home, MainActivitySjms.instance);
		assertEquals("王经理", ((TextView) home.findViewById(R.id.main_zj_nickname)).getText().toString());
	}
}
