/*
 * Shows a full-screen date picker at the bottom of the parent view as soon as it is constructed,
 * then wires its controls. Clicks on the calendar keep the chosen day in selected. The arrows and
 * clicks on spill-over days page the month, and each month change updates the title through the
 * date-changed listener. Only the confirm button copies selected into date and closes; the cancel
 * button and touches outside close without changing it.
 */
package com.eltetor.utils;

import java.util.List;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.activity.KCalendar;
import com.eltetor.activity.R;

/**
 * 选择日期的弹出日历：打开时显示传入的日期（yyyy-MM-dd）所在月并标记 dates；
 * 点“确定”后 date 为选中的日期，取消时 date 不变
 */
public class CalendarPopup extends PopupWindow {

	/**
	 * Public so the opener can read the confirmed day; it keeps the value passed in until confirm.
	 */
	public String date;
	/**
	 * Stays null when no starting date was given, which makes confirm refuse until a day is
	 * clicked.
	 */
	private String selected;

	public CalendarPopup(final Activity mContext, View parent, String date, List<String> dates) {
		this.date = date;
		if (date != null && !date.equals("")) {
			selected = date;
		}

		View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
		Button popupwindow_calendar_bt_exit = (Button) view.findViewById(R.id.popupwindow_calendar_bt_exit);

		// Title for the calendar's own current month; replaced below when a starting date is
		// given.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

		// 打开传入日期所在的月
		if (selected != null) {
			// Year is the text before the first '-' and month the text between the first and last
			// '-', so the input must be yyyy-MM-dd or parseInt throws.
			int years = Integer.parseInt(selected.substring(0, selected.indexOf("-")));
			int month = Integer.parseInt(selected.substring(selected.indexOf("-") + 1, selected.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(selected, R.drawable.calendar_date_focused);
		}

		// 标记日期
		if (dates != null) {
			calendar.addMarks(dates, 0);
		}

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				// A clicked day outside the shown month pages instead of selecting. A difference
				// of 1 or -11 covers year wraps: showing month 1 and clicking month 12 gives 1 -
				// 12 = -11, so it goes back.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// 点上月、下月的日期时翻到那个月
				if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					// Clears earlier highlights before marking the new day.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					selected = dateFormat;
				}
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});

		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selected == null) {
					Util.displayToast(mContext, "请选择日期！");
				} else {
					CalendarPopup.this.date = selected;
					dismiss();
				}
			}
		});

		popupwindow_calendar_bt_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
