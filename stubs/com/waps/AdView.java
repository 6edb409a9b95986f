// Stand-in for the ad SDK's banner: DisplayAd puts a plain placeholder into the given layout.
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout layout;

	public AdView(Context context, LinearLayout layout) {
		this.context = context;
		this.layout = layout;
	}

	public void DisplayAd(int seconds) {
		TextView ad = new TextView(context);
		ad.setText("广告");
		ad.setTextColor(0xFFFFFFFF);
		layout.removeAllViews();
		layout.addView(ad);
	}
}
