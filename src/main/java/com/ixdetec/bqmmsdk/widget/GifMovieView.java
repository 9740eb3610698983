package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF file (android.graphics.Movie), scaled to fit the view and looped; without a file, or
 * with one that does not decode, it draws nothing.
 */
public class GifMovieView extends View {
	private Movie movie;
	private String moviePath;
	private long movieStart;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResourceByUri(String filePath) {
		moviePath = filePath;
		movie = filePath == null ? null : Movie.decodeFile(filePath);
		// A start of 0 means not started; the next draw starts the clock.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/** The file last given, or null. */
	public String getMoviePath() {
		return moviePath;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// This loops the GIF: with a 1000 ms GIF, 2500 ms after start shows the frame at 500 ms. A
		// duration of 0 is a still image.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		// The GIF fits inside the view and keeps its aspect. A 100x100 GIF in a 200x100 view
		// scales by 1 and moves 50 px right.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			// This gives about 20 frames a second; a still image is drawn only once.
			postInvalidateDelayed(50);
		}
	}
}
