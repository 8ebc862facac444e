/*
 * Stores feed comment rows in the SQLite table postCommentTable, grouped by homePgeType. Callers
 * insert rows with insertValues, clear a whole type with delete, and read back with search, which
 * turns the newest row of a type into a FeedBean carrying its time, description, title and
 * small-picture list.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.sellevia.com.beans.FeedBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostCommentTable extends BaseDBAccess {

	public PostCommentTable(Context context) {
		super(context);
	}

	public static final String Table_tbName = "postCommentTable";

	public static final String typevarcharLong = " varchar(200)";
	public static final String typevarchar = " varchar(20)";
	public static final String typeText = " text";
	public static final String typebool = " bool";

	// 帖子评论表的字段
	public static final String contentType = "contentType";
	public static final String feedFrom = "feedFrom";
	public static final String feedOwner = "feedOwner";
	public static final String homePgeType = "homePgeType";
	public static final String smallpic = "smallpic";
	public static final String desccontent = "desccontent";
	public static final String time = "time";
	public static final String title = "title";
	public static final String tag = "tag";

	/**
	 * SQLite does not enforce the varchar lengths, so longer values are still stored.
	 */
	public static final String DB_POSTCOMMENT_CREATE = "create table "
			+ Table_tbName + "(_id integer primary key autoincrement,"
			+ contentType + typevarchar + "," + feedFrom + typevarchar + ","
			+ feedOwner + typevarchar + "," + homePgeType + typevarchar + ","
			+ smallpic + typeText + "," + desccontent + typeText + "," + time
			+ typevarchar + "," + title + typevarchar + ")";

	/**
	 * 插入帖子评论表
	 * 
	 * @param values
	 */
	public void insertValues(android.content.ContentValues values) {
		this.insert(Table_tbName, values);
	}

	/**
	 * 删除
	 * 
	 * @param myhomePageType
	 */
	public void delete(String myhomePageType) {
		// Removes every row of the given home page type in one statement.
		String deleteString = "delete " + " from " + Table_tbName + " where "
				+ homePgeType + " =?";
		db.execSQL(deleteString, new String[] { myhomePageType });

	}

	/**
	 * 查询该类型下时间最新的一条帖子评论
	 */
	public FeedBean search(String myhomePageType) {
		FeedBean postslist_all = null;
		String[] Owners = new String[1];
		Cursor cursor = null;
		Owners[0] = myhomePageType;
		ArrayList<String> list = new ArrayList<String>();
		// time is varchar, so the order is textual: with times "9" and "10", "9" comes first in
		// descending order; only same-width time strings sort by value.
		String sql = "select "
				+ "_id" + "," + contentType + "," + feedFrom + ","
				+ feedOwner + "," + homePgeType + "," + smallpic + ","
				+ desccontent + "," + time + "," + title + " from "
				+ Table_tbName + " where " + homePgeType
				+ "=? order by " + time + " desc ";
		Log.i("dbtrace", "search sql:"+sql);
		cursor = db.rawQuery(sql.toString(), new String[] { myhomePageType });
		
		// Only the first row, the newest by that order, is read; no matching row leaves the result
		// null.
		if (cursor != null && cursor.moveToNext()) {
			postslist_all = new FeedBean();
			String contentType = cursor.getString(1);// 内容类型
			String feedFromId = cursor.getString(2);
			String feedOwnerId = cursor.getString(3);
			String topType = cursor.getString(4);// 帖子的类型
			String smallpicString = cursor.getString(5);
			String desciption = cursor.getString(6);
			String postTime = cursor.getString(7);
			String postTitle = cursor.getString(8);
			postslist_all.setTime(postTime);
			postslist_all.setDesc(desciption);
			postslist_all.setTitle(postTitle);
			// An empty or null picture string leaves smallPic unset on the bean.
			if (TextUtils.isEmpty(smallpicString)) {
			} else {
				ArrayList<String> piclist = null;
				List<String> piclist_str;
				// A string without commas becomes a one-element list; "a.jpg,b.jpg" becomes two
				// entries.
				if (smallpicString.contains(",")) {
					String[] split = smallpicString.split(",");
					piclist_str = new ArrayList<String>(Arrays.asList(split));
				} else {
					piclist_str = new ArrayList<String>();
					piclist_str.add(smallpicString);
				}
				// The cast holds because both branches build an ArrayList.
				piclist = (ArrayList<String>) piclist_str;
				postslist_all.setSmallPic(piclist);
			}
		}
		cursor.close();
		cursor = null;
		return postslist_all;
	}
}
