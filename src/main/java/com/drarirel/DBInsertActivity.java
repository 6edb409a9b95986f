/*
 * Form for adding one course entry to a timetable slot, where the day and period come from the
 * launching intent. onCreate fills the begin and end times from a per-period cache row, and the
 * time dialogs, the spinner and the toggle then update the shared fields Bhour/Bminu/Ehour/Eminu,
 * aheadoftime and the toggle state. On save, onClick inserts the entry, writes the chosen times
 * back to the cache and returns to Scheduel. It schedules a reminder only when the toggle is on
 * and the stored Alarm attribute is 1.
 */
package com.drarirel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;

import java.util.Calendar;

public class DBInsertActivity extends Activity implements OnClickListener{
	
	EditText et2,et3,et4;
	AutoCompleteTextView et1;
	Button button;
	Button tp_b1,tp_b2;
	String courseName,courseAdd,courseTeacher,content;
	/**
	 * Bhour/Bminu/Ehour/Eminu are the working times: seeded from the cache in onCreate, changed by
	 * the two time-set listeners, and read when saving; piid is written only by requestCode.
	 */
	int DateOut,PitchNumOut,Bhour,Bminu,Ehour,Eminu,IsOption,IsFirstsd,Singel_Alarm,piid;
	RadioButton rb1,rb2,rb3,rb4,rb5;
	RadioGroup rg_option,rg_firstsd;
	PendingIntent ampi;
	ToggleButton tb;
	/**
	 * Reminder lead time in minutes; it stays 5 unless the spinner selects one of the labels
	 * matched below.
	 */
	int aheadoftime = 5;
	Intent intent;
	/**
	 * Action string handed to CommonMethod for both setting and cancelling alarms, so both calls
	 * must use the same value.
	 */
	public static final String BC_ACTION = "com.android.alarmtest.BC_ACTION";
	TextView tp_t1,tp_t2;
	Calendar c;
	TimePickerDialog timepickerdialog1,timepickerdialog2;
	int weekth;
	int CacheBhour,CacheBminu,CacheEhour,CacheEminu;
	/**
	 * The helper is built at field initialisation with this activity as its context, before
	 * onCreate runs.
	 */
	DataBaseHelper helper = new DataBaseHelper(this);
	TimePicker timepicker;
	/**
	 * Dialog ids shared by showDialog in onClick and the switch in onCreateDialog.
	 */
	static final private int CHOOSE_TIME_B = 0;
	static final private int CHOOSE_TIME_E = 1;
	Notification n;
	NotificationManager nm;
	PendingIntent nmpi;
	AlarmManager am;
	Spinner spinner;
	private static final String[] suggestions = { "你好", "好的", "abc","def" };
	ArrayAdapter<String> adapter;

	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbopera);
		
		am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// 获取周数
		SharedPreferences read = getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
    	
    	// Week number from preferences, 0 if never stored; it is only forwarded to setAlarm.
    	weekth = read.getInt("weekth", 0);

		
		Intent intent = getIntent();
		// Both extras default to 1 when the caller does not supply them.
		DateOut = intent.getIntExtra("DateIn",1);
		PitchNumOut = intent.getIntExtra("PitchNumIn",1);
		
		et1 = (AutoCompleteTextView)findViewById(R.id.add_et1);
		et2 = (EditText)findViewById(R.id.add_et2);
		et3 = (EditText)findViewById(R.id.add_et3);
		timepicker = (TimePicker)findViewById(R.id.timepicker);
		tp_b1 = (Button)findViewById(R.id.tp_b1);
		tp_b2 = (Button)findViewById(R.id.tp_b2);
		tp_t1 = (TextView)findViewById(R.id.tp_t1);
		tp_t2 = (TextView)findViewById(R.id.tp_t2);
		rg_option = (RadioGroup)findViewById(R.id.rg_option);
		rg_firstsd = (RadioGroup)findViewById(R.id.rg_firstsd);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		rb3 = (RadioButton)findViewById(R.id.rb3);
		rb4 = (RadioButton)findViewById(R.id.rb4);
		rb5 = (RadioButton)findViewById(R.id.rb5);
		spinner = (Spinner)findViewById(R.id.spinner);
		tb = (ToggleButton)findViewById(R.id.tb1);
		et4 = (EditText)findViewById(R.id.et_content);
		
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
		this, R.array.planets_array, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter1);
			
		button = (Button)findViewById(R.id.button);
		button.setOnClickListener(this);
		
		tp_b1.setOnClickListener(this);
		tp_b2.setOnClickListener(this);
		tb.setChecked(true);
		

				
		// Reads the cached times for this period; with no row the Cache fields keep their default
		// 0, so both times start at 0:0.
		Cursor c = null;
		try {
			c = helper.queryCache(PitchNumOut);

			if (c.moveToNext()) {

				CacheBhour = c.getInt(c.getColumnIndex("CacheBH"));
				CacheBminu = c.getInt(c.getColumnIndex("CacheBM"));
				CacheEhour = c.getInt(c.getColumnIndex("CacheEH"));
				CacheEminu = c.getInt(c.getColumnIndex("CacheEM"));
			}

			if (c != null) {
				c.close();
			}

		}

		catch (Exception e) {
			if (c != null) {
				c.close();
			}
			e.printStackTrace();
		}

		// Copying the cache into the working fields makes the buttons and the dialogs' initial
		// times match the last times saved for this period.
		Bhour = CacheBhour;
		Bminu = CacheBminu;
		Ehour = CacheEhour;
		Eminu = CacheEminu;
		
		
		tp_b1.setText(new StringBuilder().append(CommonMethod.pad(Bhour)).append(":")
				.append(CommonMethod.pad(Bminu)));
		tp_b2.setText(new StringBuilder().append(CommonMethod.pad(Ehour)).append(":")
				.append(CommonMethod.pad(Eminu)));
		
		tb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching the toggle off cancels the alarm for this day and period at once, even
				// without saving; switching it on schedules nothing until save.
				if(!tb.isChecked()){
					CommonMethod.cancelAlarm(DBInsertActivity.this,DateOut,PitchNumOut,BC_ACTION, am);
				}		
				
			}
		});
		
		
		
		
		spinner.setOnItemSelectedListener(// /设定监听器
                new OnItemSelectedListener(){
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    	Log.v("tag",arg0.getItemAtPosition(arg2).toString());
                            // Each label maps to its minute count; a label that matches none of
                            // these leaves the previous value in place.
                            if(arg0.getItemAtPosition(arg2).toString().equals("5分钟")){
                            	aheadoftime = 5;
                            }            
                            else if(arg0.getItemAtPosition(arg2).toString().equals("10分钟")){
                            	aheadoftime = 10;
                            }
                             
                            else if(arg0.getItemAtPosition(arg2).toString().equals("15分钟")){
                            	aheadoftime = 15;
                            }
                             
                            else if(arg0.getItemAtPosition(arg2).toString().equals("30分钟")){
                            	aheadoftime = 30;
                            }    
                            else if(arg0.getItemAtPosition(arg2).toString().equals("60分钟")){
                            	aheadoftime = 60;
                            }          
                    }
         
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
           );

		//AutoCompleteTextView
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, suggestions);
        
        et1.setAdapter(adapter);
        
        //这个是用来设置文本框输入一个字符后提示，不设置时默认是两个字符
        et1.setThreshold(1);
		
	}
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);

	}
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

	@Override
	public void onClick(View v) {
			
			// Save path: collects the form, stores it and leaves the screen.
			if(v.getId() == R.id.button){
				
				courseName = et1.getText().toString();
				courseAdd = et2.getText().toString();
				courseTeacher = et3.getText().toString();
				content = et4.getText().toString();

				// Integer codes from the radio groups and the toggle, stored as they are in the
				// row.
				IsOption = isOption();
				IsFirstsd = isFirstsd();
				Singel_Alarm = isSingelAlarm();

				ContentValues values = new ContentValues();
				values.put("DId", DateOut);
				values.put("PitchNum", PitchNumOut);
				values.put("courseName", courseName);
				values.put("courseAdd", courseAdd);
				values.put("courseTeacher", courseTeacher);
				values.put("BTimeH", Bhour);
				values.put("BTimeM", Bminu);
				values.put("ETimeH", Ehour);
				values.put("ETimeM", Eminu);
				values.put("Singel_Alarm", Singel_Alarm);
				values.put("IsOption",IsOption);

				values.put("IsFirstsd", IsFirstsd);
				Log.v("tag","IsFirstsd"+String.valueOf(IsFirstsd));
				values.put("AlarmContent", content);
				values.put("AheadTime", aheadoftime);

				// The cache update is keyed by period, so the next entry for the same period
				// starts from these times.
				helper.insert(values);
				
				ContentValues cachevalues = new ContentValues();
					cachevalues.put("PId", PitchNumOut);
					cachevalues.put("CacheBH", Bhour);
					cachevalues.put("CacheBM", Bminu);
					cachevalues.put("CacheEH", Ehour);
					cachevalues.put("CacheEM", Eminu);
				
				helper.updateCache(cachevalues, PitchNumOut);
				
				Intent intent = new Intent(DBInsertActivity.this,Scheduel.class);
				intent.putExtra("newdate", DateOut);
				// finish only marks the activity to close, so the alarm code below still runs in
				// this call.
				startActivity(intent);				
				finish();
				
				
				Cursor c = null;
				try {
					c = helper.queryAttribute();
					
					// Only the first attribute row is read; the alarm is set when the user kept
					// the toggle on and the stored Alarm flag is 1.
					if (c.moveToNext()) {
						
						int Alarm = c.getInt(c.getColumnIndex("Alarm"));
						
						if (tb.isChecked() && Alarm == 1) {//判断闹钟的状态，从DB中提取，然后设置闹钟是否提醒
							CommonMethod.setAlarm(this, PitchNumOut, DateOut, Bhour, Bminu, aheadoftime, IsFirstsd, weekth, am, BC_ACTION);
							
						}
						}
					
					if (c != null) {
						c.close();
					}


					}catch (Exception e){
						if (c != null) {
							c.close();
						}
						
				e.printStackTrace();
			}
				// The hint is shown after the row is saved and the move to Scheduel has been
				// started.
				Toast.makeText(this, "长按课程,进入修改页面.", Toast.LENGTH_SHORT).show();
				}
		
	
		// Runs for every click, including save; the save button's id matches no case here, so
		// nothing more happens for it.
		switch (v.getId()) {
		case R.id.tp_b1:
			showDialog(CHOOSE_TIME_B);
			break;
		case R.id.tp_b2:
			showDialog(CHOOSE_TIME_E);
			break;
		
		}

	}
	/**
	 * Writes the begin time and refreshes the begin button's label; the end-time listener below
	 * does the same for the end time.
	 */
	private TimePickerDialog.OnTimeSetListener TimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Bhour = hourOfDay;
			Bminu = minute;
			tp_b1.setText(new StringBuilder().append(CommonMethod.pad(Bhour)).append(":")
					.append(CommonMethod.pad(Bminu)));// 更新时分按钮文字
		}
	};
	private TimePickerDialog.OnTimeSetListener TimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Ehour = hourOfDay;
			Eminu = minute;
			tp_b2.setText(new StringBuilder().append(CommonMethod.pad(Ehour)).append(":")
					.append(CommonMethod.pad(Eminu)));// 更新时分按钮文字
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog is built once per id and reused by later showDialog calls, starting at the
		// working time held when it was first built; onPrepareDialog below does not reset it.
		switch (id) {
		case CHOOSE_TIME_B:
			timepickerdialog1 = new TimePickerDialog(this, TimeSetListener1, Bhour,
					Bminu, true);
			return timepickerdialog1;
			
		case CHOOSE_TIME_E:
			timepickerdialog2 = new TimePickerDialog(this, TimeSetListener2, Ehour,
					Eminu, true);
			return timepickerdialog2;
		
		}
		// Unknown ids produce no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

	}

	public int isOption() {

		// 1 only when rb1 is checked and rb2 is not; every other combination gives 0.
		return (rb1.isChecked() && !rb2.isChecked()) ? 1 : 0;

	}

	public int isFirstsd() {

		// 1 for rb3, 2 for rb4, and 3 for anything else, including rb5 or no choice.
		return (rb3.isChecked()) ? 1 : (rb4.isChecked()) ? 2 : 3;

	}

	public int isSingelAlarm() {

		// Mirrors the toggle: 1 when on, 0 when off.
		return (tb.isChecked()) ? 1 : 0;

	}
	

	public int requestCode(int DateOut, int PitchNumOut) {
		 
			// Combines day and period into one number, e.g. day 3 and period 4 give 3*100+4 = 304;
			// it stays distinct only while the period is below 100.
			piid = DateOut * 100 + PitchNumOut;
			
			return piid;
	}
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts Scheduel without the newdate extra, then the super call handles the key as
        // usual.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	
                Intent intent = new Intent(DBInsertActivity.this,
                                Scheduel.class);
             
                startActivity(intent);
        
        }
        return super.onKeyDown(keyCode, event);     
     }
	

}
