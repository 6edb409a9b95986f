package com.drarirel.xml;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.drarirel.database.DataBaseHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Puts the XML that BackupIn writes back into the tables. The whole text is parsed before any
 * row is touched, so text that is not such a backup changes nothing.
 */
public class BackupOut {
	DataBaseHelper helper;

	public BackupOut(Context context) {
		helper = new DataBaseHelper(context);
	}

	/**
	 * Empties Pitch and Attribute (restore runs pitch first, then attribute), then inserts each
	 * Pitch element.
	 */
	public void backupOutForPitch(String xml) throws IOException {
		List<ContentValues> rows = parse(xml, "PitchRoot", "Pitch");
		helper.delete();
		for (ContentValues values : rows) {
			helper.insert(values);
		}
	}

	public void backupOutForAttribute(String xml) throws IOException {
		for (ContentValues values : parse(xml, "AttributeRoot", "Attribute")) {
			helper.insertAttribute(values);
		}
	}

	// One ContentValues per row element, each child element a column.
	private List<ContentValues> parse(String xml, String root, String row) throws IOException {
		if (xml == null) {
			throw new IOException("no backup");
		}
		List<ContentValues> rows = new ArrayList<ContentValues>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, root);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				parser.require(XmlPullParser.START_TAG, null, row);
				ContentValues values = new ContentValues();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String column = parser.getName();
					values.put(column, parser.nextText());
				}
				rows.add(values);
			}
			parser.require(XmlPullParser.END_TAG, null, root);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
		return rows;
	}
}
