/*
 * Keeps one day's list of Record objects as Gson JSON in the "TransferRecord" shared preferences,
 * next to the time of the last write. getRecord first calls today(), which replaces the list with
 * an empty one when no time is stored or the stored time falls on another calendar day. It then
 * parses the list. updataRecord overwrites the whole list and refreshes the time, so the list
 * lasts until the first read on a later day.
 */
package com.sellevia.com.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.com.beans.Record;

import java.util.ArrayList;
import java.util.Date;

public class TransferRecord {
	private String TODAY = "today";
	private String GROUPS = "groups";
	private static final String TAG = "TransferRecord";
	private Context mContext;
	private Gson gson;

	public TransferRecord(Context context) {
		this.mContext = context;
		gson = new Gson();
	}

	private void today() {
		SharedPreferences sp = mContext.getSharedPreferences("TransferRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A stored value of 0L means nothing was ever written, so the else branch starts an empty
		// list.
		long time = sp.getLong(TODAY, 0L);
		if (time != 0L) {
			Date date = new Date(time);
			Date today = new Date();
			// Year, month and day-of-month come from the deprecated Date getters, which use the
			// default time zone. A write at 23:59 and a read at 00:01 the next day differ in date,
			// so the list is cleared.
			if (date.getYear() != today.getYear()
					|| date.getMonth() != today.getMonth()
					|| date.getDate() != today.getDate()) {
				ArrayList<Record> recod = new ArrayList<Record>();

				editor.putLong(TODAY, System.currentTimeMillis());
				editor.putString(GROUPS, gson.toJson(recod));
				editor.commit();
			}
		} else {
			ArrayList<Record> recod = new ArrayList<Record>();
			editor.putLong(TODAY, System.currentTimeMillis());
			editor.putString(GROUPS, gson.toJson(recod));
			editor.commit();
		}
	}

	public ArrayList<Record> getRecord() {
		today();
		SharedPreferences sp = mContext.getSharedPreferences("TransferRecord",
				Context.MODE_PRIVATE);
		String str = sp.getString(GROUPS, null);
		ArrayList<Record> record;
		// A missing or empty string gives a fresh empty list instead of a parse.
		if (!TextUtils.isEmpty(str)) {
			record = gson.fromJson(str, new TypeToken<ArrayList<Record>>() {
			}.getType());
		} else {
			record = new ArrayList<Record>();
		}
		return record;
	}

	public void updataRecord(ArrayList<Record> records) {
		SharedPreferences sp = mContext.getSharedPreferences("TransferRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The time is stamped on every update, so the saved list counts as today's at the next
		// read.
		editor.putLong(TODAY, System.currentTimeMillis());
		editor.putString(GROUPS, gson.toJson(records));
		editor.commit();
	}

}
