package com.ixdetec.bqmmsdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.eltetor.activity.AppTest;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiViewEventListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;

/**
 * A plain screen holding an edit text and the emoji keyboard; it keeps the big emojis the keyboard
 * gives it.
 */
public class KeyboardHost extends FragmentActivity implements EmojiViewEventListener {
	public EditText editText;
	public BQMMKeyboard keyboard;
	public final List<Emoji> sent = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(this);
		root.addView(editText);
		keyboard = new BQMMKeyboard(this, null);
		keyboard.setEditText(editText);
		keyboard.setEmojiViewEventListener(this);
		root.addView(keyboard, new LinearLayout.LayoutParams(-1, 300));
		setContentView(root);
	}

	/** The host open, once the keyboard has fetched its default package (3 emojis and the delete key). */
	public static KeyboardHost open() {
		KeyboardHost host = Robolectric.buildActivity(KeyboardHost.class).setup().get();
		AppTest.idleUntil(() -> host.tabs().get(0) != null && host.grid() != null && host.grid().getChildCount() == 4);
		return host;
	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		sent.add(emoji);
	}

	public ViewPager pager() {
		return (ViewPager) keyboard.findViewById(0x14000004);
	}

	/** Each tab's package guid, or "tab_type:name" for the recommend and preload tabs. */
	public List<String> tabs() {
		List<String> tabs = new ArrayList<>();
		for (EmojiPackage p : ((EmojiPagerAdapter) pager().getAdapter()).getPackages()) {
			tabs.add(p.getTab_type() == null ? p.getGuid() : p.getTab_type() + ":" + p.getName());
		}
		return tabs;
	}

	/** The tab views of the strip. */
	public ViewGroup tabViews() {
		return (ViewGroup) ((ViewGroup) keyboard.findViewById(0x14000002)).getChildAt(0);
	}

	/** The first grid of the shown page. */
	public GridView grid() {
		ViewPager pager = pager();
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return find(page.getView(), GridView.class);
	}

	public static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}
}
