/*
 * Maps one row of the support_author table through ORMLite annotations; bookId, userId and addTime
 * are set before the row is saved.
 */
package com.sellevia.com.beans.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A reward the user gave (table support_author): who gave it, to whom (kept in bookId) and when.
 */
@DatabaseTable(tableName = "support_author")
public class SupportAuthorRecord {
	/**
	 * Left at 0 before insert; ORMLite fills it with the generated id when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String bookId;
	@DatabaseField
	private String userId;
	@DatabaseField
	private Date addTime;

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
