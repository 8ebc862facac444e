/*
 * Stores red-packet password records per group in the SQLite table hongbao and answers lookups
 * over them: by bonus id, by password text, and by group with or without a type filter. Every
 * method works on the inherited db handle, and all but insertCommand, deleteCommand's callers
 * aside, reopen it through DBOpenHelper when it is null; insertCommand relies on its own lookups
 * having done so. A row whose command is empty counts as stale: updateCommand blanks a command,
 * and bonusidIsExist later deletes such rows so insertCommand can write a fresh one. Query errors
 * are printed and turned into null results.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sellevia.base.util.LogUtils;

import java.util.ArrayList;

public class HongbaoCommandTable extends BaseDBAccess {
	/**
	 * Kept so that methods can build a DBOpenHelper and reopen the database when the inherited db
	 * handle is null.
	 */
	private Context context;

	public HongbaoCommandTable(Context context) {
		super(context);
		this.context = context;
	}

	// 唯一标示id
	public static final String KEY_ID = "_id";
	// 群ID
	public static final String KEY_GROUP_ID = "groupid";
	// 口令红包ID
	public static final String KEY_HONGBAO_ID = "bonusid";
	// 口令,没有领取到口令前，这个为空。
	public static final String KEY_COMMAND = "command";
	// 群红包类型
	public static final String KEY_GROUPHBTYPE = "grouphbtype";
	// 群红包排序
	public static final String KEY_GROUPHBSORT = "grouphbsort";
	// 消息ID
	public static final String KEY_MESSAGE_ID = "messageid";
	// 时间
	public static final String KEY_TIME = "time";

	// 保存命令的表
	public static final String DB_HONGBAO_TABLE = "hongbao";
	/**
	 * All columns except _id are text and nothing is declared unique, so one bonus id per group is
	 * kept only by the checks in insertCommand, not by SQLite.
	 */
	public static final String DB_GROUP_HONGBAO_CREATE = "CREATE TABLE "
			+ DB_HONGBAO_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_GROUP_ID
			+ " text , " + KEY_HONGBAO_ID + " text , " + KEY_COMMAND
			+ " text , " + KEY_GROUPHBTYPE + " text , " + KEY_GROUPHBSORT
			+ " text , " + KEY_MESSAGE_ID + " text , " + KEY_TIME + " text);";

	// 红包两种玩法，口令/你问我答
	public static final String REDPACKETTYPE_COMMAND = "1";
	public static final String REDPACKETTYPE_QA = "2";

	/**
	 * 插入口令
	 */
	public void insertCommand(String groupId, String bonusId,
			String hongbaoType, String command, String messageid, String time) {
		// 如果该红包已有口令，就不入库
		String commandid = queryCommand(bonusId);
		// queryCommand opens db when it is null, which the insert below depends on; it returns the
		// command of the last matching row in any group, so a non-empty password already stored
		// for this bonus stops the insert.
		if (!TextUtils.isEmpty(commandid)) {
			return;
		}

		// 判断该红包是否已经存在
		if (bonusidIsExist(groupId, bonusId)) {
			return;
		}

		// Reaching here means no non-empty command is stored for the bonus; for example after
		// updateCommand("b1") blanked its row, queryCommand returns "", bonusidIsExist deletes
		// that row and returns false, and a new row for b1 is written here.
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_GROUP_ID, groupId);
		newValues.put(KEY_HONGBAO_ID, bonusId);
		newValues.put(KEY_COMMAND, command);
		newValues.put(KEY_GROUPHBTYPE, hongbaoType);
		newValues.put(KEY_MESSAGE_ID, messageid);
		newValues.put(KEY_TIME, time);

		db.insert(DB_HONGBAO_TABLE, null, newValues);
	}

	/**
	 * 口令是否已经存在
	 */
	public boolean bonusidIsExist(String groupid, String bonusid) {
		// An empty bonus id answers false without touching the table.
		if (!TextUtils.isEmpty(bonusid)) {
			ArrayList<Command> commandList = queryAllCommandsByGroupid(groupid);
			// queryAllCommandsByGroupid returns null rather than an empty list when the group has
			// no rows, so both are checked.
			if (commandList == null || commandList.size() == 0) {
				return false;
			}

			for (Command command : commandList) {
				// commandId holds the row's bonusid value, as filled in by convertToCommand.
				String id = command.commandId;
				String com = command.command;

				// Only the first row with this bonus id is judged; if its command is blank, every
				// row with that bonus id, in any group, is deleted through deleteCommand and false
				// is returned.
				if (!TextUtils.isEmpty(id) && id.equals(bonusid)) {
					if (TextUtils.isEmpty(com)) {
						deleteCommand(id);
						return false;
					}
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 根据口令获取时间
	 */
	public String queryTimeByCommand(String answer) {
		String time = null;
		// Lazily opens a writable database; the same guard recurs in each query so they work even
		// when db is null.
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + KEY_TIME + " FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + "command" + " = ?", new String[] { answer });
			// If several rows share the password, the loop keeps overwriting, so the time of the
			// last row returned wins; no match leaves null.
			while (c.moveToNext()) {
				time = c.getString(c.getColumnIndex(KEY_TIME));
			}
		} catch (Exception e) {
			// Query errors are only printed; the caller gets whatever time was read before the
			// failure, or null.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return time;
	}

	/**
	 * 根据口令获取红包ID
	 */
	public String queryBonusIdByCommand(String comm) {
		// Null or empty passwords return null before any query is made.
		if (TextUtils.isEmpty(comm)) {
			return null;
		}

		String bonusid = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + KEY_HONGBAO_ID + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + "command" + " = ?",
					new String[] { comm });
			// As in queryTimeByCommand, the last matching row decides the bonus id.
			while (c.moveToNext()) {
				bonusid = c.getString(c.getColumnIndex(KEY_HONGBAO_ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bonusid;
	}

	/**
	 * 获取红包命令
	 */
	public String queryCommand(String id) {
		String command = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + KEY_COMMAND + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + KEY_HONGBAO_ID + " = ?",
					new String[] { id });
			// Rows in every group are searched; with two rows for one bonus id the second row's
			// command is returned, and each value read is logged.
			while (c.moveToNext()) {
				command = c.getString(c.getColumnIndex(KEY_COMMAND));
				LogUtils.info("DB_HONGBAO_TABLE queryCommand=" + command);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return command;
	}

	/**
	 * 根据hongbaoId查询messageId
	 * 
	 * @param id
	 * @return
	 */
	public String queryMessageIdByBonusId(String id) {
		// Returns the message id of the last row with this bonus id, or null when there is none or
		// the query fails.
		String messageid = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + KEY_MESSAGE_ID + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + KEY_HONGBAO_ID + " = ?",
					new String[] { id });
			while (c.moveToNext()) {
				messageid = c.getString(c.getColumnIndex(KEY_MESSAGE_ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageid;
	}

	/**
	 * 根据groupid输入查询命令
	 */
	public String queryCommandByGroupid(String groupid, String input) {
		// The result is either null or a string equal to input: the loop only takes a value once
		// input equals some stored command of the group.
		String command = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + KEY_GROUP_ID + " = ?",
					new String[] { groupid });
			ArrayList<Command> command_list = convertToCommand(cursor);
			if (command_list == null || command_list.size() == 0) {
				return null;
			}

			for (Command commands : command_list) {
				LogUtils.debug("GROUP_HONGBAO_command_list=" + input + "||"
						+ commands.getCommand());

				// 输入是否与口令一致
				if (input.equals(commands.getCommand())) {
					command = commands.getCommand();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return command;
	}

	/**
	 * 根据groupid输入查询答案
	 */
	public String queryAnswerByGroupidAndType(String groupid, String input,
			String hongbaotype) {
		// Same matching as queryCommandByGroupid, but narrowed in SQL to rows whose grouphbtype
		// equals hongbaotype.
		String answer = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + KEY_GROUP_ID + " = ? AND "
					+ KEY_GROUPHBTYPE + " = ?", new String[] { groupid,
					hongbaotype });
			ArrayList<Command> command_list = convertToCommand(cursor);
			if (command_list == null || command_list.size() == 0) {
				return null;
			}

			for (Command commands : command_list) {
				LogUtils.debug("GROUP_HONGBAO_command_list=" + input + "||"
						+ commands.getCommand());

				// 是否答案一样
				if (input.equals(commands.getCommand())) {
					answer = commands.getCommand();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return answer;
	}

	/**
	 * 查询该群所有口令对象
	 */
	public ArrayList<Command> queryAllCommandsByGroupid(String groupid) {
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + KEY_GROUP_ID + " = ?",
					new String[] { groupid });
			ArrayList<Command> command_list = convertToCommand(cursor);
			// Both null and an empty list are reported as null, so callers never receive an empty
			// list from here.
			if (command_list == null) {
				return null;
			}

			if (command_list.size() == 0) {
				return null;
			}

			return command_list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached only when the query or conversion threw.
		return null;
	}

	/**
	 * Cursor转换成List类型
	 * 
	 * @param cursor
	 * @return
	 */
	private ArrayList<Command> convertToCommand(Cursor cursor) {
		// A null cursor returns null; otherwise the list is returned even if a read fails part
		// way, holding the rows converted before the error.
		ArrayList<Command> command_list = new ArrayList<Command>();
		if (cursor == null) {
			return null;
		}

		try {
			cursor.getCount();

			while (cursor.moveToNext()) {
				Command command = new Command();

				// The bonusid column is stored in commandId; callers compare it with bonus ids.
				String commandId = cursor.getString(cursor
						.getColumnIndex(KEY_HONGBAO_ID));
				String com = cursor.getString(cursor.getColumnIndex(KEY_COMMAND));
				String time = cursor.getString(cursor.getColumnIndex(KEY_TIME));

				command.setCommandId(commandId);
				command.setCommand(com);
				command.setTime(time);

				command_list.add(command);

				LogUtils.info("GROUP_HONGBAO_command.bonusid = " + commandId
						+ "||command=" + com);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed here, so callers cannot read from it after conversion.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return command_list;
	}

	/** 口令对象 */
	public class Command {
		private String command;
		/**
		 * Holds the row's bonus id, not a separate command id.
		 */
		private String commandId;

		private String time;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public String getCommandId() {
			return commandId;
		}

		public void setCommandId(String commandId) {
			this.commandId = commandId;
		}

		@Override
		public String toString() {
			return "Command [command=" + command + ", commandId=" + commandId
					+ "]";
		}
	}

	/**
	 * 根据commandid删除命令
	 */
	public void deleteCommand(String commandid) {
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		// Null or empty ids delete nothing.
		if (!TextUtils.isEmpty(commandid)) {
			// Deletes every row with this bonus id regardless of group; the count of removed rows
			// is only logged.
			int a = db.delete(DB_HONGBAO_TABLE, KEY_HONGBAO_ID + "= ?",
					new String[] { commandid });
			LogUtils.info("DB_HONGBAO_TABLE delete=" + a);
		}
	}

	/**
	 * 更新表
	 */
	public void updateCommand(String commandid) {
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		ContentValues args = new ContentValues();
		// Blanking rather than deleting keeps the row until bonusidIsExist meets it; lookups by a
		// non-empty input no longer match it.
		args.put(KEY_COMMAND, "");
		int a = db.update(DB_HONGBAO_TABLE, args, KEY_HONGBAO_ID + "= ?",
				new String[] { commandid });
		LogUtils.info("DB_HONGBAO_TABLE update=" + a);
	}
}
