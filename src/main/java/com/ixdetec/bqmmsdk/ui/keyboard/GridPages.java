/*
 * Splits a list into pages of perPage items, each page a GridView made on demand by the pager's
 * adapter. One dot per page is kept in a RadioGroup and checked in step with the pager. Subclasses
 * supply adapter, which gets the grid and its page's slice, and onClick; onLongClick is optional.
 * Each call to show replaces the pager's adapter, the group's dots and the pager's page-change
 * listener.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a keyboard page's items out as grids on its child pager, so many a grid, with a dot a grid
 * below it; the subclass makes each grid's adapter and takes the clicks.
 */
abstract class GridPages<T> {

	abstract BaseAdapter adapter(GridView grid, List<T> items);

	abstract void onClick(T item);

	/** A long press; true when handled. */
	boolean onLongClick(T item) {
		return false;
	}

	final void show(final Context context, ViewPager pager, final RadioGroup dots, final List<T> items, final int perPage,
			final int columns) {
		// Ceiling division with at least one page: 45 items at 20 a page give (45 + 19) / 20 = 3
		// pages, and an empty list gives one empty page.
		final int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = new GridView(context);
				grid.setNumColumns(columns);
				grid.setGravity(Gravity.CENTER);
				grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// An empty drawable as selector, so a pressed cell shows no highlight.
				grid.setSelector(new GradientDrawable());
				grid.setVerticalScrollBarEnabled(false);
				// At 20 a page, page 2 of 45 items holds items 40 to 44. The slice is copied so
				// the grid does not hold a view onto items, which a structural change to items
				// would invalidate.
				List<T> page = new ArrayList<T>(items.subList(position * perPage, Math.min(items.size(), (position + 1) * perPage)));
				grid.setAdapter(adapter(grid, page));
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The item comes from the subclass's adapter, so the unchecked cast holds
						// as long as that adapter returns the page's items.
						onClick((T) parent.getItemAtPosition(position));
					}
				});
				grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						return onLongClick((T) parent.getItemAtPosition(position));
					}
				});
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// destroyItem is called for pages the pager lets go, and instantiateItem rebuilds
				// their grids when they are swiped back to.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the grid itself as the page key.
				return view == object;
			}
		});
		dots.removeAllViews();
		// Each dot is 6dp, with half that as margin on each side, so dots sit one dot apart.
		int size = DensityUtils.dip2px(context, 6);
		for (int i = 0; i < pages; i++) {
			RadioButton dot = new RadioButton(context);
			dot.setButtonDrawable(dot(size));
			// The dots only show the page and do not respond to taps.
			dot.setClickable(false);
			dot.setChecked(i == 0);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			lp.gravity = Gravity.CENTER_VERTICAL;
			dots.addView(dot, lp);
		}
		// INVISIBLE rather than GONE keeps the row's height when there is a single page.
		dots.setVisibility(pages > 1 ? View.VISIBLE : View.INVISIBLE);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Exactly one dot ends up checked, the one matching the selected page.
				for (int i = 0; i < dots.getChildCount(); i++) {
					((RadioButton) dots.getChildAt(i)).setChecked(i == position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** A round dot, dark when checked. */
	private static StateListDrawable dot(int size) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, circle(0xff7f7f7f, size));
		d.addState(new int[] {}, circle(0xffd0d0d0, size));
		return d;
	}

	private static GradientDrawable circle(int color, int size) {
		GradientDrawable g = new GradientDrawable();
		g.setShape(GradientDrawable.OVAL);
		g.setColor(color);
		g.setSize(size, size);
		return g;
	}
}
