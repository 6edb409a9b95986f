// Stand-in for the analytics / online-parameter SDK. Sessions are not reported. Online parameters
// come from the local cache file "mobclick_online_config", which no server fills here, so a
// parameter nobody set answers "".
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
