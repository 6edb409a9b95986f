/*
 * Lets the user type the current teaching week, with today's date shown for reference, and returns
 * it to the caller under "weekth" with result code 0. The week saved earlier in setting_infos is
 * the fallback: an empty field only shows it in a toast, and the Back key returns it unchanged.
 */
package com.drarirel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class WeekthActivity extends Activity {
	public  TextView time;
	public  EditText weekth;
	/**
	 * Starts as the saved week (0 if none) and is replaced by the typed value on confirm.
	 */
	int week;
	Button sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekth);
		
		time = (TextView)findViewById(R.id.starttime_time);
		weekth = (EditText)findViewById(R.id.starttime_weekth);
		sure = (Button)findViewById(R.id.starttime_sure);
		 
		 Time t=new Time();
		 t.setToNow();
		 // Time.month is zero-based, hence the +1.
		 time.setText("当前时间:"+t.year+"-"+(t.month+1)+"-"+t.monthDay);
		 SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
		 week = settings.getInt("weekth", 0);
		
		 weekth.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
			}
		});
		 sure.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if(!weekth.getText().toString().equals("")){
					// The whole field is parsed as one integer and returned, and the activity
					// closes.
					week = Integer.valueOf(weekth.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("weekth", week);
					setResult(0,intent);
					finish();
				}else {
					Toast.makeText(WeekthActivity.this, "现在是第"+week+"周", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		// Back reports the stored week with result 0, so the caller recomputes and saves the start
		// date for it; super.onKeyDown still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("weekth", week);
			setResult(0, intent);
			finish();	
			Toast.makeText(this, "现在是第"+week+"周", Toast.LENGTH_SHORT).show();
			}
		return super.onKeyDown(keyCode, event);
	} 
}
