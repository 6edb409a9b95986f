/*
 * Static helpers for lesson reminders. setAlarm computes a first trigger time and schedules a
 * repeating wake-up broadcast. cancelAlarm rebuilds a matching PendingIntent to cancel it, so both
 * must get the same action, day and pitch, which requestCode turns into one code.
 */
package com.drarirel.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

public class CommonMethod {
	
	/**
	 * IsFirstsd selects weekly (1) or one of two fortnightly patterns (2, 3) that depend on the
	 * parity of weekth. Any other value leaves dateTime at 0 and the interval at 7 days.
	 */
	public static void setAlarm(Context context,int PitchNum,int DId,int BTimeH,int BTimeM,int aheadoftime,int IsFirstsd,int weekth,AlarmManager am,String Action){
	
		long dateTime = 0;
		boolean oddWeek;
		if(weekth%2 != 0){
			oddWeek = true;		
		}else{
			oddWeek = false;
		}
		int firstsd = 7;
		Time timeNow = new Time();
		timeNow.setToNow();
		Time timeNow2 = new Time();
		timeNow2.setToNow();
		long dateNow2= timeNow2.toMillis(false);
		
		// days from today to the lesson's weekday
		int rest = DId - 1 - timeNow.weekDay;
		
		// the lesson's start time on its weekday of this week
		Time timeLog = new Time();
		timeLog.setToNow();
		// A day outside the month is normalized by toMillis. For example, for DId=2 on a
		// Wednesday, rest is 2-1-3 = -2, which gives the Monday of this week.
		timeLog.set(0, BTimeM, BTimeH, timeLog.monthDay + rest, timeLog.month, timeLog.year);
		long dateLog = timeLog.toMillis(false);
		
		switch(IsFirstsd){
		case 1:
			firstsd = 7;		
			if(dateNow2 > dateLog){	
				rest = rest + 7;
			}
			// A negative minute rolls back into the earlier hour; for example, 8:05 with 10
			// minutes ahead gives 7:55.
			timeNow.set(0, BTimeM - aheadoftime, BTimeH, timeNow.monthDay + rest, timeNow.month, timeNow.year);
			dateTime = timeNow.toMillis(true);
			break;
		case 2: 
			firstsd = 14;
		    // On an odd week, a lesson whose time has passed this week moves 14 days ahead; on an
		    // even week, it moves 7 days ahead either way.
		    if(oddWeek){			    	
		    	if(dateNow2 > dateLog){		
		    		rest = rest + 14;
				}				
		    }else{
		    	if(dateNow2 > dateLog){
		    		rest = rest + 7;
		    	} else{
		    		rest = rest + 7;
				}
		    }
			timeNow.set(0, BTimeM - aheadoftime, BTimeH, timeNow.monthDay + rest, timeNow.month, timeNow.year);
			dateTime = timeNow.toMillis(true);
			break;
		case 3:
			firstsd = 14;
		   // This pattern is the mirror of case 2: on an odd week it adds 7 days either way, and
		   // on an even week it adds 14 days only once this week's time has passed.
		   if(oddWeek){			    	
		    	if(dateNow2 > dateLog){			    		
		    		rest = rest + 7;
				}else{				   
					rest = rest + 7;
				}		    	 
		    }
		    else{
		    	if(dateNow2 > dateLog){				    		
		    		rest = rest + 14;
				}
		    }	
			timeNow.set(0, BTimeM - aheadoftime, BTimeH, timeNow.monthDay + rest, timeNow.month, timeNow.year);
			dateTime = timeNow.toMillis(true);
			break;
		default:
			break;
		}

		Intent intent = new Intent();
		intent.setAction(Action);
		intent.putExtra("Time",   aheadoftime);
		intent.putExtra("Date",   DId);
		intent.putExtra("Pitch",   PitchNum);	
		PendingIntent ampi
		= PendingIntent.getBroadcast(context,requestCode(DId,PitchNum), 
				intent, 0);
		// Repeats every 7 or 14 days from the first trigger.
		am.setRepeating(AlarmManager.RTC_WAKEUP, dateTime, AlarmManager.INTERVAL_DAY*firstsd,ampi);
	}

	// two-digit zero padding
	public static String pad (int c ){
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c); 
	}

	// request code unique per day and pitch
	public static int requestCode(int DateOut, int PitchNumOut) {
		// For example, day 3 with pitch 5 gives 305; codes stay distinct only while the pitch
		// stays in 0..99.
		return DateOut * 100 + PitchNumOut;
	}

	public static void cancelAlarm(Context context,int DId,int PitchNum, String Action, AlarmManager am){
		// Extras don't take part in intent matching, so an intent that has only the action and the
		// same request code matches the one from setAlarm.
		Intent intentUser = new Intent();
		intentUser.setAction(Action);
		PendingIntent ampiUser
		= PendingIntent.getBroadcast(context,requestCode(DId,PitchNum), 
				intentUser, 0);
		am.cancel(ampiUser);
	}
}
