/*
 * A home-screen widget that shows today's lessons two at a time. onUpdate builds the RemoteViews
 * and wires four click targets: one opens the Scheduel activity and three broadcast custom actions
 * back to this provider. It then loads today's rows through queryPitch and fills both slots. Back
 * and next broadcasts reach onReceive, which reloads the rows, moves the static page index i and
 * pushes a partial update. The instance arrays must be filled by queryPitch before any update
 * method reads them, and i is static, so every instance in the process shares it.
 */
package com.drarirel.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.drarirel.R;
import com.drarirel.Scheduel;
import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;

public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

	/**
	 * Day of week counted 1..7 from Sunday; queryPitch derives it and passes it to the database
	 * query.
	 */
	int WeekDay;

	int bHour;
	int bMinu;
	int eHour;
	int eMinu;
	int nHour;
	int nMinu;
	int leftPitch[] = new int[12];
	String CourseName;
	String CourseAdd;

	/**
	 * Parallel arrays in which slot j holds the j-th row returned for today. queryPitch overwrites
	 * only the slots it reaches, so other slots keep what they held on this instance (null or 0 at
	 * start).
	 */
	int bHourArray[] = new int[12];
	int bMinuArray[] = new int[12];
	int eHourArray[] = new int[12];
	int eMinuArray[] = new int[12];
	String CourseNameArray[] = new String[12];
	String CourseAddArray[] = new String[12];
    Time time;
	/**
	 * The same strings set the PendingIntent actions in onUpdate and are matched in onReceive, so
	 * each pair must change together.
	 */
	String APPWIDGET_BACK_ACTION = "com.dong.scheduel.appwidget.back";
	String APPWIDGET_NEXT_ACTION = "com.dong.scheduel.appwidget.next";
	String APPWIDGET_CALL_ACTION = "com.dong.scheduel.appwidget.call";
	// index of the pitch currently shown in the first slot
	public static int i = 0;
	
	/**
	 * Views for the current page; onUpdate creates them, and onReceive creates them if this
	 * instance never ran onUpdate.
	 */
	RemoteViews rv;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.v("tag", "onDelted");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.v("tag", "onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.v("tag", "onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.v("tag", "onReceive");
		// super.onReceive runs first, so update broadcasts still reach onUpdate; only the custom
		// actions are handled here. Their pages are partial updates, so the click intents that
		// onUpdate set stay on the widget.
		if (intent.getAction().equals(APPWIDGET_BACK_ACTION)) {
			queryPitch(context);
			if (rv == null) {
				rv = new RemoteViews(context.getPackageName(),
						R.layout.appwidget);
			}

			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context,
					AppWidgetProvider.class);
			
			updateWidgetInfoBack();
			// Sends the changed texts to every widget id of this provider.
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(cn), rv);
			
			Log.v("tag", "back:i" + (i + 1));

		} else if (intent.getAction().equals(APPWIDGET_NEXT_ACTION)) {

			queryPitch(context);
			if (rv == null) {
				rv = new RemoteViews(context.getPackageName(),
						R.layout.appwidget);
			}

			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context,
					AppWidgetProvider.class);
			
			updateWidgetInfoNext();
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(cn), rv);
			Log.v("tag", "next:i" + (i + 1));
		} else if (intent.getAction().equals(APPWIDGET_CALL_ACTION)) {
			
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.v("tag", "onUpdate");
		final int N = appWidgetIds.length;
		// This loop variable shadows the static index, which is reset by name below.
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];
			rv = new RemoteViews(context.getPackageName(), R.layout.appwidget);

			Intent appIntent = new Intent(context, Scheduel.class);
			// Every PendingIntent uses request code 0. The broadcast ones stay distinct because
			// their intents differ in action, which takes part in intent matching.
			PendingIntent appPendingIntent = PendingIntent.getActivity(context,
					0, appIntent, 0);
			rv.setOnClickPendingIntent(R.id.local_class, appPendingIntent);
			
			Intent callIntent = new Intent();
			callIntent.setAction(APPWIDGET_CALL_ACTION);
			PendingIntent callPendingIntent = PendingIntent.getBroadcast(
					context, 0, callIntent, 0);
			// Tapping next_class broadcasts the call action.
			rv.setOnClickPendingIntent(R.id.next_class, callPendingIntent);
			
			Intent backIntent = new Intent();
			backIntent.setAction(APPWIDGET_BACK_ACTION);
			PendingIntent backPendingIntent = PendingIntent.getBroadcast(
					context, 0, backIntent, 0);
			rv.setOnClickPendingIntent(R.id.back_app, backPendingIntent);
			
			Intent nextIntent = new Intent();
			nextIntent.setAction(APPWIDGET_NEXT_ACTION);
			PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
					context, 0, nextIntent, 0);
			rv.setOnClickPendingIntent(R.id.next_app, nextPendingIntent);
			
			queryPitch(context);
			updateWidgetInfo();	
			// The first two lessons are shown again, so paging starts over from them.
			AppWidgetProvider.i = 0;
			// Push update for this widget to the home screen
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
	}

	// loads today's pitches into the arrays
	private void queryPitch(Context context) {
		// Time.weekDay is 0..6 starting on Sunday, so adding 1 gives 1..7; for example, a
		// Wednesday has weekDay 3 and gives WeekDay 4.
		Time time = new Time();
		time.setToNow();
		WeekDay = time.weekDay + 1;

		DataBaseHelper dbh = new DataBaseHelper(context);
		Cursor c = null;
		try {
			c = dbh.queryPitch_show(WeekDay);
			int j = 0;
			// A 13th row would overflow the 12-slot arrays; the catch below ends the load, and the
			// rows already copied stay.
			while (c.moveToNext()) {
				CourseName = c.getString(c.getColumnIndex("CourseName"));
				CourseAdd = c.getString(c.getColumnIndex("CourseAdd"));

				bHour = c.getInt(c.getColumnIndex("BTimeH"));
				bMinu = c.getInt(c.getColumnIndex("BTimeM"));
				eHour = c.getInt(c.getColumnIndex("ETimeH"));
				eMinu = c.getInt(c.getColumnIndex("ETimeM"));

				CourseNameArray[j] = CourseName;
				CourseAddArray[j] = CourseAdd;
				bHourArray[j] = bHour;
				bMinuArray[j] = bMinu;
				eHourArray[j] = eHour;
				eMinuArray[j] = eMinu;

				Log.v("tag", "CourseNameArray" + CourseNameArray[j]);
				j++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	private void updateWidgetInfoNext(){
		// Runs only while i is 0..9 and increments first, so from i=0 the page shows slots 1 and
		// 2. If slot i is empty, both slots show the end-of-day text.
		if(10>i&&i>=0){
			i++;
			if(CourseNameArray[i]!=null){
				setRV1(i);	
				// The highest index read is 11 (at i=10), which is within the 12-slot arrays.
				if(CourseNameArray[i+1]!=null){
					setRV2(i+1);	
				}else{
					rv.setTextViewText(R.id.app_name2, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
					rv.setTextViewText(R.id.app_address2, "");
					rv.setTextViewText(R.id.app_time2, "");
				}
			}
			else{		
				rv.setTextViewText(R.id.app_name1, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
				rv.setTextViewText(R.id.app_name2, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
				rv.setTextViewText(R.id.app_address1, "");
				rv.setTextViewText(R.id.app_address2, "");
				rv.setTextViewText(R.id.app_time1, "");
				rv.setTextViewText(R.id.app_time2, "");
			}
		} 
		// After slots 10 and 11 are shown, the index wraps to 0 without redrawing, so the next
		// press shows slots 1 and 2.
		if(i==10)
			i = 0;
	}
	private void updateWidgetInfoBack(){
		
		// Steps back only while i is in 1..9. For example, i=2 shows slots 1 and 2, and i=1 shows
		// slots 0 and 1; on the first page (i=0) a back press changes nothing.
		if(10>i&&i>=1){
			i--;
			// If slot i is empty, both slots show the end-of-day text, the same as in
			// updateWidgetInfoNext.
			if(CourseNameArray[i]!=null){
				setRV1(i);	
				if(CourseNameArray[i+1]!=null){
					setRV2(i+1);	
				}
				else{
					rv.setTextViewText(R.id.app_name2, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
					rv.setTextViewText(R.id.app_address2, "");
					rv.setTextViewText(R.id.app_time2, "");
				}
			}
			else{	
				rv.setTextViewText(R.id.app_name1, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
				rv.setTextViewText(R.id.app_name2, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
				rv.setTextViewText(R.id.app_address1, "");
				rv.setTextViewText(R.id.app_address2, "");
				rv.setTextViewText(R.id.app_time1, "");
				rv.setTextViewText(R.id.app_time2, "");
			}
		} 
	}

	// shows the first two pitches of the day
	private void updateWidgetInfo(){
		// An empty first slot means no rows today; only the name field is set, and the other
		// fields keep their earlier text.
		if (CourseNameArray[0] != null){
			setRV1(0);			
			if(CourseNameArray[1]!=null){
				setRV2(1);
			}
			else{
				rv.setTextViewText(R.id.app_name2, "\u4eca\u5929\u7684\u8bfe\u7a0b\u5df2\u7ed3\u675f");
			}
		} 
		else {
			rv.setTextViewText(R.id.app_name1, "\u4eca\u5929\u6ca1\u8bfe,\u653e\u5047\u5566\uff01");
		}
	}
	
	/**
	 * Fills the first slot with start over end time; for example, 8, 5, 9 and 40 become
	 * "08:05\n09:40".
	 */
	private void setRV1(int i){
		rv.setTextViewText(R.id.app_name1, CourseNameArray[i]);
		rv.setTextViewText(R.id.app_address1, CourseAddArray[i]);

		rv.setTextViewText(R.id.app_time1, CommonMethod.pad(bHourArray[i]) + ":"
				+ CommonMethod.pad(bMinuArray[i])+"\n"+CommonMethod.pad(eHourArray[i]) + ":"
				+ CommonMethod.pad(eMinuArray[i]));
	}
	
	private void setRV2(int i){
		rv.setTextViewText(R.id.app_name2, CourseNameArray[i]);
		rv.setTextViewText(R.id.app_address2, CourseAddArray[i]);
		rv.setTextViewText(R.id.app_time2, CommonMethod.pad(bHourArray[i]) + ":"
				+ CommonMethod.pad(bMinuArray[i])+"\n"+CommonMethod.pad(eHourArray[i]) + ":"
				+ CommonMethod.pad(eMinuArray[i]));
	}
	
}
