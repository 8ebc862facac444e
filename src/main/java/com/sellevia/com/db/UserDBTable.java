/*
 * Stores one row per user id in the SQLite table "draftListUser", whose sixteen user columns are
 * all declared varchar(20) after an autoincrement _id. It uses the db handle and the insert/update
 * helpers inherited from BaseDBAccess, and DB_USER_CREATE is the statement that builds the table.
 * insertValues works as an upsert. It first confirms the table exists, caching that in isExist,
 * then asks isExistUser whether to update by userid or to insert. queryAll reads every row back
 * into UserBean objects by column position.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sellevia.com.beans.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息表
 * 
 */
public class UserDBTable extends BaseDBAccess {
	public static final String Table_tbName = "draftListUser";
	public static final String userid = "userid";
	public static final String nickname = "nickname";
	public static final String userLogo = "userLogo";
	public static final String userType = "userType";
	public static final String desc = "desc";
	public static final String isCheck = "isCheck";
	public static final String authorLevel = "authorLevel";
	public static final String jobTitle = "jobTitle";
	public static final String company = "company";
	public static final String isLive = "isLive";
	public static final String isWrite = "isWrite";
	public static final String companyLogo = "companyLogo";
	public static final String workTime = "workTime";
	public static final String isFollow = "isFollow";
	public static final String easemobGroupId = "easemobGroupId";
	public static final String fansNum = "fansNum";
	/**
	 * Caches a positive result of isExistTable so later inserts skip the sqlite_master query.
	 * Nothing ever resets it to false.
	 */
	private boolean isExist = false;
	/**
	 * The leading space separates each column name from its type when the name and this suffix are
	 * concatenated in DB_USER_CREATE.
	 */
	public static final String typevarchar = " varchar(20)";
	private Context context;

	public UserDBTable(Context context) {
		super(context);
		this.context = context;
	}

	/** 建表 **/
	public static final String DB_USER_CREATE = "create table "
			+ Table_tbName + "(_id integer primary key autoincrement,"
			+ userid + typevarchar + "," + nickname + typevarchar + ","
			+ userLogo + typevarchar + "," + userType + typevarchar + ","
			+ desc + typevarchar + "," + isCheck + typevarchar + ","
			+ authorLevel + typevarchar + "," + jobTitle + typevarchar + ","
			+ company + typevarchar + "," + isLive + typevarchar + ","
			+ isWrite + typevarchar + "," + companyLogo + typevarchar + ","
			+ workTime + typevarchar + "," + isFollow + typevarchar + ","
			+ easemobGroupId + typevarchar + "," + fansNum + typevarchar + ")";

	/**
	 * 判断表是否存在
	 */
	public boolean isExistTable() {
		// count(*) always yields exactly one row, so the loop below reads that first row and
		// breaks. A count above zero means the table is present.
		String selectTableSql = "select count(*) from sqlite_master "
				+ "where type ='table' and name ='" + UserDBTable.Table_tbName
				+ "'";
		boolean state = false;
		Cursor cursor = db.rawQuery(selectTableSql, null);
		while (cursor != null && cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				state = true;
			}
			break;
		}
		cursor.close();
		return state;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param values
	 */
	public void insertValues(ContentValues values, String key) {
		// The cached flag short-circuits the query. When the table does not exist, the values are
		// not written at all.
		if (isExist || isExistTable()) {
			isExist = true;
			// 根据key来判断是否需要更新该条记录
			if (this.isExistUser(key)) {
				this.update(values, key);
			} else {
				super.insert(UserDBTable.Table_tbName, values);
			}
		}
	}

	/**
	 * 根据userid判断user信息是否在数据库里存在
	 * 
	 * @param userid
	 *            用户id
	 * @return 返回此userid是否存在
	 */
	public boolean isExistUser(String userid) {
		String selectTableSql = "select * from "
				+ UserDBTable.Table_tbName + " where " + UserDBTable.userid
				+ " = ?";
		// The userid is passed as a bind argument rather than pasted into the SQL text.
		Cursor cursor = db.rawQuery(selectTableSql, new String[] { userid });
		// Any matching row counts as existing. The cursor is closed on both the true and the false
		// path.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * 更新db数据
	 * 
	 * @param values
	 *            最新的值
	 * @param key
	 *            用户id
	 */
	public void update(ContentValues values, String key) {
		// The string concatenation turns a null key into the literal "null", so the argument array
		// never holds null.
		super.update(UserDBTable.Table_tbName, values, UserDBTable.userid + " = ?",
				new String[] { key + "" });
	}

	/**
	 * 获取草稿箱用户列表
	 * 
	 * @return
	 */
	public List<UserBean> queryAll() {
		// _id sits at index 0, so the user fields are read from index 1 to 16 below. This order
		// must stay in step with the getString indexes.
		String[] columns = new String[] { "_id", userid, nickname, userLogo,
				userType, desc, isCheck, authorLevel, jobTitle, company,
				isLive, isWrite, companyLogo, workTime, isFollow,
				easemobGroupId, fansNum};
		List<UserBean> list = new ArrayList<UserBean>();
		Cursor cursor = db.query(Table_tbName, columns, null, null, null, null,
				null);
		// An empty or missing result returns the empty list created above.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String userid = cursor.getString(1);
				String nickname = cursor.getString(2);
				String userLogo = cursor.getString(3);
				String userType = cursor.getString(4);
				String desc = cursor.getString(5);
				String isCheck = cursor.getString(6);
				String authorLevel = cursor.getString(7);
				String jobTitle = cursor.getString(8);
				String company = cursor.getString(9);
				String isLive = cursor.getString(10);
				String isWrite = cursor.getString(11);
				String companyLogo = cursor.getString(12);
				String workTime = cursor.getString(13);
				String isFollow = cursor.getString(14);
				String easemobGroupId = cursor.getString(15);
				String fansNum = cursor.getString(16); 

				UserBean bean = new UserBean();
				bean.setUserid(userid);
				bean.setNickName(nickname);
				bean.setUserLogo(userLogo);
				bean.setUserType(userType);
				bean.setDesc(desc);
				bean.setIsCheck(isCheck);
				bean.setAuthorLevel(authorLevel);
				bean.setJobTitle(jobTitle);
				bean.setCompany(company);
				bean.setIsLive(isLive);
				bean.setIsWrite(isWrite);
				bean.setCompanyLogo(companyLogo);
				bean.setWorkTime(workTime);
				bean.setIsFollow(isFollow);
				bean.setEasemobGroupId(easemobGroupId);
				bean.setFansNum(fansNum);
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}
}
