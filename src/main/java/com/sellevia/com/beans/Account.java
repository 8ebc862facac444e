/*
 * Holds the income figures as strings and moves them between screens as a Parcelable. There are no
 * setters, and CREATOR fills the fields when an account is read from a parcel. The values are kept
 * as received, with no arithmetic on them here.
 */
package com.sellevia.com.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's income account (income-info), amounts in fen: the balance, all income, what was drawn,
 * drawn today and being drawn. MyaccountActivity hands it on to DrawCashExplainActivity.
 */
public class Account implements Parcelable {
	private String remain;
	private String incomeCount;
	private String incomeGet;
	private String incomeGetToday;
	private String incomeGeting;

	public String getRemain() {
		return remain;
	}

	public String getIncomeCount() {
		return incomeCount;
	}

	public String getIncomeGet() {
		return incomeGet;
	}

	public String getIncomeGetToday() {
		return incomeGetToday;
	}

	public String getIncomeGeting() {
		return incomeGeting;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in createFromParcel. Adding or moving a field
		// must change both in step, or values land in the wrong fields.
		dest.writeString(remain);
		dest.writeString(incomeCount);
		dest.writeString(incomeGet);
		dest.writeString(incomeGetToday);
		dest.writeString(incomeGeting);
	}

	public static final Creator<Account> CREATOR = new Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel in) {
			// Reads the five strings in the order writeToParcel wrote them; null values come back
			// as null.
			Account a = new Account();
			a.remain = in.readString();
			a.incomeCount = in.readString();
			a.incomeGet = in.readString();
			a.incomeGetToday = in.readString();
			a.incomeGeting = in.readString();
			return a;
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};
}
