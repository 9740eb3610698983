/*
 * Checks the one-time move of emoji files and their stored paths from the cache folder to the
 * files folder, which happens when BQMM.initConfig runs. oldInstallPackage writes package and
 * emoji rows pointing under getCacheDir, writes the files when asked, and sets the stored
 * BQMMSDKVersion to 0; each test then starts the app and reads the rows back through EmojiManager.
 * After the move the stored version is 2, and a later start with version 2 leaves cache paths
 * alone. Where files cannot be copied or are missing, the tests wait for the package download that
 * starts and check that the rows point at files that exist.
 */
package com.ixdetec.bqmmsdk.sdk.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.EmojiTest;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;

public class CacheMigratorTest extends EmojiTest {

	/** A package as an older install stored it: rows pointing into the cache folder, files there when withFiles. */
	private String oldInstallPackage(String guid, String isDefault, boolean withFiles, String... emojis) throws Exception {
		// The rows point under getCacheDir, while the path returned is the same guid under
		// getFilesDir, where migrated rows should point.
		String old = context.getCacheDir().getPath() + "/mmemoji_cache/" + guid;
		new File(old).mkdirs();
		EmojiManager manager = new EmojiManager(context);
		EmojiPackage p = new EmojiPackage();
		p.setGuid(guid);
		p.setName("旧表情包");
		p.setIsDefaultPackage(isDefault);
		p.setPathofchatIcon(old + "/title_keyboard_icon.png");
		manager.addPackage(p);
		// Thumb and image paths follow THUMB_<guid>.png and IMAGE_<guid>.gif, and with withFiles
		// each file holds the emoji guid's bytes, so its contents show which emoji it came from.
		for (String g : emojis) {
			Emoji e = new Emoji();
			e.setGuid(g);
			e.setPackageId(guid);
			e.setEmoCode(g);
			e.setPathofThumb(old + "/THUMB_" + g + ".png");
			e.setPathofImage(old + "/IMAGE_" + g + ".gif");
			manager.addEmoji(e);
			if (withFiles) {
				for (String path : new String[] { e.getPathofThumb(), e.getPathofImage() }) {
					try (FileOutputStream out = new FileOutputStream(path)) {
						out.write(g.getBytes());
					}
				}
			}
		}
		// An older install has no version stored.
		PreferenceUtils.writeInt(context, "BQMMSDKVersion", "BQMMSDKVersion", 0);
		return context.getFilesDir().getPath() + "/mmemoji_cache/" + guid;
	}

	/** Starts the app and waits until the package download it starts has ended. */
	private DownloadTask appStartsAndAPackageDownloadEnds() {
		// A one-slot array lets the lambda hand out an ended task; the listener is added before
		// the app starts so a download started by initConfig cannot end unseen.
		DownloadTask[] done = new DownloadTask[1];
		DownloadListener listener = (o, t) -> {
			if (((DownloadTask) t).state != DownloadState.DOWNLOADING) {
				done[0] = (DownloadTask) t;
			}
		};
		DownloadManager.getInstance().addListener(listener);
		try {
			appStarts();
			idleUntil(() -> done[0] != null);
		} finally {
			DownloadManager.getInstance().removeListener(listener);
		}
		return done[0];
	}

	private void appStarts() {
		// These tests rely on this call both to run the move and to start any package download.
		BQMM.getInstance().initConfig(context, "jmwd", "jmwd-emoji-key", "jmwd-emoji-secret");
	}

	@Test
	public void cachedPackageMovesToTheFilesFolderOnce() throws Exception {
		String now = oldInstallPackage("pk01", "1", true, "e0101", "e0102");
		appStarts();
		EmojiManager manager = new EmojiManager(context);
		List<Emoji> emojis = manager.getEmojis("pk01");
		assertEquals(now + "/THUMB_e0101.png", emojis.get(0).getPathofThumb());
		assertEquals(now + "/IMAGE_e0102.gif", emojis.get(1).getPathofImage());
		// The content "e0102" shows the file's bytes came along with the path change.
		assertEquals("e0102", new String(java.nio.file.Files.readAllBytes(new File(emojis.get(1).getPathofImage()).toPath())));
		assertEquals(now + "/title_keyboard_icon.png", manager.getEmojiPackages().get(0).getPathofchatIcon());
		assertEquals(2, PreferenceUtils.readInt(context, "BQMMSDKVersion", "BQMMSDKVersion"));

		// Later starts leave the cache alone, even with a package still pointing there.
		String second = oldInstallPackage("pk02", "1", true, "e0201");
		// With version 2 stored, the pk02 rows keep their cache paths and no folder appears for
		// them under files.
		PreferenceUtils.writeInt(context, "BQMMSDKVersion", "BQMMSDKVersion", 2);
		appStarts();
		assertTrue(manager.getEmojis("pk02").get(0).getPathofThumb().startsWith(context.getCacheDir().getPath()));
		assertFalse(new File(second).exists());
	}

	@Test
	public void packageWhoseFilesCannotBeCopiedKeepsPointingAtFilesThatAreThere() throws Exception {
		String now = oldInstallPackage("pk01", "1", true, "e0101", "e0102");
		// A write error in the files folder: a plain file stands where the package's folder goes.
		new File(now).getParentFile().mkdirs();
		// createNewFile puts a plain file at the package folder's path, so nothing can be written
		// beneath it.
		assertTrue(new File(now).createNewFile());
		// The package is fetched again instead, which cannot write there either.
		appStartsAndAPackageDownloadEnds();
		for (Emoji e : new EmojiManager(context).getEmojis("pk01")) {
			// Whichever folder each row ends up pointing into, both of its files must exist there.
			assertTrue(new File(e.getPathofThumb()).isFile() && new File(e.getPathofImage()).isFile());
		}
	}

	@Test
	public void defaultPackageWithMissingFilesIsFetchedAgainAsItsArchive() throws Exception {
		// isDefault "0" and no files on disk, so the start has to fetch the package's archive for
		// the rows to point at real files.
		String now = oldInstallPackage("pk00", "0", false, "e0001", "e0002", "e0003");
		assertEquals(DownloadState.DONE, appStartsAndAPackageDownloadEnds().state);
		List<Emoji> emojis = new EmojiManager(context).getEmojis("pk00");
		assertEquals(3, emojis.size());
		assertEquals(now + "/IMAGE_e0003.gif", emojis.get(2).getPathofImage());
		// The emoji rows come back marked "0", as does the package row checked below.
		assertEquals("0", emojis.get(2).getIsDefaultEmoji());
		assertTrue(new File(emojis.get(2).getPathofImage()).length() > 0);
		assertTrue(new File(now, "title_keyboard_icon.png").length() > 0);
		assertEquals("0", new EmojiManager(context).getEmojiPackages().get(0).getIsDefaultPackage());
	}
}
