/*
 * Builds a banner record either from a server JSON object or from a database cursor row; both
 * paths fill the same seven fields, which are then read through plain getters.
 */
package com.fenrono.app.dbclass;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the BannerSetting table: a home-page banner photo and the link it opens.
 */
public class clsBannerSetting extends BaseClass {
	/**
	 * Every key plus IsDelete is required, as in clsAppAD. Only this constructor sets mDeleteFlag.
	 */
	public clsBannerSetting(JSONObject jsonObj) throws JSONException {
		// getString, getInt and getBoolean throw JSONException when a key is missing, so one
		// absent field fails the whole row.
		super();
		mBannerSettingID = jsonObj.getString("BannerSettingID");
		mPhoto = jsonObj.getString("Photo");
		mLink = jsonObj.getString("Link");
		mSEQ = jsonObj.getInt("SEQ");
		mCreateDateTime = jsonObj.getString("CreateDateTime");
		mUpdateDateTime = jsonObj.getString("UpdateDateTime");
		mRecordTimeStamp = jsonObj.getString("RecordTimeStamp");
		//delete flag of BaseClass
		mDeleteFlag = jsonObj.getBoolean("IsDelete");
	}

	/**
	 * Columns are looked up by name, so their order in the query does not matter; the cursor must
	 * already be positioned on a row.
	 */
	public clsBannerSetting(Cursor cursor) {
		super();
		mBannerSettingID = cursor.getString(cursor.getColumnIndex("BannerSettingID"));
		mPhoto = cursor.getString(cursor.getColumnIndex("Photo"));
		mLink = cursor.getString(cursor.getColumnIndex("Link"));
		mSEQ = cursor.getInt(cursor.getColumnIndex("SEQ"));
		mCreateDateTime = cursor.getString(cursor.getColumnIndex("CreateDateTime"));
		mUpdateDateTime = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
		mRecordTimeStamp = cursor.getString(cursor.getColumnIndex("RecordTimeStamp"));
	}

	/**
	 * The three date-time fields keep the raw strings from JSON or the cursor, with no parsing.
	 */
	private String mBannerSettingID;
	private String mPhoto;
	private String mLink;
	private int mSEQ;
	private String mCreateDateTime;
	private String mUpdateDateTime;
	private String mRecordTimeStamp;
	public String getBannerSettingID() {
		return mBannerSettingID;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public String getLink() {
		return mLink;
	}
	public int getSEQ() {
		return mSEQ;
	}
	public String getCreateDateTime() {
		return mCreateDateTime;
	}
	public String getUpdateDateTime() {
		return mUpdateDateTime;
	}
	public String getRecordTimeStamp() {
		return mRecordTimeStamp;
	}
}
