/*
 * Pages through the image URLs from the starting intent, one ImageDetailFragment per page, with a
 * "current/total" label kept in step. onCreate builds the adapter and jumps to the intent's index,
 * or to the position onSaveInstanceState stored if the activity is being recreated. The label is
 * refreshed after that jump and on every page change.
 */
package com.loveplusplus.demo.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eltetor.activity.R;

/**
 * 图片浏览：左右滑动查看 image_urls 中的图片，从第 image_index 张开始，底部显示“当前/总数”
 */
public class ImagePagerActivity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// Starts on the first page when the intent has no index.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		indicator = (TextView) findViewById(R.id.indicator);

		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// A saved position wins over the intent's index, so after recreation the user stays on the
		// page they were viewing.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Reads the pager's current item rather than pagerPosition, because ViewPager clamps an
		// out-of-range index and the label must match the page actually shown.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Positions are zero-based, so position 0 of a five-URL array shows as page 1 of 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1,
				mPager.getAdapter().getCount()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * A FragmentStatePagerAdapter keeps only the saved state of pages that leave the screen, not
	 * the fragments themselves.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A missing URL array gives an empty pager, not a NullPointerException.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList[position]);
		}
	}
}
