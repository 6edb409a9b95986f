/*
 * Drives the lesson add, edit and delete screens under Robolectric and checks both the Pitch rows
 * they leave and the alarms they schedule. Forms are opened with DateIn and PitchNumIn extras,
 * filled through the helpers below, then saved with the button. Results are read back through
 * Lessons, which opens the same database helper. Each test also follows the screen flow onward,
 * such as from the saved form back to Scheduel through the newdate extra, or from a long press on
 * Scheduel into DBUpdateActivity.
 */
package com.drarirel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LessonFormTest {
	/**
	 * Robolectric's application, used both to build the activities and by the DataBaseHelper that
	 * Lessons opens, so rows written through the forms are visible to the assertions.
	 */
	Context context = RuntimeEnvironment.getApplication();

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Checks a radio button and picks a spinner position, then idles the main looper so any work
	 * posted by those changes has run before the form is saved or read.
	 */
	static void choose(android.app.Activity a, int radio, int lead) {
		((RadioButton) a.findViewById(radio)).setChecked(true);
		((Spinner) a.findViewById(R.id.spinner)).setSelection(lead);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds and fully starts the insert form, passing the day and pitch as the DateIn and
	 * PitchNumIn extras it is opened with.
	 */
	DBInsertActivity openInsert(int day, int pitch) {
		Intent i = new Intent(context, DBInsertActivity.class).putExtra("DateIn", day).putExtra("PitchNumIn", pitch);
		return Robolectric.buildActivity(DBInsertActivity.class, i).setup().get();
	}

	@Test
	public void addStoresTheLessonCachesItsTimesAndSetsTheReminder() {
		// Seeds the time cache for pitch 3 with 8:00 to 9:35, so the new form must show these as
		// its default begin and end times.
		ContentValues cache = new ContentValues();
		cache.put("CacheBH", 8);
		cache.put("CacheBM", 0);
		cache.put("CacheEH", 9);
		cache.put("CacheEM", 35);
		new DataBaseHelper(context).updateCache(cache, 3);
		DBInsertActivity a = openInsert(2, 3);
		assertEquals("08:00", ScheduelTest.text(a, R.id.tp_b1));
		assertEquals("09:35", ScheduelTest.text(a, R.id.tp_b2));
		// Clicking the begin-time field opens a TimePickerDialog; setting 8:10 and confirming must
		// rewrite the field as zero-padded 08:10.
		a.findViewById(R.id.tp_b1).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 10);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("08:10", ScheduelTest.text(a, R.id.tp_b1));
		type(a, R.id.add_et1, "高等数学");
		type(a, R.id.add_et2, "教一101");
		type(a, R.id.add_et3, "李老师");
		type(a, R.id.et_content, "带计算器");
		((RadioButton) a.findViewById(R.id.rb1)).setChecked(true);
		// rb1 is checked directly while choose checks rb4 and picks spinner entry 3; the row below
		// must then hold IsOption 1, IsFirstsd 2 and AheadTime 30, so entry 3 is stored as a 30
		// minute lead.
		choose(a, R.id.rb4, 3);
		a.findViewById(R.id.button).performClick();

		assertEquals("高等数学", Lessons.get(context, 2, 3, "CourseName"));
		assertEquals("教一101", Lessons.get(context, 2, 3, "CourseAdd"));
		assertEquals("李老师", Lessons.get(context, 2, 3, "CourseTeacher"));
		assertEquals("带计算器", Lessons.get(context, 2, 3, "AlarmContent"));
		// The SQL concatenation reads four columns in one query: the begin time is the picked
		// 8:10, while the end time stays the cached 9:35.
		assertEquals("8 10 9 35", Lessons.get(context, 2, 3, "BTimeH||' '||BTimeM||' '||ETimeH||' '||ETimeM"));
		assertEquals("1 2 30 1", Lessons.get(context, 2, 3, "IsOption||' '||IsFirstsd||' '||AheadTime||' '||Singel_Alarm"));
		// A fresh form for another day at the same pitch now defaults to 08:10, so saving also
		// updated the pitch-3 time cache.
		assertEquals("08:10", openInsert(4, 3).tp_b1.getText().toString());
		assertEquals(1, Lessons.alarms(context).size());
		// The single scheduled alarm's PendingIntent carries the 30 minute lead as its Time extra.
		assertEquals(30, shadowOf(Lessons.alarms(context).get(0).operation).getSavedIntent().getIntExtra("Time", 0));
		// Saving starts Scheduel with newdate 2, and that screen shows the new lesson in row 3
		// with its two times on separate lines.
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(2, back.getIntExtra("newdate", 0));
		Scheduel s = Robolectric.buildActivity(Scheduel.class, back).setup().get();
		assertEquals("高等数学", ScheduelTest.text(s, R.id.R3_T1));
		assertEquals("08:10\n09:35", ScheduelTest.text(s, R.id.R3_T3));
	}

	@Test
	public void addWithTheReminderOffSchedulesNone() {
		// Pitch 4 has no seeded cache; only the name is typed, and clicking the tb1 toggle turns
		// the reminder off, so Singel_Alarm is stored as 0 and no alarm is set.
		DBInsertActivity a = openInsert(2, 4);
		type(a, R.id.add_et1, "体育");
		a.findViewById(R.id.tb1).performClick();
		a.findViewById(R.id.button).performClick();
		assertEquals("0", Lessons.get(context, 2, 4, "Singel_Alarm"));
		assertEquals(0, Lessons.alarms(context).size());
	}

	@Test
	public void editOpensFromALongPressAndSavesTheChanges() {
		// Lessons.add stores a teacher, reminder text, IsFirstsd 1 and the reminder on; AheadTime
		// is raised to 30 so the edit form must open with rb2, rb3, the toggle on and spinner
		// position 3.
		Lessons.add(context, 2, 3, "高等数学", "教一101", 8, 5, 9, 40);
		Lessons.set(context, 2, 3, "AheadTime", 30);
		Scheduel s = Robolectric.buildActivity(Scheduel.class, new Intent().putExtra("newdate", 2)).setup().get();
		s.findViewById(203).performLongClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(DBUpdateActivity.class.getName(), i.getComponent().getClassName());
		DBUpdateActivity a = Robolectric.buildActivity(DBUpdateActivity.class, i).setup().get();
		// Idles the main looper so any posted work that fills the form has run before the fields
		// are compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("高等数学", ScheduelTest.text(a, R.id.add_et1));
		assertEquals("王老师", ScheduelTest.text(a, R.id.add_et3));
		assertEquals("带课本", ScheduelTest.text(a, R.id.et_content));
		assertEquals("08:05", ScheduelTest.text(a, R.id.tp_b1));
		assertTrue(((RadioButton) a.findViewById(R.id.rb2)).isChecked());
		assertTrue(((RadioButton) a.findViewById(R.id.rb3)).isChecked());
		assertTrue(((ToggleButton) a.findViewById(R.id.tb1)).isChecked());
		assertEquals(3, ((Spinner) a.findViewById(R.id.spinner)).getSelectedItemPosition());
		type(a, R.id.add_et1, "线性代数");
		choose(a, R.id.rb5, 4);
		a.findViewById(R.id.button).performClick();
		assertEquals("线性代数", Lessons.get(context, 2, 3, "CourseName"));
		// Choosing rb5 and spinner entry 4 is stored as IsFirstsd 3 and AheadTime 60, and the
		// rescheduled alarm carries Time 60.
		assertEquals("3 60", Lessons.get(context, 2, 3, "IsFirstsd||' '||AheadTime"));
		assertEquals(60, shadowOf(Lessons.alarms(context).get(0).operation).getSavedIntent().getIntExtra("Time", 0));
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("newdate", 0));
	}

	@Test
	public void deleteActivityRemovesTheLessonAndItsReminder() {
		Lessons.add(context, 2, 3, "高等数学", "教一101", 8, 5, 9, 40);
		// An alarm is set directly with DeleteActivity's broadcast action, so the delete screen
		// has one to cancel.
		CommonMethod.setAlarm(context, 3, 2, 8, 5, 10, 1, 0, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE), DeleteActivity.BC_ACTION);
		Intent i = new Intent(context, DeleteActivity.class).putExtra("DateIn", 2).putExtra("PitchNumIn", 3);
		// Starting the delete screen shows the confirm dialog at once; declining leaves both the
		// row and the alarm in place.
		Robolectric.buildActivity(DeleteActivity.class, i).setup();
		assertEquals("确认删除?", ScheduelTest.message());
		ScheduelTest.confirm(false);
		assertEquals("高等数学", Lessons.get(context, 2, 3, "CourseName"));
		assertEquals(1, Lessons.alarms(context).size());
		// A second instance brings up a fresh dialog, and confirming it removes the row and
		// cancels the alarm.
		Robolectric.buildActivity(DeleteActivity.class, i).setup();
		ScheduelTest.confirm(true);
		assertNull(Lessons.get(context, 2, 3, "CourseName"));
		assertEquals(0, Lessons.alarms(context).size());
	}
}
