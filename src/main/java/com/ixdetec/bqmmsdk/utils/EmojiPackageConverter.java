package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * Converts between the API's package and the stored one.
 */
public class EmojiPackageConverter {

	/** The stored package for an API package; its tab icon path is the downloaded icon's. */
	public static EmojiPackage convert(Context context, EmoticonPackage ep, String defaultPackage, boolean hadDown) {
		EmojiPackage p = new EmojiPackage();
		p.setGuid(ep.getGuid());
		p.setName(ep.getName());
		p.setCover(ep.getCover());
		p.setChatIcon(ep.getChatIcon());
		// The icon path is built from the guid only, not from the API's chat icon URL.
		p.setPathofchatIcon(EmojiPathUtils.getLocalPath(context, ep.getGuid(), "", 0));
		p.setIsDefaultPackage(defaultPackage);
		p.setIs_emoji(ep.getIs_emoji());
		p.setIshaddown(hadDown);
		return p;
	}

	/** The API package for a stored one, with the given download state. */
	public static EmoticonPackage toEmoticonPackage(EmojiPackage p, String downstate) {
		EmoticonPackage ep = new EmoticonPackage();
		ep.setGuid(p.getGuid());
		ep.setName(p.getName());
		ep.setCover(p.getCover());
		ep.setChatIcon(p.getChatIcon());
		ep.setIs_emoji(p.is_emoji());
		ep.setDownstate(downstate);
		return ep;
	}

	/**
	 * This is the same as toEmoticonPackage.
	 */
	public static EmoticonPackage convert(EmojiPackage p, String downstate) {
		return toEmoticonPackage(p, downstate);
	}
}
