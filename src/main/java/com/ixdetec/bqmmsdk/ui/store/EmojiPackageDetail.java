/*
 * Shows one package in a view tree built in code: a title bar, a header with cover, name,
 * introduction and download button, a divider, then the failed layout, the empty layout and the
 * emoji grid. onCreate registers with the DownloadManager singleton, sets the button from the
 * package's downstate and loads the emojis; onDestroy unregisters. The downstate string holds the
 * button's state: "1" downloaded, "2" downloading, anything else not downloaded. download sets "2"
 * and queues a task, and update, called with each reported task, moves the button through the
 * progress to its final state.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmoticonAdapter;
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
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.requests.EmoticonPackageRequest;
import com.bumptech.glide.Glide;

import java.util.Map;
import java.util.Observable;

/**
 * One package (extra "EmoticionPackages", an EmoticonPackage from a store row or a My-emojis row):
 * its cover, name and introduction, a download button that shows the download's progress, and a
 * grid of its emojis fetched from the server.
 */
public class EmojiPackageDetail extends Activity implements DownloadListener {
	/**
	 * Shared, changing state: load replaces its emoticons and introduction, and download, update
	 * and showDownstate rewrite its downstate.
	 */
	private EmoticonPackage emoticonPackage;
	private TextView introView;
	private DownloadButton downloadButton;
	private GridView gridView;
	private EmptyLayout emptyLayout;
	private FailedLoadLayout failedLoadLayout;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The package must be put in the intent under exactly this key; otherwise this is null and
		// setting the title fails.
		emoticonPackage = (EmoticonPackage) getIntent().getSerializableExtra("EmoticionPackages");
		Context context = this;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);

		View titleBar = LayoutFactory.createTitleBarView(context);
		Map<String, Integer> titleIds = (Map<String, Integer>) titleBar.getTag();
		((TextView) titleBar.findViewById(titleIds.get("titleViewTextViewText"))).setText(emoticonPackage.getName());
		titleBar.findViewById(titleIds.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(EmojiPackageDetail.this, StatEvent.clickBackOnPackageDetailPage.toString());
				finish();
			}
		});
		root.addView(titleBar);

		int pad = DensityUtils.dip2px(context, 15);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(pad, pad, pad, pad);
		ImageView cover = new ImageView(context);
		header.addView(cover, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 63), DensityUtils.dip2px(context, 63)));
		Glide.with(context).load(emoticonPackage.getCover()).placeholder(ResourceHelper.getResourceId(context, "drawable", "bqmm_pic_bg")).into(cover);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		TextView name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		name.setTextColor(0xff303030);
		name.setText(emoticonPackage.getName());
		texts.addView(name);
		introView = new TextView(context);
		introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		introView.setTextColor(0xffbcbcbc);
		introView.setText(emoticonPackage.getIntro());
		texts.addView(introView);
		header.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		downloadButton = new DownloadButton(context);
		downloadButton.setTextColor(0xff36cab6);
		downloadButton.setBackgroundDrawable(BqmmDrawables.getPlainBackground(context));
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		header.addView(downloadButton, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35)));
		root.addView(header);

		TextView line = new TextView(context);
		line.setBackgroundColor(0xffbcbcbc);
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		// One params object serves all three views. Each fills the rest of the height, so the
		// first visible one takes the space below the header. While loading, the empty layout
		// covers the grid; after a failure, the failed layout does; once both are gone, the grid
		// shows.
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		failedLoadLayout = new FailedLoadLayout(context);
		failedLoadLayout.setVisibility(View.GONE);
		failedLoadLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		root.addView(failedLoadLayout, fill);
		emptyLayout = new EmptyLayout(context);
		root.addView(emptyLayout, fill);
		gridView = new GridView(context);
		gridView.setNumColumns(4);
		gridView.setPadding(pad, pad, pad, pad);
		root.addView(gridView, fill);
		setContentView(root);

		// Registered before showDownstate and load, so a task already running for this package
		// updates the button from the start. onDestroy removes the listener so the singleton does
		// not keep calling a finished activity.
		DownloadManager.getInstance().addListener(this);
		showDownstate();
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause under the same event name to time the visit.
		EventFacade.onResume(this, StatEvent.visitTimeOnPackageDetailPage.toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventFacade.onPause(this, StatEvent.visitTimeOnPackageDetailPage.toString());
	}

	@Override
	protected void onDestroy() {
		DownloadManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/** Fetches the package's emojis. */
	private void load() {
		failedLoadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.showLoading();
		// The request object comes from the ServiceLocator by class name, so the cast depends on
		// what was registered under that name.
		EmoticonPackageRequest request = (EmoticonPackageRequest) ServiceLocator.getInstance().getService(EmoticonPackageRequest.class.getName());
		request.requestPackageEmoticons(emoticonPackage.getGuid(), ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<EmoticonPackage>() {
			@Override
			public void onSuccess(BaseResponse<EmoticonPackage> response) {
				// A nonzero code and a missing body both count as failure and show the failed
				// layout.
				if (response.getCode() != 0 || response.getData() == null) {
					failed();
					return;
				}
				// The server's emoticon list and introduction replace what the extra carried.
				emoticonPackage.setEmoticions(response.getData().getEmoticions());
				introView.setText(response.getData().getIntro());
				// The adapter is set only here, so the grid stays empty until a load succeeds.
				gridView.setAdapter(new EmoticonAdapter(emoticonPackage.getEmoticions(), EmojiPackageDetail.this, emoticonPackage.getIs_emoji()));
				emptyLayout.setVisibility(View.GONE);
				EventFacade.countEvent(EmojiPackageDetail.this, StatEvent.loadPackageDetailPageSuccess.toString());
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
		EventFacade.countEvent(this, StatEvent.loadPackageDetailPageFail.toString());
	}

	/** The button after the package's state: downloaded, downloading or not yet. */
	private void showDownstate() {
		// A package found among the stored ones counts as downloaded whatever its downstate said,
		// so "1" replaces "2" once the package is stored.
		for (EmojiPackage p : new EmojiManager(this).getEmojiPackages()) {
			if (p.getGuid().equals(emoticonPackage.getGuid())) {
				emoticonPackage.setDownstate("1");
			}
		}
		// equals is called on the downstate, so it must not be null at this point.
		if (emoticonPackage.getDownstate().equals("1")) {
			downloadButton.setState(0);
			downloadButton.setEnabled(false);
			downloadButton.setCurrentText("已下载");
			downloadButton.setTextColor(0xffbcbcbc);
		} else if (emoticonPackage.getDownstate().equals("2")) {
			downloadButton.setState(1);
			downloadButton.setEnabled(false);
			// -1 is used while no total is known; update supplies the percentage later.
			downloadButton.updateProgress("下载中", -1);
		} else {
			downloadButton.setState(0);
			downloadButton.setEnabled(true);
			downloadButton.resetProgress();
			downloadButton.setCurrentText("下载");
		}
	}

	private void download() {
		DownloadTask task = new DownloadTask();
		task.state = DownloadState.DOWNLOADING;
		task.setPackage(emoticonPackage);
		task.setType("1");
		// Marked downloading before the task is queued, so the button is disabled at once, before
		// the manager reports anything.
		emoticonPackage.setDownstate("2");
		showDownstate();
		DownloadManager.getInstance().download(task);
		BQMMEventParam param = new BQMMEventParam();
		param.setPackageId(emoticonPackage.getGuid());
		EventFacade.countEventWithParam(this, StatEvent.downloadPackageOnPackageDetailPage.toString(), param);
	}

	@Override
	public void update(Observable observable, Object data) {
		DownloadTask task = (DownloadTask) data;
		// Reports for other packages are skipped by comparing guids.
		if (!emoticonPackage.getGuid().equals(task.getEmoticonPackage().getGuid())) {
			return;
		}
		if (task.state == DownloadState.DOWNLOADING) {
			downloadButton.setState(1);
			// Progress over total as a percentage: 512 of 2048 gives 25. With no total, -1 keeps
			// the indeterminate text. The downstate string is not changed while downloading.
			downloadButton.updateProgress("下载中", task.getTotal() > 0 ? (int) (task.getProgress() * 100 / task.getTotal()) : -1);
			return;
		}
		// Any state other than DOWNLOADING ends the download: DONE marks the package downloaded,
		// and every other state returns it to not downloaded. showDownstate then redraws the
		// button, which still shows downloaded if the package is in the store.
		emoticonPackage.setDownstate(task.state == DownloadState.DONE ? "1" : "0");
		if (task.state == DownloadState.FAIL) {
			// Only FAIL shows the failure message.
			FileUtils.showMessage(this, "下载失败");
		}
		showDownstate();
	}
}
