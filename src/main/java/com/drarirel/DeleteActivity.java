/*
 * Removes one timetable slot, chosen by the DateIn and PitchNumIn extras, together with its
 * pending reminder broadcast. The reminder is found by rebuilding a PendingIntent with BC_ACTION
 * and the request code from requestCode.
 */
package com.drarirel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.drarirel.database.DataBaseHelper;

/**
 * There is no layout. The screen only shows a confirm dialog, and on confirm deletes the slot and
 * cancels its reminder. Either button closes the screen.
 */
public class DeleteActivity extends Activity {	
	DataBaseHelper helper = new DataBaseHelper(this);
	public static final String BC_ACTION="com.android.alarmtest.BC_ACTION";
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// Missing extras default to 0.
		final int DateOut = intent.getIntExtra("DateIn", 0);
		final int PitchNumOut = intent.getIntExtra("PitchNumIn", 0);	
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认删除?")
			       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   finish();
			           }
			       })
			       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {		                
							// The alarm is cancelled before the delete because cancelAlarm reads
							// Singel_Alarm from the row; once the row is deleted, nothing would
							// match and nothing would be cancelled.
							cancelAlarm(PitchNumOut, DateOut);
			        	    helper.delete(DateOut,PitchNumOut);
			        	    finish();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();	
	}
	
	private void cancelAlarm(int PitchNum, int DId){
	    Cursor c=null;
	    try{	    	
	    	c = helper.queryPitch_showEdit(DId,PitchNum);
	    	while(c.moveToNext()) {	    		
	    		// Only a slot whose Singel_Alarm is 1 has its reminder cancelled.
	    		if(c.getInt(c.getColumnIndex("Singel_Alarm"))==1){
					AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
					Intent intent=new Intent();
					intent.setAction(BC_ACTION);
					// PendingIntent matching compares the action and request code but not extras,
					// so this bare intent finds a broadcast registered with the same pair.
					PendingIntent ampi=PendingIntent.getBroadcast(this, requestCode(DId,PitchNum), intent, 0);			
					am.cancel(ampi);			
	    		}	        	
	        }
	    } finally {
	        if (c != null) try { c.close(); } catch (Exception ignore) {}
	    }
	}	
	
    public int requestCode(int DateOut,int PitchNumOut){
    	// Packs day and slot into one number, for example day 3, slot 4 gives 304; codes stay
    	// distinct only while the slot number is from 0 to 99.
    	return DateOut*100+PitchNumOut;    	
    }	

}
