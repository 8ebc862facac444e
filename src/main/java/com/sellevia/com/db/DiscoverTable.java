/*
 * Keeps name/value string pairs in the discovers table, using the database handle db inherited
 * from BaseDBAccess. insert adds a row, updateRecord changes the value for a name, and
 * selectRecord reads a value back by name. The two name-based methods open a writable database
 * through DBOpenHelper when db is still null; insert uses db as it stands.
 */
package com.sellevia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DiscoverTable extends BaseDBAccess{

    public static final String Table_tbName = "discovers";
    public static final String KEY_ID = "_id";

    public static final String KEY_name = "name";
    public static final String KEY_value = "value";

    // insert new row
    public long insert(String name,String value) {
        // Returns the new row id, or -1 if SQLite rejects the row; nothing stops a second row with
        // the same name.
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_name, name);
        newValues.put(KEY_value, value);
        return db.insert(Table_tbName, null, newValues);
    }

    // update by name
    public int updateRecord(String name,String value) {
        if (db == null) {
            DBOpenHelper helper = new DBOpenHelper(context);
            db = helper.getWritableDatabase();
        }
        // Only the value column changes; every row whose name matches is updated, and the count of
        // changed rows is returned, 0 when none match.
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_value, value);
        // 修改的条件
        String where = KEY_name + " =?";
        // 修改的值
        String[] whereValue = { name };
        // 修改
        return db.update(Table_tbName, newValues, where, whereValue);
    }

    // 查询name对应的value值
    public String selectRecord(String names) {
        String values = null;
        if (db == null) {
            DBOpenHelper helper = new DBOpenHelper(context);
            db = helper.getWritableDatabase();
        }
        String sql = "SELECT "+KEY_value+" FROM "+Table_tbName+" WHERE "+KEY_name+" = ?";
        String[] selectArgs = new String[]{names};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectArgs);
            // If several rows share one name, the last one read wins; null comes back when nothing
            // matches or the query throws.
            while (cursor.moveToNext()) {
                values = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        //返回数值
        return values;
    }
    public static final String DB_DISCOVER_CREATE = "CREATE TABLE discovers (_id integer primary key autoincrement, name text , value text);";
    public DiscoverTable(Context context) {
        super(context);
        this.context= context;
    }
    private Context context;
    /**
     * Takes a handle that is already open, so the name-based methods skip opening their own.
     */
    public DiscoverTable(Context context, SQLiteDatabase db) {
        super(context);
        this.db= db;
        this.context= context;
    }

}
