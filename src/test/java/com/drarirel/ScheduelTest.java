package com.drarirel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduelTest {
	Context context = RuntimeEnvironment.getApplication();

	Scheduel open(int day) {
		return Robolectric.buildActivity(Scheduel.class, new Intent(context, Scheduel.class).putExtra("newdate", day)).setup().get();
	}

	String text(Scheduel a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGivenDayWithItsLessons() {
		Lessons.add(context, 3, 2, "高等数学", "教一101", 8, 5, 9, 40);
		Lessons.add(context, 3, 5, "英语", "教二202", 14, 0, 15, 35);
		Scheduel a = open(3);
		assertEquals("星期二", text(a, R.id.TOPTEX1));
		assertEquals("第0周", text(a, R.id.weekly));
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.pitchLinearLayout);
		assertEquals(2, rows.getChildCount());
		assertEquals("高等数学", text(a, R.id.R2_T1));
		assertEquals("教一101", text(a, R.id.R2_T2));
		assertEquals("08:05\n09:40", text(a, R.id.R2_T3));
		assertEquals("14:00\n15:35", text(a, R.id.R5_T3));
	}
}
