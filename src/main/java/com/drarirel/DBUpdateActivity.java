/*
 * Shows an edit form for one timetable slot, chosen by the DateIn and PitchNumIn extras. It fills
 * the form from the row that helper.queryPitch_showEdit returns, and on save writes the form back
 * with helper.update. Begin and end times live in Bhour/Bminu/Ehour/Eminu, which are set first
 * from the row and then by two time-picker dialogs. The reminder lead time lives in aheadoftime,
 * set from the row and then by the spinner. Saving may schedule a reminder through
 * CommonMethod.setAlarm, while switching the toggle off cancels one at once; both save and the
 * back key start Scheduel.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class DBUpdateActivity extends Activity implements View.OnClickListener{

	AutoCompleteTextView et1;
	EditText et2;
	EditText et3;
	EditText et4;
	TimePicker timepicker;
	RadioButton rb1;
	RadioButton rb2;	
	RadioButton rb3;
	RadioButton rb4;
	RadioButton rb5;
	RadioGroup rg_option;
	RadioGroup rg_firstsd;
	TextView tp_t1;
	TextView tp_t2;
	ToggleButton tb;
	TimePickerDialog timepickerdialog1;
	TimePickerDialog timepickerdialog2;
	Spinner spinner;
	Button button;	
	Button tp_b1;
	Button tp_b2;
	/**
	 * Fixed completion list for the course-name field; et1 offers matches after a single typed
	 * character.
	 */
	private static final String[] suggestions = new String[] {		
		"你好", "好的", "abc", "def"
	}; 	
	
	String courseName;
	String courseAdd;
	String courseTeacher;

	int Bhour;
	int Bminu;
	int Ehour;
	int Eminu;
		
	int IsOption;
	int IsFirstsd;
	int Singel_Alarm;	
	
	int PitchNumOut;
	int DateOut;
	
	int weekth;	
	String content;
	
	/**
	 * Lead time in minutes before the begin time; it stays 5 when no row is found and no spinner
	 * label is matched.
	 */
	int aheadoftime=5;
	int piid;
	
	Calendar c;	
	/**
	 * Action of the reminder broadcasts; DeleteActivity declares the same string, so both screens
	 * refer to the same broadcasts.
	 */
	public static final String BC_ACTION="com.android.alarmtest.BC_ACTION";

	PendingIntent ampi;
	AlarmManager am;
	

	PendingIntent nmpi;
	NotificationManager nm;
	Notification n;	

	Intent intent;
	DataBaseHelper helper = new DataBaseHelper(this);	

	ArrayAdapter<String> adapter=null;	//如果要用到字符串自动补齐的功能,需要添加此
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbopera);
		
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		SharedPreferences sp=getSharedPreferences("setting_infos", MODE_PRIVATE); 
		// Current week number from preferences, 0 if never stored; it is only passed on to
		// CommonMethod.setAlarm on save.
		weekth=sp.getInt("weekth", 0);
		
		Intent intent=getIntent();		
		// Both keys default to 1 when the extra is missing, so a bare launch edits day 1, slot 1.
		DateOut = intent.getIntExtra("DateIn", 1);
		PitchNumOut = intent.getIntExtra("PitchNumIn", 1);	
		et1 = (AutoCompleteTextView)findViewById(R.id.add_et1);
		et2 = (EditText)findViewById(R.id.add_et2);
		et3 = (EditText)findViewById(R.id.add_et3);		
		timepicker = (TimePicker)findViewById(R.id.timepicker);
		tp_b1 = (Button)findViewById(R.id.tp_b1);
		tp_b2 = (Button)findViewById(R.id.tp_b2);
		tp_t1 = (TextView)findViewById(R.id.tp_t1);
		tp_t2 = (TextView)findViewById(R.id.tp_t2);
		rg_option=(RadioGroup)findViewById(R.id.rg_option);
		rg_firstsd = (RadioGroup)findViewById(R.id.rg_firstsd);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		rb3 = (RadioButton)findViewById(R.id.rb3);
		rb4 = (RadioButton)findViewById(R.id.rb4);
		rb5 = (RadioButton)findViewById(R.id.rb5);
		spinner=(Spinner)findViewById(R.id.spinner);
		tb=(ToggleButton)findViewById(R.id.tb1);
		et4 = (EditText)findViewById(R.id.et_content);
		
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.planets_array, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
		
		button = (Button)findViewById(R.id.button);		
		button.setOnClickListener(this);	
		
		tp_b1.setOnClickListener(this);
		tp_b2.setOnClickListener(this);		
		

		// When no row matches, the text fields stay empty, all four time fields stay 0,
		// aheadoftime stays 5 and the buttons keep their layout state; the cursor is closed even
		// if a read throws.
		Cursor c=null;
	    try{	    	
	    	c = helper.queryPitch_showEdit(DateOut,PitchNumOut);
	    	if(c.moveToNext()) {	    		
	    		et1.setText(c.getString(c.getColumnIndex("CourseName")));
	    		et2.setText(c.getString(c.getColumnIndex("CourseAdd")));
	    		et3.setText(c.getString(c.getColumnIndex("CourseTeacher")));
	    		et4.setText(c.getString(c.getColumnIndex("AlarmContent")));
	    		Bhour=c.getInt(c.getColumnIndex("BTimeH"));
	    		Bminu=c.getInt(c.getColumnIndex("BTimeM"));
	    		Ehour=c.getInt(c.getColumnIndex("ETimeH"));	    		
	    		Eminu=c.getInt(c.getColumnIndex("ETimeM"));
	    		IsFirstsd=c.getInt(c.getColumnIndex("IsFirstsd"));
	    		Log.v("tag","IsFirstsd"+String.valueOf(IsFirstsd));
				
				tp_b1.setText(new StringBuilder()
				.append(CommonMethod.pad(Bhour)).append(":")
				.append(CommonMethod.pad(Bminu)));							
				tp_b2.setText(new StringBuilder()
				.append(CommonMethod.pad(Ehour)).append(":")
				.append(CommonMethod.pad(Eminu)));		
				aheadoftime=c.getInt(c.getColumnIndex("AheadTime"));
				// Maps stored minutes to spinner index 0 to 4; any other stored value leaves the
				// spinner where it was, while aheadoftime keeps that number until the spinner
				// reports a selection.
				switch(aheadoftime){
				case 5:
					spinner.setSelection(0);
				break;
				case 10:
					spinner.setSelection(1);
				break;
				case 15:
					spinner.setSelection(2);
				break;
				case 30:
					spinner.setSelection(3);
				break;
				case 60:
					spinner.setSelection(4);
				break;
				}				

				// Only a stored 1 checks rb1; every other value, including 0, checks rb2.
				if(c.getInt(c.getColumnIndex("IsOption"))==1){
					rb1.setChecked(true);				
					rb2.setChecked(false);
				}
				else{
					rb2.setChecked(true);					
					rb1.setChecked(false);
				}
				
				// A value outside 1 to 3 leaves the three buttons as the layout set them. On save,
				// IsFirstsd is read back from them.
				switch(IsFirstsd){
				case 1:
					rb3.setChecked(true);		
					rb4.setChecked(false);
					rb5.setChecked(false);
				break;
				case 2:
					rb3.setChecked(false);			
					rb4.setChecked(true);
					rb5.setChecked(false);
				break;
				case 3:
					rb3.setChecked(false);
					rb4.setChecked(false);
					rb5.setChecked(true);
				break;
				}
				// The toggle mirrors Singel_Alarm, with 1 meaning on; isSingelAlarm turns it back
				// into 1 or 0 on save.
				if(c.getInt(c.getColumnIndex("Singel_Alarm"))==1){
					tb.setChecked(true);
				}
				else{
					tb.setChecked(false);
				}					
	        	
	        }
	    } finally {
	        if (c != null) try { c.close(); } catch (Exception ignore) {}
	    }	    	
        	    	
        	// Turning the toggle off cancels the slot's reminder immediately, before any save.
        	// Turning it on schedules nothing until the save button is pressed.
        	tb.setOnClickListener(new View.OnClickListener(){			
        		@Override
        		public void onClick(View v) {	
        			if(!tb.isChecked()){
        				CommonMethod.cancelAlarm(DBUpdateActivity.this, DateOut, PitchNumOut, BC_ACTION, am);              				
        			}

        		}
        	});
	    			

        	// Maps the chosen item's text to minutes, for example "30分钟" gives 30. Text that
        	// matches none of the five labels leaves aheadoftime unchanged, so the spinner's
        	// string array must use exactly these literals.
        	spinner.setOnItemSelectedListener(
    				new AdapterView.OnItemSelectedListener(){
    					@Override
    					public void onItemSelected(AdapterView<?> arg0, View arg1,
    							int arg2, long arg3) {
    						if(arg0.getItemAtPosition(arg2).toString().equals("5分钟")){
    							aheadoftime=5;			
    						}
    						else if(arg0.getItemAtPosition(arg2).toString().equals("10分钟")){
    							aheadoftime=10;
    						}
    						else if(arg0.getItemAtPosition(arg2).toString().equals("15分钟")){
    							aheadoftime=15;
    						}
    						else if(arg0.getItemAtPosition(arg2).toString().equals("30分钟")){
    							aheadoftime=30;
    						}
    						else if(arg0.getItemAtPosition(arg2).toString().equals("60分钟")){
    							aheadoftime=60;
    						}
    					}
    					@Override
    					public void onNothingSelected(AdapterView<?> arg0) {
    						Toast.makeText(DBUpdateActivity.this, "nothing",Toast.LENGTH_SHORT).show();				
    					}    				
    				}
    			);
        	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);  		              
            et1.setAdapter(adapter);  
            et1.setThreshold(1);//设置输入一个字母后就会显示下拉提示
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


    
	/**
	 * Handles three buttons: save, plus the two time buttons, which open dialog 0 for the begin
	 * time and dialog 1 for the end time.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.button){			
			// The form is read only here, so typed text and radio choices take effect only when
			// saved.
			courseName=et1.getText().toString();
			courseAdd=et2.getText().toString();
			courseTeacher=et3.getText().toString();
			content=et4.getText().toString();
			IsOption=isOption();
			IsFirstsd=isFirstsd();
			Singel_Alarm=isSingelAlarm();
						
			// DId and PitchNum are written along with the other columns and are also the pair that
			// selects the row to update. The times are whatever the row or the pickers last set.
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
        	values.put("IsOption", IsOption);
        	values.put("IsFirstsd", IsFirstsd);
        	values.put("AlarmContent", content);
        	values.put("AheadTime", aheadoftime);
        	
        	// The row is written before the alarm check, so the slot is saved even when scheduling
        	// fails below.
        	helper.update(values,DateOut,PitchNumOut);


    	    Cursor c=null;
    	    try{
    	    	// Only the first row's Alarm column is read. A reminder is set only when that
    	    	// value is 1 and the toggle is on; any other value means no reminder, whatever the
    	    	// toggle says.
    	    	c=helper.queryAttribute();
    	    	if(c.moveToNext()) {
    	    		int Alarm=c.getInt(c.getColumnIndex("Alarm"));
    	    		
    	    		if(tb.isChecked()&&Alarm==1){ 	    			
    	    			CommonMethod.setAlarm(DBUpdateActivity.this, PitchNumOut, DateOut, Bhour, Bminu, aheadoftime, IsFirstsd, weekth, am, BC_ACTION);
    	    		}
    	    	}
    	    } catch (Exception e) {
    	        // A failure while reading the setting or scheduling is only printed; the screen
    	        // still goes on to Scheduel.
    	        e.printStackTrace();
    	    } finally {
    	        if (c != null) c.close();
    	    }
			 // Scheduel receives the day as newdate, and finish removes this form from the back
			 // stack.
			 Intent intent=new Intent(this,Scheduel.class);
			 intent.putExtra("newdate", DateOut);
			 startActivity(intent);
			 finish();
		}
		
		if(v.getId()==R.id.tp_b1){		
			showDialog(0);
		}
		if(v.getId()==R.id.tp_b2){		
			showDialog(1);
		}	
		
	}
	/**
	 * Begin-time result: updates Bhour, Bminu and the tp_b1 label; the new time reaches the
	 * database only on save.
	 */
	private TimePickerDialog.OnTimeSetListener TimeSetListener1=
		new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	Bhour=hourOfDay;
        	Bminu=minute;
    		tp_b1.setText(new StringBuilder()
    		.append(CommonMethod.pad(Bhour)).append(":")
    		.append(CommonMethod.pad(Bminu)));
        }
    };      
	/**
	 * Same for the end time, feeding Ehour, Eminu and tp_b2.
	 */
	private TimePickerDialog.OnTimeSetListener TimeSetListener2=
		new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	Ehour=hourOfDay;
        	Eminu=minute;
    		tp_b2.setText(new StringBuilder()
    		.append(CommonMethod.pad(Ehour)).append(":")
    		.append(CommonMethod.pad(Eminu)));
        }
    };   
    
	/**
	 * Builds 24-hour pickers seeded with the current field values. Activity.showDialog calls this
	 * only the first time each id is shown and then reuses the dialog; onPrepareDialog only calls
	 * super, so later openings keep the picker's own last state. Unknown ids give null.
	 */
	protected Dialog onCreateDialog(int id) {
		TimePickerDialog tmp_tp;
		switch(id){
		case 0:			
			timepickerdialog1 = new TimePickerDialog(DBUpdateActivity.this,
					TimeSetListener1,
					Bhour,
			    	Bminu,
			    	true);
			tmp_tp=timepickerdialog1;
		break;
		case 1:
			timepickerdialog2 = new TimePickerDialog(DBUpdateActivity.this,
					TimeSetListener2,
					Ehour,
			    	Eminu,
			    	true);
			tmp_tp=timepickerdialog2;
		break;
		default:tmp_tp=null;break;
		}
		return tmp_tp;
	}
	protected void onPrepareDialog(int id, Dialog dialog){
		super.onPrepareDialog(id, dialog);
	}   	
	
    /**
     * Returns 1 only when rb1 is checked and rb2 is not; any other combination, including neither
     * checked, gives 0.
     */
    public int isOption()
    {
		int opt;
		if(rb1.isChecked()&&!rb2.isChecked()){
			opt=1;
		}
		else
			opt=0;

    	return opt;
    }    
    
	/**
	 * rb3 takes precedence over rb4. When neither is checked the result is 3, whether rb5 is
	 * checked or not, so the saved value is always 1, 2 or 3.
	 */
	public int isFirstsd(){ 	
		int opt;
		if(rb3.isChecked()){
			opt=1;
		}
		else if(rb4.isChecked()){
			opt=2;
		}
		else
			opt=3;

    	return opt;
    }
	
	public int isSingelAlarm(){ 	
		int opt;
		if(tb.isChecked()){
			opt=1;
		}
		else		
			opt=0;

    	return opt;
    }	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back starts Scheduel without the newdate extra and without saving, then still passes the
    	// key on to super.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		 Intent intent=new Intent(this,Scheduel.class);
			 startActivity(intent);	
    	}
    	
        return super.onKeyDown(keyCode, event);
    }    
    
}
