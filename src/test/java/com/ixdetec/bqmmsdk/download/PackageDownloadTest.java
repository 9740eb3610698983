/*
 * Runs package downloads through the shared DownloadManager against the server the EmojiTest base
 * sets up, then checks the task, the EmojiManager rows, the files folder, the package_downstate
 * preferences and the local broadcasts. Each test builds DownloadTask objects with task, hands
 * them to download or downloadZip, and polls with awaitEnd, because the work finishes off the test
 * thread. Listeners and receivers added to the shared manager are removed in finally blocks so
 * they do not reach into later tests. One test edits server data and rebuilds it afterward, and
 * another routes requests through a local HttpServer.
 */
package com.ixdetec.bqmmsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.requests.EmoticonPackageRequest;
import com.sun.net.httpserver.HttpServer;

public class PackageDownloadTest extends EmojiTest {

	/**
	 * Each task starts in DOWNLOADING, which awaitEnd treats as not yet ended; its type stays
	 * unset unless the test sets it.
	 */
	private static DownloadTask task(EmoticonPackage p) {
		DownloadTask task = new DownloadTask();
		task.state = DownloadState.DOWNLOADING;
		task.setPackage(p);
		return task;
	}

	/**
	 * Polls until every given task has left DOWNLOADING, whether it ended DONE or FAIL; with no
	 * tasks the condition holds at once.
	 */
	private static void awaitEnd(DownloadTask... tasks) {
		idleUntil(() -> {
			for (DownloadTask t : tasks) {
				if (t.state == DownloadState.DOWNLOADING) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Reads the state the download code keeps per guid in the package_downstate preferences; null
	 * means there is no entry for that guid.
	 */
	private String downstate(String guid) {
		return context.getSharedPreferences("package_downstate", Context.MODE_PRIVATE).getString(guid, null);
	}

	@Test
	public void storePackageIsDownloadedStoredAndAnnounced() throws Exception {
		// The count is read first so the last wait can check it rose by exactly one, e.g. 5 before
		// the download means 6 after it.
		int downloads = serverPackage("pk01").getInt("downloads");
		List<Intent> broadcasts = new ArrayList<>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				broadcasts.add(intent);
			}
		};
		// The receiver is registered before the download starts so the add announcement cannot be
		// missed.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("notification_package"));
		List<Float> progress = new ArrayList<>();
		// Records progress at each listener call; the last entry must equal the total the task
		// ends with, 7 for pk01.
		DownloadListener listener = (o, t) -> progress.add(((DownloadTask) t).getProgress());
		DownloadManager.getInstance().addListener(listener);
		try {
			DownloadTask task = task(storePackage("pk01"));
			DownloadManager.getInstance().download(task);
			awaitEnd(task);

			assertEquals(DownloadState.DONE, task.state);
			assertEquals(7, task.getTotal());
			assertEquals(Float.valueOf(7), progress.get(progress.size() - 1));
			List<Emoji> emojis = new EmojiManager(context).getEmojis("pk01");
			assertEquals(3, emojis.size());
			assertEquals("[小熊你好]", emojis.get(0).getEmoText());
			assertTrue(new File(emojis.get(0).getPathofThumb()).length() > 0);
			assertTrue(new File(emojis.get(2).getPathofImage()).length() > 0);
			assertTrue(new File(new EmojiManager(context).getEmojiPackages().get(0).getPathofchatIcon()).length() > 0);
			assertEquals("nomal", downstate("pk01"));
			// The broadcast is waited for instead of being read at once, since it may arrive after
			// the task is already DONE.
			idleUntil(() -> broadcasts.size() == 1);
			assertEquals("packagechange_action_add", broadcasts.get(0).getStringExtra("packagechange_action"));
			assertEquals("pk01", broadcasts.get(0).getStringExtra("packagechange_content"));
			// The server's download count is also polled, using optInt, rather than read once.
			idleUntil(() -> serverPackage("pk01").optInt("downloads") == downloads + 1);
		} finally {
			DownloadManager.getInstance().removeListener(listener);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}

	@Test
	public void atMostTwoPackagesDownloadAtOnce() {
		DownloadTask[] tasks = { task(storePackage("pk02")), task(storePackage("pk03")), task(storePackage("pk04")) };
		List<Boolean> thirdStartedAfterAnEnd = new ArrayList<>();
		DownloadListener listener = (o, t) -> {
			// Only the first call for the third task is recorded: at that moment at least one of
			// the first two must already have ended, or all three would be running together.
			if (t == tasks[2] && thirdStartedAfterAnEnd.isEmpty()) {
				thirdStartedAfterAnEnd.add(tasks[0].state != DownloadState.DOWNLOADING || tasks[1].state != DownloadState.DOWNLOADING);
			}
		};
		DownloadManager.getInstance().addListener(listener);
		try {
			for (DownloadTask t : tasks) {
				DownloadManager.getInstance().download(t);
			}
			awaitEnd(tasks);
		} finally {
			DownloadManager.getInstance().removeListener(listener);
		}
		// Comparing with List.of(true) also proves that the third task reported at least once.
		assertEquals(List.of(true), thirdStartedAfterAnEnd);
		for (DownloadTask t : tasks) {
			assertEquals(DownloadState.DONE, t.state);
		}
		assertEquals(3, new EmojiManager(context).getEmojiPackages().size());
	}

	@Test
	public void packageTheServerDoesNotHaveFails() {
		// Takes a real listing and renames its guid so the server has nothing under it.
		EmoticonPackage gone = storePackage("pk02");
		gone.setGuid("pk99");
		DownloadTask task = task(gone);
		DownloadManager.getInstance().download(task);
		awaitEnd(task);
		assertEquals(DownloadState.FAIL, task.state);
		// Even a failed download leaves the guid marked nomal, and it adds no package row.
		assertEquals("nomal", downstate("pk99"));
		assertEquals(0, new EmojiManager(context).getEmojiPackages().size());
	}

	@Test
	public void archiveWhoseMd5DiffersIsRefused() throws Exception {
		Got<EmoticonPackage> got = new Got<>();
		// The package is asked for directly, so the md5 it carries is the one from before the
		// archive changes below.
		request(EmoticonPackageRequest.class).requestPackageEmoticons("pk01", "device", "android", "", got);
		EmoticonPackage p = got.await().getData();
		// 32 characters is the length of a hex MD5, so there is a digest to compare against.
		assertEquals(32, p.getMd5().length());
		// The archive on the server changes after the package was listed.
		JSONArray emojis = serverPackage("pk01").getJSONArray("emojis");
		JSONObject removed;
		synchronized (server.data()) {
			// Dropping the first emoji makes the archive the server serves differ from the one
			// whose md5 was listed.
			removed = (JSONObject) emojis.remove(0);
		}
		try {
			DownloadTask task = task(p);
			task.setType("1");
			// downloadZip fetches only the archive; type 1 is what EmojiTest.download sets for
			// store downloads too.
			DownloadManager.getInstance().downloadZip(task);
			awaitEnd(task);
			assertEquals(DownloadState.FAIL, task.state);
		} finally {
			synchronized (server.data()) {
				// Puts the removed emoji back in front by rebuilding the array, so later tests see
				// the original order.
				JSONArray rest = new JSONArray().put(removed);
				for (int i = 0; i < emojis.length(); i++) {
					rest.put(emojis.get(i));
				}
				serverPackage("pk01").put("emojis", rest);
			}
		}
		File dir = new File(context.getFilesDir(), "mmemoji_cache/pk01");
		// After the refusal neither the archive nor an unpacked thumbnail is left, and no emoji
		// rows exist.
		assertFalse(new File(dir, "pk01.zip").exists());
		assertFalse(new File(dir, "THUMB_e0102.png").exists());
		assertEquals(0, new EmojiManager(context).getEmojis("pk01").size());
	}

	@Test
	public void packageListedWithAnEmptyEmojiListFetchesItsEmojis() {
		EmoticonPackage p = storePackage("pk01");
		// With an empty emoji list the download fetches the emojis itself, and the total still
		// ends at 7, as with the full listing.
		p.setEmoticions(new ArrayList<>());
		DownloadTask task = task(p);
		DownloadManager.getInstance().download(task);
		awaitEnd(task);
		assertEquals(DownloadState.DONE, task.state);
		assertEquals(7, task.getTotal());
		assertEquals(3, new EmojiManager(context).getEmojis("pk01").size());
	}

	/** Points app.server at a server whose first answer is a broken archive; it passes later requests on to the stand-in. */
	private static HttpServer brokenOnce() throws IOException {
		// Counts requests: only the first, where getAndIncrement returns 0, gets the body
		// "broken".
		AtomicInteger asked = new AtomicInteger();
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			byte[] body = "broken".getBytes();
			if (asked.getAndIncrement() > 0) {
				// Later requests are relayed to the test server under the same path and query, and
				// its body is sent back with status 200.
				try (InputStream in = new URL(server.url() + ex.getRequestURI()).openStream()) {
					body = in.readAllBytes();
				}
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		broken.start();
		// Port 0 lets the system pick a free port, which is then read back for the app.server
		// property.
		System.setProperty("app.server", "http://127.0.0.1:" + broken.getAddress().getPort());
		return broken;
	}

	@Test
	public void archiveThatArrivesBrokenOnceIsFetchedAgainAndEndsOnce() throws Exception {
		Got<EmoticonPackage> got = new Got<>();
		request(EmoticonPackageRequest.class).requestPackageEmoticons("pk01", "device", "android", "", got);
		DownloadTask task = task(got.await().getData());
		task.setType("1");
		List<Float> progress = new ArrayList<>();
		DownloadListener listener = (o, t) -> progress.add(((DownloadTask) t).getProgress());
		DownloadManager.getInstance().addListener(listener);
		// Started after the package details were fetched, so only the archive download sees the
		// broken first answer.
		HttpServer broken = brokenOnce();
		try {
			DownloadManager.getInstance().downloadZip(task);
			awaitEnd(task);
		} finally {
			broken.stop(0);
			DownloadManager.getInstance().removeListener(listener);
		}
		assertEquals(DownloadState.DONE, task.state);
		// One archive of one: its end is told once, at 1 of 1.
		assertEquals(List.of(Float.valueOf(1)), progress);
		assertTrue(new File(context.getFilesDir(), "mmemoji_cache/pk01/THUMB_e0102.png").exists());
	}

	@Test
	public void deletingAPackageRemovesItsFilesAndRows() {
		// Two packages are downloaded so the checks can show that deleting one leaves the other
		// intact.
		DownloadTask[] tasks = { task(storePackage("pk02")), task(storePackage("pk04")) };
		for (DownloadTask t : tasks) {
			DownloadManager.getInstance().download(t);
		}
		awaitEnd(tasks);
		// What the My-emojis delete runs (DeleteRunnable): the folder, the emojis, the package.
		EmojiManager manager = new EmojiManager(context);
		FileUtils.deleteDirectory(context, "mmemoji_cache" + File.separator + "pk02");
		manager.deleteEmojis("pk02");
		manager.deletePackage("pk02");

		assertFalse(new File(context.getFilesDir(), "mmemoji_cache/pk02").exists());
		assertEquals(0, manager.getEmojis("pk02").size());
		// Only pk04 remains, with its two emojis and their files.
		assertEquals(1, manager.getEmojiPackages().size());
		assertEquals("pk04", manager.getEmojiPackages().get(0).getGuid());
		assertEquals(2, manager.getEmojis("pk04").size());
		assertTrue(new File(context.getFilesDir(), "mmemoji_cache/pk04/THUMB_e0401.png").exists());
	}
}
