package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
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
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.requests.CategoryRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The emoji store: the server's packages by category, each row with a download button that shows
 * its download's progress and ends as downloaded. The title bar's gear opens My emojis; the line
 * under the list opens the service declaration.
 */
public class EmojiShop extends Activity implements DownloadListener {
	private ExpandableListView listView;
	private EmptyLayout emptyLayout;
	private FailedLoadLayout failedLoadLayout;
	private List<PackageCategory> categories;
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
		failedLoadLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		listView.addFooterView(declarationLink(this));
		DownloadManager.getInstance().addListener(this);
		load();
	}

	private static View declarationLink(final Context context) {
		TextView link = new TextView(context);
		int pad = DensityUtils.dip2px(context, 15);
		link.setPadding(pad, pad, pad, pad);
		link.setGravity(Gravity.CENTER);
		link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		link.setTextColor(0xff9a9a9a);
		link.setText("表情服务声明");
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		DownloadManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	private void load() {
		failedLoadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.showLoading();
		CategoryRequest request = (CategoryRequest) ServiceLocator.getInstance().getService(CategoryRequest.class.getName());
		request.requestCategories(ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<PackageCategory>() {
			@Override
			public void onSuccess(BaseResponse<PackageCategory> response) {
				if (response.getCode() != 0 || response.getDataList() == null) {
					failed();
					return;
				}
				categories = response.getDataList();
				markDownstates();
				adapter = new PackageExpandableAdapter(EmojiShop.this, categories);
				listView.setAdapter(adapter);
				for (int i = 0; i < categories.size(); i++) {
					listView.expandGroup(i);
				}
				if (categories.isEmpty()) {
					emptyLayout.showEmpty("暂无表情");
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				EventFacade.countEvent(EmojiShop.this, StatEvent.loadShopPageSuccess.toString());
			}

			@Override
			public void onError(Throwable e) {
				failed();
			}
		});
	}

	private void failed() {
		emptyLayout.setVisibility(View.GONE);
		failedLoadLayout.setVisibility(View.VISIBLE);
		EventFacade.countEvent(this, StatEvent.loadShopPageFail.toString());
	}

	/** "1" for a stored package, "2" for one downloading, else "0". */
	private void markDownstates() {
		Set<String> stored = new HashSet<String>();
		for (EmojiPackage p : new EmojiManager(this).getEmojiPackages()) {
			stored.add(p.getGuid());
		}
		for (PackageCategory c : categories) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				String state = getSharedPreferences("package_downstate", MODE_PRIVATE).getString(p.getGuid(), "");
				p.setDownstate(stored.contains(p.getGuid()) ? "1" : state.equals("downloading") ? "2" : "0");
				if (p.getDownstate().equals("2")) {
					p.setDownloadpro(-1);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		DownloadTask task = (DownloadTask) data;
		if (categories == null) {
			return;
		}
		boolean listed = false;
		for (PackageCategory c : categories) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				if (!p.getGuid().equals(task.getEmoticonPackage().getGuid())) {
					continue;
				}
				listed = true;
				if (task.state == DownloadState.DOWNLOADING) {
					p.setDownstate("2");
					p.setDownloadpro(task.getTotal() > 0 ? task.getProgress() / task.getTotal() : -1);
				} else {
					p.setDownstate(task.state == DownloadState.DONE ? "1" : "0");
				}
			}
		}
		if (!listed) {
			return;
		}
		if (task.state == DownloadState.FAIL) {
			FileUtils.showMessage(this, "下载失败");
		}
		adapter.notifyDataSetChanged();
	}
}
