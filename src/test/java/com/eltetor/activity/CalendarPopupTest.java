/*
 * Checks CalendarPopup over a plain Robolectric activity: the popup opens showing the month of the
 * date it is given, turns months across year ends, marks one picked day, and on confirm stores the
 * pick in its public date field as a dashed date. popup builds a popup that is showing at once,
 * month reads the month header, and click presses a control in the popup's content view.
 * Confirming without a pick warns and keeps the popup open, and cancelling leaves the given date.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.eltetor.utils.CalendarPopup;

public class CalendarPopupTest extends AppTest {

	private static CalendarPopup popup(String date) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new CalendarPopup(activity, activity.getWindow().getDecorView(), date, Arrays.asList("2024-02-20"));
	}

	private static String month(CalendarPopup popup) {
		return ((TextView) popup.getContentView().findViewById(R.id.popupwindow_calendar_month)).getText().toString();
	}

	private static void click(CalendarPopup popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void monthsTurnAcrossYearsAndThePickedDayComesBackWithDashes() {
		CalendarPopup popup = popup("2024-01-15");
		boolean[] dismissed = { false };
		popup.setOnDismissListener(() -> dismissed[0] = true);
		KCalendar calendar = (KCalendar) popup.getContentView().findViewById(R.id.popupwindow_calendar);
		assertTrue(popup.isShowing());
		assertEquals("2024年1月", month(popup));
		// The given day is marked by a background on its cell.
		assertNotNull(findByText(calendar, "15").getBackground());

		click(popup, R.id.popupwindow_calendar_last_month);
		assertEquals("2023年12月", month(popup));
		assertEquals(2023, calendar.getCalendarYear());
		// Months are 1-based, so December reads 12.
		assertEquals(12, calendar.getCalendarMonth());
		click(popup, R.id.popupwindow_calendar_next_month);
		click(popup, R.id.popupwindow_calendar_next_month);
		assertEquals("2024年2月", month(popup));

		// one chosen day: picking another clears the given one
		View seventh = findByText(calendar, "7");
		seventh.performClick();
		assertNotNull(seventh.getBackground());
		click(popup, R.id.popupwindow_calendar_last_month);
		// After the 7th is picked, the 15th given at the start is no longer marked.
		assertNull(findByText(calendar, "15").getBackground());
		click(popup, R.id.popupwindow_calendar_bt_enter);
		assertFalse(popup.isShowing());
		assertTrue(dismissed[0]);
		// The month and day are zero-padded: February 7th becomes 2024-02-07.
		assertEquals("2024-02-07", popup.date);
	}

	@Test
	public void aDayOfTheMonthBeforeOnlyTurnsBack() {
		CalendarPopup popup = popup("2024-02-10");
		KCalendar calendar = (KCalendar) popup.getContentView().findViewById(R.id.popupwindow_calendar);
		// February 2024 starts on a Thursday: the first cell is January 28th
		findByText(calendar, "28").performClick();
		// Tapping a day of the previous month only turns back to that month; nothing is picked, so
		// the given date stays after confirm.
		assertEquals("2024年1月", month(popup));
		click(popup, R.id.popupwindow_calendar_bt_enter);
		assertEquals("2024-02-10", popup.date);
	}

	@Test
	public void confirmWithoutADayWarnsAndCancelKeepsTheGivenDate() {
		CalendarPopup popup = popup("");
		click(popup, R.id.popupwindow_calendar_bt_enter);
		assertEquals("请选择日期！", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		click(popup, R.id.popupwindow_calendar_bt_exit);
		assertFalse(popup.isShowing());
		// Cancelling closes the popup without touching the date, which stays empty.
		assertEquals("", popup.date);
	}
}
