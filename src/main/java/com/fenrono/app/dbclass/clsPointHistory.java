/*
 * Holds one points history record as strings: two ids, the previous, changed and total points, an
 * action, an until date and a creation date. Records are built from a JSON object or read from a
 * Parcel through CREATOR, and are otherwise only stored and returned through getters and setters.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class clsPointHistory extends BaseClass implements Parcelable {

	/**
	 * Rebuilds a record through the Parcel constructor below.
	 */
	public static final Parcelable.Creator<clsPointHistory> CREATOR = new Parcelable.Creator<clsPointHistory>() {

		@Override
		public clsPointHistory createFromParcel(Parcel in) {
			return new clsPointHistory(in);
		}

		@Override
		public clsPointHistory[] newArray(int size) {
			return new clsPointHistory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Point counts are kept as text, so any arithmetic needs the caller to parse them first.
	 */
	private String mUid, mMember_id, mPoints_prev, mPoints_changed,
			mPoints_total;
	private String mAction, mUntil_date, mRec_created_date;

	/**
	 * Blank strings rather than null, so getters on a fresh record return empty text.
	 */
	public clsPointHistory() {
		mUid = mMember_id = mPoints_prev = mPoints_changed = mPoints_total = "";
		mAction = mUntil_date = mRec_created_date = "";
	}

	/**
	 * Reads eight strings in field declaration order: uid, member id, the three point values,
	 * action, until date, then creation date.
	 */
	public clsPointHistory(Parcel in) {
		mUid = in.readString();
		mMember_id = in.readString();
		mPoints_prev = in.readString();
		mPoints_changed = in.readString();
		mPoints_total = in.readString();
		mAction = in.readString();
		mUntil_date = in.readString();
		mRec_created_date = in.readString();

	}

	/**
	 * Any failure is printed and then rethrown to the caller, so no half-filled object is
	 * returned.
	 */
	public clsPointHistory(JSONObject jsonObj) throws JSONException {
		try {

			mUid = jsonObj.getString("uid");
			mMember_id = jsonObj.getString("member_id");
			mPoints_prev = jsonObj.getString("points_prev");
			mPoints_changed = jsonObj.getString("points_changed");
			mPoints_total = jsonObj.getString("points_total");
			mAction = jsonObj.getString("action");
			mUntil_date = jsonObj.getString("until_date");
			mRec_created_date = jsonObj.getString("rec_created_date");
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing a caught Exception compiles here because Java sees that the try body can
			// throw only JSONException or unchecked exceptions, which the throws clause covers.
			throw e;
		}

	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String Uid) {
		this.mUid = Uid;
	}

	public String getMember_id() {
		return mMember_id;
	}

	public void setMember_id(String Member_id) {
		this.mMember_id = Member_id;
	}

	public String getPoints_prev() {
		return mPoints_prev;
	}

	public void setPoints_prev(String Points_prev) {
		this.mPoints_prev = Points_prev;
	}

	public String getPoints_changed() {
		return mPoints_changed;
	}

	public void setPoints_changed(String Points_changed) {
		this.mPoints_changed = Points_changed;
	}

	public String getPoints_total() {
		return mPoints_total;
	}

	public void setPoints_total(String Points_total) {
		this.mPoints_total = Points_total;
	}

	public String getAction() {
		return mAction;
	}

	public void setAction(String Action) {
		this.mAction = Action;
	}

	public String getUntil_date() {
		return mUntil_date;
	}

	public void setUntil_date(String Until_date) {
		this.mUntil_date = Until_date;
	}

	public String getRec_created_date() {
		return mRec_created_date;
	}

	public void setRec_created_date(String Rec_created_date) {
		this.mRec_created_date = Rec_created_date;
	}

}
