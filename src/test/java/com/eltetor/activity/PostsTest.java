/*
 * Checks the post feed and the composer against the test server. It covers likes that show at once
 * and then reach the server, picture and detail pages, deleting one's own post, and the picture
 * chooser's camera and album paths. It also covers uploading the chosen thumbnail, and the format
 * message on empty or list-less answers with no request sent again. row, count and admirers read
 * one row's view, its like count and the server's stored likers. chooser reaches the picture
 * chooser through a controller so it can be recreated.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.loveplusplus.demo.image.ImagePagerActivity;

public class PostsTest extends AppTest {

	/**
	 * Builds a fresh view for the row found by its text, passing no recycled view, so taps on it
	 * reach the adapter's listeners.
	 */
	static View row(ListView list, String content) {
		return list.getAdapter().getView(ChatTest.position(list.getAdapter(), content), null, list);
	}

	static String count(ListView list, String content) {
		return ((TextView) row(list, content).findViewById(R.id.item_dt_list_tv_dz_count)).getText().toString();
	}

	/**
	 * Reads the likers straight from the server's stored post, so the tests check what was saved
	 * and not only what the row shows.
	 */
	static JSONArray admirers(int post) {
		return server.find("dynamicInformations", "dynamicInformationId", post).optJSONArray("admirers");
	}

	@Test
	public void theFeedLikesUnlikesDeletesOnesOwnAndOpensPicturesAndDetail() {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "动态").performClick();
		DongtaiListActivity feed = follow(home, DongtaiListActivity.class);
		ListView list = (ListView) feed.findViewById(R.id.dongtai_list_listview);
		idleUntil(() -> list.getAdapter() != null);
		// The three posts are another user's offer, a thanks post this user has already liked, and
		// the user's own post.
		String sale = "本周末包间八折，欢迎预订！", thanks = "感谢小李秘书的周到服务！", mine = "今天陪客户参观了新开的茶楼，环境很好。";

		// For example, the offer's count rises from 2 to 3 on the tap itself, before the server's
		// likers for post 1 reach 3. The thanks post drops from 1 to 0, so the same tap removes a
		// like already given.
		assertEquals("2", count(list, sale));
		row(list, sale).findViewById(R.id.item_dt_list_llay_dz).performClick();
		assertEquals("3", count(list, sale));
		idleUntil(() -> admirers(1).length() == 3);
		assertEquals("1", count(list, thanks));
		row(list, thanks).findViewById(R.id.item_dt_list_llay_dz).performClick();
		assertEquals("0", count(list, thanks));
		idleUntil(() -> admirers(3).length() == 0);

		// Tapping the second picture, at position 1, must open the pager at index 1 with every
		// picture url of the post, each built on the server's address.
		GridView pictures = (GridView) row(list, sale).findViewById(R.id.item_dt_list_gridview);
		pictures.performItemClick(null, 1, 1);
		Intent pager = nextStarted(feed);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertEquals(Arrays.asList(server.url() + "/images/dt1a.png", server.url() + "/images/dt1b.png"),
				Arrays.asList(pager.getStringArrayExtra("image_urls")));

		// Tapping the row's whole area opens the detail, which loads its replies and shows the
		// read count.
		row(list, thanks).findViewById(R.id.item_dt_list_llay_all).performClick();
		DongtaiDetailActivity detail = follow(feed, DongtaiDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.dt_detail_listview);
		idleUntil(() -> replies.getAdapter() != null);
		assertTrue(ChatTest.rows(replies).contains("小李秘书\n2026-12-12 10:45\n不客气，随时为您服务"));
		assertEquals("阅读 9", ((TextView) detail.findViewById(R.id.dt_detail_tv_read)).getText().toString());

		// The delete button is hidden on another user's post. On the user's own post it removes
		// the row, shows the success toast and deletes post 2 on the server.
		assertEquals(View.GONE, row(list, sale).findViewById(R.id.item_dt_list_tv_del).getVisibility());
		row(list, mine).findViewById(R.id.item_dt_list_tv_del).performClick();
		idleUntil(() -> !ChatTest.rows(list).contains(mine));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("dynamicInformations", "dynamicInformationId", 2));
	}

	@Test
	public void emptyAnswersInTheFeedShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		findByText(home.getWindow().getDecorView(), "动态").performClick();
		// The feed is built through a controller rather than follow, so pause and resume can later
		// make it reload.
		ActivityController<DongtaiListActivity> c = Robolectric.buildActivity(DongtaiListActivity.class, nextStarted(home)).setup();
		ListView list = (ListView) c.get().findViewById(R.id.dongtai_list_listview);
		// A fresh post of the user's own is published first, because the delete button is hidden
		// on other users' posts.
		String mine = "周末的茶楼包间还有空位";
		findByText(c.get().getWindow().getDecorView(), "发动态").performClick();
		FadongtaiActivity compose = follow(c.get(), FadongtaiActivity.class);
		type(compose, R.id.fdt_et, mine);
		findByText(compose.getWindow().getDecorView(), "发布").performClick();
		idleUntil(compose::isFinishing);
		// Pausing and resuming reloads the feed, so the new post appears in the list.
		c.pause().resume();
		idleUntil(() -> list.getAdapter() != null && ChatTest.rows(list).contains(mine));
		// Counting starts here. The like, its undo, the delete and the reload on resume are each
		// sent once, four requests in all.
		AtomicInteger asked = emptyAnswers();
		ShadowToast.reset();
		row(list, mine).findViewById(R.id.item_dt_list_llay_dz).performClick();
		idleUntil(() -> asked.get() == 1 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// the like shows at once, so the same tap now takes it back
		row(list, mine).findViewById(R.id.item_dt_list_llay_dz).performClick();
		idleUntil(() -> asked.get() == 2 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		row(list, mine).findViewById(R.id.item_dt_list_tv_del).performClick();
		idleUntil(() -> asked.get() == 3 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		c.pause().resume();
		idleUntil(() -> asked.get() == 4 && "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		assertEquals(4, asked.get());
		// The failed delete leaves the post in the list.
		assertTrue(ChatTest.rows(list).contains(mine));
	}

	@Test
	public void aFeedAnswerWithoutItsListShowsTheFormatMessage() throws Exception {
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		answering(DemandTest.NO_LIST);
		findByText(home.getWindow().getDecorView(), "动态").performClick();
		follow(home, DongtaiListActivity.class);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The composer's picture chooser, as its first picture slot opens it. */
	static ActivityController<SelectImgActivity> chooser() {
		// Signs in, opens the feed with no extras and starts the composer. Its first picture slot
		// starts the chooser for a result, and the chooser is built from that intent through a
		// controller so a test can recreate it.
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		DongtaiListActivity feed = open(DongtaiListActivity.class, null);
		findByText(feed.getWindow().getDecorView(), "发动态").performClick();
		FadongtaiActivity compose = follow(feed, FadongtaiActivity.class);
		compose.findViewById(R.id.up_rz_data_img1).performClick();
		return Robolectric.buildActivity(SelectImgActivity.class, shadowOf(compose).getNextStartedActivityForResult().intent).setup();
	}

	@Test
	public void aPhotoTakenWhileTheChooserIsRecreatedComesBackAsItsThumbnail() throws Exception {
		ActivityController<SelectImgActivity> c = chooser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		findByText(c.get().getWindow().getDecorView(), "拍照").performClick();
		IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		// The camera is asked to write to the file named in EXTRA_OUTPUT, and the test writes a 40
		// by 30 JPEG to that path itself.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The chooser is recreated after the photo is written and before the result arrives, so
		// the photo's path must survive recreation. The result comes back with request code 0 and
		// no data.
		SelectImgActivity select = c.recreate().get();
		shadowOf(select).callOnActivityResult(0, Activity.RESULT_OK, null);
		// The chooser answers with result code 1, and picPath names a file called small_ followed
		// by the photo's file name.
		assertEquals(1, shadowOf(select).getResultCode());
		assertEquals("small_" + photo.getName(), new File(shadowOf(select).getResultIntent().getStringExtra("picPath")).getName());
	}

	/** A picture's location with no file path: /cloud/ has no path column, /document/ leaves it empty. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Paths under /cloud/ answer with a cursor whose only column is a display name. Other
		 * paths answer with the requested columns and one null value, so neither path gives the
		 * chooser a file path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			boolean cloud = uri.getPath().startsWith("/cloud/");
			MatrixCursor c = new MatrixCursor(cloud ? new String[] { "_display_name" } : projection);
			c.addRow(new Object[] { cloud ? "a.jpg" : null });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void anAlbumPickWithoutAFilePathShowsTheChoosersError() throws Exception {
		SelectImgActivity select = chooser().get();
		// Registers the provider under the authority the picked URIs below use.
		Robolectric.setupContentProvider(Pictures.class, "com.example.pictures");
		findByText(select.getWindow().getDecorView(), "从相册选择").performClick();
		// The album option starts a pick with request code 2, the code the results below answer.
		assertEquals(2, shadowOf(select).getNextStartedActivityForResult().requestCode);
		for (String picked : new String[] { "content://com.example.pictures/cloud/1", "content://com.example.pictures/document/image%3A1" }) {
			// The toast is reset on each pass, so the second URI cannot pass on the first URI's
			// error.
			ShadowToast.reset();
			shadowOf(select).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertEquals("选择文件出错！", ShadowToast.getTextOfLatestToast());
			assertFalse(select.isFinishing());
		}
	}

	@Test
	public void theComposerTakesAPictureThroughTheChooserAndPublishesIt() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		DongtaiListActivity feed = open(DongtaiListActivity.class, null);
		findByText(feed.getWindow().getDecorView(), "发动态").performClick();
		FadongtaiActivity compose = follow(feed, FadongtaiActivity.class);
		compose.findViewById(R.id.up_rz_data_img1).performClick();
		// The chooser's intent is kept so the chooser's result can later be handed back to the
		// composer for that request.
		IntentForResult chooser = shadowOf(compose).getNextStartedActivityForResult();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectImgActivity select = open(SelectImgActivity.class, chooser.intent);
		findByText(select.getWindow().getDecorView(), "拍照").performClick();
		IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(select).getResultCode());
		String thumbnail = shadowOf(select).getResultIntent().getStringExtra("picPath");
		// The thumbnail's name starts with small_jmwd_.
		assertTrue(new File(thumbnail).getName().startsWith("small_jmwd_"));
		ImageView slot = (ImageView) compose.findViewById(R.id.up_rz_data_img1);
		Drawable placeholder = slot.getDrawable();
		// The composer receives result code 1 with the chooser's intent, and the slot must swap
		// its placeholder for the picture.
		shadowOf(compose).receiveResult(chooser.intent, 1, shadowOf(select).getResultIntent());
		assertNotSame(placeholder, slot.getDrawable());

		type(compose, R.id.fdt_et, "新开的茶楼，欢迎来坐坐");
		findByText(compose.getWindow().getDecorView(), "发布").performClick();
		idleUntil(compose::isFinishing);
		// The new post is the last in the server's list. Its first image, fetched from the server,
		// must match the thumbnail file byte for byte, so it is the thumbnail that gets uploaded.
		JSONArray posts = server.arr("dynamicInformations");
		JSONObject added = posts.getJSONObject(posts.length() - 1);
		assertEquals("新开的茶楼，欢迎来坐坐", added.getString("content"));
		assertEquals(1, added.getInt("userId"));
		try (InputStream in = new URL(server.url() + added.getJSONArray("images").getString(0)).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(thumbnail).toPath()), in.readAllBytes());
		}
	}
}
