/*
 * Shows the first package of the list given by setEmoticonPackages: its cover loaded through
 * Glide, its name and a download button. A click tells a DownloadWatcher built on the button that
 * the download started, then asks the recommend listener to download the package. The watcher is
 * stopped when the view is destroyed.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * The keyboard's recommend page: the first recommended package not downloaded yet, with its cover,
 * name and a download button.
 */
public class RecommendFragment extends Fragment {
	final int position;
	private RecommendListener recommendListener;
	/**
	 * Must be set before the view is created; only onCreateView reads it.
	 */
	private List<EmoticonPackage> emoticonPackages;
	private DownloadWatcher watcher;

	public RecommendFragment(int position) {
		this.position = position;
	}

	public void setRecommendListener(RecommendListener recommendListener) {
		this.recommendListener = recommendListener;
	}

	public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
		this.emoticonPackages = emoticonPackages;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewFactory.createRecommendView(getActivity());
		// With no packages, the bare layout is returned and no watcher is made, which is why
		// onDestroyView checks for null.
		if (emoticonPackages == null || emoticonPackages.isEmpty()) {
			return view;
		}
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		// Only the first entry is used; the rest of the list is not read.
		final EmoticonPackage p = emoticonPackages.get(0);
		// The bqmm_pic_bg drawable shows until the cover loads.
		Glide.with(getActivity()).load(p.getCover())
				.placeholder(ResourceHelper.getResourceId(getActivity(), "drawable", "bqmm_pic_bg"))
				.into((ImageView) view.findViewById(ids.get("recommendImageView")));
		((TextView) view.findViewById(ids.get("recommendTextViewName"))).setText(p.getName());
		DownloadButton button = (DownloadButton) view.findViewById(ids.get("recommendButtonDownLoad"));
		watcher = new DownloadWatcher(button, p.getGuid());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The watcher hears of the start before the listener is called.
				watcher.started();
				if (recommendListener != null) {
					recommendListener.onRecommendDownload(p);
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (watcher != null) {
			watcher.stop();
		}
	}
}
