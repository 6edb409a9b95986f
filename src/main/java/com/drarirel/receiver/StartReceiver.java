/*
 * Starts StartService for any broadcast delivered here, because the intent's action is never
 * checked.
 */
package com.drarirel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarirel.service.StartService;

/**
 * 开机启动服务
 * */
public class StartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
			Intent intent2 = new Intent(context, StartService.class);	
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent2);
		}
}
