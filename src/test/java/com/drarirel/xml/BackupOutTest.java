/*
 * Checks that BackupIn's pitch and attribute strings, read back by BackupOut after the tables are
 * wiped, restore the same data. Text that is not a complete backup must throw IOException and
 * change nothing.
 */
package com.drarirel.xml;

import static org.junit.Assert.*;

import android.content.Context;

import com.drarirel.Lessons;
import com.drarirel.database.DataBaseHelper;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupOutTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void restoresWhatBackupInWrote() throws IOException {
		Lessons.add(context, 2, 3, "高等数学", "教一101", 8, 5, 9, 40);
		// Angle brackets in the name and an empty address test that markup characters and empty
		// values survive the round trip.
		Lessons.add(context, 6, 12, "选修<课>", "", 19, 0, 20, 30);
		BackupIn in = new BackupIn(context);
		String pitch = in.backupInPitch();
		String attribute = in.backupInAttribute();
		new DataBaseHelper(context).deleteWeek();
		BackupOut out = new BackupOut(context);
		out.backupOutForPitch(pitch);
		// Restoring the pitch string alone leaves the attribute table empty; attributes come back
		// only from their own string.
		assertNull(Lessons.attribute(context, 1, "Alarm"));
		out.backupOutForAttribute(attribute);
		assertEquals("高等数学", Lessons.get(context, 2, 3, "CourseName"));
		assertEquals("40", Lessons.get(context, 2, 3, "ETimeM"));
		// A field that Lessons.add does not take as an argument also survives.
		assertEquals("带课本", Lessons.get(context, 2, 3, "AlarmContent"));
		assertEquals("选修<课>", Lessons.get(context, 6, 12, "CourseName"));
		assertEquals("", Lessons.get(context, 6, 12, "CourseAdd"));
		assertEquals("1", Lessons.attribute(context, 1, "Alarm"));
		assertEquals("0", Lessons.attribute(context, 2, "Text"));
		// Exporting again gives the same string, so nothing in the pitch table is lost or
		// reordered.
		assertEquals(pitch, new BackupIn(context).backupInPitch());
	}

	@Test
	public void textThatIsNoBackupChangesNothing() {
		Lessons.add(context, 2, 3, "高等数学", "教一101", 8, 5, 9, 40);
		BackupOut out = new BackupOut(context);
		// Null, empty, truncated pitch markup and a valid attribute root each must fail.
		for (String bad : new String[] { null, "", "<PitchRoot><Pitch><PId>1</PId>", "<AttributeRoot></AttributeRoot>" }) {
			try {
				out.backupOutForPitch(bad);
				fail("no IOException for " + bad);
			} catch (IOException expected) {
			}
		}
		assertEquals("高等数学", Lessons.get(context, 2, 3, "CourseName"));
		assertEquals("1", Lessons.attribute(context, 1, "Alarm"));
	}
}
