package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.EmojiViewEventListener;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiShop;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.requests.CategoryRequest;
import com.ixdetec.sop.api.requests.CheckNewPackageRequest;
import com.ixdetec.sop.api.requests.EmoticonPackageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The emoji keyboard, for a FragmentActivity's layout. Its tabs: the default package first (fetched
 * the first time it is shown), then the downloaded packages in the order saved on the sort page,
 * then a recommend tab and a tab for each preload package while the server has ones not downloaded.
 * The store button opens the store (its badge tells of new packages until it is tapped). A small
 * emoji goes into the edit text at the cursor and the delete key takes the emoji or character
 * before the cursor; a big emoji goes to the EmojiViewEventListener. While shown, the tabs follow
 * each package change the library broadcasts.
 */
public class BQMMKeyboard extends LinearLayout implements KeyboardListener, ShopListener, RecommendListener,
		StickerListener, EmojiListener {
	private final ViewPager pager;
	private final PagerSlidingTabStrip tabStrip;
	private final View newBadge;
	private final EmojiPagerAdapter adapter;
	/** Stands for the default package until it is stored; marked downloaded when fetching it failed. */
	private final EmojiPackage defaultPackage = new EmojiPackage();
	/**
	 * Replaced whole by the recommend reply; reload leaves out the packages already stored.
	 */
	private List<EmoticonPackage> recommended = new ArrayList<EmoticonPackage>();
	/**
	 * Entry 0 is the default package and never becomes a preload tab; entries from 1 on are
	 * replaced one by one as their emojis arrive.
	 */
	private List<EmoticonPackage> preloads = new ArrayList<EmoticonPackage>();
	/**
	 * Set while the default package is being fetched, so onInitPackage ignores repeat calls;
	 * defaultWatcher clears it on success and initFailed on failure.
	 */
	private boolean initializing;
	/**
	 * Set before the category requests go out, so a failed fetch is not tried again when the same
	 * keyboard opens later.
	 */
	private boolean categoriesLoaded;
	private EditText editText;
	private EmojiViewEventListener emojiViewEventListener;

	/** A hidden keyboard builds its tabs again when it is shown. */
	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getVisibility() == View.VISIBLE) {
				reload();
			}
		}
	};

	/**
	 * Watches every DownloadManager task, but acts only on a finished or failed one whose
	 * getDefaultPackage is "0"; running tasks are skipped.
	 */
	private final DownloadListener defaultWatcher = new DownloadListener() {
		@Override
		public void update(Observable observable, Object data) {
			DownloadTask task = (DownloadTask) data;
			if (!"0".equals(task.getDefaultPackage()) || task.state == DownloadState.DOWNLOADING) {
				return;
			}
			// Unregisters itself before acting, so one default fetch is reported once; any state
			// other than DONE and DOWNLOADING counts as failure.
			DownloadManager.getInstance().removeListener(this);
			if (task.state == DownloadState.DONE) {
				initializing = false;
				EventFacade.countEvent(getContext(), StatEvent.initializeKeyboardSuccess.toString());
			} else {
				initFailed();
			}
		}
	};

	@SuppressWarnings("unchecked")
	public BQMMKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = ViewFactory.createKeyboardView(context);
		addView(view);
		// The factory stores a name-to-id map as the view's tag, and the children are found
		// through it.
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		pager = (ViewPager) view.findViewById(ids.get("keyboardParentViewPager"));
		tabStrip = (PagerSlidingTabStrip) view.findViewById(ids.get("pagerSlidingTabStrip"));
		newBadge = view.findViewById(ids.get("keyboardImageViewEmojiNew"));
		// No loading animation ships with the library.
		view.findViewById(ids.get("keyboardGifMovieViewProgress")).setVisibility(View.GONE);
		view.findViewById(ids.get("keyboardButtonStore")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(getContext(), StatEvent.clickShopTab.toString());
				newBadge.setVisibility(View.GONE);
				getContext().startActivity(new Intent(getContext(), EmojiShop.class));
			}
		});
		defaultPackage.setIsDefaultPackage("0");
		defaultPackage.setName("默认表情");
		// The context must be a FragmentActivity because the adapter is given its support fragment
		// manager; any other context makes this cast fail.
		adapter = new EmojiPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), 1, context);
		adapter.setKeyboardListener(this);
		adapter.setShopListener(this);
		adapter.setRecommendListener(this);
		adapter.setStickerListener(this);
		adapter.setEmojiListener(this);
		// An empty list keeps the adapter usable before the first reload.
		adapter.setPackages(new ArrayList<EmojiPackage>());
		pager.setAdapter(adapter);
		tabStrip.setViewPager(pager);
	}

	/** Small emojis are typed into this edit text, and the delete key deletes from it. */
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/** Told when a big emoji is clicked. */
	public void setEmojiViewEventListener(EmojiViewEventListener listener) {
		this.emojiViewEventListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered here and unregistered on detach, so broadcasts reach only an attached
		// keyboard.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(packageReceiver, new IntentFilter("notification_package"));
		if (getVisibility() == View.VISIBLE) {
			opened();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(packageReceiver);
		// Drops defaultWatcher so that a download finishing after detach does not call into this
		// view.
		DownloadManager.getInstance().removeListener(defaultWatcher);
		super.onDetachedFromWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		// Both transitions are worked out before super changes the visibility; a call that repeats
		// the current state counts as neither.
		boolean opening = visibility == View.VISIBLE && getVisibility() != View.VISIBLE;
		boolean closing = visibility != View.VISIBLE && getVisibility() == View.VISIBLE;
		super.setVisibility(visibility);
		// Without a window token the view is not attached yet, and onAttachedToWindow runs
		// opened() instead.
		if (opening && getWindowToken() != null) {
			opened();
		} else if (closing) {
			EventFacade.countEvent(getContext(), StatEvent.closeKeyboard.toString());
		}
	}

	private void opened() {
		EventFacade.countEvent(getContext(), StatEvent.openKeyboard.toString());
		// The categories are fetched once, but the tabs are rebuilt and new packages checked on
		// every opening.
		if (!categoriesLoaded) {
			loadCategories();
		}
		reload();
		CheckNewPackageRequest check = (CheckNewPackageRequest) ServiceLocator.getInstance().getService(CheckNewPackageRequest.class.getName());
		check.checkNewPackage(ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<NewEmojiTip>() {
			@Override
			public void onSuccess(BaseResponse<NewEmojiTip> response) {
				// The badge is only turned on here, and only the store button turns it off; an
				// error reply leaves it as it is.
				if (response.getCode() == 0 && response.getData() != null && response.getData().isHas_new()) {
					newBadge.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable e) {
			}
		});
	}

	/**
	 * Builds the tabs again: the default package (stored, or its stand-in), the other stored packages
	 * in the saved order, the recommend tab and the preload tabs.
	 */
	void reload() {
		EmojiManager manager = new EmojiManager(getContext());
		List<EmojiPackage> stored = manager.getSortedPackages();
		Set<String> storedGuids = new HashSet<String>();
		EmojiPackage first = defaultPackage;
		for (EmojiPackage p : stored) {
			storedGuids.add(p.getGuid());
			// If more than one stored package is marked "0", the last one in sorted order becomes
			// first.
			if ("0".equals(p.getIsDefaultPackage())) {
				first = p;
			}
		}
		List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
		packages.add(first);
		Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
		for (EmojiPackage p : stored) {
			if (p != first) {
				packages.add(p);
				// Emojis are read from the database only for packages whose is_emoji is false; the
				// first package's emojis are not put in the map.
				if (!p.is_emoji()) {
					emojiMap.put(p.getGuid(), manager.getEmojis(p.getGuid()));
				}
			}
		}
		List<EmoticonPackage> toRecommend = new ArrayList<EmoticonPackage>();
		for (EmoticonPackage p : recommended) {
			// A recommended package that is already stored gets no entry; if none are left, the
			// recommend tab is left out.
			if (!storedGuids.contains(p.getGuid())) {
				toRecommend.add(p);
			}
		}
		if (!toRecommend.isEmpty()) {
			EmojiPackage tab = new EmojiPackage();
			// tab_type "0" marks the recommend tab and "1" a preload tab; the adapter is given the
			// matching lists below.
			tab.setTab_type("0");
			tab.setName("推荐");
			packages.add(tab);
		}
		Map<String, List<Emoticon>> emoticonMap = new HashMap<String, List<Emoticon>>();
		// The first preload package is the default one.
		for (int i = 1; i < preloads.size(); i++) {
			EmoticonPackage p = preloads.get(i);
			if (!storedGuids.contains(p.getGuid())) {
				EmojiPackage tab = new EmojiPackage();
				tab.setTab_type("1");
				tab.setGuid(p.getGuid());
				tab.setName(p.getName());
				// The preload tab keeps the package cover in its preload field; its emojis come
				// from emoticonMap by guid.
				tab.setPreload(p.getCover());
				packages.add(tab);
				emoticonMap.put(p.getGuid(), p.getEmoticions());
			}
		}
		adapter.setPackages(packages);
		adapter.setEmojiMap(emojiMap);
		adapter.setEmoticonPackages(toRecommend);
		adapter.setEmoticonMap(emoticonMap);
		adapter.notifyDataSetChanged();
		// The tab strip reads its titles from the adapter, so it is told after the adapter.
		tabStrip.notifyDataSetChanged();
	}

	/** Fetches the recommended and the preload packages (with their emojis) once. */
	private void loadCategories() {
		categoriesLoaded = true;
		String device = ServiceLocator.getDeviceId();
		CategoryRequest categories = (CategoryRequest) ServiceLocator.getInstance().getService(CategoryRequest.class.getName());
		categories.requestRecommendedCategory(device, "android", "", new ResponseHandler<PackageCategory>() {
			@Override
			public void onSuccess(BaseResponse<PackageCategory> response) {
				if (response.getCode() == 0 && response.getData() != null) {
					recommended = response.getData().getEmoticonPackages();
					reload();
				}
			}

			@Override
			public void onError(Throwable e) {
			}
		});
		categories.requestPreloadCategory(device, "android", "", new ResponseHandler<PackageCategory>() {
			@Override
			public void onSuccess(BaseResponse<PackageCategory> response) {
				if (response.getCode() != 0 || response.getData() == null) {
					return;
				}
				final List<EmoticonPackage> list = response.getData().getEmoticonPackages();
				// Index 0 is the default package, which onInitPackage fetches instead, so its
				// emojis are not requested here.
				for (int i = 1; i < list.size(); i++) {
					final int index = i;
					packageRequest().requestPackageEmoticons(list.get(i).getGuid(), ServiceLocator.getDeviceId(), "android", "",
							new ResponseHandler<EmoticonPackage>() {
								@Override
								public void onSuccess(BaseResponse<EmoticonPackage> response) {
									if (response.getCode() == 0) {
										// Each reply puts the full package in its slot of the
										// shared list and publishes the list as preloads; slots
										// not yet answered still hold the category's entry.
										// Replies can come in any order, and each one rebuilds the
										// tabs.
										list.set(index, response.getData());
										preloads = list;
										reload();
									}
								}

								@Override
								public void onError(Throwable e) {
								}
							});
				}
			}

			@Override
			public void onError(Throwable e) {
			}
		});
	}

	private static EmoticonPackageRequest packageRequest() {
		return (EmoticonPackageRequest) ServiceLocator.getInstance().getService(EmoticonPackageRequest.class.getName());
	}

	/** Fetches the default package (the first preload package, with its emojis) and stores it. */
	@Override
	public void onInitPackage() {
		if (initializing) {
			return;
		}
		initializing = true;
		if (defaultPackage.isIshaddown()) {
			defaultPackage.setIshaddown(false);
			reload();
		}
		CategoryRequest categories = (CategoryRequest) ServiceLocator.getInstance().getService(CategoryRequest.class.getName());
		categories.requestPreloadCategory(ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<PackageCategory>() {
			@Override
			public void onSuccess(BaseResponse<PackageCategory> response) {
				// A non-zero code, no data or an empty list each end the attempt through
				// initFailed.
				if (response.getCode() != 0 || response.getData() == null || response.getData().getEmoticonPackages().isEmpty()) {
					initFailed();
					return;
				}
				String guid = response.getData().getEmoticonPackages().get(0).getGuid();
				packageRequest().requestPackageEmoticons(guid, ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<EmoticonPackage>() {
					@Override
					public void onSuccess(BaseResponse<EmoticonPackage> response) {
						if (response.getCode() != 0) {
							initFailed();
							return;
						}
						DownloadTask task = new DownloadTask();
						task.state = DownloadState.DOWNLOADING;
						task.setPackage(response.getData());
						task.setType("0");
						// The watcher is added before the download starts, so the final update
						// cannot be missed.
						DownloadManager.getInstance().addListener(defaultWatcher);
						DownloadManager.getInstance().downloadZip(task);
					}

					@Override
					public void onError(Throwable e) {
						initFailed();
					}
				});
			}

			@Override
			public void onError(Throwable e) {
				initFailed();
			}
		});
	}

	private void initFailed() {
		initializing = false;
		defaultPackage.setIshaddown(true);
		EventFacade.countEvent(getContext(), StatEvent.initializeKeyboardFail.toString());
		reload();
	}

	@Override
	public void onRecommendDownload(EmoticonPackage emoticonPackage) {
		count(StatEvent.downloadRecommendPackage, emoticonPackage.getGuid(), null);
		download(emoticonPackage);
	}

	@Override
	public void onStickerDownload(String packageGuid) {
		// Every preload entry with this guid is counted and downloaded; an unknown guid does
		// nothing.
		for (EmoticonPackage p : preloads) {
			if (p.getGuid().equals(packageGuid)) {
				count(StatEvent.downloadPreloadPackage, packageGuid, null);
				download(p);
			}
		}
	}

	private static void download(EmoticonPackage emoticonPackage) {
		DownloadTask task = new DownloadTask();
		task.state = DownloadState.DOWNLOADING;
		task.setPackage(emoticonPackage);
		// Packages the user picks use type "1" and download(), while the default package uses type
		// "0" and downloadZip().
		task.setType("1");
		DownloadManager.getInstance().download(task);
	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		// A true isEmoji means a small emoji, which is typed as its text; a big emoji goes to the
		// listener and, when none is set, is only counted.
		if (emoji.isEmoji()) {
			count(StatEvent.clickSmallEmojiOnKeyboard, emoji.getPackageId(), emoji.getGuid());
			if (editText != null) {
				int at = editText.getSelectionStart();
				Editable text = editText.getText();
				// getSelectionStart is -1 when the edit text has no cursor, and the text is then
				// appended at the end.
				text.insert(at < 0 ? text.length() : at, emoji.getEmoText());
			}
		} else {
			count(StatEvent.clickBigEmojiOnKeyboard, emoji.getPackageId(), emoji.getGuid());
			if (emojiViewEventListener != null) {
				emojiViewEventListener.onEmojiClick(emoji);
			}
		}
	}

	/** Deletes the "[...]" emoji text right before the cursor, or else the one character there. */
	@Override
	public void onDeleteClick() {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		// A selected range is not removed; deletion always ends at the selection start.
		int end = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
		if (end == 0) {
			return;
		}
		int start = end - 1;
		// Example: "hi[smile]" with the cursor at 9 finds ']' at 8 and '[' at 2, so "[smile]" is
		// deleted and "hi" is left; a ']' with no '[' before it is deleted alone.
		if (text.charAt(start) == ']') {
			int open = text.toString().lastIndexOf('[', start);
			if (open >= 0) {
				start = open;
			}
		}
		text.delete(start, end);
	}

	/** Shows the big emoji's image over the keyboard until the next touch. */
	@Override
	public void onEmojiLongClick(Emoji emoji) {
		count(StatEvent.longPressBigEmojiOnKeyboard, emoji.getPackageId(), emoji.getGuid());
		GifMovieView preview = new GifMovieView(getContext());
		preview.setMovieResourceByUri(emoji.getPathofImage());
		int size = DensityUtils.dip2px(getContext(), 120);
		PopupWindow popup = new PopupWindow(preview, size, size);
		popup.setBackgroundDrawable(new ColorDrawable(0xeeffffff));
		// With a background set, a touch outside the popup dismisses it; nothing else here closes
		// it.
		popup.setOutsideTouchable(true);
		popup.showAtLocation(this, Gravity.CENTER, 0, 0);
	}

	private void count(StatEvent event, String packageId, String emojiId) {
		BQMMEventParam param = new BQMMEventParam();
		param.setPackageId(packageId);
		// Package downloads pass null, so their events carry only the package id.
		if (emojiId != null) {
			param.setEmojiId(emojiId);
		}
		EventFacade.countEventWithParam(getContext(), event.toString(), param);
	}
}
