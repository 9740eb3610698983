/*
 * Builds a month-calendar widget in code: a weekday header row above a fixed 6×7 grid of day
 * cells. showCalendar stores the year and month and calls fill, which writes each cell's day
 * number, text color, background and yyyy-MM-dd string into the parallel days and dates arrays.
 * Cell clicks and the marks drawn in dispatchDraw both read those arrays by row and column.
 * Backgrounds and marks live in maps keyed by date string, so they stay with their dates when the
 * month changes.
 */
package com.eltetor.activity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 月历：一行星期，六行七列日期（含上月、下月的几天），日期格式为 yyyy-MM-dd
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private int calendarYear;
	private int calendarMonth; // 1-12
	/**
	 * Parallel to dates: days[r][c] is the cell whose date string is dates[r][c], and fill
	 * rewrites both together.
	 */
	private final TextView[][] days = new TextView[ROWS][COLS];
	private final String[][] dates = new String[ROWS][COLS];
	/**
	 * Maps a date string to a background resource id, applied by fill; a date with no entry gets
	 * resource 0, which removes the cell's background.
	 */
	private final Map<String, Integer> dayBgColor = new HashMap<String, Integer>();
	/**
	 * Maps a date string to a mark drawable id, where 0 means the built-in red dot; read only by
	 * dispatchDraw.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK) {
			TextView tv = cell(context);
			tv.setText(w);
			tv.setTextColor(0xFF888888);
			week.addView(tv, new LinearLayout.LayoutParams(0, dp(32), 1));
		}
		addView(week);
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < COLS; c++) {
				// Final copies let each listener remember its own cell. dates is read at click
				// time, so the callback gets the date shown there now, which may belong to the
				// previous or next month.
				final int fr = r;
				final int fc = c;
				TextView tv = cell(context);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(fr, fc, dates[fr][fc]);
						}
					}
				});
				days[r][c] = tv;
				row.addView(tv, new LinearLayout.LayoutParams(0, dp(44), 1));
			}
			addView(row);
		}
		// Shows the current month; no date-change listener can be set yet, so this first display
		// notifies nobody.
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private TextView cell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		return tv;
	}

	/**
	 * Converts dp to pixels and truncates, e.g. 44 at density 1.5 gives 66.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示某年某月（月份1-12）
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		fill();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	private void fill() {
		// Calendar months are 0-based, hence the -1. Stepping back DAY_OF_WEEK - 1 days reaches
		// the Sunday that starts row one: if the 1st is a Wednesday (4) the grid starts 3 days
		// earlier, and if it is a Sunday (1) it starts on the 1st. 42 cells always cover the
		// month, since a 31-day month starting on Saturday needs only 6 + 31 = 37.
		Calendar c = new GregorianCalendar(calendarYear, calendarMonth - 1, 1);
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		String today = format(Calendar.getInstance());
		for (int r = 0; r < ROWS; r++) {
			for (int col = 0; col < COLS; col++) {
				String date = format(c);
				TextView tv = days[r][col];
				dates[r][col] = date;
				tv.setText("" + c.get(Calendar.DAY_OF_MONTH));
				// Days outside the shown month get the lighter color and never the today
				// highlight.
				if (c.get(Calendar.MONTH) != calendarMonth - 1) {
					tv.setTextColor(0xFFBBBBBB);
				} else if (date.equals(today)) {
					tv.setTextColor(0xFF7B1FA2);
				} else {
					tv.setTextColor(0xFF333333);
				}
				Integer bg = dayBgColor.get(date);
				// Reapplied for every cell, so a background left over from the previous month is
				// cleared.
				tv.setBackgroundResource(bg == null ? 0 : bg);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Redraws so that dispatchDraw places marks against the new dates.
		invalidate();
	}

	/** 标记画在日期下方 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int size = dp(6);
		for (int r = 0; r < ROWS; r++) {
			for (int col = 0; col < COLS; col++) {
				Integer mark = marks.get(dates[r][col]);
				if (mark == null) {
					continue;
				}
				TextView tv = days[r][col];
				View row = (View) tv.getParent();
				// Cell coordinates are relative to its row and the row's to this layout, so both
				// offsets are added. With size 12 px the mark is a 12 px square whose bottom edge
				// sits 6 px above the cell's bottom.
				int cx = row.getLeft() + tv.getLeft() + tv.getWidth() / 2;
				int bottom = row.getTop() + tv.getBottom() - size / 2;
				Drawable d = markDrawable(mark);
				d.setBounds(cx - size / 2, bottom - size, cx + size / 2, bottom);
				d.draw(canvas);
			}
		}
	}

	private static String format(Calendar c) {
		// Locale.US keeps ASCII digits. The month goes back to 1-12 and every field is
		// zero-padded, so these strings match the map keys exactly.
		return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** 标记：给定的图片；0 为一个小红点 */
	private Drawable markDrawable(int id) {
		// Any non-zero id is loaded as a drawable resource; 0 builds a red oval whose size is set
		// later by setBounds.
		if (id != 0) {
			return getResources().getDrawable(id);
		}
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xFFE53935);
		return dot;
	}

	public void lastMonth() {
		// January wraps to December of the previous year. Both branches go through showCalendar,
		// so the change listener fires.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * 给某天（yyyy-MM-dd）设置背景，换月后仍保留
	 */
	public void setCalendarDayBgColor(String date, int res) {
		// The key must match the zero-padded yyyy-MM-dd form exactly or fill never finds it. res
		// is used as a background resource id, not a color value.
		dayBgColor.put(date, res);
		fill();
	}

	public void removeAllBgColor() {
		dayBgColor.clear();
		fill();
	}

	/**
	 * 标记一组日期（yyyy-MM-dd）
	 */
	public void addMarks(List<String> list, int id) {
		// A date marked again takes the new id; fill then redraws at once.
		for (String date : list) {
			marks.put(date, id);
		}
		fill();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(
			OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}
}
