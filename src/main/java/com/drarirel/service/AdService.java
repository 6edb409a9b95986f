/*
 * Runs a background thread that, each hour, sets a push icon on the AppConnect instance and
 * requests a push ad while the service lives. The icon comes from the parity of the seconds read
 * at creation, and destroying the service interrupts the thread and starts the service anew.
 */
package com.drarirel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.drarirel.R;
import com.waps.AppConnect;

public class AdService extends Service {
	Time time;
	boolean running = true;
	Thread thread;
	@Override
	public void onCreate() {
		super.onCreate();
		time = new Time();
		time.setToNow();// 获取当前时间
		// Even second picks ab, odd picks fru: a reading of 37 seconds gives 37 % 2 = 1, so fru.
		if (time.second % 2 == 0) {
			AppConnect.getInstance(this).setPushIcon(R.drawable.ab);
		} else {
			AppConnect.getInstance(this).setPushIcon(R.drawable.fru);
		}
		thread = new Thread() {

			@Override
			public void run() {
				Log.v("tag", "onCreate");
				try {
					while (running) {
						getPush();
						// An interrupt here throws InterruptedException, which leaves the loop and
						// ends the thread.
						sleep(DateUtils.HOUR_IN_MILLIS);
						Log.v("tag", "caculate");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			private void getPush() {
				// Uses the time read in onCreate, so each hourly pass picks the same icon that
				// onCreate did.
				if (time.second % 2 == 0) {
					// 注册推送图标
					AppConnect.getInstance(AdService.this).setPushIcon(
							R.drawable.ab);
				} else {
					// 注册推送图标
					AppConnect.getInstance(AdService.this).setPushIcon(
							R.drawable.fru);
				}
				// 获取推送广告
				AppConnect.getInstance(AdService.this).getPushAd();
			}

		};
		thread.start();
	}

	// 销毁时重新启动这个Service
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends this instance's ad thread, then starts the service again, which starts a new one.
		thread.interrupt();
		Intent i = new Intent(this, AdService.class);
		startService(i);
		Log.v("tag", "onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("tag", "onStart");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("tag", "onBind");
		return null;
	}

}
