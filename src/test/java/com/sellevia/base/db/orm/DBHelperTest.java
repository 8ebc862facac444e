/*
 * Checks the ORMLite-based helper. A subclass names its database file, version and table classes.
 * The shared lookup returns one instance per helper class, and a DAO from that instance creates
 * the table, stores a row and reads it back.
 */
package com.sellevia.base.db.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellevia.base.common.CommonApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApp.class)
public class DBHelperTest {

	@DatabaseTable(tableName = "note")
	public static class Note {
		@DatabaseField(generatedId = true)
		int id;
		@DatabaseField
		String text;
	}

	public static class NoteDBHelper extends DBHelper {
		public NoteDBHelper(Context context) {
			super(context, "note.db", 1, Note.class);
		}
	}

	@Test
	public void sharedHelperCreatesTablesAndStores() throws Exception {
		// getHelper is looked up by helper class alone; a second call must hand back the very same
		// object.
		NoteDBHelper helper = (NoteDBHelper) DBHelper.getHelper(NoteDBHelper.class);
		assertSame(helper, DBHelper.getHelper(NoteDBHelper.class));
		Dao<Note, Integer> dao = helper.getDao(Note.class);
		Note note = new Note();
		note.text = "hi";
		// ORMLite writes the generated id into note after the insert, and the lookup below relies
		// on that.
		dao.createIfNotExists(note);
		assertEquals("hi", dao.queryForId(note.id).text);
	}
}
