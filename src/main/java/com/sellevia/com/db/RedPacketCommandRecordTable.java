/*
 * Records the password of each password red packet in the SQLite table redpacketrecord, keyed by
 * bonus id. insertRedPacketRecord first looks the bonus up through queryCommandRecord, which also
 * opens the database when needed, and writes a row only when no non-empty password is recorded
 * yet.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sellevia.base.util.LogUtils;

/** 
 * 口令红包记录
 */
public class RedPacketCommandRecordTable extends BaseDBAccess {
	private Context context;

	public RedPacketCommandRecordTable(Context context) {
		super(context);
		this.context = context;
	}

	// 唯一标示id
	public static final String KEY_ID = "_id";
	// 群ID
	public static final String KEY_GROUP_ID = "groupid";
	// 口令红包ID
	public static final String KEY_HONGBAO_ID = "bonusid";
	// 口令
	public static final String KEY_COMMAND = "command";
	
	// 保存命令的表
	public static final String DB_HONGBAO_TABLE = "redpacketrecord";
	public static final String DB_RED_PACKET_RECORD_CREATE = "CREATE TABLE "
			+ DB_HONGBAO_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_GROUP_ID
			+ " text , " + KEY_HONGBAO_ID + " text , " + KEY_COMMAND
			+ " text);";

	/**
	 * 插入口令
	 */
	public void insertRedPacketRecord(String bonusId, String command) {
		// 记录里还没有该红包的口令时才插入
		String value = queryCommandRecord(bonusId);
		// A bonus recorded with an empty command counts as absent, so a further row is added for
		// it; only bonusid and command are written.
		if (TextUtils.isEmpty(value)) {
			ContentValues newValues = new ContentValues();
			newValues.put(KEY_HONGBAO_ID, bonusId);
			newValues.put(KEY_COMMAND, command);
			db.insert(DB_HONGBAO_TABLE, null, newValues);
		}
	}

	/**
	 * 获取红包命令
	 */
	public String queryCommandRecord(String bonusId) {
		String command = null;
		if (db == null) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			db = dbOpenHelper.getWritableDatabase();
		}

		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + KEY_COMMAND + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + KEY_HONGBAO_ID + " = ?",
					new String[] { bonusId });
			// With several rows for one bonus id the last one returned wins; no row or an error
			// gives null.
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

}
