/*
 * Process-wide static state: download and update state codes, cached package lists, a log tag and
 * a prefix. The volatile fields make each write visible to other threads, but read-then-write
 * updates are not atomic.
 */
package com.ixdetec.bqmmsdk.config;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.FileDownloader;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

public class Config
{
	public volatile static int downloadState;
	public volatile static int updateState;
	public volatile static List<EmojiPackage> emojiPackages;
	public volatile static List<EmoticonPackage> emoticonPackages;
	public static final String logTag = FileUtils.getClassTag(FileDownloader.class);
	public volatile static String prefix = "bqmm_im";
}
