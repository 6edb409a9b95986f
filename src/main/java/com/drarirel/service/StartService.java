/*
 * Schedules class alarms when started and then stops itself. On creation it reads the Alarm flag
 * from the attribute table. If that flag is 1, it passes each alarm row whose Singel_Alarm is 1 to
 * CommonMethod.setAlarm with the stored week number. onStart then calls stopSelf, so the service
 * lives only for that scheduling pass.
 */
package com.drarirel.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;

public class StartService extends Service {
	// 用于标识闹钟发出的广播
	public static final String BC_ACTION = "com.android.alarmtest.BC_ACTION";
	// 用于标识关闭闹钟服务的广播
	public static final String SC_ACTION = "com.drarirel.service.stop";
	
	/**
	 * Overwritten by each scheduled row, so after the loop it holds the last such row's AheadTime.
	 */
	int aheadoftime;
	DataBaseHelper helper=new DataBaseHelper(StartService.this);
	@Override
	public IBinder onBind(Intent arg0) {
		Log.v("tag", "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.v("tag", "onCreate");
		super.onCreate();

		// Stays 0, so nothing is scheduled, when the attribute table is empty or the query throws.
		int isAlarm = 0;
		// check if alarm ready in set or not
		try {
			Cursor c = helper.queryAttribute();
			// Only the first attribute row is read.
			if (c.moveToNext()) {
				isAlarm = c.getInt(c.getColumnIndex("Alarm"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isAlarm==1){
		// start alarm clock
		setTotalAlarm();
		}
	}
	/**
	 * 设置闹钟
	 */
	private void setTotalAlarm() {
		// 获取一个闹钟服务的管理器
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 从共享设置中读取键 "weekth" 的值
		SharedPreferences preferences = getSharedPreferences("setting_infos", MODE_PRIVATE);
		// Falls back to 0 when no week number has been saved under this key.
		int weekth = preferences.getInt("weekth",0);
		Cursor c=null;
		try {
			c = helper.queryAlarm();
			//start total alarm
			while (c.moveToNext()) {
				// Rows whose Singel_Alarm is anything other than 1 are skipped.
				if(c.getInt(c.getColumnIndex("Singel_Alarm"))==1){
				int PitchNum = c.getInt(c.getColumnIndex("PitchNum"));
				int DId = c.getInt(c.getColumnIndex("DId"));
				int BTimeH = c.getInt(c.getColumnIndex("BTimeH"));
				int BTimeM = c.getInt(c.getColumnIndex("BTimeM"));
				int IsFirstsd=c.getInt(c.getColumnIndex("IsFirstsd"));
				aheadoftime = c.getInt(c.getColumnIndex("AheadTime"));
						CommonMethod.setAlarm(this, PitchNum,DId,BTimeH,BTimeM,aheadoftime,IsFirstsd,weekth,am,
								BC_ACTION);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		} 
		
	}
	@Override
	public void onDestroy() {
		Log.v("tag", "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 终止这个service
		stopSelf();
		Log.v("tag", "onStar");
	}
}
