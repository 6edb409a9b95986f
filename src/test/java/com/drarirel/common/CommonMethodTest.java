/*
 * Checks the alarms CommonMethod.setAlarm schedules and cancelAlarm removes, read back from
 * Robolectric's AlarmManager shadow with the clock fixed at Monday 07:00. An alarm is found by its
 * PendingIntent request code, which the assertions show is 100 times the day plus the first
 * argument, for example 302 for day 3 and argument 2. Days follow the numbering where 1 is Sunday,
 * 2 Monday and 3 Tuesday.
 */
package com.drarirel.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.drarirel.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {
	static final String BC = "com.android.alarmtest.BC_ACTION";
	static final long MIN = 60 * 1000L, DAY = 24 * 60 * MIN;
	Context context = RuntimeEnvironment.getApplication();
	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/**
	 * Returns the first scheduled alarm with this request code, or null when none is set, which
	 * the cancel test uses.
	 */
	ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm a : Lessons.alarms(context)) {
			if (shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void schedulesBeforeTheLessonByTheLeadTime() {
		// Monday 07:00: Tuesday lessons at 08:00 and 06:00 are tomorrow; the ones at 06:00 today and
		// at 08:00 on Sunday the 13th have passed and come a week later.
		long monday7 = Lessons.clockAt(2026, 12, 14, 7, 0);
		CommonMethod.setAlarm(context, 2, 3, 8, 0, 10, 1, 1, am, BC);
		CommonMethod.setAlarm(context, 1, 2, 6, 0, 10, 1, 1, am, BC);
		CommonMethod.setAlarm(context, 3, 3, 6, 0, 10, 1, 1, am, BC);
		CommonMethod.setAlarm(context, 1, 1, 8, 0, 10, 1, 1, am, BC);
		// Tuesday 06:00 minus the 10-minute lead is 05:50 tomorrow: 07:00 plus 24 hours minus 70
		// minutes.
		assertEquals(monday7 + DAY - 70 * MIN, alarm(303).triggerAtTime);
		// Sunday 08:00 has passed, so the alarm goes to the next Sunday: 6 days ahead at 07:50,
		// which is 07:00 plus 50 minutes.
		assertEquals(monday7 + 6 * DAY + 50 * MIN, alarm(101).triggerAtTime);
		ScheduledAlarm tuesday = alarm(302);
		assertEquals(monday7 + DAY + 50 * MIN, tuesday.triggerAtTime);
		// Week type 1 repeats every 7 days.
		assertEquals(7 * DAY, tuesday.interval);
		assertEquals(AlarmManager.RTC_WAKEUP, tuesday.type);
		Intent sent = shadowOf(tuesday.operation).getSavedIntent();
		assertEquals(BC, sent.getAction());
		// The intent carries the lead minutes as Time, the day as Date and the first setAlarm
		// argument as Pitch.
		assertEquals(10, sent.getIntExtra("Time", 0));
		assertEquals(3, sent.getIntExtra("Date", 0));
		assertEquals(2, sent.getIntExtra("Pitch", 0));
		// Monday 06:00 today has passed, so it comes a week later at 05:50: 7 days minus 70
		// minutes.
		assertEquals(monday7 + 7 * DAY - 70 * MIN, alarm(201).triggerAtTime);
	}

	@Test
	public void singleAndDoubleWeeksRepeatEveryFortnight() {
		long monday7 = Lessons.clockAt(2026, 12, 14, 7, 0);
		// With a 30-minute lead, week type 2 on Tuesday 08:00 fires tomorrow at 07:30, while type
		// 3 at the same time fires the Tuesday after; both then repeat every 14 days.
		CommonMethod.setAlarm(context, 4, 3, 8, 0, 30, 2, 1, am, BC);
		CommonMethod.setAlarm(context, 5, 3, 8, 0, 30, 3, 1, am, BC);
		CommonMethod.setAlarm(context, 6, 3, 6, 0, 30, 2, 1, am, BC);
		assertEquals(monday7 + DAY - 90 * MIN, alarm(306).triggerAtTime);
		assertEquals(14 * DAY, alarm(304).interval);
		assertEquals(monday7 + DAY + 30 * MIN, alarm(304).triggerAtTime);
		assertEquals(14 * DAY, alarm(305).interval);
		assertEquals(monday7 + 8 * DAY + 30 * MIN, alarm(305).triggerAtTime);
	}

	@Test
	public void cancelAlarmCancelsWhatSetAlarmSet() {
		Lessons.clockAt(2026, 12, 14, 7, 0);
		CommonMethod.setAlarm(context, 2, 3, 8, 0, 10, 1, 1, am, BC);
		CommonMethod.setAlarm(context, 3, 3, 10, 0, 10, 1, 1, am, BC);
		// cancelAlarm takes the day before the other number, the reverse of setAlarm, so this
		// removes 302 and leaves 303.
		CommonMethod.cancelAlarm(context, 3, 2, BC, am);
		assertNull(alarm(302));
		assertNotNull(alarm(303));
	}
}
