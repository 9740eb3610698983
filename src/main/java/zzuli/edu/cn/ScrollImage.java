/*
 * Carousel view that shows one network image at a time above a row of dots. setBitmapList builds
 * one dot per URL and shows the first image. start posts a repeating runnable that moves current
 * on by one, wrapping modulo the list size, and showImage repaints every dot to mark the current
 * one. Detaching the view removes the pending step.
 */
package zzuli.edu.cn;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetor.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片轮播：显示一组网络图片，start后每隔一段时间换到下一张，底部圆点标出当前是第几张
 */
public class ScrollImage extends FrameLayout {

	private ImageView imageView;
	private LinearLayout pageControl;
	private List<String> bitmapList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Index of the image shown, kept below bitmapList.size() by showImage.
	 */
	private int current = 0;
	private int period = 0;

	/**
	 * Reposts itself after each step, so the turning continues until removeCallbacks drops it.
	 */
	private final Runnable turn = new Runnable() {
		public void run() {
			showImage(current + 1);
			postDelayed(this, period);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		imageView = (ImageView) findViewById(R.id.myImageScrollView);
		pageControl = (LinearLayout) findViewById(R.id.myPageControlView);
	}

	/**
	 * 图片地址和标题，一一对应；从第一张开始显示
	 */
	public void setBitmapList(List<String> urls, List<String> titles) {
		bitmapList = urls;
		titleList = titles;
		// 8dp in pixels: on a density-2 screen each dot is 16 px, with 8 px margins on either
		// side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		pageControl.removeAllViews();
		for (int i = 0; i < bitmapList.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			pageControl.addView(dot, lp);
		}
		showImage(0);
	}

	/**
	 * 每隔 period 毫秒换一张；再次调用时重新计时
	 */
	public void start(int period) {
		this.period = period;
		// Any pending step is cleared first, so calling start twice does not run two timers.
		removeCallbacks(turn);
		// With one image or none there is nothing to turn to, so no step is posted.
		if (bitmapList.size() > 1) {
			postDelayed(turn, period);
		}
	}

	private void showImage(int index) {
		if (bitmapList.isEmpty()) {
			return;
		}
		// The modulo wraps the last image back to the first: with 3 URLs, showImage(3) sets
		// current to 0.
		current = index % bitmapList.size();
		ImageLoader.getInstance().displayImage(bitmapList.get(current), imageView);
		// Titles may be fewer than URLs; images past the last title get an empty description.
		imageView.setContentDescription(current < titleList.size() ? titleList.get(current) : "");
		for (int i = 0; i < pageControl.getChildCount(); i++) {
			// Every dot is repainted on each step: the current one in the highlight colour, the
			// rest in translucent white.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? 0xFF7B1FA2 : 0xCCFFFFFF);
			pageControl.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
