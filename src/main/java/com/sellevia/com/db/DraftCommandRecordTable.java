/*
 * Holds only the draftlist table name and key column, plus the context its constructor keeps; it
 * defines no queries.
 */
package com.sellevia.com.db;

import android.content.Context;

/**
 * 记录草稿评论类
 */
public class DraftCommandRecordTable extends BaseDBAccess {

	public static final String DB_DRAFTLIST_TABLE = "draftlist";
	public static final String KEY_ID = "_id";

	private Context context;
	public DraftCommandRecordTable(Context context) {
		super(context);
		this.context = context;
	}
}
