/*
 * Moves saved emoji files out of the app's cache directory into its files directory, gated by a
 * version number kept in preferences. migrate reads the version, runs the move only when it is 0,
 * and then stores 2. For each package whose records still point into the old cache folder, the
 * files are copied and the records rewritten to new local paths. If too few files exist or the
 * copy fails, the package is handed to DownloadManager to fetch again.
 */
package com.ixdetec.bqmmsdk.sdk.migration;

import android.content.Context;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheMigrator
{
	public static void migrate(Context c)
	{
		int sdkVersion = readVersion(c);
		if (sdkVersion == 0)
		{
			migrateEmojiCache(c);
		}	
		// This runs whether or not every package moved, so later calls read 2 and skip the
		// migration even while a re-download may still be running.
		writeVersion(c);
	}

	@SuppressWarnings("deprecation")
	private static int readVersion(Context c)
	{
		return PreferenceUtils.readInt(c, "BQMMSDKVersion", "BQMMSDKVersion");
	}

	@SuppressWarnings("deprecation")
	private static void writeVersion(Context c)
	{
		PreferenceUtils.writeInt(c, "BQMMSDKVersion", "BQMMSDKVersion", 2);
	}

	@SuppressWarnings("deprecation")
	private static void migrateEmojiCache(Context context)
	{
		EmojiManager manager = new EmojiManager(context);
		List<EmojiPackage> packages = manager.getEmojiPackages();
		if (packages != null && packages.size() > 0)
		{
			for (int i = 0; i < packages.size(); i++)
			{
				// Old and new locations differ only in their base folder: mmemoji_cache/<package
				// guid> under the cache dir versus under the files dir, which Android does not
				// clear on its own when storage runs low.
				final String oldEmojiPath = context.getCacheDir().getPath() + File.separator + "mmemoji_cache" + File.separator
						+ packages.get(i).getGuid();
				final String newEmojiPath = context.getFilesDir().getPath() + File.separator + "mmemoji_cache" + File.separator
						+ packages.get(i).getGuid();
				List<Emoji> emojis = manager.getEmojis(packages.get(i).getGuid());
				if(emojis != null && emojis.size()>0){
					// The first emoji's image path decides for the whole package. An empty path,
					// or one already outside the old cache folder, leaves the package untouched,
					// so records that were already moved are not migrated twice.
					if (emojis != null && emojis.size() > 0 && !emojis.get(0).getPathofImage().equals("")&&emojis.get(0).getPathofImage().startsWith(oldEmojiPath))
					{
						// Each emoji has a thumb and a main image, so a complete package holds at
						// least twice as many files as emojis.
						// Files are copied before the saved paths change, so the records never
						// point at files that are not there yet.
						if (hasEnoughFiles(oldEmojiPath, emojis.size() * 2) && copyDirectory(oldEmojiPath, newEmojiPath))
						{
							for (int j = 0; j < emojis.size(); j++)
							{
								Emoji emoji = emojis.get(j);
								// Thumb and image paths are rebuilt by EmojiPathUtils with kinds 1
								// and 2, and each record is saved as soon as it is updated.
								emoji.setPathofThumb(EmojiPathUtils.getLocalPath(context, packages.get(i).getGuid(), emoji.getGuid(), 1));
								emoji.setPathofImage(EmojiPathUtils.getLocalPath(context, packages.get(i).getGuid(), emoji.getGuid(), 2));
								manager.saveEmoji(emoji);
							}
							// The chat icon path uses kind 0 with an empty emoji guid, and the
							// package record is saved only after all its emojis.
							packages.get(i).setPathofchatIcon(EmojiPathUtils.getLocalPath(context, packages.get(i).getGuid(), "", 0));
							manager.savePackage(packages.get(i));
						}
						else
						{
							// When cached files are missing or cannot all be copied, the package is
							// fetched again instead.
							migratePackage(packages.get(i), emojis);
						}
					}
				}
			}
		}
	}

	/**
	 * Queues a fresh download: the converted package goes into a new task marked DOWNLOADING at
	 * progress 0, and isDefaultPackage picks the route. Values other than "0" and "1" queue
	 * nothing.
	 */
	private static void migratePackage(final EmojiPackage pack, final List<Emoji> emojis)
	{
		DownloadTask task = new DownloadTask();

		EmoticonPackage emoticonPackage = new EmoticonPackage();
		emoticonPackage = EmojiPackageConverter.convert(pack, null);

		task.setEmoticonPackage(emoticonPackage);
		task.setName(emoticonPackage.getName());
		task.setProgress(0f);
		task.state = DownloadState.DOWNLOADING;

		// For "0", the emoji records are copied into Emoticon objects so the task carries the full
		// list, and the package is requested as one zip with a maximum progress of 1.
		if (pack.getIsDefaultPackage().equals("0"))
		{
			task.setType("0");
			task.setMaxProgress(1f);
			List<Emoticon> emoticions = new ArrayList<Emoticon>();
			Emoticon emoticon;
			for(int i=0;i<emojis.size();i++){
				emoticon = new Emoticon();
				Emoji emoji = emojis.get(i);
				emoticon.setEmoCode(emoji.getEmoCode());
				emoticon.setEmoText(emoji.getEmoText());
				emoticon.setGuid(emoji.getGuid());
				emoticon.setMainImage(emoji.getMainImage());
				emoticon.setThumbail(emoji.getThumbail());
				emoticon.setPackage_id(pack.getGuid());
				emoticions.add(emoticon);
			}
			task.getEmoticonPackage().setEmoticions(emoticions);
			DownloadManager.getInstance().downloadZip(task);
		}
		else if (pack.getIsDefaultPackage().equals("1"))
		{
			// For "1", the task goes to DownloadManager.download without the emoticon list that
			// the "0" branch builds.
			task.setType("1");
			DownloadManager.getInstance().download(task);
		}
	}

	/**
	 * Returns true when FileUtils.getFileCount reports at least size entries under path; for a
	 * package of 12 emojis the caller asks for 24.
	 */
	private static boolean hasEnoughFiles(String path,int size){
		boolean enoughFlag = true;
		File oldFile = new File(path);
		if(FileUtils.getFileCount(oldFile)<size){
			enoughFlag = false;
		}
		return enoughFlag;
	}

	/**
	 * Copies recursively into newPath, overwriting files of the same name; any error ends the
	 * whole copy, is printed and makes it return false.
	 */
	private static boolean copyDirectory(String oldPath,String newPath){
		try
		{
			(new File(newPath)).mkdirs();
			File oldDir = new File(oldPath);
			// File.list returns null when oldPath is not a readable directory; reading its length
			// then throws, and the catch turns that into false.
			String[] file = oldDir.list();
			File temp = null;
			for (int i = 0; i < file.length; i++)
			{
				// Avoids a doubled separator when oldPath already ends with one.
				if (oldPath.endsWith(File.separator))
				{
					temp = new File(oldPath + file[i]);
				}
				else
				{
					temp = new File(oldPath + File.separator + file[i]);
				}
				if (temp.isFile())
				{
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName().toString());
					// Copies in 5 KB chunks. read returns -1 at end of file, and len limits each
					// write, so a short last chunk writes no stale bytes.
					byte[] b = new byte[1024 * 5];
					int len;
					while ((len = input.read(b)) != -1)
					{
						output.write(b, 0, len);
					}
					output.flush();
					output.close();
					input.close();
				}
				if (temp.isDirectory())
				{
					// A failed subdirectory stops the copy at once and reports false up the chain;
					// files copied so far stay in newPath.
					if (!copyDirectory(oldPath + "/" + file[i], newPath + "/" + file[i]))
					{
						return false;
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{
			System.out.println("复制整个文件夹内容操作出错");
			return false;
		}
	}
}
