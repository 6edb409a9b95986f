/*
 * Checks the reminder flow and the services around it: the alarm broadcast opening DialogActivity
 * with its notification, sound and vibration, the boot broadcast rescheduling alarms through
 * StartService, the points purchase that turns ads off, and AdService's notification and restart.
 * Broadcasts are delivered by idling the main looper; the activity or service they start is only
 * recorded by Robolectric, so each is then built by hand from the recorded intent. Lesson rows and
 * the Attribute switches are set through Lessons before each scenario.
 */
package com.drarirel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.drarirel.database.DataBaseHelper;
import com.drarirel.service.AdService;
import com.drarirel.service.StartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	Application context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the notification manager, used to count posted notifications and read their sound
	 * and icon.
	 */
	ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Sends the reminder broadcast for day 2, pitch 1 with a 10 minute lead, checks that it starts
	 * DialogActivity, and returns that activity built from the started intent.
	 */
	DialogActivity remind() {
		context.sendBroadcast(new Intent("com.android.alarmtest.BC_ACTION").putExtra("Time", 10).putExtra("Date", 2).putExtra("Pitch", 1));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(DialogActivity.class, started).setup().get();
	}

	@Test
	public void reminderShowsTheLessonRingsAndVibratesUntilConfirmed() {
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		DialogActivity d = remind();
		// The dialog text is built from the lead and the stored name, place and reminder content,
		// and the notext view stays disabled while the text is shown.
		assertEquals("距离下一节课还有： 10分钟\n下一节课： 语文\n地点： 教一", ScheduelTest.text(d, R.id.class_ifo));
		assertEquals("提醒内容：\n带课本", ScheduelTest.text(d, R.id.alarm_ifo));
		assertFalse(d.findViewById(R.id.notext).isEnabled());
		assertEquals(1, notifications.size());
		// With rings on, exactly one notification is posted and it uses the default ringtone.
		assertEquals(Settings.System.DEFAULT_RINGTONE_URI, notifications.getAllNotifications().get(0).sound);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Confirming cancels the vibration, clears the notification and finishes the dialog.
		d.findViewById(R.id.button).performClick();
		assertTrue(shadowOf(vibrator).isCancelled());
		assertEquals(0, notifications.size());
		assertTrue(d.isFinishing());
		// Left another way, the dialog stops vibrating when it is destroyed.
		Robolectric.buildActivity(DialogActivity.class, d.getIntent()).setup().pause().stop().destroy();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void reminderWithTextRingsAndVibrateOffOnlyShowsTheIcon() {
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		// With Rings, Vibrate and Text all off in Attribute row 1, notext is enabled instead of
		// class_ifo, and there is no notification and no vibration.
		Lessons.switches(context, 0, "Rings", "Vibrate", "Text");
		DialogActivity d = remind();
		assertTrue(d.findViewById(R.id.notext).isEnabled());
		assertFalse(d.findViewById(R.id.class_ifo).isEnabled());
		assertEquals(0, notifications.size());
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void bootReschedulesEveryReminderWhenAlarmIsOn() {
		// Two lessons, both with their reminders on, so the boot path must schedule two alarms.
		Lessons.add(context, 2, 1, "语文", "教一", 8, 0, 9, 35);
		Lessons.add(context, 5, 3, "数学", "教二", 10, 0, 11, 35);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The boot broadcast only starts StartService; creating the service by hand is what
		// schedules the alarms.
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(StartService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(StartService.class, service).create();
		assertEquals(2, Lessons.alarms(context).size());
		// The week is emptied and one new lesson added, then Alarm is switched off; after a second
		// StartService run the count stays 2, so nothing is scheduled for the new lesson.
		new DataBaseHelper(context).deleteWeek();
		Lessons.add(context, 3, 3, "物理", "教三", 10, 0, 11, 35);
		Lessons.switches(context, 0, "Alarm");
		Robolectric.buildService(StartService.class, service).create();
		assertEquals(2, Lessons.alarms(context).size());
	}

	@Test
	public void spending200PointsRemovesTheAds() {
		// The online ad switch is turned on, as Scheduel reads it, so the hidden ad area at the
		// end must come from the purchase.
		context.getSharedPreferences("mobclick_online_config", 0).edit().putString("wapsAd", "on").commit();
		DelAdActivity poor = Robolectric.buildActivity(DelAdActivity.class).setup().get();
		assertEquals("你的积分: 0", ScheduelTest.text(poor, R.id.text));
		poor.findViewById(R.id.button).performClick();
		assertEquals("操作失败，原因:积分不足", ShadowToast.getTextOfLatestToast());
		// With 0 points the purchase fails with a toast, and Alarm in Attribute row 2, where the
		// purchase is recorded, stays 0.
		assertEquals("0", Lessons.attribute(context, 2, "Alarm"));
		// Points are seeded before a new activity is built, which then shows the balance of 200.
		context.getSharedPreferences("waps_points", 0).edit().putInt("points", 200).commit();
		DelAdActivity rich = Robolectric.buildActivity(DelAdActivity.class).setup().get();
		assertEquals("你的积分: 200", ScheduelTest.text(rich, R.id.text));
		rich.findViewById(R.id.button).performClick();
		// Idles the looper so the spend finishes: row 2's Alarm becomes 1 and the shown balance
		// drops back to 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", Lessons.attribute(context, 2, "Alarm"));
		assertEquals("你的积分: 0", ScheduelTest.text(rich, R.id.text));
		// A new Scheduel hides the ad area even though the online switch is still on.
		Scheduel main = Robolectric.buildActivity(Scheduel.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.AdLinearLayout).getVisibility());
	}

	@Test
	public void adServiceSetsThePushIconAndAsksForAPushAd() throws InterruptedException {
		// The notification is posted asynchronously, so the test polls up to 100 times at 50 ms,
		// about 5 seconds, before reading it.
		ServiceController<AdService> service = Robolectric.buildService(AdService.class).create();
		for (int wait = 0; wait < 100 && notifications.size() == 0; wait++) {
			Thread.sleep(50);
		}
		int icon = notifications.getAllNotifications().get(0).icon;
		// Either of two icons is accepted.
		assertTrue(icon == R.drawable.ab || icon == R.drawable.fru);
		// Destroying asks for a new service, and the old instance's hourly thread ends.
		service.destroy();
		assertEquals(AdService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
		for (int wait = 0; wait < 100 && adThreads() > 0; wait++) {
			Thread.sleep(50);
		}
		assertEquals(0, adThreads());
	}

	/**
	 * Counts stack frames across all live threads whose class is an inner class of AdService; one
	 * thread can add several frames, so only the zero result is compared.
	 */
	static int adThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				n += frame.getClassName().startsWith(AdService.class.getName() + "$") ? 1 : 0;
			}
		}
		return n;
	}
}
