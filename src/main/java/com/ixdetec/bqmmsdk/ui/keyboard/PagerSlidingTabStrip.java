/*
 * A horizontal strip of tabs tied to one ViewPager. setViewPager installs the pager's page-change
 * listener and builds the tabs. From then on, a tab click sets the pager's page, and each page
 * change calls select, which marks the tab selected, scrolls it toward the middle and redraws.
 * onDraw paints the current tab's background and indicator and the strip's underline from
 * currentPosition. setViewPager must come before any call to notifyDataSetChanged, which reads the
 * pager.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.layout.ViewFactory;

/**
 * A scrolling row of tabs, one a page of its ViewPager. A click on a tab turns the pager to its
 * page; the tab of the shown page gets the selected background, an indicator line below it and an
 * underline across the strip. Tabs are made by ViewFactory.createTabItemView and filled by the
 * adapter when it is a TabViewBinder, otherwise they show the page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	/**
	 * One Paint is reused for all three rectangles, with its colour set before each.
	 */
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int currentPosition;
	private int indicatorColor = 0xff36cab6;
	private int underlineColor = 0x1a000000;
	/**
	 * Default for the selected tab's background; a bqmm_tab_selected_color resource replaces it
	 * when one is found.
	 */
	private int selectedColor = 0x33bcbcbc;
	private boolean shouldExpand;
	private int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		// Filling the viewport makes the container at least as wide as the strip, which lets
		// weighted tabs share that width.
		setFillViewport(true);
		// HorizontalScrollView is a ViewGroup and skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// Defaults to 12dp on each side.
		tabPadding = DensityUtils.dip2px(context, 12);
		int selected = ResourceHelper.getResourceId(context, "color", "bqmm_tab_selected_color");
		if (selected != 0) {
			selectedColor = context.getResources().getColor(selected);
		}
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	/** Tabs share the strip's width when they do not fill it. */
	public void setShouldExpand(boolean shouldExpand) {
		// Read only when tabs are added, so the change takes effect at the next
		// notifyDataSetChanged.
		this.shouldExpand = shouldExpand;
	}

	/**
	 * Like shouldExpand, read only when tabs are added.
	 */
	public void setTabPaddingLeftRight(int padding) {
		tabPadding = padding;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page-change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab;
			// An adapter that is a TabViewBinder fills the factory's tab view; any other adapter
			// gets a plain centred page title.
			if (adapter instanceof TabViewBinder) {
				tab = ViewFactory.createTabItemView(getContext());
				((TabViewBinder) adapter).bindTabView(i, tab);
			} else {
				TextView text = new TextView(getContext());
				text.setText(adapter.getPageTitle(i));
				text.setGravity(Gravity.CENTER);
				tab = text;
			}
			addTab(i, tab);
		}
		// Selects the pager's current page, so the selection is correct right after a rebuild.
		select(pager.getCurrentItem());
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// With shouldExpand, each tab gets zero width and weight 1, so all tabs share the strip
		// equally; otherwise each tab is as wide as its content plus padding.
		tabsContainer.addView(tab, position, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		// A position past the last tab gives null; then only the selected flags and the redraw are
		// updated.
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a tab at left 400 and 100 wide in a strip 300 wide scrolls to 400 -
			// 150 + 50 = 300, and tabs near the start clamp to 0. Right after a rebuild the tabs
			// are not laid out yet, so their left and width are 0.
			smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			paint.setColor(selectedColor);
			// Drawn before the children, so the tab's own content lies on top.
			canvas.drawRect(tab.getLeft(), 0, tab.getRight(), height, paint);
			paint.setColor(indicatorColor);
			// The indicator covers the bottom 2dp of the current tab.
			canvas.drawRect(tab.getLeft(), height - DensityUtils.dip2px(getContext(), 2), tab.getRight(), height, paint);
		}
		paint.setColor(underlineColor);
		// A 1px line along the whole tab row, which can be wider than the strip.
		canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, paint);
	}
}
