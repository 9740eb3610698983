package com.ixdetec.bqmmsdk;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.eltetor.activity.AppTest;
import com.eltetor.activity.LoginActivityTest;
import com.eltetor.activity.MainActivityNew;
import com.eltetor.activity.R;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;

/**
 * The emoji keyboard as the app shows it: in the personal secretary's chat with 王经理 (user 2),
 * opened by the chat's emoji button.
 */
public class ChatKeyboard {

	/** Signs in as the personal secretary and opens the chat with 王经理. */
	public static ChatActivity chat() {
		AppTest.follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// Opens the chat with user 2.
		return chat("2", "王经理");
	}

	/** The chat with this user, as the signed-in chat user. */
	public static ChatActivity chat(String withUser, String nickName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", withUser)
				.putExtra("nickName", nickName).putExtra("acceptIssecretary", "1").putExtra("acceptphoto", "");
		return AppTest.open(ChatActivity.class, intent);
	}

	/** The keyboard open, once it has fetched its default package (3 emojis and the delete key). */
	public static BQMMKeyboard open() {
		ChatActivity chat = chat();
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		BQMMKeyboard keyboard = (BQMMKeyboard) chat.findViewById(R.id.bqmm_keyboard);
		// Four cells mean the default package has been fetched and drawn; before that, the grid is
		// empty.
		grid(keyboard, 4);
		return keyboard;
	}

	public static ViewPager pager(View keyboard) {
		return (ViewPager) keyboard.findViewById(0x14000004);
	}

	/** Each tab's package guid, or "tab_type:name" for the recommend and preload tabs. */
	public static List<String> tabs(View keyboard) {
		List<String> tabs = new ArrayList<>();
		for (EmojiPackage p : ((EmojiPagerAdapter) pager(keyboard).getAdapter()).getPackages()) {
			// Store packages have no tab type, so their guid names their tab.
			tabs.add(p.getTab_type() == null ? p.getGuid() : p.getTab_type() + ":" + p.getName());
		}
		return tabs;
	}

	/** The tab views of the strip. */
	public static ViewGroup tabViews(View keyboard) {
		// The strip's first child holds the tab views.
		return (ViewGroup) ((ViewGroup) keyboard.findViewById(0x14000002)).getChildAt(0);
	}

	/** The first grid of the shown page, once it holds this many cells. */
	public static GridView grid(View keyboard, int cells) {
		// Cells are counted as child views, which only exist once the page has been laid out.
		AppTest.idleUntil(() -> grid(keyboard) != null && grid(keyboard).getChildCount() == cells);
		return grid(keyboard);
	}

	private static GridView grid(View keyboard) {
		ViewPager pager = pager(keyboard);
		// Gets the current page's fragment through the adapter. Its view is null until created,
		// and then this answers null.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return page.getView() == null ? null : find(page.getView(), GridView.class);
	}

	/**
	 * Depth-first, in child order, and the view itself counts; the first match wins, and null
	 * means none was found.
	 */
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
		// The view, position and id all come from the same position, which must be a laid-out
		// child, or the view passed is null.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}
}
