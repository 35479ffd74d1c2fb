/*
 * Holds one video record as strings plus a publish flag, and builds it from any of four sources:
 * empty defaults, a JSON object, a database cursor row, or an Android Parcel. The JSON and cursor
 * constructors read the same key and column names, except that Remark comes only from the cursor
 * and is left empty for JSON. writeToParcel and the Parcel constructor form a pair whose field
 * order must stay identical, and CREATOR links them for the platform. Getters return stored values
 * as they are, except getCreateDateTime, which trims to ten characters, and getTitle, which picks
 * one of four titles by a number.
 */
package com.fenrono.app.dbclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class clsAndyVideo extends BaseClass implements Parcelable {
	/**
	 * Every field starts non-null, so getters and writeToParcel hand out no null from a default
	 * instance until a setter stores one.
	 */
	public clsAndyVideo() {
		super();
		mVideoID = "";
		mPublishDate = "";
		mStartDate = "";
		mExpireDate = "";
		mTitle_tc = "";
		mTitle_sc = "";
		mTitle_en = "";
		mTitle_jp = "";
		mPhoto = "";
		mVideoType = "";
		mVideo = "";
		mIsPublish = false;
		mRemark = "";
		mCreateDateTime = "";
		mUpdateDateTime = "";
		mRecordTimeStamp = "";
	}
	/**
	 * Each key is required: getString and getBoolean throw JSONException when it is absent, so one
	 * missing field aborts construction; getString also turns non-string values such as numbers
	 * into their text.
	 */
	public clsAndyVideo(JSONObject jsonObj) throws JSONException {
		super();
		mVideoID = jsonObj.getString("VideoID") ;
		mPublishDate = jsonObj.getString("PublishDate") ;
		mStartDate = jsonObj.getString("StartDate") ;
		mExpireDate = jsonObj.getString("ExpireDate") ;
		mTitle_tc = jsonObj.getString("Title_tc") ;
		mTitle_sc = jsonObj.getString("Title_sc") ;
		mTitle_en = jsonObj.getString("Title_en") ;
		mTitle_jp = jsonObj.getString("Title_jp") ;
		mPhoto = jsonObj.getString("Photo");
		mVideoType = jsonObj.getString("VideoType") ;
		mVideo = jsonObj.getString("Video");
		mIsPublish = jsonObj.getBoolean("IsPublish");
		// Remark is not read from the JSON; it stays empty here, unlike in the cursor constructor.
		mRemark = "";
		mCreateDateTime = jsonObj.getString("CreateDateTime") ;
		mUpdateDateTime = jsonObj.getString("UpdateDateTime") ;
		mRecordTimeStamp = jsonObj.getString("RecordTimeStamp") ;
	}
	/**
	 * Expects the cursor already positioned on a row that has every named column; columns are
	 * found by name, so their order in the query does not matter.
	 */
	public clsAndyVideo(Cursor cursor){
		super();
		mVideoID = cursor.getString(cursor.getColumnIndex("VideoID"));
		mPublishDate = cursor.getString(cursor.getColumnIndex("PublishDate"));
		mStartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
		mExpireDate = cursor.getString(cursor.getColumnIndex("ExpireDate"));
		mTitle_tc = cursor.getString(cursor.getColumnIndex("Title_tc"));
		mTitle_sc = cursor.getString(cursor.getColumnIndex("Title_sc"));
		mTitle_en = cursor.getString(cursor.getColumnIndex("Title_en"));
		mTitle_jp = cursor.getString(cursor.getColumnIndex("Title_jp"));
		mPhoto = cursor.getString(cursor.getColumnIndex("Photo"));
		mVideoType = cursor.getString(cursor.getColumnIndex("VideoType"));
		mVideo=cursor.getString(cursor.getColumnIndex("Video"));
		// The flag is stored as an integer: exactly 1 gives true, and 0 or any other value gives
		// false.
		mIsPublish = (cursor.getInt(cursor.getColumnIndex("IsPublish"))==1)?true:false;
		mRemark = cursor.getString(cursor.getColumnIndex("Remark"));
		mCreateDateTime = cursor.getString(cursor.getColumnIndex("CreateDateTime"));
		mUpdateDateTime = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
		mRecordTimeStamp = cursor.getString(cursor.getColumnIndex("RecordTimeStamp"));
	}
	/**
	 * Reads must follow writeToParcel's exact order, since a Parcel carries no field names; adding
	 * a field to only one of the two methods shifts every later value.
	 */
	public clsAndyVideo(Parcel data) {
		mVideoID = data.readString();
		mPublishDate = data.readString();
		mStartDate = data.readString();
		mExpireDate = data.readString();
		mTitle_tc = data.readString();
		mTitle_sc = data.readString();
		mTitle_en = data.readString();
		mTitle_jp = data.readString();
		mPhoto = data.readString();
		mVideoType = data.readString();
		mVideo = data.readString();
		// Matches the 1 or 0 that writeToParcel writes for the flag.
		mIsPublish = (data.readInt()==1)?true:false;
		mRemark = data.readString();
		mCreateDateTime = data.readString();
		mUpdateDateTime = data.readString();
		mRecordTimeStamp = data.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mVideoID);
		dest.writeString(mPublishDate);
		dest.writeString(mStartDate);
		dest.writeString(mExpireDate);
		dest.writeString(mTitle_tc);
		dest.writeString(mTitle_sc);
		dest.writeString(mTitle_en);
		dest.writeString(mTitle_jp);
		dest.writeString(mPhoto);
		dest.writeString(mVideoType);
		dest.writeString(mVideo);
		dest.writeInt((mIsPublish)?1:0);
		dest.writeString(mRemark);
		dest.writeString(mCreateDateTime);
		dest.writeString(mUpdateDateTime);
		dest.writeString(mRecordTimeStamp);
	}
	/**
	 * Lets the platform rebuild single instances and arrays of them from a Parcel, for example
	 * when the object travels in a Bundle or Intent.
	 */
	public static final Parcelable.Creator<clsAndyVideo> CREATOR = new Parcelable.Creator<clsAndyVideo>() {
		
		@Override
		public clsAndyVideo createFromParcel(Parcel source) {
			return new clsAndyVideo(source);
		}
		
		@Override
		public clsAndyVideo[] newArray(int size) {
			return new clsAndyVideo[size];
		}
	};
	
	private String mVideoID;
	private String mPublishDate;
	private String mStartDate;
	private String mExpireDate;
	private String mTitle_tc;
	private String mTitle_sc;
	private String mTitle_en;
	private String mTitle_jp;
	private String mPhoto;
	private String mVideoType;
	private String mVideo;
	private boolean mIsPublish;
	private String mRemark;
	private String mCreateDateTime;
	private String mUpdateDateTime;
	private String mRecordTimeStamp;
	public String getVideoID() {
		return mVideoID;
	}
	public void setVideoID(String videoID) {
		this.mVideoID = videoID;
	}
	public String getPublishDate() {
		return mPublishDate;
	}
	public void setPublishDate(String publishDate) {
		this.mPublishDate = publishDate;
	}
	public String getStartDate() {
		return mStartDate;
	}
	public void setStartDate(String startDate) {
		this.mStartDate = startDate;
	}
	public String getExpireDate() {
		return mExpireDate;
	}
	public void setExpireDate(String expireDate) {
		this.mExpireDate = expireDate;
	}
	public String getTitle_tc() {
		return mTitle_tc;
	}
	public void setTitle_tc(String title_tc) {
		this.mTitle_tc = title_tc;
	}
	public String getTitle_sc() {
		return mTitle_sc;
	}
	public void setTitle_sc(String title_sc) {
		this.mTitle_sc = title_sc;
	}
	public String getTitle_en() {
		return mTitle_en;
	}
	public void setTitle_en(String title_en) {
		this.mTitle_en = title_en;
	}
	public String getTitle_jp() {
		return mTitle_jp;
	}
	public void setTitle_jp(String title_jp) {
		this.mTitle_jp = title_jp;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public void setPhoto(String photo) {
		this.mPhoto = photo;
	}
	public String getVideoType() {
		return mVideoType;
	}
	public void setVideoType(String videoType) {
		this.mVideoType = videoType;
	}
	public String getVideo() {
		return mVideo;
	}
	public void setVideo(String video) {
		this.mVideo = video;
	}
	public boolean getIsPublish() {
		return mIsPublish;
	}
	public void setIsPublish(boolean mIsPublish) {
		this.mIsPublish = mIsPublish;
	}
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String remark) {
		this.mRemark = remark;
	}
	/**
	 * Only the first ten characters are returned, so a 19-character value yields characters 0 to
	 * 9. A shorter value throws StringIndexOutOfBoundsException and null throws
	 * NullPointerException; both are caught and the stored value, possibly null, comes back
	 * unchanged. writeToParcel still writes the full stored value.
	 */
	public String getCreateDateTime() {
		String mDate="";
		// date part only; falls back to the raw value if it is too short or null
		try {
			mDate=mCreateDateTime.substring(0,10);
		} catch (Exception e) {
			mDate=mCreateDateTime;
		}
		return mDate;
	}
	public void setCreateDateTime(String createDateTime) {
		this.mCreateDateTime = createDateTime;
	}
	public String getUpdateDateTime() {
		return mUpdateDateTime;
	}
	public void setUpdateDateTime(String updateDateTime) {
		this.mUpdateDateTime = updateDateTime;
	}
	public String getRecordTimeStamp() {
		return mRecordTimeStamp;
	}
	public void setRecordTimeStamp(String recordTimeStamp) {
		this.mRecordTimeStamp = recordTimeStamp;
	}
	/**
	 * Maps lang 1 to mTitle_sc, 2 to mTitle_en and 3 to mTitle_jp; 0, negatives and any number
	 * above 3 fall through to mTitle_tc, so an unknown code still returns a title.
	 */
	public String getTitle(int lang) {
		switch (lang)
		{
		case 1:    return mTitle_sc;
		case 2:    return mTitle_en;
		case 3:    return mTitle_jp;
		default:    return mTitle_tc;
		}
	}
}
