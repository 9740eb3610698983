/*
 * Runs the emoji store page. onCreate wires the title bar, the reload button and the footer link,
 * registers the page as a download listener and calls load. load requests the categories; on
 * success markDownstates sets each package's button state, the adapter is built, every group is
 * expanded and loadBanner adds the banner header. While the page lives, update rewrites the state
 * of the package named by each download event, and onResume recomputes every state. The listener
 * is added in onCreate and removed in onDestroy.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.layout.BqmmDrawables;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.requests.AdBannerRequest;
import com.ixdetec.sop.api.requests.CategoryRequest;
import com.bumptech.glide.Glide;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The emoji store: the server's banners over its packages by category, each row with a download
 * button that shows its download's progress and ends as downloaded. The title bar's gear opens My
 * emojis; the line under the list opens the service declaration.
 */
public class EmojiShop extends Activity implements DownloadListener {
	private ExpandableListView listView;
	private EmptyLayout emptyLayout;
	private FailedLoadLayout failedLoadLayout;
	/**
	 * Null until the first successful category response. markDownstates, openBanner and update all
	 * walk it, and update checks it for null first.
	 */
	private List<PackageCategory> categories;
	/**
	 * Null until a load succeeds. onResume uses it to tell whether there are rows to refresh.
	 */
	private PackageExpandableAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutFactory.createStoreListView(this);
		setContentView(view);
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		View titleBar = view.findViewById(ids.get("storeListViewTitleView"));
		Map<String, Integer> titleIds = (Map<String, Integer>) titleBar.getTag();
		((TextView) titleBar.findViewById(titleIds.get("titleViewTextViewText"))).setText("表情商店");
		titleBar.findViewById(titleIds.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(EmojiShop.this, StatEvent.clickBackButtonOnShopPage.toString());
				finish();
			}
		});
		View setting = titleBar.findViewById(titleIds.get("titleViewImageViewAdd"));
		setting.setVisibility(View.VISIBLE);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(EmojiShop.this, StatEvent.clickSettingButtonOnShopPage.toString());
				startActivity(new Intent(EmojiShop.this, EmojiSetting.class));
			}
		});
		listView = (ExpandableListView) view.findViewById(ids.get("storeListExpandableListView"));
		emptyLayout = (EmptyLayout) view.findViewById(ids.get("storeListEmptyLayout"));
		failedLoadLayout = (FailedLoadLayout) view.findViewById(ids.get("storeListFailedlLoadLayout"));
		// Reloading reruns load, which hides this layout again and shows the spinner.
		failedLoadLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// Added once here rather than in load, so a reload does not add a second footer.
		listView.addFooterView(declarationLink(this));
		// Registered before any data arrives. An update that comes before the first load finds
		// categories null and returns.
		DownloadManager.getInstance().addListener(this);
		load();
	}

	private static View declarationLink(final Context context) {
		TextView link = new TextView(context);
		// 15 dp converted to pixels, e.g. 30 px on a screen with density 2.
		int pad = DensityUtils.dip2px(context, 15);
		link.setPadding(pad, pad, pad, pad);
		link.setGravity(Gravity.CENTER);
		link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// ARGB with full alpha: an opaque grey.
		link.setTextColor(0xff9a9a9a);
		link.setText("表情服务声明");
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is this activity, so the declaration page opens in the same task.
				context.startActivity(new Intent(context, EmojiDeclaration.class));
			}
		});
		return link;
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventFacade.onResume(this, StatEvent.visitTimeOnShopPage.toString());
		// A package removed on My emojis is downloadable again.
		if (adapter != null) {
			markDownstates();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventFacade.onPause(this, StatEvent.visitTimeOnShopPage.toString());
	}

	@Override
	protected void onDestroy() {
		// Removed before super so the shared DownloadManager stops calling a finished page.
		DownloadManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	private void load() {
		// Resets both overlays, so a reload after a failure starts from the spinner.
		failedLoadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.showLoading();
		CategoryRequest request = (CategoryRequest) ServiceLocator.getInstance().getService(CategoryRequest.class.getName());
		request.requestCategories(ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<PackageCategory>() {
			@Override
			public void onSuccess(BaseResponse<PackageCategory> response) {
				// A nonzero code or a missing list is handled like a network error and shows the
				// reload page.
				if (response.getCode() != 0 || response.getDataList() == null) {
					failed();
					return;
				}
				categories = response.getDataList();
				// The states are set before the adapter is made, so the first draw already shows
				// each row's correct button.
				markDownstates();
				adapter = new PackageExpandableAdapter(EmojiShop.this, categories);
				listView.setAdapter(adapter);
				// Groups are indexed 0 to size-1 in list order, so every category starts expanded.
				for (int i = 0; i < categories.size(); i++) {
					listView.expandGroup(i);
				}
				// An empty result keeps the overlay, now showing a message instead of the spinner.
				if (categories.isEmpty()) {
					emptyLayout.showEmpty("暂无表情");
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				EventFacade.countEvent(EmojiShop.this, StatEvent.loadShopPageSuccess.toString());
				// The banner is requested only after the categories arrive, because a banner tap
				// looks its package up in them.
				loadBanner();
			}

			@Override
			public void onError(Throwable e) {
				failed();
			}
		});
	}

	/** The banners (ad code "store") as the list's header: a page and a dot each, the page's title. */
	private void loadBanner() {
		AdBannerRequest request = (AdBannerRequest) ServiceLocator.getInstance().getService(AdBannerRequest.class.getName());
		request.requestAdBanner("store", ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<AdBannerInfo>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(BaseResponse<AdBannerInfo> response) {
				// With a failed or empty response the list simply has no header; onError below
				// likewise does nothing.
				if (response.getCode() != 0 || response.getDataList() == null || response.getDataList().isEmpty()) {
					return;
				}
				final List<AdBannerInfo> banners = response.getDataList();
				View banner = LayoutFactory.createBannerView(EmojiShop.this);
				Map<String, Integer> ids = (Map<String, Integer>) banner.getTag();
				ViewPager pager = (ViewPager) banner.findViewById(ids.get("bannerViewPager"));
				final TextView caption = (TextView) banner.findViewById(ids.get("bannerTextViewText"));
				final RadioGroup points = (RadioGroup) banner.findViewById(ids.get("bannerRadioGroupPoints"));
				pager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						return banners.size();
					}

					@Override
					public Object instantiateItem(ViewGroup container, final int position) {
						ImageView image = new ImageView(EmojiShop.this);
						// The placeholder drawable is found by name and shows until Glide has
						// loaded the image.
						Glide.with(EmojiShop.this).load(banners.get(position).getImage()).placeholder(ResourceHelper.getResourceId(EmojiShop.this, "drawable", "bqmm_pic_bg")).into(image);
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openBanner(banners.get(position));
							}
						});
						// instantiateItem must add its view to the container and return the object
						// that isViewFromObject matches. Here that object is the view itself, so
						// an identity check is enough.
						container.addView(image);
						return image;
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView((View) object);
					}

					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}
				});
				// 8 dp dots with half of that as margin on each side, so neighbouring dots sit 4 +
				// 4 = 8 dp apart.
				int size = DensityUtils.dip2px(EmojiShop.this, 8);
				for (int i = 0; i < banners.size(); i++) {
					RadioButton point = new RadioButton(EmojiShop.this);
					// An id of its own: RadioGroup would give it a small one, which a row's id (its flat
					// position) may equal.
					point.setId(0x21000005 + i);
					// Removing the radio circle leaves the point drawable as the dot's only look.
					point.setButtonDrawable(null);
					point.setBackgroundDrawable(BqmmDrawables.getPointBackground(EmojiShop.this));
					// Not clickable, so the checked dot changes only when the pager moves.
					point.setClickable(false);
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
					lp.setMargins(size / 2, 0, size / 2, 0);
					points.addView(point, lp);
				}
				ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						String title = banners.get(position).getTitle();
						caption.setText(title);
						// A null or empty title hides the caption line.
						caption.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
						// The dot for page i has id 0x21000005 + i, so this checks the dot that
						// matches the page.
						points.check(0x21000005 + position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				};
				pager.setOnPageChangeListener(pageListener);
				// Setting the listener does not report the page already showing, so page 0 is
				// announced by hand to fill the caption and check the first dot.
				pageListener.onPageSelected(0);
				listView.addHeaderView(banner);
				// Else the list keeps the first category at its top, above the banner.
				listView.setSelection(0);
			}

			@Override
			public void onError(Throwable e) {
			}
		});
	}

	/** Opens the banner's package from the store's list, as its row does, and counts the tap. */
	private void openBanner(AdBannerInfo banner) {
		// A linear search where the first package with the banner's guid wins. If no listed
		// package matches, nothing opens and no event is counted.
		for (PackageCategory c : categories) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				if (p.getGuid().equals(banner.getPackage_id())) {
					// The extra key is spelled as it stands here, and the detail page has to read
					// the same key.
					startActivity(new Intent(this, EmojiPackageDetail.class).putExtra("EmoticionPackages", p));
					BQMMEventParam param = new BQMMEventParam();
					param.setPackageId(p.getGuid());
					EventFacade.countEventWithParam(this, StatEvent.clickShopBanner.toString(), param);
					return;
				}
			}
		}
	}

	private void failed() {
		// Hides the spinner overlay and shows the reload page in its place.
		emptyLayout.setVisibility(View.GONE);
		failedLoadLayout.setVisibility(View.VISIBLE);
		EventFacade.countEvent(this, StatEvent.loadShopPageFail.toString());
	}

	/** "1" for a stored package, "2" for one downloading, else "0". */
	private void markDownstates() {
		// Guids of the stored packages, so each listed package is checked by a set lookup.
		Set<String> stored = new HashSet<String>();
		for (EmojiPackage p : new EmojiManager(this).getEmojiPackages()) {
			stored.add(p.getGuid());
		}
		for (PackageCategory c : categories) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				// The "package_downstate" preferences hold "downloading" under a package's guid; a
				// missing key gives "". A stored package is checked first, so a guid that is both
				// stored and marked downloading gets "1".
				String state = getSharedPreferences("package_downstate", MODE_PRIVATE).getString(p.getGuid(), "");
				p.setDownstate(stored.contains(p.getGuid()) ? "1" : state.equals("downloading") ? "2" : "0");
				if (p.getDownstate().equals("2")) {
					// A state taken from preferences has no known fraction, so -1 is stored, the
					// same value update uses when a task has no total.
					p.setDownloadpro(-1);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast expects the notifier to pass the DownloadTask as data, as
		// DownloadNotifier.notifyTask does.
		DownloadTask task = (DownloadTask) data;
		if (categories == null) {
			return;
		}
		// The same guid can sit in several categories; every match is updated, and listed records
		// that at least one was found.
		boolean listed = false;
		for (PackageCategory c : categories) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				if (!p.getGuid().equals(task.getEmoticonPackage().getGuid())) {
					continue;
				}
				listed = true;
				if (task.state == DownloadState.DOWNLOADING) {
					p.setDownstate("2");
					// progress is a float, so this divides as a float: 12 files of 48 gives 0.25.
					// A total of 0 gives -1 instead of dividing by zero.
					p.setDownloadpro(task.getTotal() > 0 ? task.getProgress() / task.getTotal() : -1);
				} else {
					// FAIL maps to "0", so the row can be downloaded again; DONE maps to "1".
					p.setDownstate(task.state == DownloadState.DONE ? "1" : "0");
				}
			}
		}
		// A task for a package that is not in the store list neither shows a message nor refreshes
		// the list.
		if (!listed) {
			return;
		}
		if (task.state == DownloadState.FAIL) {
			FileUtils.showMessage(this, "下载失败");
		}
		// categories is set just before adapter in the load callback, so reaching this line
		// implies a load has succeeded.
		adapter.notifyDataSetChanged();
	}
}
