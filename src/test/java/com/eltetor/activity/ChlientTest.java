/*
 * Checks that `chlient.serverUrl` replaces only the scheme and host of a URL with the `app.server`
 * property, keeping the path including its double slash, and returns the URL unchanged once the
 * property is cleared.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.eltetor.request.chlient;

public class ChlientTest extends AppTest {
	@Test
	public void settingReplacesSchemeAndHostOnly() {
		assertEquals(server.url() + "//api/user/signIn", chlient.serverUrl("https://server.example//api/user/signIn"));
		System.clearProperty("app.server");
		assertEquals("https://server.example//api/user/signIn", chlient.serverUrl("https://server.example//api/user/signIn"));
	}
}
