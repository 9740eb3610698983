package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

/**
 * A pager adapter that draws its own tabs: the tab strip builds each tab view and hands it here to
 * be filled for its page.
 */
public interface TabViewBinder {
	/**
	 * position is the page's index in the adapter; tabView comes from the tab strip, already
	 * built.
	 */
	void bindTabView(int position, View tabView);
}
