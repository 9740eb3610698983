/*
 * Shows a downloaded small-emoji package as paged grids. onCreateView reads the EmojiPackage from
 * the "face_folder_path" argument, loads its emojis from EmojiManager by guid and hands them to
 * showEmojis. EmojiPackageFragment also calls showEmojis for its inited state. showEmojis pages
 * the emojis through GridPages and sends each click to the keyboard listener.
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

import com.ixdetec.bqmmsdk.adapter.KeyboardAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The keyboard page of a downloaded package of small emojis: 20 emojis a grid, seven a row, and the
 * delete key last on every grid.
 */
public class EmojiPageFragment extends Fragment {
	final int position;
	/**
	 * Package-visible and read at click time, so a listener set after the view is built still gets
	 * the clicks; while it is null, clicks are dropped.
	 */
	KeyboardListener keyboardListener;

	public EmojiPageFragment(int position) {
		this.position = position;
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewFactory.createFragmentView(getActivity());
		// The arguments must be set before the view is made, since getArguments returns null when
		// none were given.
		EmojiPackage p = (EmojiPackage) getArguments().getSerializable("face_folder_path");
		showEmojis(view, new EmojiManager(getActivity()).getEmojis(p.getGuid()));
		return view;
	}

	@SuppressWarnings("unchecked")
	final void showEmojis(View view, List<Emoji> emojis) {
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		// One marker cell is shared by every page. It is told apart only by its emo code, so a
		// stored emoji whose code is "delete_flag" would also act as delete.
		final Emoji delete = new Emoji();
		delete.setEmoCode("delete_flag");
		new GridPages<Emoji>() {
			@Override
			BaseAdapter adapter(GridView grid, List<Emoji> items) {
				// Copied so the delete key can be added without touching the page's list. 20
				// emojis plus the key make 21 cells, three full rows of seven. An empty package
				// still gets one page holding only the key.
				List<Emoji> cells = new ArrayList<Emoji>(items);
				cells.add(delete);
				return new KeyboardAdapter(getActivity(), grid, cells);
			}

			@Override
			void onClick(Emoji emoji) {
				if (keyboardListener == null) {
					return;
				}
				if (emoji.getEmoCode().equals("delete_flag")) {
					keyboardListener.onDeleteClick();
				} else {
					keyboardListener.onEmojiClick(emoji);
				}
			}
		}.show(getActivity(), (ViewPager) view.findViewById(ids.get("fragmentChildViewPager")),
				(RadioGroup) view.findViewById(ids.get("fragmentRadioGroup")), emojis, 20, 7);
	}
}
