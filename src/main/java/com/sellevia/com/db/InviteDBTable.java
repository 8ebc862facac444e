/*
 * Keeps invitation posts in the SQLite table inviteListPosts and reads them back as Postslist
 * beans. insertValues writes a row keyed by inviteid, updating the existing row when one matches
 * and doing nothing while the table does not exist. queryByFilter joins the posts with
 * draftListUser by userid, applies keyword and company filters in SQL, then a gender filter in
 * Java over the tag_job JSON. All methods use the inherited db handle directly, so it has to be
 * open before any call.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.TagJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteDBTable extends BaseDBAccess {

	public InviteDBTable(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Caches a positive isExistTable result for this instance, so the sqlite_master query repeats
	 * until the table is first seen and never after.
	 */
	private boolean isExist = false;
	public static final String Table_tbName = "inviteListPosts";
	private Context context;
	/**
	 * Parses the tag_job column, a JSON array of TagJob objects.
	 */
	private Gson gson = new Gson();
	public static final String typevarcharLong = " varchar(200)";
	public static final String typevarchar = " varchar(20)";
	public static final String typeText = " text";
	public static final String typebool = " bool";
	public static final String inviteid = "inviteid";
	public static final String title = "title";
	public static final String desc = "desc";
	public static final String time = "time";
	public static final String type = "type";
	public static final String tagList = "tagList";
	public static final String userid = "userid";
	public static final String tag_job = "tag_job";
	public static final String pic = "pic";
	/**
	 * inviteid is varchar(20) with no unique constraint; one row per inviteid is kept only by
	 * insertValues checking isExistUser first.
	 */
	public static final String DB_INVITE_CREATE = "create table " + Table_tbName
			+ "(_id integer primary key autoincrement," + inviteid + typevarchar
			+ "," + title + typeText + "," + desc + typeText + "," + time
			+ typevarchar + "," + type + typevarchar + "," + tagList + typeText
			+ "," + userid + typevarchar + "," + tag_job + typeText + "," + pic
			+ typeText + ")";

	/**
	 * 判断表是否存在
	 */
	public boolean isExistTable() {
		boolean ret = false;

		// Counts sqlite_master entries of type table with this name; a count above zero means the
		// table has been created.
		String sql = "select count(*) from sqlite_master where type ='table' and name ='"
				+ Table_tbName + "'";
		Cursor cursor = db.rawQuery(sql, null);

		if (null != cursor && cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				ret = true;
			}
		}

		cursor.close();

		return ret;
	}

	/**
	 * 插入数据
	 * 
	 * @param values
	 */
	public void insertValues(android.content.ContentValues values,
			String invitid) {
		if (!isExist) {
			if (!isExistTable()) {
				return;
			} else {
				isExist = true;
			}
		}

		// An existing inviteid is updated in place, so repeated saves of one invitation leave one
		// row.
		if (isExistUser(invitid)) {
			update(values, invitid);
		} else {
			this.insert(Table_tbName, values);
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param values
	 */
	public void update(ContentValues values, String inviid) {
		// Concatenating with an empty string turns a null id into the text "null" instead of
		// passing null as the argument.
		this.update(Table_tbName, values, inviteid + " = ?",
				new String[] { "" + inviid });
	}

	/**
	 * 判断是否已经存在用户
	 * 
	 * @param pid
	 */
	public boolean isExistUser(String pid) {
		boolean ret = false;
		String sql = "select * from " + Table_tbName + " where " + inviteid
				+ " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { pid });
		// True when at least one row has this inviteid.
		if (null != cursor && cursor.getCount() > 0) {
			ret = true;
		} else {
			ret = false;
		}
		if (cursor != null) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * 查询所有发布过帖子的用户id
	 */
	public void queryall() {
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("select " + Table_tbName + "." + userid + " from "
				+ Table_tbName);
		cursor = db.rawQuery(sql.toString(), null);
		while (cursor.moveToNext()) {
			cursor.getString(0);
		}
		cursor.close();

	}

	/**
	 * 查询，工作机会列表
	 */
	public List<Postslist> queryByFilter(String... parms) {
		List<Postslist> invitelistPost = new ArrayList<Postslist>();
		String keyword = null;
		int gender = 0;
		String genderTag = null;
		String tag = null;
		// Each of the first three parameters is ignored when null, empty or "不限"; fewer than three
		// parameters throw ArrayIndexOutOfBoundsException.
		if (parms[0] != null && !parms[0].equals("不限") && !parms[0].equals("")) {
			keyword = parms[0];
		}
		if (parms[1] != null && !parms[1].equals("不限") && !parms[1].equals("")) {
			genderTag = parms[1];
			// Gender text maps to 1 for 男 and 2 for 女; any other text leaves 0, which turns the
			// gender filter below off.
			if (genderTag.equals("男")) {
				gender  = 1;
			}else if (genderTag.equals("女")) {
				gender=2;
			}
		}
		if (parms[2] != null && !parms[2].equals("不限") && !parms[2].equals("")) {
			tag = parms[2];
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select " + inviteid + "," + title + "," + tagList + ","
				+ Table_tbName + "." + userid + ",company," + time + ","
				+ tag_job + "," + pic + " from " + Table_tbName
				+ ",draftListUser where ");
		// Implicit inner join: posts whose userid has no row in draftListUser are not returned.
		sql.append(Table_tbName + "." + userid + " = draftListUser." + userid);
		int length = 0;
		List<String> listStr = new ArrayList<String>();
		// Gender adds no placeholder; it is applied after the query. For example parms
		// {"司机","男",null} gives "... and tag_job like ?" with argument "%司机%" and gender 1.
		if (keyword != null || genderTag != null || tag != null) {
			if (keyword != null) {
				length++;
				listStr.add("%" + keyword + "%");
				sql.append(" and " + tag_job + " like ?");
			}
			if (tag != null) {
				length++;
				sql.append(" and company = ?");
				listStr.add(tag);
			}
		}
		// length counts the placeholders added, so strs lines up with the ? marks in order.
		String[] strs = new String[length];
		for (int i = 0; i < length; i++) {
			strs[i] = listStr.get(i);
		}
		sql.append(" order by " + time + " desc");
		Cursor cursor = db.rawQuery(sql.toString(), strs);
		while (cursor.moveToNext()) {
			Postslist postslist = new Postslist();
			String postslistid = cursor.getString(0);
			String postslistTitle = cursor.getString(1);
			String postslistTag = cursor.getString(2);
			String postslistUserid = cursor.getString(3);
			cursor.getString(4);
			String postslistTime = cursor.getString(5);
			String postslistPic = cursor.getString(7);
			postslist.setId(postslistid);
			postslist.setTitle(postslistTitle);
			postslist.setUserid(postslistUserid);
			postslist.setUserid(postslistUserid);
			postslist.setTime(postslistTime);
			String tagJob = cursor.getString(6);
			// The regex matches a single backslash, so escape backslashes are stripped before Gson
			// parses the JSON.
			tagJob = tagJob.replaceAll("\\\\", "");
			List<String> strings = null;
			// Pictures are a comma-separated string; null or empty gives an empty list.
			if (postslistPic != null && !postslistPic.equals("")) {
				strings = Arrays.asList(postslistPic.split(","));
			}
			if (strings == null) {
				strings = new ArrayList<String>();
			}
			postslist.setPic(strings);
			List<String> tagList = new ArrayList<String>();
			String[] s = postslistTag.split(",");
			for (int i = 0; i < s.length; i++) {
				tagList.add(s[i]);
			}
			postslist.setTagList(tagList);
		 List<TagJob> tagJobList = Arrays.asList(gson.fromJson(tagJob, TagJob[].class));
			postslist.setTagJobList(tagJobList);
			// 按性别过滤，岗位性别为0表示不限
			if (gender != 0) {
				// A post is kept when any of its jobs matches the wanted gender or accepts both
				// (0); break adds it only once.
				for (int i = 0; i < tagJobList.size(); i++) {
					if (tagJobList.get(i).getGender() ==gender || tagJobList.get(i).getGender() ==0) {
						invitelistPost.add(postslist);
						break;
					}
				}
			}else {
				invitelistPost.add(postslist);
			}
		}
		cursor.close();
		return invitelistPost;
	}
	

	/**
	 * 查询放招聘类型的最大id
	 */
	public String getMaxInvitedId() {
		String max = null;
		// inviteid is varchar, so it is compared as a number: with ids "9" and "10" the result is
		// "10". The result is null when the table is missing or empty.
		String sql = "select max(cast(" + inviteid + " as integer)) from "
				+ Table_tbName;
		if (isExistTable()) {
			Cursor cursor = db.rawQuery(sql, null);
			if (null != cursor && cursor.moveToNext()) {
				max = cursor.getString(0);
				cursor.close();
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return max;
	}

}
