/*
 * Checks that the image pager opens at the index passed in its intent, shows that image, and
 * updates its "n/total" indicator after a swipe. `shown` polls the pager until the page in view
 * has a loaded bitmap, and `swipeLeft` feeds it a synthetic drag gesture.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.loveplusplus.demo.image.ImagePagerActivity;

/**
 * Native graphics mode makes bitmaps hold real pixels, which `getPixel` below reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest extends AppTest {

	/** The image of the page the pager shows now, once loaded. */
	private static Bitmap shown(ViewPager pager) {
		// A one-element array lets the polling lambda hand back the bitmap it found.
		Bitmap[] found = new Bitmap[1];
		idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// The page in view is the child whose left edge equals the pager's scroll offset.
				if (page.getLeft() == pager.getScrollX()) {
					ImageView image = (ImageView) page.findViewById(R.id.image);
					if (image.getDrawable() instanceof BitmapDrawable) {
						found[0] = ((BitmapDrawable) image.getDrawable()).getBitmap();
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// The drag starts at 80% of the width and moves left in ten steps of 6%, then lifts 60%
		// left of the start after 110 ms, which is far enough to change page.
		float x = view.getWidth() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() * 0.06f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - view.getWidth() * 0.6f, y, 0));
	}

	@Test
	public void opensAtTheGivenImageAndSwipingMovesTheIndicator() {
		String base = server.url() + "/images/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putExtra("image_urls", new String[] { base + "p1.png", base + "p2.png", base + "p3.png" });
		intent.putExtra("image_index", 1);
		ImagePagerActivity activity = open(ImagePagerActivity.class, intent);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TextView indicator = (TextView) activity.findViewById(R.id.indicator);

		// Index 1 of three images is shown to the user as "2/3".
		assertEquals("2/3", indicator.getText().toString());
		// The expected colour is the low 24 bits of the file name's hash, so this pixel tells
		// p2.png apart from the other two images.
		assertEquals("p2.png".hashCode() & 0xffffff, shown(pager).getPixel(1, 1) & 0xffffff);

		swipeLeft(pager);
		idleUntil(() -> pager.getCurrentItem() == 2);
		assertEquals("3/3", indicator.getText().toString());
	}
}
