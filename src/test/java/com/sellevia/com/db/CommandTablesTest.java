/*
 * Exercises the SQLite tables that hold red packet commands, the per-packet command record and the
 * draft command record, each opened on a Robolectric application context. HongbaoCommandTable is
 * keyed by bonus id: a second insert for the same id keeps the first row unless that row's command
 * is empty. Lookups go by bonus id, command text, group and packet type. The draft command table
 * is checked only for existence, through sqlite_master.
 */
package com.sellevia.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Red packet command tables and the draft command record table. */
@RunWith(RobolectricTestRunner.class)
public class CommandTablesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void hongbaoTableSavesCommandOnceAndFindsIt() {
		HongbaoCommandTable table = new HongbaoCommandTable(ctx);
		// The second insert reuses bonus id b1 with a new command, message and time, and is
		// ignored: one row remains and every lookup still returns abc, m1 and t1.
		table.insertCommand("g1", "b1", HongbaoCommandTable.REDPACKETTYPE_COMMAND, "abc", "m1", "t1");
		table.insertCommand("g1", "b1", HongbaoCommandTable.REDPACKETTYPE_COMMAND, "xyz", "m2", "t2");
		assertEquals(1, table.queryAllCommandsByGroupid("g1").size());
		assertEquals("abc", table.queryCommand("b1"));
		assertEquals("b1", table.queryBonusIdByCommand("abc"));
		assertEquals("t1", table.queryTimeByCommand("abc"));
		assertEquals("m1", table.queryMessageIdByBonusId("b1"));
		assertEquals("abc", table.queryCommandByGroupid("g1", "abc"));
		// Command lookups are scoped to the group, so the same text in g2 finds nothing.
		assertNull(table.queryCommandByGroupid("g2", "abc"));
		assertEquals("abc", table.queryAnswerByGroupidAndType("g1", "abc", HongbaoCommandTable.REDPACKETTYPE_COMMAND));
		// The answer lookup also matches the packet type; the row is stored as a command packet,
		// so asking for the Q&A type gives null.
		assertNull(table.queryAnswerByGroupidAndType("g1", "abc", HongbaoCommandTable.REDPACKETTYPE_QA));
	}

	@Test
	public void hongbaoTableClearsAndDeletesCommands() {
		HongbaoCommandTable table = new HongbaoCommandTable(ctx);
		table.insertCommand("g1", "b1", "1", "abc", "m1", "t1");
		table.insertCommand("g1", "b2", "2", "q", "m2", "t2");
		// updateCommand blanks the command to "" and keeps the row; deleteCommand removes the row,
		// after which the lookup gives null.
		table.updateCommand("b1");
		assertEquals("", table.queryCommand("b1"));
		table.deleteCommand("b2");
		assertNull(table.queryCommand("b2"));
		assertEquals(1, table.queryAllCommandsByGroupid("g1").size());
	}

	@Test
	public void hongbaoTableStoresTheCommandOfARedPacketSavedWithoutOne() {
		HongbaoCommandTable table = new HongbaoCommandTable(ctx);
		// The packet is first saved with an empty command; the later insert for b1 fills it in
		// instead of being skipped, and there is still one row.
		table.insertCommand("g1", "b1", "1", "", "m1", "t1");
		table.insertCommand("g1", "b1", "1", "abc", "m2", "t2");
		assertEquals("abc", table.queryCommand("b1"));
		assertEquals(1, table.queryAllCommandsByGroupid("g1").size());
	}

	@Test
	public void redPacketRecordKeepsFirstCommand() {
		RedPacketCommandRecordTable table = new RedPacketCommandRecordTable(ctx);
		table.insertRedPacketRecord("b1", "abc");
		// Like the hongbao table, the record keeps the first command stored for a bonus id; an
		// unknown id gives null.
		table.insertRedPacketRecord("b1", "xyz");
		assertEquals("abc", table.queryCommandRecord("b1"));
		assertNull(table.queryCommandRecord("b2"));
	}

	@Test
	public void draftCommandRecordTableIsCreated() {
		DraftCommandRecordTable table = new DraftCommandRecordTable(ctx);
		// Queries sqlite_master directly through the table's db handle, since this table is only
		// checked for having been created.
		Cursor c = table.db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
				new String[] { DraftCommandRecordTable.DB_DRAFTLIST_TABLE });
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
