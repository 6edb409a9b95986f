/*
 * Runs the settings screen: it loads the alarm flags from the attribute table into checkboxes,
 * writes each checkbox change back to that table, and schedules or cancels every alarm row whose
 * Singel_Alarm flag is 1 when the master switch flips. It also keeps the current teaching week. A
 * tap opens WeekthActivity, and the week it returns becomes a week-one start time, saved with the
 * week number in the "setting_infos" preferences. The chosen background is saved there too and
 * sent to the caller as result 1. Backup writes two XML strings from BackupIn into Backup/ on
 * external storage, and restore reads both back and passes them to BackupOut.
 */
package com.drarirel;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;
import com.drarirel.xml.BackupIn;
import com.drarirel.xml.BackupOut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Setting extends PreferenceActivity {
	
	PreferenceScreen advice;
	PreferenceScreen alarm;
	PreferenceScreen about;
	
	ListPreference bgp;
	
	PreferenceScreen st;
	
	CheckBoxPreference welcome;
	
	RingtonePreference rt;
	
	CheckBoxPreference cbp;
	CheckBoxPreference vibrate;
	CheckBoxPreference rings;
	CheckBoxPreference text;
	CheckBoxPreference before;
	
	PreferenceScreen backup_in;
	PreferenceScreen backup_out;
	
	/**
	 * Overwritten with each scheduled row's AheadTime in setTotalAlarm, so after that loop it
	 * holds the last such row's value.
	 */
	int aheadoftime;
	/**
	 * Built at field initialisation with the activity as its context; every database read and
	 * write on this screen goes through this one helper.
	 */
	DataBaseHelper helper = new DataBaseHelper(this);
	/**
	 * The same action string is handed to both CommonMethod.setAlarm and CommonMethod.cancelAlarm.
	 */
	public static final String BC_ACTION = "com.android.alarmtest.BC_ACTION";
	
	/**
	 * Application context set at the start of onCreate; the backup and restore toasts use it
	 * rather than the activity.
	 */
	public static Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		addPreferencesFromResource(R.xml.preference);
		advice = (PreferenceScreen)findPreference("advice");
		alarm = (PreferenceScreen)findPreference("alarm");
		about = (PreferenceScreen)findPreference("about");
		st = (PreferenceScreen)findPreference("start_time");
		bgp = (ListPreference)findPreference("backgroundphoto");
		
		welcome = (CheckBoxPreference)findPreference("welcome_switch");
		
		cbp = (CheckBoxPreference)findPreference("off_on");
		vibrate = (CheckBoxPreference)findPreference("vibrate");
		rings = (CheckBoxPreference)findPreference("rings");
		text = (CheckBoxPreference)findPreference("text");
		before = (CheckBoxPreference)findPreference("before");
		
		rt = (RingtonePreference)findPreference("ringtone");
		backup_in = (PreferenceScreen)findPreference("backup_in");
		backup_out = (PreferenceScreen)findPreference("backup_out");
		
		// Called only after every preference above is looked up, because it sets their checked and
		// enabled states.
		read();
		
		SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
		// The week defaults to 0 when none has been saved yet.
		int weekth = settings.getInt("weekth", 0);
		st.setTitle("设置当前周数          第"+weekth+"周");
		st.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Setting.this,WeekthActivity.class);
				// Request code 1; onActivityResult looks only at the result code, which
				// WeekthActivity sets to 0.
				startActivityForResult(intent, 1);
				return false;
			}
		});
		
		rings.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A CheckBoxPreference toggles itself before its click listener runs, so isChecked
				// is already the new state. The ringtone picker is enabled only while rings is on,
				// and the Rings column stores the flag as 1 or 0.
				if(rings.isChecked()){
					rt.setEnabled(true);
					
					ContentValues values = new ContentValues();
					values.put("Rings", 1);
					helper.updateAttribute(values);
				}else {
					rt.setEnabled(false);
					
					ContentValues values = new ContentValues();
					values.put("Rings", 0);
					helper.updateAttribute(values);
				}
				return false;
			}
		});
		
		alarm.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Toast.makeText(Setting.this, "本功能仍在开发中。下次更新时提供，敬请期待。", Toast.LENGTH_LONG).show();
				return false;
			}
		});
	
		about.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Setting.this,AboutActivity.class);
				startActivity(i);
				return false;
			}
		});
		
		advice.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return false;
			}
		});
		
		cbp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Syncs the sub-options' enabled state with the switch before the database and
				// alarms are updated.
				isoffon();
				if(cbp.isChecked()){
					ContentValues values = new ContentValues();
					values.put("Alarm", 1);
					helper.updateAttribute(values);
					
					// With the switch on, every marked alarm row is rescheduled; with it off, each
					// one is cancelled.
					setTotalAlarm();
				}else{
					ContentValues values = new ContentValues();
					values.put("Alarm", 0);
					helper.updateAttribute(values);
					
					cancelTotalAlarm();
				}
				
				return false;
			}
			// Walks the rows from queryAlarm. For each row whose Singel_Alarm column is 1, it
			// schedules one alarm from that row's PitchNum, DId, BTimeH, BTimeM, AheadTime and
			// IsFirstsd together with the saved week number. The cursor is closed after the loop
			// or, if any step throws, in the catch.
			private void setTotalAlarm(){
				AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
				SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
				int weekth = settings.getInt("weekth", 0);
				Cursor c = null;
				try {
					
					c = helper.queryAlarm();
					while(c.moveToNext()){
						if(c.getInt(c.getColumnIndex("Singel_Alarm"))==1){
							int PitchNum = c.getInt(c.getColumnIndex("PitchNum"));
							int DId = c.getInt(c.getColumnIndex("DId"));
							int BTimeH = c.getInt(c.getColumnIndex("BTimeH"));
							int BTimeM = c.getInt(c.getColumnIndex("BTimeM"));
							int IsFirstsd = c.getInt(c.getColumnIndex("IsFirstsd"));
							
							 aheadoftime = c.getInt(c.getColumnIndex("AheadTime"));
							CommonMethod.setAlarm(Setting.this,PitchNum,DId,BTimeH,BTimeM,aheadoftime,IsFirstsd,weekth,am,BC_ACTION);
						}
					}
				
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					if(c!=null){
						c.close();
					}
				}
			}
		
			// Uses the same row filter as setTotalAlarm, but needs only DId and PitchNum to cancel
			// each alarm.
			private void cancelTotalAlarm() {
				AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
				Cursor c = null;
				try {
					
					c = helper.queryAlarm();
					while(c.moveToNext()){
						if(c.getInt(c.getColumnIndex("Singel_Alarm"))==1){
							int PitchNum = c.getInt(c.getColumnIndex("PitchNum"));
							int DId = c.getInt(c.getColumnIndex("DId"));
							CommonMethod.cancelAlarm(Setting.this,DId,PitchNum,BC_ACTION,am);
						}
					}
				
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					if(c!=null){
						c.close();
					}
				}
			}
		});
		
		vibrate.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The Vibrate column mirrors the new checkbox state as 1 or 0.
				if(vibrate.isChecked()){
					ContentValues values = new ContentValues();
					values.put("Vibrate", 1);
					helper.updateAttribute(values);
				}else {
					ContentValues values = new ContentValues();
					values.put("Vibrate", 0);
					helper.updateAttribute(values);
				}
				return false;
			}
		});
		
		text.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The Text column mirrors the new checkbox state as 1 or 0.
				if(text.isChecked()){
					ContentValues values = new ContentValues();
					values.put("Text", 1);
					helper.updateAttribute(values);
				}else {
					ContentValues values = new ContentValues();
					values.put("Text", 0);
					helper.updateAttribute(values);
				}
				return false;
			}
		});
		
		rt.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Re-syncs the sub-options' enabled state with the master switch whenever the
				// ringtone picker is tapped.
				isoffon();
				return false;
			}
		});
		
		
		
		bgp.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the chosen entry value. It goes back to the calling activity as
				// result 1 and is saved under "entry" in setting_infos. Returning false stops the
				// ListPreference from storing the value itself.
				String entry = newValue.toString();
				Intent intent = new Intent();
				intent.putExtra("entry",entry);
				setResult(1, intent);
				SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
				Log.v("tag", "entry"+entry);
				settings.edit().putString("entry", entry).commit();
				Log.v("tag", "===================");
				return false;
			}
		});
		
		backup_in.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Backup needs mounted external storage; otherwise only a toast is shown.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File file1 = new File(Environment.getExternalStorageDirectory(), "Backup/pitch.xml");
					File file2 = new File(Environment.getExternalStorageDirectory(), "Backup/attribute.xml");
					// If either file already exists, the user must confirm overwriting; otherwise
					// the backup runs at once. Both paths do the same writes.
					if(file1.exists() || file2.exists()){
						AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
						builder.setMessage("备份已存在，确认覆盖？")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											// Cancel does nothing, so the existing files stay as
											// they were.
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										}).setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												BackupIn bi = new BackupIn(Setting.this);
												
												File SDFile = Environment.getExternalStorageDirectory();
												File destDirStr = new File("/Backup");
												// Absolute path of the Backup folder under the
												// storage root; mkdir creates just that one folder
												// level.
												File destDir = new File(SDFile.getAbsolutePath() + destDirStr);
												if (!destDir.exists()) {
													destDir.mkdir();
												}
												Log.v("tag", destDir.getPath());
												
												// BackupIn supplies the XML text and this writes it
												// to the card. The two files are always written as a
												// pair, and success is shown only if both writes are.
												if(Write(destDir.getPath()+"/pitch.xml",bi.backupInPitch())
														& Write(destDir.getPath()+"/attribute.xml",bi.backupInAttribute())){
													Toast.makeText(mContext, "备份成功！", Toast.LENGTH_LONG).show();
												}else{
													Toast.makeText(mContext, "备份失败！", Toast.LENGTH_LONG).show();
												}
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}else{
						BackupIn bi = new BackupIn(Setting.this);
						
						File SDFile = Environment.getExternalStorageDirectory();
						File destDirStr = new File("/Backup");
						File destDir = new File(SDFile.getAbsolutePath() + destDirStr);
						if (!destDir.exists()) {
							destDir.mkdir();
						}
						Log.v("tag", destDir.getPath());
						
						// The single & evaluates both sides, so attribute.xml is still written
						// when pitch.xml fails, and either failure shows the failure toast.
						if(Write(destDir.getPath()+"/pitch.xml",bi.backupInPitch())
								& Write(destDir.getPath()+"/attribute.xml",bi.backupInAttribute())){
							Toast.makeText(mContext, "备份成功！", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, "备份失败！", Toast.LENGTH_LONG).show();
						}
					}
				}else {
					Toast.makeText(mContext, "请正确插入SD卡", Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});
		
		backup_out.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Any IOException from the reads, including the thrown "no backup", ends in the
				// failure toast.
				BackupOut bo = new BackupOut(Setting.this);
				try {
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						File file1 = new File(Environment.getExternalStorageDirectory(), "Backup/pitch.xml");
						// BackupOut restores from the two XML files, pitch first, then attribute,
						// from the Backup folder the backup writes to. Both are read first, so a
						// missing or unreadable one restores nothing.
						String pitch = Read(file1);
						
						File file2 = new File(Environment.getExternalStorageDirectory(), "Backup/attribute.xml");
						String attribute = Read(file2);
						// Read returns null when a file is absent or unreadable.
						if(pitch == null || attribute == null){
							throw new IOException("no backup");
						}
						// Pitch data is restored before attribute data.
						bo.backupOutForPitch(pitch);
						bo.backupOutForAttribute(attribute);
						
						Toast.makeText(mContext, "恢复成功！", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(mContext, "请插入SD卡！", Toast.LENGTH_LONG).show();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "恢复失败！", Toast.LENGTH_LONG).show();
				}
			
				return false;
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 is handled, and WeekthActivity sets that code on both confirm and
		// Back. data is null if that activity finishes without setting a result, so the check
		// guards getExtras.
		switch (resultCode) {
		case 0:
			if(data!=null){
				Log.v("tag", "==================================990909090");
				int weekth = data.getExtras().getInt("weekth");
				Time now = new Time();
				now.setToNow();
				Time starttime= new Time();
				// start date of week 1, derived from the chosen current week number. Weeks run
				// Monday to Sunday, so Sunday (weekDay 0) counts as day 7.
				starttime.set(now.monthDay+(8-((now.weekDay+6)%7+1))-(weekth*7), now.month, now.year);
			
				// Example: on a Wednesday (weekDay 3) the day index is 3, so next Monday is 8 − 3
				// = 5 days ahead. With weekth 3 the offset is 5 − 21 = −16, which is the Monday
				// two weeks before this week's. normalize turns that negative or overflowing
				// monthDay into a real date.
				starttime.normalize(true);
				long startMillis = starttime.toMillis(false) ;
			
				SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
				// The start time and the week are committed separately, so each key is stored on
				// its own.
				settings.edit().putLong("startMillis", startMillis).commit();
				settings.edit().putInt("weekth", weekth).commit();
			
				// The title is refreshed to show the newly saved week.
				st.setTitle("设置当前周数          第"+weekth+"周");
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Reads only the first attribute row, so an empty table leaves every checkbox as the XML set
	 * it. When Alarm is 1, the three sub-flags are copied. Otherwise only the master switch is
	 * cleared and the sub-options are disabled, with their checked state left unchanged. The
	 * cursor is closed in finally even if a column lookup throws.
	 */
	public void read(){
		Cursor c = null;
		try {
			c = helper.queryAttribute();
			
			if(c.moveToNext()){
				int Alarm = c.getInt(c.getColumnIndex("Alarm"));
				int Rings = c.getInt(c.getColumnIndex("Rings"));
				int Vibrate = c.getInt(c.getColumnIndex("Vibrate"));
				int Text = c.getInt(c.getColumnIndex("Text"));
				if(Alarm == 1){
					cbp.setChecked(true);
					if(Rings == 1){
						rings.setChecked(true);
					}else {
						rings.setChecked(false);
					}
					if(Vibrate == 1){
						vibrate.setChecked(true);
					}else {
						vibrate.setChecked(false);
					}
					if(Text == 1){
						text.setChecked(true);
					}else {
						text.setChecked(false);
					}
				}else {
					cbp.setChecked(false);
					isoffon();
				}
			}
		} finally{
			if(c!=null){
				try {
					c.close();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Packs a day and a number into one code, with the number taking the last two decimal digits:
	 * 3 and 5 give 305. Codes stay distinct only while PitchNumOut is below 100.
	 */
	public int requestCode(int DateOut, int PitchNumOut) {
		return DateOut * 100 + PitchNumOut;
	}
	
	/**
	 * The vibrate, ring, text and ringtone options are enabled exactly while the master switch is
	 * checked.
	 */
	public void isoffon(){
		if(!cbp.isChecked()){
			vibrate.setEnabled(false);
			rings.setEnabled(false);
			text.setEnabled(false);
			rt.setEnabled(false);
			
		}else{
			vibrate.setEnabled(true);
			rings.setEnabled(true);
			text.setEnabled(true);
			rt.setEnabled(true);
		}
	}
	

	/**
	 * Replaces any file at path with txt in the platform default charset. It returns true only if
	 * opening, writing and both closes all succeed.
	 */
	public boolean Write(String path, String txt){
		boolean written = false;
		FileOutputStream os = null;
		try{
			os = new FileOutputStream(path);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(txt);
            /*关闭osw流对象*/
			osw.close();os.close();
		
			written = true;
		}catch(FileNotFoundException e){
			written = false;
		}catch(IOException e){
			written = false;
		}finally{
			// A failed write skips the closes above, so the file is closed here.
			if(os != null) try { os.close(); } catch (IOException e) {}
		}
		return written;
		
	}
	
	/**
	 * Reads the whole file as UTF-8 and joins its lines with no separator, so line breaks are
	 * dropped: "<a>" then "<b>" come back as "<a><b>". Returns null when the file is missing or
	 * unreadable.
	 */
	public String Read(File file){

		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			BufferedReader reader;
			// Uses a 20 KB read buffer.
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 20*1024);
			StringBuilder sb = new StringBuilder();
			String line;
			while((line = reader.readLine())!=null){
				sb.append(line);
			}
			
			String str = sb.toString();
			Log.v("tag", str);
			is.close();
			return str;
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally {
			// A failed read skips the close above, so the file is closed here.
			if(is != null) try { is.close(); } catch (IOException e) {}
		}
		return null;
	}

}
