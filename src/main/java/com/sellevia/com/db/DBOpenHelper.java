/*
 * Opens sellevia.db, and when the file is first created makes every table the db package uses,
 * each from its owning class's create statement. SQLiteOpenHelper calls onCreate only on that
 * first creation. With DB_VERSION at 1 and onUpgrade empty, a change to these statements reaches
 * only fresh installs unless DB_VERSION rises and onUpgrade applies it.
 */
package com.sellevia.com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，第一次打开时建好各表
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "sellevia.db";
	public static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DiscoverTable.DB_DISCOVER_CREATE);
		// This table is built inline with only its id column instead of from a create constant.
		db.execSQL("create table " + DraftCommandRecordTable.DB_DRAFTLIST_TABLE + "("
				+ DraftCommandRecordTable.KEY_ID + " integer primary key autoincrement)");
		db.execSQL(DraftDBTable.DB_DRAFT_CREATE);
		db.execSQL(HongbaoCommandTable.DB_GROUP_HONGBAO_CREATE);
		db.execSQL(InviteDBTable.DB_INVITE_CREATE);
		db.execSQL(PostCommentTable.DB_POSTCOMMENT_CREATE);
		db.execSQL(RedPacketCommandRecordTable.DB_RED_PACKET_RECORD_CREATE);
		db.execSQL(UserDBTable.DB_USER_CREATE);
		db.execSQL(DBAdapter.DB_SEARCH_HISTORY_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第一版，没有要升级的表
	}
}
