/*
 * Serializes two database tables into XML strings for backup. Each method opens a DataBaseHelper,
 * walks its query cursor row by row and writes one element per row, with one child element per
 * column, all under a single root. It then logs and returns the document text. Integer columns are
 * written with String.valueOf and text columns as read. Any failure is rethrown as a
 * RuntimeException, and the cursor is closed in finally either way.
 */
package com.drarirel.xml;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import com.drarirel.database.DataBaseHelper;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class BackupIn {
	Context mContext;
	/**
	 * Replaced by a new helper on each backup call.
	 */
	DataBaseHelper helper;

	public BackupIn(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the pitch backup: a PitchRoot root with one Pitch element per row from
	 * queryPitchBackup. With no rows the result is just the declaration and an empty PitchRoot
	 * element.
	 */
	public String backupInPitch() {
		helper = new DataBaseHelper(mContext);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		Cursor c = null;
		String backupString = null;
		try {
			serializer.setOutput(writer);
			// The true argument marks the declaration standalone; the encoding name is only
			// written into the declaration, since the StringWriter collects characters, not bytes.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "PitchRoot");
			c = helper.queryPitchBackup();
			// Column indices are looked up by name on every row, so the column order of the query
			// does not matter here.
			while (c.moveToNext()) {
				int PId = c.getInt(c.getColumnIndex("PId"));
				int DId = c.getInt(c.getColumnIndex("DId"));
				int PitchNum = c.getInt(c.getColumnIndex("PitchNum"));
				String CourseName = c.getString(c.getColumnIndex("CourseName"));
				String CourseAdd = c.getString(c.getColumnIndex("CourseAdd"));
				String CourseTeacher = c.getString(c
						.getColumnIndex("CourseTeacher"));
				String AlarmContent = c
						.getString(c.getColumnIndex("AlarmContent"));
				int BTimeH = c.getInt(c.getColumnIndex("BTimeH"));
				int BTimeM = c.getInt(c.getColumnIndex("BTimeM"));
				int ETimeH = c.getInt(c.getColumnIndex("ETimeH"));
				int ETimeM = c.getInt(c.getColumnIndex("ETimeM"));
				int IsOption = c.getInt(c.getColumnIndex("IsOption"));
				int Singel_Alarm = c.getInt(c.getColumnIndex("Singel_Alarm"));
				int AheadTime = c.getInt(c.getColumnIndex("AheadTime"));
				int IsFirstsd=c.getInt(c.getColumnIndex("IsFirstsd"));
				// Child order here fixes the order in the output: PId, DId, PitchNum, the four
				// text columns, the four time fields, then IsOption, Singel_Alarm, AheadTime and
				// IsFirstsd.
				serializer.startTag("", "Pitch");
				serializer.startTag("", "PId");
				// A row with PId 5 gives <PId>5</PId> inside its Pitch element.
				serializer.text(String.valueOf(PId));
				serializer.endTag("", "PId");
				serializer.startTag("", "DId");
				serializer.text(String.valueOf(DId));
				serializer.endTag("", "DId");
				serializer.startTag("", "PitchNum");
				serializer.text(String.valueOf(PitchNum));
				serializer.endTag("", "PitchNum");
				serializer.startTag("", "CourseName");
				serializer.text(CourseName);
				serializer.endTag("", "CourseName");
				serializer.startTag("", "CourseAdd");
				serializer.text(CourseAdd);
				serializer.endTag("", "CourseAdd");
				serializer.startTag("", "CourseTeacher");
				serializer.text(CourseTeacher);
				serializer.endTag("", "CourseTeacher");
				serializer.startTag("", "AlarmContent");
				serializer.text(AlarmContent);
				serializer.endTag("", "AlarmContent");
				serializer.startTag("", "BTimeH");
				serializer.text(String.valueOf(BTimeH));
				serializer.endTag("", "BTimeH");
				serializer.startTag("", "BTimeM");
				serializer.text(String.valueOf(BTimeM));
				serializer.endTag("", "BTimeM");
				serializer.startTag("", "ETimeH");
				serializer.text(String.valueOf(ETimeH));
				serializer.endTag("", "ETimeH");
				serializer.startTag("", "ETimeM");
				serializer.text(String.valueOf(ETimeM));
				serializer.endTag("", "ETimeM");
				serializer.startTag("", "IsOption");
				serializer.text(String.valueOf(IsOption));
				serializer.endTag("", "IsOption");
				serializer.startTag("", "Singel_Alarm");
				serializer.text(String.valueOf(Singel_Alarm));
				serializer.endTag("", "Singel_Alarm");
				serializer.startTag("", "AheadTime");
				serializer.text(String.valueOf(AheadTime));
				serializer.endTag("", "AheadTime");
				serializer.startTag("", "IsFirstsd");
				serializer.text(String.valueOf(IsFirstsd));
				serializer.endTag("", "IsFirstsd");
				serializer.endTag("", "Pitch");
			}
			serializer.endTag("", "PitchRoot");
			serializer.endDocument();
			backupString = writer.toString();
			Log.v("tag", backupString);
			c.close();
		} catch (Exception e) {
			// Wrapping keeps the method free of checked exceptions, such as an IOException from
			// the serializer, for its callers.
			throw new RuntimeException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return backupString;
	}

	/**
	 * Builds the settings backup the same way: an AttributeRoot with one Attribute element per row
	 * from queryAttributeBackup, each holding AId, Alarm, Rings, Vibrate and Text.
	 */
	public String backupInAttribute() {
		helper = new DataBaseHelper(mContext);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		Cursor c = null;
		String backupString = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "AttributeRoot");
			c = helper.queryAttributeBackup();
			while (c.moveToNext()) {
				int AId = c.getInt(c.getColumnIndex("AId"));
				int Alarm = c.getInt(c.getColumnIndex("Alarm"));
				int Rings = c.getInt(c.getColumnIndex("Rings"));
				int Vibrate = c.getInt(c.getColumnIndex("Vibrate"));
				// Text is an integer column here and is written as digits, like the other four.
				int Text = c.getInt(c.getColumnIndex("Text"));
				serializer.startTag("", "Attribute");
				serializer.startTag("", "AId");
				serializer.text(String.valueOf(AId));
				serializer.endTag("", "AId");
				serializer.startTag("", "Alarm");
				serializer.text(String.valueOf(Alarm));
				serializer.endTag("", "Alarm");
				serializer.startTag("", "Rings");
				serializer.text(String.valueOf(Rings));
				serializer.endTag("", "Rings");
				serializer.startTag("", "Vibrate");
				serializer.text(String.valueOf(Vibrate));
				serializer.endTag("", "Vibrate");
				serializer.startTag("", "Text");
				serializer.text(String.valueOf(Text));
				serializer.endTag("", "Text");
				serializer.endTag("", "Attribute");
			}
			// The root must be closed before endDocument so that the string taken next is a
			// complete document.
			serializer.endTag("", "AttributeRoot");
			serializer.endDocument();
			backupString = writer.toString();
			Log.v("tag", backupString);
			c.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return backupString;
	}
}
