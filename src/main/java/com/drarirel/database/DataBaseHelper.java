/*
 * Creates, seeds and serves the SQLite database for a weekly course timetable and its alarm
 * settings. On first open it builds four tables and seeds them: Date holds the weekday names 1–7,
 * Attribute holds two flag rows, and Cache holds twelve time rows. Pitch starts empty. Pitch rows
 * (lessons) are addressed by weekday DId together with PitchNum, Attribute rows by AId 1 or 2, and
 * Cache rows by PId. Each public method gets the database from the helper and runs a single
 * statement. Query methods return an open Cursor that the caller must close. A version change
 * drops and rebuilds everything.
 */
package com.drarirel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库scheduel_db的表名--字段
 *  Table 
 *	Date     		-- DId date;
 *	Pitch    		-- PId DId PitchNum CourseName CourseAdd CourseTeacher BTimeH BTimeM ETimeH ETimeM
 *					IsOption Singel_Alarm AlarmContent AheadTime IsFirstsd;
 *	Attribute	 	-- AId Alarm Rings Vibrate Text;
 *	Cache     		-- PId CacheBH CacheBM CacheEH CacheEM
 * 
 * PId  => Primary Key,INTEGER
 * DId  => Foreign Key(INTEGER) referenced to Data(DId),
 * PitchNum  => INTEGER
 * CourseName  => TEXT
 * CourseAdd => TEXT
 * date => text   星期日~星期六
 * CourseTeacher  => TEXT
 * BTimeH  => INTEGER
 * BTimeM  => INTEGER
 * ETimeH  => INTEGER
 * ETimeM  => INTEGER
 * 
 * IsOption; => 是否是选修课 0：必修 1：选修
 * Singel_Alarm; => 是否单独闹钟 0：否 1：是
 * AlarmContent; => 用户设定的闹钟铃声对应的的路径
 * AheadTime; => 用户设定的闹钟提前时间
 * IsFirstsd; -> 0:default setting 1:user setting
 * 
 * DB_NAME  => 数据库名
 * VERSION  => 数据库版本
 * 
 * DB_TB_DATE  => Date表单
 * DB_TB_PITCH  => Pitch表单
 * DB_TB_ATTRIBUTE  => Attribute表单
 * DB_TB_CACHE	 => Cache表单
 *****************************************/

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "scheduel_db";// 数据库名字
    /**
     * Raising this above the version stored on the device makes onUpgrade run, which wipes and
     * reseeds all tables.
     */
    public static final int VERSION = 2;// 数据库版本
    public static final String DB_TB_DATE = "Date";
    public static final String DB_TB_PITCH = "Pitch";
    public static final String DB_TB_ATTRIBUTE = "Attribute";
    public static final String DB_TB_CACHE = "Cache";
    
    /**
     * DId takes the values 1–7 seeded by setDefaultValue, and date holds the matching weekday
     * name.
     */
    public static final String TB_DATE_CREATE = "CREATE TABLE " + DB_TB_DATE
            + "(DId INTEGER PRIMARY KEY,date text NOT NULL);";   
    /**
     * PId is an alias of the rowid, so an insert without PId gets the next free id. Begin and end
     * times are stored as separate hour and minute integers (BTimeH:BTimeM to ETimeH:ETimeM).
     */
    public static final String TB_PITCH_CREATE = "CREATE TABLE " + DB_TB_PITCH
    		+ "(PId  INTEGER PRIMARY KEY,DId  INTEGER NOT NULL"
   		    + ",PitchNum  INTEGER,CourseName  TEXT,CourseAdd  TEXT"
   		    + ",CourseTeacher  TEXT,BTimeH INTEGER,BTimeM INTEGER"
    	    + ",ETimeH  INTEGER,ETimeM  INTEGER,IsOption  INTEGER"
    	    + ", Singel_Alarm  INTEGER, AlarmContent  TEXT"
    	    + ", AheadTime INTEGER"
    	    + ", IsFirstsd INTEGER"
    	    + ",CONSTRAINT DatatoPitch FOREIGN KEY (DId)"
    	    + " REFERENCES Data (DId) ON DELETE CASCADE ON UPDATE CASCADE);";
    // 添加闹钟显示信息 
    public static final String TB_ATTRIBUTE_CREATE = "CREATE TABLE " + DB_TB_ATTRIBUTE
    		+ "(AId INTEGER PRIMARY KEY,Alarm INTEGER,Rings INTEGER,Vibrate INTEGER,Text INTEGER);";
    /**
     * Cache has no primary key. Rows are found by the PId value alone, and the time columns stay
     * null until updateCache writes them.
     */
    public static final String TB_CACHE_CREATE = "CREATE TABLE " + DB_TB_CACHE
    		+ "(PId  INTEGER, CacheBH INTEGER,CacheBM INTEGER, CacheEH INTEGER, CacheEM INTEGER"
    		+ ",CONSTRAINT CachetoPitch FOREIGN KEY (PId)"
    	    + " REFERENCES Pitch (PId) ON DELETE CASCADE ON UPDATE CASCADE);";
    // 星期课程查询
    public static final String[] Date = { "date" };
    // date菜单简约项查询
    public static final String[] pitch_menu = { "PitchNum" };    
    // date show简约项查询
    public static final String[] pitch_show = { "CourseName","CourseAdd",
       "BTimeH", "BTimeM", "ETimeH", "ETimeM" };
    // 编辑界面查询项
    public static final String[] pitch_showEdit = { "CourseName","CourseAdd","CourseTeacher",
    		"BTimeH", "BTimeM", "ETimeH", "ETimeM", "IsOption", "Singel_Alarm",
    	"AlarmContent,AheadTime", "IsFirstsd" };
    
    // 添加设置界面显示信息
    public static final String[] Attribute_query = {"AId","Alarm","Rings","Vibrate","Text"};
    // 添加Alarmstart闹钟设置查询
    public static final String[] Alarm_query = {"Singel_Alarm,PitchNum,DId,BTimeH,BTimeM,AlarmContent,AheadTime,IsFirstsd"};
    
    
    /**
     * Opens at the current VERSION, so a database file written at an older version is upgraded.
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
    
    /**
     * Lets the caller choose the version. A value above the stored one runs onUpgrade, and
     * SQLiteOpenHelper rejects values below 1.
     */
    public DataBaseHelper(Context context, int dbver) {
        super(context, DB_NAME, null, dbver);

    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
     * getWritableDatabase or getReadableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The tables must exist before setDefaultValue can insert into them.
    	init(db);
    	setDefaultValue(db);
    }

    // 初始化表单
    private void init(SQLiteDatabase db){
    	  db.execSQL(TB_DATE_CREATE);
          db.execSQL(TB_PITCH_CREATE);
          db.execSQL(TB_ATTRIBUTE_CREATE);
          db.execSQL(TB_CACHE_CREATE);
    }
    // 初始化数据
    private void setDefaultValue(SQLiteDatabase db) {
        // One ContentValues is reused. Each pair of puts overwrites both keys, so every insert
        // adds exactly one weekday row: DId 1 is 星期日, 2 is 星期一, and so on up to 7, which is 星期六.
        ContentValues values = new ContentValues();

        values.put("DId", "1");
        values.put("date", "星期日");
        db.insert(DB_TB_DATE, null, values);

        values.put("DId", "2");
        values.put("date", "星期一");
        db.insert(DB_TB_DATE, null, values);

        values.put("DId", "3");
        values.put("date", "星期二");
        db.insert(DB_TB_DATE, null, values);

        values.put("DId", "4");
        values.put("date", "星期三");
        db.insert(DB_TB_DATE, null, values);
        
        values.put("DId", "5");
        values.put("date", "星期四");
        db.insert(DB_TB_DATE, null, values);
        
        values.put("DId", "6");
        values.put("date", "星期五");
        db.insert(DB_TB_DATE, null, values);
        
        values.put("DId", "7");
        values.put("date", "星期六");
        db.insert(DB_TB_DATE, null, values);
        
        // AId 1 starts with every flag at 1 and is the row read by queryAttribute and written by
        // updateAttribute. AId 2 starts with every flag at 0 and is served by queryADD and
        // updateADD. The string values are stored as numbers because the columns have INTEGER
        // affinity.
        ContentValues value = new ContentValues();
        value.put("AId", "1");
        value.put("Alarm", "1");
        value.put("Rings", "1");
        value.put("Vibrate", "1");
        value.put("Text", "1");
        db.insert(DB_TB_ATTRIBUTE, "0", value);      
        value.put("AId", "2");
        value.put("Alarm", "0");
        value.put("Rings", "0");
        value.put("Vibrate", "0");
        value.put("Text", "0");
        db.insert(DB_TB_ATTRIBUTE, "0", value); 
        
        // Twelve Cache rows are seeded with only PId set, PId 1 to 12. The nullColumnHack argument
        // has no effect here because v is never empty.
        ContentValues v = new ContentValues();
        v.put("PId", 1);
        db.insert(DB_TB_CACHE, "1", v); 
        v.put("PId", 2);
        db.insert(DB_TB_CACHE, "2", v);
        v.put("PId", 3);
        db.insert(DB_TB_CACHE, "3", v); 
        v.put("PId", 4);
        db.insert(DB_TB_CACHE, "4", v);
        v.put("PId", 5);
        db.insert(DB_TB_CACHE, "5", v); 
        v.put("PId", 6);
        db.insert(DB_TB_CACHE, "6", v);
        v.put("PId", 7);
        db.insert(DB_TB_CACHE, "1", v); 
        v.put("PId", 8);
        db.insert(DB_TB_CACHE, "8", v);
        v.put("PId", 9);
        db.insert(DB_TB_CACHE, "9", v); 
        v.put("PId", 10);
        db.insert(DB_TB_CACHE, "10", v);
        v.put("PId", 11);
        db.insert(DB_TB_CACHE, "11", v); 
        v.put("PId", 12);
        db.insert(DB_TB_CACHE, "12", v);
     }
    
    /**
     * Ignores oldVersion and newVersion and always drops all four tables, then rebuilds them
     * exactly as onCreate does. For example, going from version 1 to 2 deletes every stored
     * lesson.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.v("tag","==========="+"olds========="+oldVersion+"##########news##########"+newVersion);
    	db.execSQL("drop table "+DB_TB_DATE+";");
    	db.execSQL("drop table "+DB_TB_PITCH+";");
    	db.execSQL("drop table "+DB_TB_ATTRIBUTE+";");
    	db.execSQL("drop table "+DB_TB_CACHE+";");
    	init(db);
    	setDefaultValue(db);
    }

    /**
     * 添加课程
     * 
     * */
    public void insert(ContentValues values) {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();

        // Values should carry DId and PitchNum, because update, delete and the lesson queries find
        // rows by that pair.
        db.insert(DB_TB_PITCH, null, values);
        // Closing the helper's connection is harmless; the next getWritableDatabase call reopens
        // it.
        db.close();        
    }

    /**
     * 闹钟铃声属性字串
     * 
     * */
    public void insertAttribute(ContentValues values) {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();
        // Without AId a row with the next id is added, but the settings queries and updates only
        // use AId 1 and 2.
        db.insert(DB_TB_ATTRIBUTE, null, values);
        db.close();        
    }


    /**
     * 更新课程
     * 
     * */
    public void update(ContentValues values, int DId, int PitchNum ) {
    	// 取得实例
		SQLiteDatabase db = getWritableDatabase();
		
		// The where clause is built from the two ints. It changes every row with that weekday and
		// pitch number, which may be none.
		db.update(DB_TB_PITCH, values, "DId=" + DId + " and PitchNum=" + PitchNum, null);
		db.close();
    }

    /**
     * 更新闹钟铃声属性
     * 
     * */
    public void updateAttribute(ContentValues values) {
    	 // 取得实例
        SQLiteDatabase db = getWritableDatabase();

        // Always targets the AId 1 row, the same row that queryAttribute reads.
        db.update(DB_TB_ATTRIBUTE, values, "AId=1", null);
    }
    public void updateADD(ContentValues values) {
   	 // 取得实例
       SQLiteDatabase db = getWritableDatabase();

       // Targets the AId 2 row, the one that queryADD returns.
       db.update(DB_TB_ATTRIBUTE, values, "AId=2", null);
   }
    
    /**
     * 更新Cache表单字段
     * 
     * */
    public void updateCache(ContentValues values, int PId) {
    	// 取得实例
    	SQLiteDatabase db = getWritableDatabase();
    	// Only the seeded PIds 1–12 exist, so any other PId updates nothing.
    	db.update(DB_TB_CACHE, values, "PId=" + PId, null);
    	db.close();
    }


    /**
     * 删除某一天的某节课程
     * 
     * */
    public void delete(int DId, int PitchNum) {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();

        // 数据删除
        db.delete(DB_TB_PITCH, "DId=" + DId + " and PitchNum=" + PitchNum,
                null);
        db.close();
    }
    
    /**
     * 恢复出厂设置--清空pitch以及Attribute表单的值
     */
    public void delete() {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();
        // 数据删除
        db.delete(DB_TB_PITCH, null, null);
        // This also removes the seeded AId 1 and 2 rows, so the settings queries return empty
        // cursors and updateAttribute and updateADD change nothing until rows are inserted again.
        // The Date and Cache tables are kept.
        db.delete(DB_TB_ATTRIBUTE, null, null);
        db.close();
    }
    /**
     * 对某一天的课程删除
     * 
     * */
    public void deleteDay(int DId) {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();

        // 进行查找删除
        db.delete(DB_TB_PITCH, "DId=" + DId, null);
        // Removes every lesson of one weekday. For example, DId 2 clears 星期一.
        db.close();
    }

    /**
     * 对整周的课程删除
     * 
     * */
    public void deleteWeek() {
        // 取得实例
        SQLiteDatabase db = getWritableDatabase();

        // 进行数据删除
        db.delete(DB_TB_PITCH, null, null);
        // Clears Pitch like delete() does, but leaves the Attribute settings in place.
        db.close();
    }
    /**
     * 查询cache
     * @param:PId
     * */
    public Cursor queryCache(int PId){
    	// 取得实例
    	SQLiteDatabase db = getWritableDatabase();
    	// Returns every column of the matching Cache rows.
    	Cursor cursor = db.query(DB_TB_CACHE, null, "PId=" + PId, null, null, null, null);
    	return cursor;
    }
    
    /**
     * 查询闹钟时间事件
     * */
    public Cursor queryAlarm() {
        // 取得实例
    	SQLiteDatabase db = getWritableDatabase();
   	 	// Alarm_query is a single comma-separated string that lands in the SELECT list as written,
   	 	// so the cursor has eight columns. Rows are sorted by weekday, then by pitch number.
   	 	Cursor cursor = db.query(DB_TB_PITCH, Alarm_query, null,
                null, null, null, "DId,PitchNum");
   	 	return cursor;
   	}
    /**
     * 查询闹钟铃声属性
     * */
    public Cursor queryAttribute() {
        // 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns one row at most, the AId 1 settings, with the five listed columns.
        Cursor cursor = db.query(DB_TB_ATTRIBUTE, Attribute_query,"AId=1", null,
                null, null, null);
        return cursor;
    }

    /**
     * menu查询
     * 
     * */
    public Cursor queryPitch_menu(int DId) {
        // 取得实例
    	SQLiteDatabase db = getReadableDatabase();
    	// Returns the PitchNum values of one weekday in ascending order. Sorting by DId has no
    	// effect because DId is fixed by the filter.
    	Cursor cursor = db.query(DB_TB_PITCH, pitch_menu, "DId=" + DId,
                null, null, null, "DId,PitchNum");
    	return cursor;
    }


    /**
     * edit修改显示页面查询
     * 
     * */
    public Cursor queryPitch_show(int DId, int PitchNum) {
        // 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns the display columns of one lesson, or an empty cursor if there is no such
        // lesson.
        Cursor cursor = db.query(DB_TB_PITCH, pitch_show, "DId=" + DId + " and PitchNum=" + PitchNum,
                null, null, null, "DId,PitchNum");
        return cursor;
    }
    
    /**
     * detail显示页面查询
     * 
     * */
    public Cursor queryPitch_show(int DId) {
        // 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns every lesson of the day, in pitch order.
        Cursor cursor = db.query(DB_TB_PITCH, pitch_show, "DId=" + DId, null, null, null, "PitchNum");
        return cursor;
    }

    /**
     * 更改编辑界面查询
     * 
     * */
    public Cursor queryPitch_showEdit(int DId, int PitchNum) {
    	// 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // The "AlarmContent,AheadTime" element expands to two columns in SQL, so the cursor has
        // twelve columns. No ordering is applied.
        Cursor cursor = db.query(DB_TB_PITCH, pitch_showEdit, "DId=" + DId + " and PitchNum=" + PitchNum,
                null, null, null, null);
        return cursor;
    }
    
    /**
     * 设置界面查询元素
     * 
     * */
    public Cursor queryADD() {
        // 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns all columns of the AId 2 row.
        Cursor cursor = db.query(DB_TB_ATTRIBUTE, null,"AId=2", null,
                null, null, null);
        return cursor;
    }
    
    /**
     * 备份课表属性
     * 
     * */
    public Cursor queryPitchBackup() {
    	// 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns every Pitch row with all of its columns, unordered.
        Cursor cursor = db.query(DB_TB_PITCH, null,null, null, null, null, null);
    	return cursor;
    }
    /**
     * 备份课闹钟属性
     * 
     * */
    public Cursor queryAttributeBackup() {
     	// 取得实例
        SQLiteDatabase db = getReadableDatabase();
        // Returns every Attribute row, including any added through insertAttribute.
        Cursor cursor = db.query(DB_TB_ATTRIBUTE, null,null, null, null, null, null);
     	return cursor;
    }
}
