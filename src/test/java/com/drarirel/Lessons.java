package com.drarirel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarirel.database.DataBaseHelper;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** Test data: stores lessons through the app's own helper and reads columns back. */
public class Lessons {
	/** A lesson with its reminder on, IsFirstsd 1 and 10 minutes' lead. */
	public static void add(Context context, int day, int pitch, String name, String place, int bh, int bm, int eh, int em) {
		ContentValues values = new ContentValues();
		values.put("DId", day);
		values.put("PitchNum", pitch);
		values.put("CourseName", name);
		values.put("CourseAdd", place);
		values.put("CourseTeacher", "王老师");
		values.put("BTimeH", bh);
		values.put("BTimeM", bm);
		values.put("ETimeH", eh);
		values.put("ETimeM", em);
		values.put("IsOption", 0);
		values.put("Singel_Alarm", 1);
		values.put("AlarmContent", "带课本");
		values.put("AheadTime", 10);
		values.put("IsFirstsd", 1);
		new DataBaseHelper(context).insert(values);
	}

	/** The column of the lesson stored at day and pitch, or null when there is none. */
	public static String get(Context context, int day, int pitch, String column) {
		return value(context, "Pitch", column, "DId=? and PitchNum=?", "" + day, "" + pitch);
	}

	/** A column of Attribute row aid, or null when the row is gone. */
	public static String attribute(Context context, int aid, String column) {
		return value(context, "Attribute", column, "AId=?", "" + aid);
	}

	static String value(Context context, String table, String column, String where, String... args) {
		Cursor c = new DataBaseHelper(context).getReadableDatabase().query(table, new String[] { column }, where, args, null, null, null);
		try {
			return c.moveToNext() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Sets one column of the lesson at day and pitch through the app's update. */
	public static void set(Context context, int day, int pitch, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		new DataBaseHelper(context).update(v, day, pitch);
	}

	/** Sets the given columns of Attribute row 1 (the switches) through the app's update. */
	public static void switches(Context context, int value, String... columns) {
		ContentValues v = new ContentValues();
		for (String column : columns) {
			v.put(column, value);
		}
		new DataBaseHelper(context).updateAttribute(v);
	}

	/** The reminders scheduled through AlarmManager. */
	public static List<ScheduledAlarm> alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Moves Robolectric's clock (android.text.format.Time) to the given local time. */
	public static long clockAt(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		ShadowSystemClock.advanceBy(Duration.ofMillis(c.getTimeInMillis() - ShadowSystem.currentTimeMillis()));
		return c.getTimeInMillis();
	}
}
