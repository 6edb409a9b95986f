/*
 * Exercises the main day view Scheduel: which day it opens on, how lessons fill its rows, the
 * day-changing buttons and fling, the options menu that enables add, edit and delete per pitch,
 * the confirm dialogs for deletes and quitting, and the about screen reached from Setting. The day
 * is picked with the newdate extra, 1 for Sunday through 7 for Saturday as the day-name assertions
 * show, and rows are seeded through Lessons beforehand. The static helpers here read view text,
 * count lesson rows and answer the latest AlertDialog, and the other test classes reuse them.
 */
package com.drarirel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.drarirel.service.AdService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduelTest {
	/**
	 * Day names indexed from Sunday at 0, matching Calendar.DAY_OF_WEEK minus one.
	 */
	static final String[] DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	Context context = RuntimeEnvironment.getApplication();

	Scheduel open(int day) {
		return Robolectric.buildActivity(Scheduel.class, new Intent(context, Scheduel.class).putExtra("newdate", day)).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each lesson of the shown day adds one child to pitchLinearLayout, so the child count is the
	 * number of lessons displayed.
	 */
	static int rows(Scheduel a) {
		return ((LinearLayout) a.findViewById(R.id.pitchLinearLayout)).getChildCount();
	}

	/**
	 * Presses the positive or negative button of the most recent AlertDialog, then idles the
	 * looper so any work posted by the click has run before the caller asserts.
	 */
	static void confirm(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsTheGivenDayWithItsLessons() {
		// Two lessons on day 3 and one on day 4; only the day-3 ones must appear, in rows R2 and
		// R5 named after their pitches.
		Lessons.add(context, 3, 2, "高等数学", "教一101", 8, 5, 9, 40);
		Lessons.add(context, 3, 5, "英语", "教二202", 14, 0, 15, 35);
		Lessons.add(context, 4, 1, "物理", "实验楼", 8, 0, 9, 35);
		Scheduel a = open(3);
		assertEquals("星期二", text(a, R.id.TOPTEX1));
		// No current week has been set, so the label reads week 0.
		assertEquals("第0周", text(a, R.id.weekly));
		assertEquals(2, rows(a));
		assertEquals("高等数学", text(a, R.id.R2_T1));
		assertEquals("教一101", text(a, R.id.R2_T2));
		// Times are zero padded as HH:mm, with begin and end joined by a newline.
		assertEquals("08:05\n09:40", text(a, R.id.R2_T3));
		assertEquals("14:00\n15:35", text(a, R.id.R5_T3));
		LinearLayout father = (LinearLayout) a.findViewById(R.id.fatherLinear);
		// The default background is the blue drawable, creating the screen starts AdService, and
		// with no online switch the ad area stays hidden.
		assertEquals(R.drawable.blue, shadowOf(father.getBackground()).getCreatedFromResId());
		assertEquals(AdService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(View.GONE, a.findViewById(R.id.AdLinearLayout).getVisibility());
	}

	@Test
	public void opensOnTodayWithoutNewdate() {
		Scheduel a = Robolectric.buildActivity(Scheduel.class).setup().get();
		// Without newdate the screen opens on the current weekday.
		assertEquals(DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], text(a, R.id.TOPTEX1));
	}

	@Test
	public void adAreaFollowsTheOnlineSwitch() {
		// With wapsAd set to on, the ad area is visible and holds one ad view.
		context.getSharedPreferences("mobclick_online_config", 0).edit().putString("wapsAd", "on").commit();
		Scheduel a = open(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.AdLinearLayout).getVisibility());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.wapsAd)).getChildCount());
	}

	@Test
	public void buttonsAndFlingChangeTheDayWithWrap() {
		// Only Saturday, day 7, has a lesson, so the row count shows which day is loaded.
		Lessons.add(context, 7, 1, "体育", "操场", 8, 0, 9, 35);
		Scheduel a = open(1);
		// IB1 steps back from Sunday and wraps to Saturday; IB2 steps forward and wraps back to
		// Sunday.
		a.findViewById(R.id.IB1).performClick();
		assertEquals("星期六", text(a, R.id.TOPTEX1));
		assertEquals(1, rows(a));
		a.findViewById(R.id.IB2).performClick();
		assertEquals("星期日", text(a, R.id.TOPTEX1));
		assertEquals(0, rows(a));
		// Only the x positions differ: 300 to 100 moves back a day, 100 to 300 moves forward, and
		// 300 to 250, a 50 pixel move, returns false and keeps the day, so the threshold lies
		// between 50 and 200 pixels.
		MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0);
		assertTrue(a.onFling(left, right, 0, 0));
		assertEquals("星期六", text(a, R.id.TOPTEX1));
		assertTrue(a.onFling(right, left, 0, 0));
		assertEquals("星期日", text(a, R.id.TOPTEX1));
		assertFalse(a.onFling(left, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 100, 0), 0, 0));
		assertEquals("星期日", text(a, R.id.TOPTEX1));
	}

	@Test
	public void menuEnablesByStoredLessonsAndOpensTheForms() {
		Lessons.add(context, 2, 3, "化学", "实验楼", 10, 0, 11, 35);
		Scheduel a = open(2);
		// The PopupMenu only supplies a Menu to inflate into; the options menu is then prepared
		// against the lesson stored at day 2, pitch 3.
		Menu menu = new PopupMenu(a, a.findViewById(R.id.weekly)).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		// Ids p1NN, p2NN and p3NN are add, edit and delete for pitch NN: pitch 3, which has a
		// lesson, allows edit and delete but not add, and empty pitch 4 allows only add.
		assertFalse(menu.findItem(R.id.p103).isEnabled());
		assertTrue(menu.findItem(R.id.p203).isEnabled());
		assertTrue(menu.findItem(R.id.p303).isEnabled());
		assertTrue(menu.findItem(R.id.p104).isEnabled());
		assertFalse(menu.findItem(R.id.p204).isEnabled());
		assertFalse(menu.findItem(R.id.p304).isEnabled());
		// Menu titles name the pitch, here the twelfth.
		assertEquals("第十二节", menu.findItem(R.id.p112).getTitle().toString());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.p104));
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(DBInsertActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(2, add.getIntExtra("DateIn", 0));
		assertEquals(4, add.getIntExtra("PitchNumIn", 0));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.p203));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(DBUpdateActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(3, edit.getIntExtra("PitchNumIn", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deletesLessonDayAndWeekAfterConfirm() {
		// Three lessons on day 2 and one each on days 3 and 4, so each delete scope can be told
		// apart.
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Lessons.add(context, 2, 2, "数学", "教一", 10, 0, 11, 35);
		Lessons.add(context, 2, 3, "英语", "教一", 14, 0, 15, 35);
		Lessons.add(context, 3, 1, "物理", "教二", 8, 0, 9, 35);
		Lessons.add(context, 4, 1, "化学", "教三", 8, 0, 9, 35);
		Scheduel a = open(2);
		// Deleting pitch 2 asks first; declining keeps the row, confirming removes it and the view
		// drops to two rows.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.p302));
		assertEquals("确认删除?", message());
		confirm(false);
		assertEquals("数学", Lessons.get(context, 2, 2, "CourseName"));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.p302));
		confirm(true);
		assertNull(Lessons.get(context, 2, 2, "CourseName"));
		assertEquals(2, rows(a));
		// deleteday clears only the shown day and leaves day 3; deleteweek then clears every day.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.deleteday));
		confirm(true);
		assertEquals(0, rows(a));
		assertEquals("物理", Lessons.get(context, 3, 1, "CourseName"));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.deleteweek));
		confirm(true);
		assertNull(Lessons.get(context, 3, 1, "CourseName"));
		assertNull(Lessons.get(context, 4, 1, "CourseName"));
	}

	@Test
	public void quitsAfterConfirm() {
		Scheduel a = open(1);
		// The back key returns false and shows a quit dialog; declining keeps the activity, and
		// the quit menu item asks again with its own message before finishing.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("确认退出？", message());
		confirm(false);
		assertFalse(a.isFinishing());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.quit));
		assertEquals("退出", message());
		confirm(true);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutOpensFromSettings() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		// Clicking the about preference starts AboutActivity, whose layout's first text is the app
		// title.
		s.findPreference("about").performClick(s.getPreferenceScreen());
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		LinearLayout root = (LinearLayout) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("课程表", ((TextView) root.getChildAt(0)).getText().toString());
	}
}
