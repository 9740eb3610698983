/*
 * Shows a package that is not downloaded yet. When setEmoticons gave its emoticons, they are paged
 * eight a grid, four a row, through GridPages, with cell clicks ignored. The preload layout is
 * always shown over them, with the name of the "face_folder_path" argument's package and a
 * download button. The button tells a DownloadWatcher that the download started, then passes the
 * package's guid to the sticker listener; the watcher is stopped with the view.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.adapter.EmoticonGridAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;
import java.util.Map;

/**
 * The keyboard page of a preload package not downloaded yet: its emojis from the server under a
 * veil with the package's name and a download button.
 */
public class StickerFragment extends Fragment {
	final int position;
	private StickerListener stickerListener;
	private List<Emoticon> emoticons;
	private DownloadWatcher watcher;

	public StickerFragment(int position) {
		this.position = position;
	}

	public void setStickerListener(StickerListener stickerListener) {
		this.stickerListener = stickerListener;
	}

	public void setEmoticons(List<Emoticon> emoticons) {
		this.emoticons = emoticons;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewFactory.createFragmentView(getActivity());
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		final EmojiPackage p = (EmojiPackage) getArguments().getSerializable("face_folder_path");
		// Without emoticons, the child pager and dots stay as the factory made them.
		if (emoticons != null) {
			new GridPages<Emoticon>() {
				@Override
				BaseAdapter adapter(GridView grid, List<Emoticon> items) {
					return new EmoticonGridAdapter(getActivity(), grid, items);
				}

				@Override
				void onClick(Emoticon item) {
				}
			}.show(getActivity(), (ViewPager) view.findViewById(ids.get("fragmentChildViewPager")),
					(RadioGroup) view.findViewById(ids.get("fragmentRadioGroup")), emoticons, 8, 4);
		}
		// Shown whether or not the emoticons were given.
		view.findViewById(ids.get("fragmentPreloadLinearLayout")).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(ids.get("fragmentTextViewPreloadName"))).setText(p.getName());
		DownloadButton button = (DownloadButton) view.findViewById(ids.get("fragmentButtonPreloadDownLoad"));
		// A watcher is made on every view creation, so onDestroyView finds one whenever
		// onCreateView has run to here.
		watcher = new DownloadWatcher(button, p.getGuid());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As on the recommend page, the watcher learns of the start before the listener is
				// called.
				watcher.started();
				if (stickerListener != null) {
					stickerListener.onStickerDownload(p.getGuid());
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		watcher.stop();
	}
}
