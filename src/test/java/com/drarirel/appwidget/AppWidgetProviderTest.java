/*
 * Tests the home-screen widget against lessons stored with Lessons.add on a fixed Monday morning.
 * Views come either from ShadowAppWidgetManager, which creates a widget and runs the provider's
 * update, or from page, which sends a next or back action to a new provider and inflates its
 * RemoteViews. The widget has two lesson slots, and the static AppWidgetProvider.i keeps the
 * paging position across provider instances, so it is reset before every test.
 */
package com.drarirel.appwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarirel.Lessons;
import com.drarirel.R;
import com.drarirel.Scheduel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetProviderTest {
	static final String ENDED = "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f";
	Context context = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	@Before
	public void monday() {
		// The tests put today's lessons on day 2 and tomorrow's on day 3, so day 3 lessons must
		// never show.
		Lessons.clockAt(2026, 12, 14, 7, 0);
		// Without this reset, paging left over from an earlier test would shift which lessons fill
		// the two slots.
		AppWidgetProvider.i = 0;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Each call uses a new provider, so the only paging state carried between calls is the static
	 * i; rv holds the RemoteViews that onReceive built, and applying it with no parent inflates a
	 * standalone view.
	 */
	View page(String action) {
		AppWidgetProvider provider = new AppWidgetProvider();
		provider.onReceive(context, new Intent(action));
		return provider.rv.apply(context, null);
	}

	@Test
	public void showsTodaysFirstTwoLessonsAndOpensTheApp() {
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Lessons.add(context, 2, 3, "数学", "教二", 10, 5, 11, 40);
		Lessons.add(context, 3, 1, "物理", "教三", 8, 0, 9, 35);
		View v = widgets.getViewFor(widgets.createWidget(AppWidgetProvider.class, R.layout.appwidget));
		assertEquals("语文", text(v, R.id.app_name1));
		assertEquals("教一", text(v, R.id.app_address1));
		// Start and end times are zero-padded to two digits and joined by a newline.
		assertEquals("08:00\n09:35", text(v, R.id.app_time1));
		assertEquals("数学", text(v, R.id.app_name2));
		v.findViewById(R.id.local_class).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Scheduel.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void freeDayHasItsOwnText() {
		Lessons.add(context, 3, 1, "物理", "教三", 8, 0, 9, 35);
		View v = widgets.getViewFor(widgets.createWidget(AppWidgetProvider.class, R.layout.appwidget));
		// With no lesson on today's day, the first name slot gets the free-day message even though
		// another day has lessons.
		assertEquals("\u4eca\u5929\u6ca1\u8bfe,\u653e\u5047\u5566\uff01", text(v, R.id.app_name1));
	}

	@Test
	public void nextAndBackPageThroughTheDay() {
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Lessons.add(context, 2, 3, "数学", "教二", 10, 5, 11, 40);
		Lessons.add(context, 2, 5, "英语", "教三", 14, 0, 15, 35);
		// With lessons 1, 3 and 5, the slots show (1, 3) at start; next gives (3, 5), a second
		// next gives (5, end-of-day text), back returns to (3, 5), another back to (1, 3), and
		// next again to (3, 5).
		View v = page("com.dong.scheduel.appwidget.next");
		assertEquals("数学", text(v, R.id.app_name1));
		assertEquals("英语", text(v, R.id.app_name2));
		v = page("com.dong.scheduel.appwidget.next");
		assertEquals("英语", text(v, R.id.app_name1));
		assertEquals(ENDED, text(v, R.id.app_name2));
		v = page("com.dong.scheduel.appwidget.back");
		assertEquals("数学", text(v, R.id.app_name1));
		assertEquals("10:05\n11:40", text(v, R.id.app_time1));
		assertEquals("英语", text(v, R.id.app_name2));
		v = page("com.dong.scheduel.appwidget.back");
		assertEquals("语文", text(v, R.id.app_name1));
		assertEquals("数学", text(v, R.id.app_name2));
		v = page("com.dong.scheduel.appwidget.next");
		assertEquals("数学", text(v, R.id.app_name1));
		assertEquals("英语", text(v, R.id.app_name2));
	}
}
