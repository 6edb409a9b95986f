/*
 * Shows a class reminder dialog, started by an intent that carries the minutes left, a DateOut
 * value and a PitchNumOut value. onCreate reads one attribute row from the database. By its Rings,
 * Vibrate and Text flags it posts a sound notification under id 0, starts a looping vibration, and
 * fills the text views from the matching course row. The button and the back key both stop the
 * vibration and cancel notification 0 before finishing, while onPause and onResume report to
 * MobclickAgent.
 */
package com.drarirel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.drarirel.database.DataBaseHelper;

public class DialogActivity extends Activity{
	
	Button sure;
	TextView alarmtext;
	TextView classtext;
	ImageView notext;
	/**
	 * Minutes left before the next class, shown in classtext; it is 0 when the extra is missing.
	 */
	int Time;     //根据其时间来发送。。。。
	int DateOut;//这样得到
	int PitchNumOut;//这样得到
	/**
	 * Built with this activity as context and shared by both queries in onCreate.
	 */
	DataBaseHelper helper = new DataBaseHelper(DialogActivity.this);
	
	/**
	 * These stay null unless the matching flag is set, so the stop code checks for null before
	 * cancelling.
	 */
	Vibrator vb = null;
	Notification notification = null;
	NotificationManager mNotificationManager = null;
	SharedPreferences sp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
			sure = (Button)findViewById(R.id.button);
			alarmtext = (TextView)findViewById(R.id.alarm_ifo);
			classtext = (TextView)findViewById(R.id.class_ifo);
			notext = (ImageView)findViewById(R.id.notext);
			setTitle("课程表");
			Intent i= getIntent();
			Time = i.getIntExtra("Time", 0); 
			Log.v("tag", "Dialog got the time is ~~"+String.valueOf(Time));
			// Missing extras default to 0 and go straight into queryPitch_showEdit.
			DateOut = i.getIntExtra("Datein", 0);
			PitchNumOut = i.getIntExtra("Pitchin", 0);
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(vb != null){
						vb.cancel();
					}
					if (mNotificationManager != null){
						mNotificationManager.cancel(0);
					}
					finish();
				}
			});
			Cursor c = null;
			try{
				c = helper.queryAttribute();
				// Only the first attribute row is read; on an empty cursor no sound, vibration or
				// text is set up.
				if(c.moveToNext()){
					if(c.getInt(c.getColumnIndex("Rings")) == 1){
						mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notification = new Notification();
						sp= PreferenceManager.getDefaultSharedPreferences(this);		            	
						// The ringtone preference is stored as a URI string; when it is unset, the
						// system default ringtone is used.
						notification.sound = Uri.parse(sp.getString("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString()));
				        mNotificationManager.notify(0, notification);
					}
					if(c.getInt(c.getColumnIndex("Vibrate")) == 1){
						vb = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
						// Waits and vibrates 1000 ms at a time; repeat index 0 loops the pattern
						// from its start until cancel() is called.
						vb.vibrate(new long[] { 1000, 1000, 1000, 1000 }, 0);
					}
					if(c.getInt(c.getColumnIndex("Text")) == 1){
						alarmtext.setEnabled(true);
						classtext.setEnabled(true);
						// The no-text image is enabled only when the text views are not, and the
						// else branch swaps the two.
						notext.setEnabled(false);
					    
				        Cursor cursor = null;
				        try{
				             cursor = helper.queryPitch_showEdit(DateOut, PitchNumOut);
				        if(cursor.moveToNext()){
				        	
				        	classtext.setText("距离下一节课还有： " + Time + "分钟"
				        	+ "\n下一节课： " + cursor.getString(cursor.getColumnIndex("CourseName")) 
				        	+ "\n地点： " +cursor.getString(cursor.getColumnIndex("CourseAdd")));
				        	alarmtext.setText("提醒内容：" + "\n" + cursor.getString(cursor.getColumnIndex("AlarmContent")));
				        	// The cursor is closed here and again in finally; that second close is
				        	// wrapped in its own try.
				        	cursor.close();
				        }
				        }finally{
				        	if(cursor != null){
								try{
									cursor.close();
								}catch(Exception e){
									
								}
							}	
				        }
					    
					}else{
						alarmtext.setEnabled(false);
						classtext.setEnabled(false);
						notext.setEnabled(true);
					}
				}
				c.close();
			}catch(Exception e){
				// Any failure while reading either cursor is only logged, leaving the views as
				// they were, and the attribute cursor is closed.
				e.printStackTrace();
				if(c != null){
					c.close();
				}
			}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	
		if(keyCode==KeyEvent.KEYCODE_BACK){     
			if(vb != null){
				vb.cancel();
			}
			if (mNotificationManager != null){
				mNotificationManager.cancel(0);
			}
			finish();    
		}
		// The back key still goes to the superclass after finish().
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the dialog ends, the repeating vibration ends with it.
		if(vb != null){
			vb.cancel();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
