/*
 * Holds one event record whose title and description come in four language variants, plus a photo
 * reference, start and end times and bookkeeping timestamps, all kept as strings. A record can be
 * built empty, from a JSON object, from the current row of a database cursor, or from a parcel.
 * writeToParcel together with CREATOR lets a record pass between Android components, and the
 * parcel constructor must read fields in exactly the order writeToParcel writes them. getTitle and
 * getDesc pick the language variant from an integer code, so callers need not choose a field
 * themselves.
 */
package com.fenrono.app.dbclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class clsSysEvent extends BaseClass
		implements Parcelable {

	/**
	 * Fields hold raw strings with no parsing or validation; times are not converted, so ordering
	 * or comparing them is left to callers.
	 */
	private String mEventID;
	private String mTitle_tc;
	private String mTitle_sc;
	private String mTitle_en;
	private String mTitle_jp;
	private String mDesc_tc;
	private String mDesc_sc;
	private String mDesc_en;
	private String mDesc_jp;
	private String mPhoto;
	private String mStartTime;
	private String mEndTime;
	private String mCreateDateTime;
	private String mUpdateDateTime;
	private String mRecordTimeStamp;

	/**
	 * Every field starts as the empty string rather than null, so getters on a fresh instance
	 * never return null; the inherited delete flag is left untouched here.
	 */
	public clsSysEvent() {
		mEventID = "";
		mTitle_tc = "";
		mTitle_sc = "";
		mTitle_en = "";
		mTitle_jp = "";
		mDesc_tc = "";
		mDesc_sc = "";
		mDesc_en = "";
		mDesc_jp = "";
		mPhoto = "";
		mStartTime = "";
		mEndTime = "";
		mCreateDateTime = "";
		mUpdateDateTime = "";
		mRecordTimeStamp = "";
	}
	
	/**
	 * Every key, including IsDelete, is required: getString and getBoolean throw JSONException on
	 * a missing key, and the exception propagates, so a partial object yields no instance. Only
	 * this constructor sets the inherited mDeleteFlag.
	 */
	public clsSysEvent(JSONObject jsonObj) 
			throws JSONException {

		mEventID = jsonObj.getString("EventID");
		mTitle_tc = jsonObj.getString("Title_tc");
		mTitle_sc = jsonObj.getString("Title_sc");
		mTitle_en = jsonObj.getString("Title_en");
		mTitle_jp = jsonObj.getString("Title_jp");
		mDesc_tc = jsonObj.getString("Desc_tc");
		mDesc_sc = jsonObj.getString("Desc_sc");
		mDesc_en = jsonObj.getString("Desc_en");
		mDesc_jp = jsonObj.getString("Desc_jp");
		mPhoto = jsonObj.getString("Photo");
		mStartTime = jsonObj.getString("StartTime");
		mEndTime = jsonObj.getString("EndTime");
		mCreateDateTime = jsonObj.getString("CreateDateTime");
		mUpdateDateTime = jsonObj.getString("UpdateDateTime");
		mRecordTimeStamp = jsonObj.getString("RecordTimeStamp");
		mDeleteFlag = jsonObj.getBoolean("IsDelete");
	}
	
	/**
	 * The cursor must already sit on a row and contain every column named below; it is neither
	 * moved nor closed here, so iteration and closing stay with the caller. The delete flag is not
	 * read from the row, and a SQL NULL column gives a null field.
	 */
	public clsSysEvent(Cursor cursor) {

		mEventID = cursor.getString(cursor.getColumnIndex("EventID"));
		mTitle_tc = cursor.getString(cursor.getColumnIndex("Title_tc"));
		mTitle_sc = cursor.getString(cursor.getColumnIndex("Title_sc"));
		mTitle_en = cursor.getString(cursor.getColumnIndex("Title_en"));
		mTitle_jp = cursor.getString(cursor.getColumnIndex("Title_jp"));
		mDesc_tc = cursor.getString(cursor.getColumnIndex("Desc_tc"));
		mDesc_sc = cursor.getString(cursor.getColumnIndex("Desc_sc"));
		mDesc_en = cursor.getString(cursor.getColumnIndex("Desc_en"));
		mDesc_jp = cursor.getString(cursor.getColumnIndex("Desc_jp"));
		mPhoto = cursor.getString(cursor.getColumnIndex("Photo"));
		mStartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
		mEndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
		mCreateDateTime = cursor.getString(cursor.getColumnIndex("CreateDateTime"));
		mUpdateDateTime = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
		mRecordTimeStamp = cursor.getString(cursor.getColumnIndex("RecordTimeStamp"));
		
		return;
	}

	/**
	 * Reads the fifteen strings in the same order writeToParcel writes them; swapping, adding or
	 * removing a field on one side without the other shifts every later value into the wrong
	 * field.
	 */
	@SuppressWarnings("unused")
	public clsSysEvent(Parcel in) {
		mEventID = in.readString();
		mTitle_tc = in.readString();
		mTitle_sc = in.readString();
		mTitle_en = in.readString();
		mTitle_jp = in.readString();
		mDesc_tc = in.readString();
		mDesc_sc = in.readString();
		mDesc_en = in.readString();
		mDesc_jp = in.readString();
		mPhoto = in.readString();
		mStartTime = in.readString();
		mEndTime = in.readString();
		mCreateDateTime = in.readString();
		mUpdateDateTime = in.readString();
		mRecordTimeStamp = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The inherited delete flag is not written, so an instance rebuilt through CREATOR carries
	 * only the string fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mEventID);
		dest.writeString(mTitle_tc);
		dest.writeString(mTitle_sc);
		dest.writeString(mTitle_en);
		dest.writeString(mTitle_jp);
		dest.writeString(mDesc_tc);
		dest.writeString(mDesc_sc);
		dest.writeString(mDesc_en);
		dest.writeString(mDesc_jp);
		dest.writeString(mPhoto);
		dest.writeString(mStartTime);
		dest.writeString(mEndTime);
		dest.writeString(mCreateDateTime);
		dest.writeString(mUpdateDateTime);
		dest.writeString(mRecordTimeStamp);
		
		return;
	}

	/**
	 * Android uses this static field to rebuild instances and arrays when unparcelling, so it must
	 * keep this exact name and stay public static.
	 */
	public static final Creator<clsSysEvent> CREATOR = 
			new Creator<clsSysEvent>() {
				
		@Override
		public clsSysEvent createFromParcel(Parcel source) {
			return new clsSysEvent(source);
		}

		@Override
		public clsSysEvent[] newArray(int size) {
			return new clsSysEvent[size];
		}
	};
	
