/*
 * Robolectric tests of the account screens against the shared test server: the personal centre and
 * its entries, the shop secretary's profile, nickname and password changes, and the image library.
 * center() and the shop secretary's sign-in bring the app to a screen. tap, pickAndCrop and
 * cancelCamera then drive it as a user would, and nextStarted and follow open each screen that
 * gets started. Several tests switch to a server from emptyAnswers or answering and count its
 * requests, to show that an empty answer is reported once and not sent again. restoreSeed resets
 * the changed server data after each test.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.loopj.android.http.PersistentCookieStore;
import com.eltetor.utils.Util;

/** Personal centre, shop secretary's profile, nickname, settings and password, image library. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	/** Puts back what the tests change on the stand-in: names, passwords, avatars, the image library. */
	@After
	public void restoreSeed() throws Exception {
		// Only the nickname, password and image of each seeded secretary, plus the whole image
		// library, are put back; other changes stay on the shared server.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8"));
		// Synchronizes on the same data object that image() locks before reading.
		synchronized (server.data()) {
			JSONArray a = seed.getJSONArray("secretaries");
			for (int i = 0; i < a.length(); i++) {
				JSONObject s = server.find("secretaries", "id", a.getJSONObject(i).getInt("id"));
				for (String k : new String[] { "nickname", "password", "image" }) {
					s.put(k, a.getJSONObject(i).get(k));
				}
			}
			server.data().put("secretaryImages", seed.getJSONArray("secretaryImages"));
		}
	}

	/** Signs in as the personal secretary and opens the personal centre from the home screen's avatar. */
	static ActivityController<PercenCenterActivity> center() {
		// Signing in with 13800000001 makes the personal secretary with id "1" the current user.
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		home.findViewById(R.id.main_new_img_tx).performClick();
		Intent intent = nextStarted(home);
		assertEquals("1", intent.getStringExtra("secretaryId"));
		// setup() runs the activity through create, start and resume. The wait then holds until
		// the profile answer has filled in the ML number.
		ActivityController<PercenCenterActivity> c = Robolectric.buildActivity(PercenCenterActivity.class, intent).setup();
		idleUntil(() -> text(c.get(), R.id.percen_center_tv_mlh).contains("ML"));
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the labelled entry (or the row holding it) as a user does. */
	static void tap(Activity a, String label) {
		View v = findByText(a.getWindow().getDecorView(), label);
		// Climbs from the label to its nearest ancestor with a click listener, such as a row
		// around a TextView. findByText returns null when no view shows the label, and this line
		// then throws a NullPointerException.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Picks from the gallery (or takes a photo) and crops: the avatar and image library flow. */
	static Bitmap pickAndCrop(Activity a, boolean camera) {
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button takes a photo and the negative one opens the gallery.
		choose.getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent pick = nextStarted(a);
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
		// A camera result carries no data, while a gallery result points at a fixed media URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must ask for 300-pixel output. The 300 by 300 bitmap returned here is why
		// servedWidth later expects 300.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	/** Takes a photo and cancels the camera: nothing is cropped. */
	static void cancelCamera(Activity a) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a cancelled capture, no crop screen may be started.
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** The stored image at this path of the stand-in, decoded: its width. */
	static int servedWidth(String path) throws Exception {
		// Fetches the stored path over HTTP from server.url() and decodes it with ImageIO, so the
		// width checked is that of the image the server actually serves.
		try (InputStream in = new URL(server.url() + path).openStream()) {
			return ImageIO.read(in).getWidth();
		}
	}

	static String image(int id) {
		synchronized (server.data()) {
			// optString returns an empty string when the secretary has no image.
			return server.find("secretaries", "id", id).optString("image");
		}
	}

	@Test
	public void personalCentreShowsTheProfileOpensEachEntryChangesTheAvatarAndLogsOut() throws Exception {
		PercenCenterActivity center = center().get();
		assertEquals("昵称：小李秘书", text(center, R.id.percen_center_tv_nikename));
		assertEquals("手机：13800000001", text(center, R.id.percen_center_tv_phone));
		assertEquals("秘聊号：ML10001", text(center, R.id.percen_center_tv_mlh));
		assertEquals("已收藏1个商家", text(center, R.id.percen_center_tv_sc_sj_count));
		assertEquals("3条", text(center, R.id.percen_center_tv_my_pingjia));

		// Each row pairs a label to tap with either the expected screen class or a web path opened
		// in CommonWebViewActivity.
		Object[][] entries = { { "客服中心", YyzxActivity.class }, { "我的钱包", MyqianbaoActivity.class },
				{ "秘书币", MyMibiActivity.class }, { "我的资产", MyZichanActivity.class },
				{ "收藏的商家", ShopScListActivity.class }, { "我的服务", BaojiaListActivity.class },
				{ "图片库", MsImageActivity.class }, { "通用设置", SetActivity.class },
				{ "修改昵称", UpdateNicknameActivity2.class },
				{ "编辑资料", "SPages/Secretary/Details" }, { "我的券包", "Pages/SetVoucher" },
				{ "我的积分", "Pages/Point/Index" }, { "邀请会员", "Pages/User/Invite" },
				{ "秘书团管理", "Pages/User/Team" }, { "我的评价", "SPages/Comment/List" },
				{ "我的客户", "Pages/User/SecretaryClients" }, { "意见反馈", "Pages/Feedback/Index" },
				{ "产品管理", "SPages/Service" } };
		for (Object[] e : entries) {
			tap(center, (String) e[0]);
			Intent i = nextStarted(center);
			Class<?> cls = e[1] instanceof Class ? (Class<?>) e[1] : CommonWebViewActivity.class;
			assertEquals(e[0].toString(), cls.getName(), i.getComponent().getClassName());
			if (e[1] instanceof String) {
				// Web entries expect the base URL, a double slash, then the path.
				assertEquals("https://app.example//" + e[1], i.getStringExtra("url"));
			} else if (cls == YyzxActivity.class) {
				assertEquals("301", i.getStringExtra("userId"));
				assertEquals("客服小美", i.getStringExtra("nickName"));
				assertEquals("1", i.getStringExtra("acceptIssecretary"));
				assertEquals("4000000000", i.getStringExtra("phone"));
			} else if (cls == MyqianbaoActivity.class) {
				assertEquals(1000, i.getDoubleExtra("d_yue", 0), 0.001);
			} else if (cls == MyMibiActivity.class) {
				assertEquals(120, i.getDoubleExtra("secretaryCurrencyBalance", 0), 0.001);
			} else if (cls == MsImageActivity.class) {
				assertTrue(i.getBooleanExtra("bFlag", false));
			} else if (cls == UpdateNicknameActivity2.class) {
				assertEquals("小李秘书", i.getStringExtra("nickName"));
			}
		}

		center.findViewById(R.id.percen_center_img).performClick();
		// A cancelled camera attempt comes first, and the gallery pick after it must still work.
		cancelCamera(center);
		center.findViewById(R.id.percen_center_img).performClick();
		pickAndCrop(center, false);
		// A stored avatar path under /uploads/ shows the upload reached the server.
		idleUntil(() -> image(1).startsWith("/uploads/"));
		assertEquals(300, servedWidth(image(1)));

		tap(center, "退出登录");
		Intent login = nextStarted(center);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// bool_where false marks a plain sign-in, unlike the re-sign-in flow, where it is true.
		assertFalse(login.getBooleanExtra("bool_where", true));
		assertTrue(center.isFinishing());
		assertTrue(MainActivityNew.instance.isFinishing());
		// Logging out leaves the stored password and sign-in flag as empty strings.
		assertEquals("", Util.getPwd(center));
		assertEquals("", Util.getLoginSuccess(center));
	}

	/** An empty answer to the profile or the avatar upload shows the format message; neither is sent again. */
	@Test
	public void emptyAnswersInThePersonalCentreAreNotSentAgain() throws Exception {
		ActivityController<PercenCenterActivity> c = center();
		// From here every request gets an empty 200 answer, and asked counts the requests.
		AtomicInteger asked = emptyAnswers();
		// Pausing and resuming makes the centre ask for its profile again, this time from the
		// empty server.
		c.pause().resume();
		// The profile's message has no exclamation mark and the upload's has one, so the two waits
		// tell the requests apart.
		idleUntil(() -> asked.get() == 1 && "数据格式有误".equals(ShadowToast.getTextOfLatestToast()));
		c.get().findViewById(R.id.percen_center_img).performClick();
		pickAndCrop(c.get(), false);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		// Idling 300 ms gives any repeated request time to arrive before the count: one profile
		// request plus one upload makes 2.
		idleFor(300);
		assertEquals(2, asked.get());
	}

	@Test
	public void shopSecretarysProfileFromMineChangesTheAvatarAndLogsOut() throws Exception {
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		tap(home, "我的");
		// Signing in with 13800000002 leads to MainActivitySjms, the shop secretary's home.
		UpdateInfoActivity info = follow(home, UpdateInfoActivity.class);
		idleUntil(() -> text(info, R.id.update_info_tv_mlh).equals("ML10002"));
		assertEquals("王经理", text(info, R.id.update_info_tv_nickname));
		assertEquals("13800000002", text(info, R.id.update_info_tv_phone));

		tap(info, "头像");
		cancelCamera(info);
		tap(info, "头像");
		// This profile uses the camera path, while the personal centre used a gallery pick.
		pickAndCrop(info, true);
		idleUntil(() -> image(2).startsWith("/uploads/"));
		assertEquals(300, servedWidth(image(2)));

		tap(info, "修改登录密码");
		assertEquals(UpdatePwdActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		tap(info, "意见反馈");
		assertEquals("https://api.example//Pages/Feedback/Index", nextStarted(info).getStringExtra("url"));
		tap(info, "昵称");
		assertEquals("王经理", nextStarted(info).getStringExtra("nickName"));

		tap(info, "退出登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertTrue(info.isFinishing());
	}

	/** Empty answers to the shop secretary's profile, avatar upload and password change are shown; none is sent again. */
	@Test
	public void emptyAnswersOnTheShopSecretarysProfileAreNotSentAgain() throws Exception {
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		tap(home, "我的");
		// Built through a controller instead of follow, so that pause and resume can be driven.
		ActivityController<UpdateInfoActivity> c = Robolectric.buildActivity(UpdateInfoActivity.class, nextStarted(home)).setup();
		UpdateInfoActivity info = c.get();
		idleUntil(() -> text(info, R.id.update_info_tv_mlh).equals("ML10002"));
		AtomicInteger asked = emptyAnswers();
		c.pause().resume();
		idleUntil(() -> asked.get() == 1 && "数据格式有误".equals(ShadowToast.getTextOfLatestToast()));
		tap(info, "头像");
		pickAndCrop(info, true);
		// Two requests so far: the profile reload and the avatar upload.
		idleUntil(() -> asked.get() == 2 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		tap(info, "修改登录密码");
		UpdatePwdActivity pwd = follow(info, UpdatePwdActivity.class);
		// Cleared so that the wait below sees only the password screen's toast.
		ShadowToast.reset();
		enter(pwd, "123456", "654321", "654321");
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		// Three requests: profile, upload and password. The password screen stays open because the
		// change did not succeed.
		assertEquals(3, asked.get());
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void newNicknameIsSavedAndShownWhenTheCentreResumes() {
		ActivityController<PercenCenterActivity> c = center();
		tap(c.get(), "修改昵称");
		UpdateNicknameActivity2 edit = follow(c.get(), UpdateNicknameActivity2.class);
		assertEquals("小李秘书", text(edit, R.id.update_nickname_et_nickname));

		// the screen sends an empty name; the stand-in refuses it
		type(edit, R.id.update_nickname_et_nickname, "  ");
		tap(edit, "确定");
		// The refusal arrives as a toast after the request, and the screen stays open.
		idleUntil(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());

		type(edit, R.id.update_nickname_et_nickname, "李秘书");
		tap(edit, "确定");
		idleUntil(edit::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		// Resuming reloads the profile, and only then does the new nickname show.
		c.pause().resume();
		idleUntil(() -> text(c.get(), R.id.percen_center_tv_nikename).equals("昵称：李秘书"));
	}

	static UpdatePwdActivity pwdScreen(PercenCenterActivity center) {
		tap(center, "通用设置");
		SetActivity set = follow(center, SetActivity.class);
		tap(set, "关于我们");
		// The about entry opens its web page before the test goes on to the password entry.
		assertEquals("https://api.example//spages/app/about", nextStarted(set).getStringExtra("url"));
		tap(set, "修改密码");
		return follow(set, UpdatePwdActivity.class);
	}

	static void enter(UpdatePwdActivity pwd, String old, String p1, String p2) {
		type(pwd, R.id.update_pwd_old_pwd, old);
		type(pwd, R.id.update_pwd_pwd1, p1);
		type(pwd, R.id.update_pwd_pwd2, p2);
		pwd.findViewById(R.id.update_pwd_btn_define).performClick();
	}

	@Test
	public void passwordChangeFromSettingsClearsTheSignInAndReturnsToSignIn() {
		PercenCenterActivity center = center().get();
		UpdatePwdActivity pwd = pwdScreen(center);
		Context app = RuntimeEnvironment.getApplication();

		enter(pwd, "123456", "654321", "654321");
		Intent login = nextStarted(pwd);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("bool_where", true));
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(pwd.isFinishing());
		assertTrue(SetActivity.instance.isFinishing());
		assertTrue(center.isFinishing());
		assertTrue(MainActivityNew.instance.isFinishing());
		// Checked through the application context, since every signed-in screen is now finishing.
		assertEquals("", Util.getPwd(app));
		assertEquals("", Util.getLoginSuccess(app));
		assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());

		// Signing in again with the new password 654321 reaches the home screen.
		LoginActivity again = open(LoginActivity.class, login);
		type(again, R.id.login_phone, "13800000001");
		type(again, R.id.login_pwd, "654321");
		again.findViewById(R.id.login_btn_login).performClick();
		assertEquals(MainActivityNew.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void shopSecretarysPasswordChangeLeavesNoSignedInScreenUnderSignIn() {
		MainActivitySjms home = follow(LoginActivityTest.signIn("13800000002", "123456"), MainActivitySjms.class);
		tap(home, "我的");
		UpdateInfoActivity info = follow(home, UpdateInfoActivity.class);
		tap(info, "修改登录密码");
		UpdatePwdActivity pwd = follow(info, UpdatePwdActivity.class);
		enter(pwd, "123456", "654321", "654321");
		assertEquals(LoginActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
		// Both the profile screen and the home screen finish, so no signed-in screen is left under
		// the sign-in screen.
		assertTrue(info.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void emptyUnequalAndWrongPasswordsAreRefused() {
		UpdatePwdActivity pwd = pwdScreen(center().get());
		// Each case is old, new and repeated password with the expected toast. The toast is read
		// right after the click with no waiting, so these checks must be made without a request.
		String[][] cases = { { "", "1", "1", "请输入旧密码" }, { "123456", " ", "1", "请输入密码" },
				{ "123456", "1", "", "请再次输入密码" }, { "123456", "111111", "222222", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			enter(pwd, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password is refused by the server, and the stored password stays 123456.
		enter(pwd, "000000", "111111", "111111");
		idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		assertEquals("123456", server.find("secretaries", "id", 1).optString("password"));
	}

	@Test
	public void aNotSignedInAnswerSignsInAgainAndRetries() {
		UpdatePwdActivity pwd = pwdScreen(center().get());
		// With its cookies cleared, the request goes out without a session, and the app answers by
		// opening sign-in with bool_where true.
		new PersistentCookieStore(pwd).clear();
		enter(pwd, "123456", "654321", "654321");
		Intent relogin = nextStarted(pwd);
		assertTrue(relogin.getBooleanExtra("bool_where", false));
		LoginActivity login = open(LoginActivity.class, relogin);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		idleUntil(login::isFinishing);
		// Result code 1 reports a successful sign-in back to the screen that asked for it.
		assertEquals(1, shadowOf(login).getResultCode());

		// Passing that result back makes the password screen retry. The change then stores 654321
		// and leads on to a plain sign-in.
		shadowOf(pwd).receiveResult(relogin, 1, null);
		Intent back = nextStarted(pwd);
		assertFalse(back.getBooleanExtra("bool_where", true));
		assertEquals("654321", server.find("secretaries", "id", 1).optString("password"));
	}

	static int cells(GridView grid) {
		// Returns -1 before an adapter is set, so a wait can tell a library that has not loaded
		// from an empty one.
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	@Test
	public void imageLibraryListsAddsAndDeletesAfterConfirming() throws Exception {
		PercenCenterActivity center = center().get();
		tap(center, "图片库");
		MsImageActivity lib = follow(center, MsImageActivity.class);
		GridView grid = (GridView) lib.findViewById(R.id.ms_image_gridview);
		// The seeded library holds 2 images.
		idleUntil(() -> cells(grid) == 2);

		tap(lib, "添加");
		cancelCamera(lib);
		tap(lib, "添加");
		pickAndCrop(lib, false);
		idleUntil(() -> cells(grid) == 3);
		// The added image comes third, and its text is its full URL under /uploads/.
		String added = ((com.eltetor.bean.IdAndText) grid.getAdapter().getItem(2)).getText();
		assertTrue(added, added.startsWith(server.url() + "/uploads/"));

		// delete mode: a tap asks first; cancel keeps the image
		grid.performItemClick(null, 2, 2);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("删除该图片？", ((TextView) ask.findViewById(R.id.custem_dialog_text)).getText().toString());
		clickDialog(R.id.custem_dialog_cancel);
		assertFalse(ask.isShowing());
		assertEquals(3, cells(grid));
		assertFalse(lib.isFinishing());

		// Deleting position 0 leaves the seeded image with id "2" at the front.
		grid.performItemClick(null, 0, 0);
		clickDialog(R.id.custem_dialog_confirm);
		idleUntil(() -> cells(grid) == 2);
		assertEquals("2", ((com.eltetor.bean.IdAndText) grid.getAdapter().getItem(0)).getId());
		assertFalse(lib.isFinishing());

		// an empty answer to an upload is shown, not sent again
		AtomicInteger asked = emptyAnswers();
		tap(lib, "添加");
		pickAndCrop(lib, false);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		// Only the upload was sent, so the count is 1.
		assertEquals(1, asked.get());

		// an answer without its list is a format error
		ShadowToast.reset();
		// With a body that has no list, opening the library again shows the format message.
		answering(DemandTest.NO_LIST);
		tap(center, "图片库");
		follow(center, MsImageActivity.class);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
