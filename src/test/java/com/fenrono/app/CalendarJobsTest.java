/*
 * Tests check the calendar tab by its drawn pixels and by taps at computed points on the month
 * grid. cell maps a date to the centre of its cell in a 7 by 7 grid. marked draws the grid into a
 * bitmap and compares one pixel below the day number with the app's orange colour. tap sends a
 * down and up at the cell centre and returns the event container beside the grid, whose children
 * are SysEventItemView rows. The NATIVE graphics mode is what makes grid.draw produce real pixels
 * to sample. The second test switches the tab to its list mode and checks the upcoming events
 * there.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrono.app.adt.itemview.SysEventItemView;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.fragment.SysEventDetalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The calendar tab (month, marks, a day's events, the phone calendar) and the upcoming events.
 * The stand-in's events: the members' gathering on day 5 and the birthday party on days 20 to 21
 * of the current month, a radio interview in 12 days and a concert tour in 45.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarJobsTest {

	@Test
	public void calendarMarksEventDaysMovesMonthsListsADayAndHandsAnEventToThePhoneCalendar() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.lyCalendar);
		Fragment calendar = AppDriver.shownFragment(main);
		View grid = calendar.getView().findViewById(R.id.calendarView);
		LocalDate month = LocalDate.now().withDayOfMonth(1);
		// The header label is the year, a space, and the month name from R.array.months.
		assertEquals(label(main, month), text(calendar, R.id.calendarCenter));
		// plusDays(4) is day 5 and plusDays(19) is day 20; day 2 has no event and must stay
		// unmarked.
		assertTrue(marked(grid, month, month.plusDays(4)));
		assertTrue(marked(grid, month, month.plusDays(19)));
		assertFalse(marked(grid, month, month.plusDays(1)));

		// Day 21 lies inside the two-day event, so tapping it lists that event's title.
		assertTrue(rowTitles(tap(grid, month, month.plusDays(20))).contains("生日會"));
		ViewGroup rows = tap(grid, month, month.plusDays(4));
		// The event's row is found by its title, so the order of the day's rows does not matter.
		rows.getChildAt(rowTitles(rows).indexOf("會員聚會")).performClick();
		AppDriver.settle();
		Fragment detail = AppDriver.shownFragment(main);
		assertTrue(detail instanceof SysEventDetalFragment);
		assertEquals("會員聚會", text(detail, R.id.txtTitle));
		// The right bar button hands the event to the phone calendar as an ACTION_EDIT intent for
		// a calendar event item.
		detail.getView().findViewById(R.id.imgBarRight).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("vnd.android.cursor.item/event", add.getType());
		// Begin and end are both midnight of day 5 in the device zone, matching an all-day entry.
		long day = month.plusDays(4).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(day, add.getLongExtra("beginTime", -1));
		assertEquals(day, add.getLongExtra("endTime", -1));
		assertTrue(add.getBooleanExtra("allDay", false));
		assertEquals("會員聚會", add.getStringExtra("title"));
		assertEquals("本月會員聚會，歡迎出席。", add.getStringExtra("description"));

		// Going back must show the very same calendar fragment instance, so the grid view held
		// above stays valid.
		detail.getView().findViewById(R.id.imgBarLeft).performClick();
		AppDriver.settle();
		assertEquals(calendar, AppDriver.shownFragment(main));
		LocalDate tour = LocalDate.now().plusDays(45);
		// The right arrow is clicked until the shown month is the tour's month, checking the label
		// after each step. For example, from 20 January, 45 days later is 6 March, which takes two
		// clicks.
		while (!month.equals(tour.withDayOfMonth(1))) {
			calendar.getView().findViewById(R.id.calendarRight).performClick();
			month = month.plusMonths(1);
			assertEquals(label(main, month), text(calendar, R.id.calendarCenter));
		}
		assertTrue(marked(grid, month, tour));
		calendar.getView().findViewById(R.id.calendarLeft).performClick();
		assertEquals(label(main, month.minusMonths(1)), text(calendar, R.id.calendarCenter));
	}

	@Test
	public void upcomingListShowsTheEventsToComeAndOpensOne() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.lyCalendar);
		// This button switches the calendar tab from the month grid to the list of upcoming
		// events.
		AppDriver.shownFragment(main).getView().findViewById(R.id.btnChangeCalendarMode).performClick();
		AppDriver.settle();
		ListView list = AppDriver.shownFragment(main).getView().findViewById(R.id.listView1);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			clsSysEvent event = (clsSysEvent) list.getAdapter().getItem(i);
			// The end time is compared as a string with today's ISO date. This orders correctly
			// when both are yyyy-MM-dd.
			assertTrue(event.getEndTime().compareTo(LocalDate.now().toString()) >= 0);
			titles.add(event.getTitle(0).toString());
		}
		assertTrue(titles.contains("巡迴演唱會"));
		int radio = titles.indexOf("電台訪問");
		// The item is clicked with a null view, as only the position reaches the listener here.
		list.performItemClick(null, radio, 0);
		AppDriver.settle();
		Fragment detail = AppDriver.shownFragment(main);
		assertTrue(detail instanceof SysEventDetalFragment);
		assertEquals("電台訪問", text(detail, R.id.txtTitle));
		// The detail screen shows the radio interview's start as the ISO date 12 days from today.
		assertEquals(LocalDate.now().plusDays(12).toString(), text(detail, R.id.txtStartTime));
	}

	private static String label(MainActivity main, LocalDate month) {
		return month.getYear() + " " + main.getResources().getStringArray(R.array.months)[month.getMonthValue() - 1];
	}

	/** Centre of the day's cell in the 7 x 7 grid (a row of week days, then six weeks from Sunday). */
	private static float[] cell(View grid, LocalDate month, LocalDate day) {
		// Sunday's value 7 becomes column 0 through % 7. For example, if the 1st is a Wednesday
		// (3), day 5 gives i = 7, which is column 0 of week row 1.
		int i = day.getDayOfMonth() - 1 + month.getDayOfWeek().getValue() % 7;
		float w = grid.getWidth() / 7f, h = grid.getHeight() / 7f;
		// The + 1.5 skips the weekday header row and centres the point in the cell. The third
		// value is the cell's smaller side, used as a scale for sampling.
		return new float[] {w * (i % 7 + 0.5f), h * (i / 7 + 1.5f), Math.min(w, h)};
	}

	/** Whether the drawn grid shows the day on an orange mark (sampled below the day's number). */
	private static boolean marked(View grid, LocalDate month, LocalDate day) {
		Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
		grid.draw(new Canvas(bitmap));
		float[] c = cell(grid, month, day);
		// The sample is taken 0.3 cell sizes below the centre, where the mark shows under the
		// day's number.
		return bitmap.getPixel((int) c[0], (int) (c[1] + c[2] * 0.3f)) == grid.getResources().getColor(R.color.orange);
	}

	/** Taps the day in the grid and returns the list of its events below. */
	private static ViewGroup tap(View grid, LocalDate month, LocalDate day) {
		float[] c = cell(grid, month, day);
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, c[0], c[1], 0));
		AppDriver.idle();
		// The event rows sit in lyEvents under the grid's parent, filled during idle after the
		// tap.
		return ((View) grid.getParent()).findViewById(R.id.lyEvents);
	}

	private static List<String> rowTitles(ViewGroup rows) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(((SysEventItemView) rows.getChildAt(i)).getData().getTitle(0).toString());
		}
		return titles;
	}

}