//===================================================================================
//====	Setter/Getter Method
//===================================================================================

	public String getEventID() {
		return mEventID;
	}

	public void setEventID(String mEventID) {
		this.mEventID = mEventID;
	}

	public String getTitle_tc() {
		return mTitle_tc;
	}

	public void setTitle_tc(String mTitle_tc) {
		this.mTitle_tc = mTitle_tc;
	}

	public String getTitle_sc() {
		return mTitle_sc;
	}

	public void setTitle_sc(String mTitle_sc) {
		this.mTitle_sc = mTitle_sc;
	}

	public String getTitle_en() {
		return mTitle_en;
	}

	public void setTitle_en(String mTitle_en) {
		this.mTitle_en = mTitle_en;
	}

	public String getTitle_jp() {
		return mTitle_jp;
	}

	public void setTitle_jp(String mTitle_jp) {
		this.mTitle_jp = mTitle_jp;
	}

	public String getDesc_tc() {
		return mDesc_tc;
	}

	public void setDesc_tc(String mDesc_tc) {
		this.mDesc_tc = mDesc_tc;
	}

	public String getDesc_sc() {
		return mDesc_sc;
	}

	public void setDesc_sc(String mDesc_sc) {
		this.mDesc_sc = mDesc_sc;
	}

	public String getDesc_en() {
		return mDesc_en;
	}

	public void setDesc_en(String mDesc_en) {
		this.mDesc_en = mDesc_en;
	}

	public String getDesc_jp() {
		return mDesc_jp;
	}

	public void setDesc_jp(String mDesc_jp) {
		this.mDesc_jp = mDesc_jp;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public String getCreateDateTime() {
		return mCreateDateTime;
	}

	public void setCreateDateTime(String mCreateDateTime) {
		this.mCreateDateTime = mCreateDateTime;
	}

	public String getUpdateDateTime() {
		return mUpdateDateTime;
	}

	public void setUpdateDateTime(String mUpdateDateTime) {
		this.mUpdateDateTime = mUpdateDateTime;
	}

	public String getRecordTimeStamp() {
		return mRecordTimeStamp;
	}

	public void setRecordTimeStamp(String mRecordTimeStamp) {
		this.mRecordTimeStamp = mRecordTimeStamp;
	}

	// 1 = simplified Chinese, 2 = English, 3 = Japanese, otherwise traditional Chinese
	public CharSequence getTitle(int Language) {
		CharSequence seqRet;

		// For example, Language 2 returns the English title, while 0, 4 or -1 all fall to the
		// default and return the traditional Chinese title.
		switch(Language) {
		case 1:
			seqRet = mTitle_sc;
			break;
		case 2:
			seqRet = mTitle_en;
			break;
		case 3:
			seqRet = mTitle_jp;
			break;
		default:
			seqRet = mTitle_tc;
			break;
		}

		return seqRet;
	}
	
	// 1 = simplified Chinese, 2 = English, 3 = Japanese, otherwise traditional Chinese
	public CharSequence getDesc(int Language) {
		CharSequence seqRet;

		// Uses the same code mapping as getTitle, so the two stay consistent only if changed
		// together; an unmapped code such as 5 returns the traditional Chinese description.
		switch(Language) {
		case 1:
			seqRet = mDesc_sc;
			break;
		case 2:
			seqRet = mDesc_en;
			break;
		case 3:
			seqRet = mDesc_jp;
			break;
		default:
			seqRet = mDesc_tc;
			break;
		}

		return seqRet;
	}
}
