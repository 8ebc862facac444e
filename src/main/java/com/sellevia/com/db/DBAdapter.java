/*
 * Wraps a connection to the DBOpenHelper database. Call open() before anything else, because db
 * stays null until then. insertSearchResult deletes a matching row before inserting, so a repeated
 * search gets a new, higher _id. querySearchHistroy orders by _id, so the newest search comes
 * last.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellevia.com.beans.SearchHistroyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库（DBOpenHelper）的连接，另管搜索历史表：每个用户一条内容只记一次，再搜时移到最新
 */
public class DBAdapter {

	public static final String DB_SEARCH_HISTORY_TABLE = "search_history";
	/**
	 * DBOpenHelper.onCreate runs this with the other tables; autoincrement keeps _id rising, which
	 * is what gives the history its order.
	 */
	public static final String DB_SEARCH_HISTORY_CREATE = "create table " + DB_SEARCH_HISTORY_TABLE
			+ " (_id integer primary key autoincrement, uid text, content text)";

	private final DBOpenHelper helper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new DBOpenHelper(context);
	}

	public DBAdapter open() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return this;
	}

	public SQLiteDatabase getDB() {
		return db;
	}

	/**
	 * 记下用户搜索的内容（去掉首尾空白，空内容不记）
	 */
	public long insertSearchResult(String uid, String content) {
		content = content == null ? "" : content.trim();
		if (content.length() == 0) {
			return -1;
		}
		// E.g. uid 7 searching "cat" twice: the first row is deleted and a new one inserted, so
		// "cat" appears once, at the end.
		db.delete(DB_SEARCH_HISTORY_TABLE, "uid = ? and content = ?", new String[] { uid, content });
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("content", content);
		return db.insert(DB_SEARCH_HISTORY_TABLE, null, values);
	}

	/**
	 * 用户的搜索历史，先搜的在前
	 */
	public List<SearchHistroyBean> querySearchHistroy(String uid) {
		List<SearchHistroyBean> list = new ArrayList<SearchHistroyBean>();
		Cursor cursor = db.query(DB_SEARCH_HISTORY_TABLE, new String[] { "content" }, "uid = ?", new String[] { uid },
				null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add(new SearchHistroyBean(cursor.getString(0)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 删除内容为 content 的搜索历史，返回删除的条数
	 */
	public int deleteHistoryByHistory(String content) {
		// Matches content for every uid, not just one user's rows.
		return db.delete(DB_SEARCH_HISTORY_TABLE, "content = ?", new String[] { content });
	}

	/**
	 * 清空搜索历史，返回删除的条数
	 */
	public int deleteSearchHistroy() {
		// The where clause "1" makes delete return the number of removed rows; it clears every
		// user's history.
		return db.delete(DB_SEARCH_HISTORY_TABLE, "1", null);
	}
}
