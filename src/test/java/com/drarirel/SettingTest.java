/*
 * Tests the Setting preference screen against the Attribute table and the setting_infos
 * preferences: switches mirror and write row 1, the current-week form stores a week number and a
 * start time, the background choice is passed back to Scheduel and kept, and backup and restore
 * move both tables through XML files in a Backup folder on external storage. Sub-screens are built
 * from the intent Setting started, and their result is handed back with receiveResult because
 * Robolectric does not deliver it. The clock and storage state are set through Robolectric shadows
 * before each step that depends on them.
 */
package com.drarirel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.widget.EditText;

import com.drarirel.database.DataBaseHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a fresh Setting; tests open a new one after changing the switches so that it shows
	 * the stored values.
	 */
	Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/**
	 * Clicks a preference by key as if tapped on the screen, running its click handling.
	 */
	static void click(Setting s, String key) {
		s.findPreference(key).performClick(s.getPreferenceScreen());
	}

	static boolean checked(Setting s, String key) {
		return ((android.preference.CheckBoxPreference) s.findPreference(key)).isChecked();
	}

	@Test
	public void mirrorsTheFirstAttributeRow() {
		// With a fresh database all four switches are checked; after Alarm is turned off, a new
		// screen unchecks the master switch and disables the four dependent entries.
		Setting on = open();
		assertTrue(checked(on, "off_on") && checked(on, "rings") && checked(on, "vibrate") && checked(on, "text"));
		assertTrue(on.findPreference("vibrate").isEnabled());
		Lessons.switches(context, 0, "Alarm");
		Setting off = open();
		assertFalse(checked(off, "off_on"));
		for (String key : new String[] { "vibrate", "rings", "text", "ringtone" }) {
			assertFalse(key, off.findPreference(key).isEnabled());
		}
	}

	@Test
	public void currentWeekIsStoredAndShown() {
		// Sets the clock to a Wednesday at 10:00 local time; the returned millis anchor the
		// expected start below.
		long wednesday = Lessons.clockAt(2026, 12, 16, 10, 0);
		Setting s = open();
		click(s, "start_time");
		Intent started = shadowOf(s).getNextStartedActivity();
		WeekthActivity w = Robolectric.buildActivity(WeekthActivity.class, started).setup().get();
		// Confirming with the week field empty only toasts the current week, 0, and leaves the
		// form open; entering 3 finishes it with result code 0.
		w.findViewById(R.id.starttime_sure).performClick();
		assertEquals("现在是第0周", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		((EditText) w.findViewById(R.id.starttime_weekth)).setText("3");
		w.findViewById(R.id.starttime_sure).performClick();
		assertTrue(w.isFinishing());
		assertEquals(0, shadowOf(w).getResultCode());
		// The result is handed back by hand; Setting then shows week 3 in its title and stores the
		// week and a start time.
		shadowOf(s).receiveResult(started, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		assertEquals("设置当前周数          第3周", s.findPreference("start_time").getTitle().toString());
		android.content.SharedPreferences prefs = context.getSharedPreferences("setting_infos", 0);
		assertEquals(3, prefs.getInt("weekth", 0));
		// Week 3 began on the Monday two days before this Wednesday, so week 1 began 2 + 14 = 16
		// days earlier at midnight, which is 16 days and 10 hours before the 10:00 clock.
		assertEquals(wednesday - 16 * 24 * 3600 * 1000L - 10 * 3600 * 1000L, prefs.getLong("startMillis", 0));
		// Sunday still belongs to week 3, which began on Monday the 14th.
		Lessons.clockAt(2026, 12, 20, 10, 0);
		// Delivering the same result again on that later day recomputes the same start.
		shadowOf(s).receiveResult(started, 0, shadowOf(w).getResultIntent());
		assertEquals(wednesday - 16 * 24 * 3600 * 1000L - 10 * 3600 * 1000L, prefs.getLong("startMillis", 0));
		// weekth is zeroed, yet Scheduel still shows week 3, so its label comes from startMillis
		// and the clock rather than from weekth.
		prefs.edit().putInt("weekth", 0).commit();
		Scheduel main = Robolectric.buildActivity(Scheduel.class).setup().get();
		assertEquals("第3周", ScheduelTest.text(main, R.id.weekly));
	}

	@Test
	public void switchesWriteTheirColumnsAndTheRemindersFollow() {
		// Two lessons, the second with its reminder off, so switching Alarm back on must schedule
		// exactly one alarm.
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Lessons.add(context, 3, 2, "数学", "教一", 10, 0, 11, 35);
		Lessons.set(context, 3, 2, "Singel_Alarm", 0);
		Setting s = open();
		click(s, "off_on");
		assertEquals("0", Lessons.attribute(context, 1, "Alarm"));
		assertFalse(s.findPreference("rings").isEnabled());
		click(s, "off_on");
		assertEquals("1", Lessons.attribute(context, 1, "Alarm"));
		assertEquals(1, Lessons.alarms(context).size());
		// Only the lesson with its reminder on is scheduled, and its alarm has request code 201.
		assertEquals(201, shadowOf(Lessons.alarms(context).get(0).operation).getRequestCode());
		// Each click turns its switch off and writes 0 to its own column; with rings off the
		// ringtone picker is disabled, and clicking rings again writes 1 back.
		for (String key : new String[] { "rings", "vibrate", "text" }) {
			click(s, key);
		}
		assertEquals("1 0 0 0", Lessons.attribute(context, 1, "Alarm||' '||Rings||' '||Vibrate||' '||Text"));
		assertFalse(s.findPreference("ringtone").isEnabled());
		click(s, "rings");
		assertEquals("1", Lessons.attribute(context, 1, "Rings"));
		// Switching Alarm off cancels every scheduled alarm.
		click(s, "off_on");
		assertEquals(0, Lessons.alarms(context).size());
	}

	@Test
	public void backgroundChoiceReachesTheMainScreen() {
		// Setting is opened from Scheduel's menu so its result can be returned to that same
		// activity.
		Scheduel main = Robolectric.buildActivity(Scheduel.class, new Intent().putExtra("newdate", 1)).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
		Intent started = shadowOf(main).getNextStartedActivity();
		Setting s = Robolectric.buildActivity(Setting.class, started).setup().get();
		ListPreference bgp = (ListPreference) s.findPreference("backgroundphoto");
		// Entry 2 is the pink background; choosing it sets result code 1, Scheduel applies it once
		// the result arrives, and a new Scheduel keeps it.
		assertEquals("粉色", bgp.getEntries()[2].toString());
		bgp.getOnPreferenceChangeListener().onPreferenceChange(bgp, bgp.getEntryValues()[2]);
		assertEquals(1, shadowOf(s).getResultCode());
		shadowOf(main).receiveResult(started, 1, shadowOf(s).getResultIntent());
		assertEquals(R.drawable.pink, shadowOf(main.findViewById(R.id.fatherLinear).getBackground()).getCreatedFromResId());
		Scheduel next = Robolectric.buildActivity(Scheduel.class).setup().get();
		assertEquals(R.drawable.pink, shadowOf(next.findViewById(R.id.fatherLinear).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backupWritesBothFilesAndAsksBeforeOverwriting() throws Exception {
		// With storage removed, backup only shows a toast asking for the SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Setting s = open();
		click(s, "backup_in");
		assertEquals("请正确插入SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		// A file in the folder's place makes both writes fail.
		File dir = new File(Environment.getExternalStorageDirectory(), "Backup");
		// The non-short-circuit | makes createNewFile run even when mkdirs returns false because
		// the parent already exists.
		assertTrue(dir.getParentFile().mkdirs() | dir.createNewFile());
		click(s, "backup_in");
		assertEquals("备份失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(dir.delete());
		click(s, "backup_in");
		assertEquals("备份成功！", ShadowToast.getTextOfLatestToast());
		// Backup writes pitch.xml and attribute.xml into the folder, one element per column such
		// as CourseName and AId.
		assertTrue(new String(Files.readAllBytes(new File(dir, "pitch.xml").toPath()), "UTF-8").contains("<CourseName>语文</CourseName>"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "attribute.xml").toPath()), "UTF-8").contains("<AId>2</AId>"));
		// A third backup finds the existing files and asks before overwriting.
		click(s, "backup_in");
		assertEquals("备份已存在，确认覆盖？", ScheduelTest.message());
	}

	@Test
	public void restoreBringsBackTheBackup() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Setting s = open();
		// Restoring with no backup fails with a toast, leaves the data and keeps Setting open.
		click(s, "backup_out");
		assertEquals("恢复失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("语文", Lessons.get(context, 2, 1, "CourseName"));
		assertFalse(s.isFinishing());
		// Backs up, then wipes the lessons and switches Alarm off, so a restore can be seen to
		// bring both back.
		click(s, "backup_in");
		new DataBaseHelper(context).deleteWeek();
		Lessons.switches(context, 0, "Alarm");
		// With one file missing, nothing is restored and nothing is emptied.
		File attribute = new File(Environment.getExternalStorageDirectory(), "Backup/attribute.xml");
		File aside = new File(attribute.getPath() + ".aside");
		assertTrue(attribute.renameTo(aside));
		click(s, "backup_out");
		assertEquals("恢复失败！", ShadowToast.getTextOfLatestToast());
		assertNull(Lessons.get(context, 2, 1, "CourseName"));
		assertEquals("0", Lessons.attribute(context, 1, "Alarm"));
		assertTrue(aside.renameTo(attribute));
		click(s, "backup_out");
		assertEquals("恢复成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("语文", Lessons.get(context, 2, 1, "CourseName"));
		// Attribute row 2 comes back with Alarm 0, as it was when backed up.
		assertEquals("1", Lessons.attribute(context, 1, "Alarm"));
		assertEquals("0", Lessons.attribute(context, 2, "Alarm"));
	}
}
