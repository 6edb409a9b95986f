/*
 * Shows the about screen by inflating the about layout when the activity is created.
 */
package com.drarirel;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于页面, opened from Setting.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
