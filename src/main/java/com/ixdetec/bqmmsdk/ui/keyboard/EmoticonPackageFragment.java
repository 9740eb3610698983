/*
 * Shows a big-emoji package as paged grids of eight, four a row, through GridPages. The emojis
 * come from setEmojis or, when none were set, from EmojiManager by the guid of the
 * "face_folder_path" argument. A click goes to the keyboard listener and a long press to the emoji
 * listener.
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

import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;

import java.util.List;
import java.util.Map;

/**
 * The keyboard page of a downloaded package of big emojis: eight a grid, four a row, each with its
 * text; a click sends it, a long press previews it. The emojis are the ones given, or else the
 * stored ones.
 */
public class EmoticonPackageFragment extends Fragment {
	final int position;
	private KeyboardListener keyboardListener;
	private EmojiListener emojiListener;
	/**
	 * Null until setEmojis is called or the first view is built. Once fetched, the list is kept,
	 * so a view built again reuses it without reading the store.
	 */
	private List<Emoji> emojis;

	public EmoticonPackageFragment(int position) {
		this.position = position;
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public void setEmojiListener(EmojiListener emojiListener) {
		this.emojiListener = emojiListener;
	}

	public void setEmojis(List<Emoji> emojis) {
		this.emojis = emojis;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewFactory.createFragmentView(getActivity());
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		// Only this branch reads the arguments; with emojis set beforehand, the page works without
		// them.
		if (emojis == null) {
			EmojiPackage p = (EmojiPackage) getArguments().getSerializable("face_folder_path");
			emojis = new EmojiManager(getActivity()).getEmojis(p.getGuid());
		}
		new GridPages<Emoji>() {
			@Override
			BaseAdapter adapter(GridView grid, List<Emoji> items) {
				return new EmojiGridAdapter(getActivity(), grid, items);
			}

			@Override
			void onClick(Emoji emoji) {
				if (keyboardListener != null) {
					keyboardListener.onEmojiClick(emoji);
				}
			}

			@Override
			boolean onLongClick(Emoji emoji) {
				// With no emoji listener, returning false leaves the long press unconsumed, as the
				// GridPages default does.
				if (emojiListener == null) {
					return false;
				}
				emojiListener.onEmojiLongClick(emoji);
				return true;
			}
		}.show(getActivity(), (ViewPager) view.findViewById(ids.get("fragmentChildViewPager")),
				(RadioGroup) view.findViewById(ids.get("fragmentRadioGroup")), emojis, 8, 4);
		return view;
	}
}
