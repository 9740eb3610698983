/*
 * Tests resetting the password: asking for a code, checking that both passwords match, and
 * submitting the code the server issued. A successful reset lets sign-in succeed with the new
 * password, while a wrong code is refused and the screen stays open. After each test the account's
 * password is set back to "123456".
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPwdActivityTest extends AppTest {
	private static final String PHONE = "13800000001";

	@After
	public void restorePassword() throws Exception {
		// Other tests sign in with "123456", so the password changed here must be restored
		// whatever the outcome.
		server.find("secretaries", "phone", PHONE).put("password", "123456");
	}

	@Test
	public void codeFromTheServerSetsANewPasswordThatSignInTakes() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.login_tv_findpwd).performClick();
		FindPwdActivity find = follow(login, FindPwdActivity.class);
		type(find, R.id.find_pwd_et_phone, PHONE);
		find.findViewById(R.id.find_pwd_btn_getYzm).performClick();
		idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		// Uses the code the server last issued for this phone.
		type(find, R.id.find_pwd_et_yanzhengma, server.lastCode(PHONE));
		type(find, R.id.find_pwd_et_pwd, "654321");
		type(find, R.id.find_pwd_et_pwd2, "654320");
		findByText(find.getWindow().getDecorView(), "确定").performClick();
		// A password mismatch is caught at once: the toast is checked without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(find, R.id.find_pwd_et_pwd2, "654321");
		findByText(find.getWindow().getDecorView(), "确定").performClick();
		idleUntil(find::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

		follow(LoginActivityTest.signIn(PHONE, "654321"), MainActivityNew.class);
	}

	@Test
	public void wrongCodeIsRefusedByTheServer() {
		FindPwdActivity find = open(FindPwdActivity.class, null);
		type(find, R.id.find_pwd_et_phone, PHONE);
		// A wrong code is sent to the server, which refuses it with "验证码错误".
		type(find, R.id.find_pwd_et_yanzhengma, "000000x");
		type(find, R.id.find_pwd_et_pwd, "654321");
		type(find, R.id.find_pwd_et_pwd2, "654321");
		findByText(find.getWindow().getDecorView(), "确定").performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(find.isFinishing());
	}
}
