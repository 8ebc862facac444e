/*
 * Stores draft posts in the draftListPosts table and maps its rows to Postslist beans.
 * insertValues writes only once isExistTable has found the table, and it caches that result in
 * isExist. It then updates or inserts a row, matching the given id against the postid column.
 * queryAll and queryByFilter read rows back, and queryByFilter narrows them by tag text and
 * returns one row per userid. getMaxPostid reads the highest numeric postid.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sellevia.com.beans.Postslist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftDBTable extends BaseDBAccess{

	/**
	 * Set after the first positive check, so sqlite_master is no longer queried once the table has
	 * been found.
	 */
	private boolean isExist=false;
	public static final String Table_tbName="draftListPosts";
	public static final String postid="postid";
	public static final String title="title";
	public static final String desc="desc";
	public static final String time="time";
	public static final String type="type";
	public static final String tagList="tagList";
	public static final String userid="userid";
	public static final String pic="pic";
	public static final String typevarchar=" varchar(20)";
	public static final String typevarcharLong=" varchar(200)";
	public static final String typeText=" text";
	/**
	 * Adds the pic column to a table built without it; DB_DRAFT_CREATE already includes pic.
	 */
	public static final String ADD_PIC_SQL="alter table "+Table_tbName+" add "+pic+typeText;
	public static final String DB_DRAFT_CREATE="create table "+Table_tbName+"(_id integer primary key autoincrement," +
									postid+typevarchar+","+
									title+typeText+","+
									desc+typeText+","+
									time+typevarchar+","+
									type+typevarchar+","+
									tagList+typeText+","+
									userid+typevarchar+","+
									pic+typeText+")";
	private Context context;
	public DraftDBTable(Context context){

		super(context);
		this.context=context;
	}
	public boolean isExistTable(){
		boolean result=false;
		// Counts sqlite_master entries of type table with this name; any count above 0 means the
		// table exists.
		String sql="select count(*) from sqlite_master where type ="+"'"+"table"+"'"+" "+"and name ="+"'"+Table_tbName+"'";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor!=null&&cursor.moveToNext()){
			int count=cursor.getInt(0);
			if(count>0){
				result=true;
			}
		}
		cursor.close();
		return result;
	}

	public void insertValues(ContentValues contentValues,String userid1) {
		// When the table is missing, the values are dropped and nothing is written.
		if(isExist||isExistTable()){
			isExist=true;
			if(isExistUser(userid1))
				update(contentValues,userid1);
			else 
				super.insert(Table_tbName, contentValues);
		}
	}


	public void update(ContentValues contentValues, String userid1) {
		// The where clause matches the postid column against userid1, the same key that
		// isExistUser checks.
		super.update(Table_tbName, contentValues, postid+" = ?", new String[]{""+userid1});
	}


    	/**
    	 * Looks up the postid column, not userid; true when at least one row matches.
    	 */
    	public boolean isExistUser(String userid1){
		boolean result=false;
		String sql="select * from "+Table_tbName+" where "+postid+" = ?";
		Cursor cursor=null;
		cursor=db.rawQuery(sql,new String[]{userid1});
		if(cursor!=null&&cursor.getCount()>0){
			result=true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return result;
	}

	public List<Postslist> queryAll() {
		// The order of this array fixes the cursor indexes 1 to 7 read below; pic is not selected,
		// so these beans get no pic list.
		String[] columns=new String[]{"_id",userid,postid,title,desc,time,type,tagList};
		List<Postslist> list=new ArrayList<Postslist>();
		Cursor cursor=db.query(Table_tbName,columns,null,null,null,null,null);
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				String userid=cursor.getString(1);
				String postid=cursor.getString(2);
				String title=cursor.getString(3);
				String desc=cursor.getString(4);
				String time=cursor.getString(5);
				String type=cursor.getString(6);
				String tagList=cursor.getString(7);
				Postslist bean=new Postslist();
				bean.setUserid(userid);
				bean.setId(postid);
				bean.setTitle(title);
				bean.setDesc(desc);
				bean.setTime(time);
				bean.setType(type);
				List<String> strlist=new ArrayList<String>();
				// Tags are stored comma-joined, e.g. "red,blue" becomes [red, blue].
				String[] split = tagList.split(",");
				for(int i=0;i<split.length;i++){
					strlist.add(split[i]);
				}
				bean.setTagList(strlist);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * s needs at least four entries; one that is null, empty or "不限" applies no filter. Each
	 * remaining entry adds a LIKE %value% test on tagList, and all of them must match.
	 */
	public List<Postslist> queryByFilter(String... s){
		String str=null;
		List<Postslist> list=new ArrayList<Postslist>();
		if(s[0]!=null&&!(s[0].equals("不限"))&&!(s[0].equals("")))
			str=s[0];
		String lin=null;
		if(s[1]!=null&&!(s[1].equals("不限"))&&!(s[1].equals("")))
			lin=s[1];
		String qi=null;
		if(s[2]!=null&&!(s[2].equals("不限"))&&!(s[2].equals("")))
			qi=s[2];
		String xing=null;
		if(s[3]!=null&&!(s[3].equals("不限"))&&!(s[3].equals("")))
			xing=s[3];
		StringBuilder sql=new StringBuilder();
		// Rows are grouped by userid so each user appears once, and the groups are ordered by
		// time, newest first.
		sql.append("select * from (select * from "+Table_tbName+" order by "+time+" asc) T where ");
		// 1=1 lets every filter be appended with a leading "and", even when no filter is set.
		sql.append("1=1");
		int len=0;
		List<String> listStr=new ArrayList<String>();
		if(str!=null||lin!=null||qi!=null||xing!=null){
			if(str!=null){
				len++;
				listStr.add("%"+str+"%");
				sql.append(" and "+tagList+" like ?");
			}
			if(lin!=null){
				len++;
				listStr.add("%"+lin+"%");
				sql.append(" and "+tagList+" like ?");
			}
			if(qi!=null){
				len++;
				listStr.add("%"+qi+"%");
				sql.append(" and "+tagList+" like ?");
			}
			if(xing!=null){
				len++;
				listStr.add("%"+xing+"%");
				sql.append(" and "+tagList+" like ?");
			}
		}
		sql.append(" group by "+userid);
		sql.append(" order by "+time+" desc");
		// Bind arguments stay in the order their placeholders were appended.
		String[] strs=new String[len];
		for(int i=0;i<len;i++){
			strs[i]=listStr.get(i);
		}
		Cursor cursor=db.rawQuery(sql.toString(), strs);
		while(cursor.moveToNext()){
			// select * returns columns in the order of the create statement: index 0 is _id, then
			// postid, title, desc, time, type, tagList, userid and pic.
			String postid=cursor.getString(1);
			String title=cursor.getString(2);
			String desc=cursor.getString(3);
			String time=cursor.getString(4);
			String type=cursor.getString(5);
			String tagList=cursor.getString(6);
			String userid=cursor.getString(7);
			String picListStr=cursor.getString(8);
			Postslist posts=new Postslist();
			posts.setId(postid);
			posts.setTitle(title);
			posts.setDesc(desc);
			posts.setTime(time);
			posts.setType(type);
			List<String> tagLi=new ArrayList<String>();
			String[] split = tagList.split(",");
			for(int i=0;i<split.length;i++){
				tagLi.add(split[i]);
			}
			posts.setTagList(tagLi);
			posts.setUserid(userid);
			List<String> picList=null;
			// A null or empty pic gives an empty list; "a.jpg,b.jpg" gives two entries in a
			// fixed-size list.
			if(picListStr!=null&&!picListStr.equals(""))
				picList=Arrays.asList(picListStr.split(","));
			if(picList==null)
				picList=new ArrayList<String>();
			posts.setPic(picList);
			list.add(posts);
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取草稿箱内的最大的晒单id
	 */
	public String getMaxPostid(){
		String maxPostid=null;
		// postid is varchar, so it is compared as a number: "10" ranks above "9". Returns null when
		// the table is empty.
		String sql="select max(cast(postid as integer)) from "+Table_tbName;
		Cursor cursor=db.rawQuery(sql, null);
		// max() yields one row even for an empty table, so this branch is the usual one.
		if(cursor.moveToNext()){
			maxPostid=cursor.getString(0);
			cursor.close();
		}else if(cursor!=null){
			cursor.close();	
		}
		return maxPostid;
	}
	
}
