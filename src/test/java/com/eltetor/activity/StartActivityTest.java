/*
 * Checks where the start screen goes and whether it offers an update, by setting the server's
 * appversion verCode and the "versionName" saved in the "set" preferences before opening
 * StartActivity. With no saved version or an equal verCode it goes straight to sign-in; a higher
 * verCode shows the update dialog, whose confirm downloads the archive and whose cancel, like an
 * empty answer or a failed download, still ends at sign-in.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTest {

	/** The update check runs once sign-in has saved the running versionName. */
	private StartActivity startAfterSignInScreen(int serverVerCode) throws Exception {
		// The server's verCode is set before the screen opens, so the check made while it opens
		// compares against this value; saved versionName "1.0" with verCode 1 means equal, 2 means
		// newer.
		server.data().getJSONObject("appversion").put("verCode", serverVerCode);
		RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit()
				.putString("versionName", "1.0").commit();
		return open(StartActivity.class, null);
	}

	@After
	public void resetVersion() throws Exception {
		// The server's verCode goes back to 1 after each test, so a test that raised it leaves no
		// offer behind for the next one.
		server.data().getJSONObject("appversion").put("verCode", 1);
	}

	@Test
	public void firstStartGoesToSignIn() {
		StartActivity start = open(StartActivity.class, null);
		follow(start, LoginActivity.class);
		// With no version saved by an earlier sign-in, no update dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sameVersionGoesToSignInWithoutOffer() throws Exception {
		StartActivity start = startAfterSignInScreen(1);
		follow(start, LoginActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void higherVersionOffersUpdateThenDownloadsAndChecksIt() throws Exception {
		StartActivity start = startAfterSignInScreen(2);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(screenText(offer.getWindow().getDecorView()).contains("软件更新"));
		offer.findViewById(R.id.custem_dialog_confirm).performClick();
		follow(start, LoginActivity.class);
		// The confirmed update writes a non-empty archive under the external storage's
		// jgms/downFile folder before sign-in opens.
		File apk = new File(Environment.getExternalStorageDirectory() + "/jgms/downFile/msb.apk");
		assertTrue(apk.length() > 0);
		// the stand-in's archive is not this app signed by its key: it is not installed
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndGoesToSignIn() throws Exception {
		// a folder where the archive goes: it cannot be written
		new File(Environment.getExternalStorageDirectory() + "/jgms/downFile/msb.apk").mkdirs();
		StartActivity start = startAfterSignInScreen(2);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		follow(start, LoginActivity.class);
		// The progress dialog opened by the confirm must be closed when the download fails, and
		// the failure shows a toast.
		assertFalse(progress.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyUpdateAnswerGoesToSignIn() throws Exception {
		// The empty answers are set before the screen opens, so the update check itself gets the
		// empty reply.
		emptyAnswers();
		StartActivity start = startAfterSignInScreen(2);
		follow(start, LoginActivity.class);
	}

	@Test
	public void declinedUpdateGoesToSignIn() throws Exception {
		StartActivity start = startAfterSignInScreen(2);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_cancel).performClick();
		follow(start, LoginActivity.class);
	}
}
