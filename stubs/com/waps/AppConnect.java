// Stand-in for the ad/points (offer-wall) SDK: only the members the app calls. No ad server is
// reached. The points balance is kept in the local file "waps_points" and starts unpaid at 0;
// nothing here adds points, so only a test's own write to that file gives a balance.
package com.waps;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class AppConnect {
	private static AppConnect instance;
	private final Context context;
	private int pushIcon;
	private boolean pushAudio = true;

	private AppConnect(Context context) {
		this.context = context;
	}

	public static synchronized AppConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppConnect(app);
		}
		return instance;
	}

	public void setPushIcon(int icon) {
		pushIcon = icon;
	}

	public void setPushAudio(boolean audio) {
		pushAudio = audio;
	}

	// A push ad shows as a notification with the push icon; with no ad server it has no content.
	public void getPushAd() {
		Notification n = new Notification.Builder(context).setSmallIcon(pushIcon)
				.setContentTitle("推送广告").setDefaults(pushAudio ? Notification.DEFAULT_SOUND : 0).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(pushIcon, n);
	}

	public void finalize() {
		instance = null;
	}

	private SharedPreferences points() {
		return context.getSharedPreferences("waps_points", Context.MODE_PRIVATE);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points().getInt("points", 0));
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int balance = points().getInt("points", 0);
		if (amount > balance) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points().edit().putInt("points", balance - amount).commit();
		notifier.getUpdatePoints("积分", balance - amount);
	}

	// The offer wall is the SDK's own screen; the stand-in only says it is not there.
	public void showOffers(Context context) {
		Toast.makeText(context, "积分墙暂不可用", Toast.LENGTH_SHORT).show();
	}
}
