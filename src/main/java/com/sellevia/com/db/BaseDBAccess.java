/*
 * Base for table classes. Each instance builds its own DBOpenHelper and opens the writable
 * database in the constructor, so subclasses can use db at once. open() may be called again to
 * reopen db after it was closed.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表的基类：持有本地库的可写连接，构造时即打开
 */
public class BaseDBAccess {

	protected SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;

	public BaseDBAccess(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		open();
	}

	/**
	 * 打开数据库，已打开时不重复打开
	 */
	public void open() {
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * 插入一行，返回新行id，失败时为-1
	 */
	public long insert(String table, ContentValues values) {
		// With a null column hack, empty values can't be inserted, and the call gives -1.
		return db.insert(table, null, values);
	}

	/**
	 * 按条件更新，返回更新的行数
	 */
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		return db.update(table, values, where, whereArgs);
	}
}
