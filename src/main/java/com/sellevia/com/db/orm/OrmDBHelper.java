/*
 * Declares the ORM database sellevia_orm.db at version 1 with SupportAuthorRecord as the table
 * class passed to DBHelper, which does the opening and table work.
 */
package com.sellevia.com.db.orm;

import android.content.Context;

import com.sellevia.base.db.orm.DBHelper;
import com.sellevia.com.beans.orm.SupportAuthorRecord;

/**
 * The app's ORMLite database: the rewards the user gave (SupportAuthorRecord).
 * Use DBHelper.getHelper(OrmDBHelper.class).
 */
public class OrmDBHelper extends DBHelper {

	private static final String DATABASE_NAME = "sellevia_orm.db";
	private static final int DATABASE_VERSION = 1;

	public OrmDBHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION, SupportAuthorRecord.class);
	}
}
