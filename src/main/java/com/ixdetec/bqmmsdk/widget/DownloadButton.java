package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The download button of the store rows, the keyboard's recommend and preload pages and the
 * package detail. State 0 is idle: a bordered button with its text. State 1 is downloading: the
 * button fills from the left as far as the progress, and the text over the filled part is drawn in
 * the cover colour; a progress of -1 is unknown and fills nothing.
 */
public class DownloadButton extends TextView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int state;
	private int progress;
	private int coverColor = 0xffffffff;
	private int stockColor = 0xffbcbcbc;
	private int stockSize = 1;
	private int backgroundColor;
	private int secondColor;
	private int progressColor = 0xff36cab6;

	public DownloadButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setTextCoverColor(int color) {
		coverColor = color;
		invalidate();
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public int getState() {
		return state;
	}

	/** Shows the text with the percent after it, or the text alone when the percent is -1. */
	public void updateProgress(String text, int percent) {
		progress = percent;
		// Example: "Download" with 45 gives "Download 45%".
		setText(percent < 0 ? text : text + " " + percent + "%");
		invalidate();
	}

	public void setCurrentText(String text) {
		setText(text);
	}

	public void resetProgress() {
		progress = 0;
		invalidate();
	}

	public void setStockColor(int color) {
		stockColor = color;
		invalidate();
	}

	public void setStockSize(int size) {
		stockSize = size;
		invalidate();
	}

	public void setBackgroundProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	/** The colour of the part not yet filled while downloading. */
	public void setBackgroundSecondColor(int color) {
		secondColor = color;
		invalidate();
	}

	/** The button's own fill when idle; the background drawable stays for the pressed look. */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke straddles the rect's edge, so the rect is inset by half the stroke width to
		// keep the stroke inside the view.
		float half = stockSize / 2f;
		float radius = 5f;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(state == 1 ? secondColor : backgroundColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Example: a width of 200 and progress 40 fill 80 px. Progress above 100 fills the whole
		// width; -1 or 0 fills none.
		float filled = state == 1 && progress > 0 ? getWidth() * Math.min(progress, 100) / 100f : 0;
		if (filled > 0) {
			canvas.save();
			// Clipping the full rounded rect, rather than drawing a shorter one, keeps the left
			// corners round and the right edge straight.
			canvas.clipRect(0, 0, filled, getHeight());
			paint.setColor(progressColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
			canvas.restore();
		}
		if (stockSize > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stockSize);
			paint.setColor(stockColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// When not downloading, TextView draws the text as usual.
		if (state != 1) {
			super.onDraw(canvas);
			return;
		}
		String text = getText().toString();
		Paint textPaint = getPaint();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float x = (getWidth() - textPaint.measureText(text)) / 2;
		// ascent is negative, so this puts the middle of the text on the middle of the view.
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		textPaint.setColor(getCurrentTextColor());
		canvas.drawText(text, x, y, textPaint);
		// The same text is drawn again in the cover colour, clipped to the filled part, so it
		// stays readable over the progress colour.
		if (filled > 0) {
			canvas.save();
			canvas.clipRect(0, 0, filled, getHeight());
			textPaint.setColor(coverColor);
			canvas.drawText(text, x, y, textPaint);
			canvas.restore();
		}
	}
}
