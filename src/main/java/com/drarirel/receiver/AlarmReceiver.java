/*
 * Passes an alarm broadcast on to DialogActivity. The Time, Date and Pitch int extras (0 when
 * absent) are forwarded under the keys Time, Datein and Pitchin.
 */
package com.drarirel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarirel.DialogActivity;

/**
 * 闹钟接受器
 * **/
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		int Time = intent.getIntExtra("Time",0);
		Log.v("tag","Receiver got the time is ~~"+String.valueOf(Time));
		int Date = intent.getIntExtra("Date",0);
		int Pitch = intent.getIntExtra("Pitch",0);
		Intent dialogIntent = new Intent(context,DialogActivity.class);
		// A receiver's Context is not an Activity, so starting an Activity from it needs a new
		// task.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("Time", Time);
		dialogIntent.putExtra("Datein", Date);
		dialogIntent.putExtra("Pitchin", Pitch);
		context.startActivity(dialogIntent);
	}
}
