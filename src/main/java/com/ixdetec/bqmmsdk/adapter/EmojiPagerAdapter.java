/*
 * Supplies the keyboard's pages and their tab icons, one per EmojiPackage when pageType is 1. The
 * caller sets the package list, listeners, recommend list and GUID-keyed maps through the setters.
 * getItem then reads them to pick a fragment kind from the package's tab type, default flag and
 * emoji flag, and passes the package as the face_folder_path argument. getItemPosition returns
 * POSITION_NONE for every fragment kind getItem creates, so notifyDataSetChanged rebuilds the
 * pages from the current list.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.BqmmDrawables;
import com.ixdetec.bqmmsdk.ui.keyboard.ShopListener;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiListener;
import com.ixdetec.bqmmsdk.ui.keyboard.StickerListener;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendListener;
import com.ixdetec.bqmmsdk.ui.keyboard.TabViewBinder;
import com.ixdetec.bqmmsdk.ui.keyboard.StickerFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmoticonPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageState;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPagerAdapter extends FragmentStatePagerAdapter implements
		TabViewBinder {
	/**
	 * Null until setPackages; getCount treats null as zero pages, but bindTabView and getItem need
	 * it set.
	 */
	private List<EmojiPackage> packages;
	private Context context;
	/**
	 * getItem builds fragments only when this is 1; with any other value getCount reports a single
	 * page.
	 */
	private final int pageType;
	private List<EmoticonPackage> emoticonPackages;
	private RecommendListener recommendListener;
	private EmojiListener emojiListener;
	/**
	 * Emoji lists keyed by package GUID, handed to emoticon pages; an empty map is used until
	 * setEmojiMap replaces it.
	 */
	private Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
	/**
	 * Sticker emoticon lists keyed by package GUID; an empty map is used until setEmoticonMap
	 * replaces it.
	 */
	private Map<String, List<Emoticon>> emoticonMap = new HashMap<String, List<Emoticon>>();
	private StickerListener stickerListener;
	private KeyboardListener keyboardListener;
	private ShopListener shopListener;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	public EmojiPagerAdapter(FragmentManager fm, int type, Context c) {
		super(fm);
		pageType = type;
		this.context = c;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindTabView(int position, View view) {
		// The tab view's tag must be the name-to-id map from its layout factory and must contain
		// tabItemImageView.
		Map<String, Integer> map = (Map<String, Integer>) view.getTag();
		ImageView imageView = (ImageView) view.findViewById(map
				.get("tabItemImageView"));
		// Icons are chosen in this order: tab type "0" gets the bundled recommend asset, and type
		// "1" loads the preload image through Glide. A package with no chat icon path and
		// isDefaultPackage "0" gets the default asset. Anything else decodes the chat icon file;
		// for example, tab type null, default flag "1" and a set icon path reach the last branch.
		if (packages.get(position).getTab_type() != null
				&& packages.get(position).getTab_type().equals("0")) {
			imageView.setImageDrawable(BqmmDrawables.loadAssetDrawable(
					"bqmm_recommand3x.png", context));
		} else if (packages.get(position).getTab_type() != null
				&& packages.get(position).getTab_type().equals("1")) {

			Glide.with(context).load(packages.get(position).getPreload())
					.into(imageView);

		} else if (packages.get(position).getPathofchatIcon() == null
				&& packages.get(position).getIsDefaultPackage().equals("0")) {
			imageView.setImageDrawable(BqmmDrawables.loadAssetDrawable(
					"bqmm_default_chaticon.png", context));

		} else {
			imageView.setImageBitmap(BitmapCreate.bitmapFromFile(packages
					.get(position).getPathofchatIcon(), 60, 40));
		}
	}

	@Override
	public int getCount() {
		// With pageType 1 the count is the list size, or 0 when no list is set; for example, 5
		// packages give 5 pages.
		return pageType == 1 ? packages == null ? 0 : packages.size() : 1;
	}

	@Override
	public Fragment getItem(int position) {
		EmojiPackage ep = packages.get(position);
		Fragment fragment = null;
		if (pageType == 1) {
			// Tab type "0" is the recommend page. It gets the listener only if one is set, and the
			// emoticon packages only if the list is non-empty.
			if (ep.getTab_type() != null && ep.getTab_type().equals("0")) {

				fragment = new RecommendFragment(position);
				if (recommendListener != null) {
					((RecommendFragment) fragment).setRecommendListener(recommendListener);
				}
				if (emoticonPackages != null && emoticonPackages.size() > 0) {
					((RecommendFragment) fragment)
							.setEmoticonPackages(emoticonPackages);
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path", packages.get(position));
				fragment.setArguments(bundle);

			} else if (ep.getTab_type() != null && ep.getTab_type().equals("1")) {
				// Tab type "1" is a sticker page whose emoticons come from emoticonMap under the
				// package GUID; a missing entry leaves the fragment without a list.
				fragment = new StickerFragment(position);
				if (stickerListener != null) {
					((StickerFragment) fragment).setStickerListener(stickerListener);
				}
				if (emoticonMap != null && emoticonMap.get(ep.getGuid()) != null) {
					((StickerFragment) fragment).setEmoticons(emoticonMap.get(ep
							.getGuid()));
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path", packages.get(position));
				fragment.setArguments(bundle);
			} else if (ep.getIsDefaultPackage().equals("0")) {
				// A non-empty GUID gives inited; no GUID but downloaded gives initFailed; no GUID
				// and not downloaded gives init. For example, guid "" with isIshaddown true passes
				// this outer test, fails the inner one and lands on initFailed.
				if ((ep.getGuid() != null && !ep.getGuid().equals(""))
						|| ep.isIshaddown()) {
					if ((ep.getGuid() != null && !ep.getGuid().equals(""))
							|| !ep.isIshaddown()) {
						fragment = new EmojiPackageFragment(position,
								PackageState.inited);
					} else {
						fragment = new EmojiPackageFragment(position,
								PackageState.initFailed);
					}
				} else {
					fragment = new EmojiPackageFragment(position,
							PackageState.init);
				}
				// The shop listener is set only when present, while the keyboard listener is
				// passed even if null.
				if (shopListener != null) {
					((EmojiPackageFragment) fragment)
							.setShopListener(shopListener);
				}
				((EmojiPackageFragment) fragment)
						.setKeyboardListener(keyboardListener);
				Bundle bundle = new Bundle();
				bundle.putSerializable("face_folder_path", packages.get(position));
				fragment.setArguments(bundle);

			} else {// 普通表情或大表情
				// is_emoji selects the emoji page; other packages become emoticon pages fed from
				// emojiMap by GUID.
				if (ep.is_emoji()) {
					fragment = new EmojiPageFragment(position);
					((EmojiPageFragment) fragment)
							.setKeyboardListener(keyboardListener);
					Bundle bundle = new Bundle();
					bundle.putSerializable("face_folder_path", packages.get(position));
					fragment.setArguments(bundle);
				} else {
					fragment = new EmoticonPackageFragment(position);
					((EmoticonPackageFragment) fragment)
							.setKeyboardListener(keyboardListener);
					if (emojiListener != null) {
						((EmoticonPackageFragment) fragment)
								.setEmojiListener(emojiListener);
					}
					if (emojiMap != null && emojiMap.get(ep.getGuid()) != null) {
						((EmoticonPackageFragment) fragment)
								.setEmojis(emojiMap.get(ep
										.getGuid()));
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("face_folder_path", packages.get(position));
					fragment.setArguments(bundle);
				}
			}
		}

		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Classes are compared by exact name, so subclasses do not match; other objects fall back
		// to the default, which keeps them in place.
		if (object.getClass().getName().equals(RecommendFragment.class.getName())
				|| object.getClass().getName()
						.equals(EmojiPageFragment.class.getName())
				|| object.getClass().getName()
						.equals(EmoticonPackageFragment.class.getName())
				|| object.getClass().getName()
						.equals(StickerFragment.class.getName())
				|| object.getClass().getName()
						.equals(EmojiPackageFragment.class.getName())) {
			// POSITION_NONE makes the pager destroy and recreate the page on notifyDataSetChanged,
			// so changed packages or maps show up.
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * The list is stored by reference; changes made to it appear only after notifyDataSetChanged.
	 */
	public void setPackages(List<EmojiPackage> packages) {
		this.packages = packages;
	}

	public List<EmojiPackage> getPackages() {
		return this.packages;
	}

	public void setRecommendListener(RecommendListener recommendListener) {
		this.recommendListener = recommendListener;
	}

	/**
	 * Read only when a recommend page is created, so it affects pages built after it is set.
	 */
	public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
		this.emoticonPackages = emoticonPackages;
	}

	public void setEmojiListener(EmojiListener emojiListener) {
		this.emojiListener = emojiListener;
	}

	/**
	 * A null map is tolerated: getItem checks for null before reading it.
	 */
	public void setEmojiMap(Map<String, List<Emoji>> emojiMap) {
		this.emojiMap = emojiMap;
	}

	public void setStickerListener(StickerListener stickerListener) {
		this.stickerListener = stickerListener;
	}

	/**
	 * A null map is tolerated: getItem checks for null before reading it.
	 */
	public void setEmoticonMap(Map<String, List<Emoticon>> emoticonMap) {
		this.emoticonMap = emoticonMap;
	}

	public void setShopListener(ShopListener shopListener) {
		this.shopListener = shopListener;
	}
}
