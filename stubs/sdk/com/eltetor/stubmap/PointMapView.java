// Stand-in for the map SDK (cannot be had): a plain view that draws one point and its coordinates.
package com.eltetor.stubmap;

import java.util.Locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointMapView extends View {
	private double latitude;
	private double longitude;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The point to show, in degrees. */
	public void setPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		setContentDescription(text());
		invalidate();
	}

	private String text() {
		return String.format(Locale.US, "纬度 %.6f, 经度 %.6f", latitude, longitude);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(0xFFE8F0E0);
		paint.setColor(0xFFC8D4BC);
		paint.setStrokeWidth(density);
		float step = 40 * density;
		for (float x = 0; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (float y = 0; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}
		paint.setColor(0xFFE53935);
		canvas.drawCircle(w / 2f, h / 2f, 8 * density, paint);
		paint.setColor(0xFF212121);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text(), w / 2f, h / 2f + 28 * density, paint);
	}
}
