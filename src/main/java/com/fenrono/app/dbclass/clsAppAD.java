/*
 * Holds one advertisement record and builds it from defaults, a JSON object, a database cursor
 * row, or an Android Parcel, writing it back out through writeToParcel. The JSON constructor is
 * the only path that sets the inherited mDeleteFlag, from the IsDelete key; the cursor and Parcel
 * constructors leave it as BaseClass initialises it, and writeToParcel does not include it. The
 * Parcel reads and writes must list the seven fields in the same order.
 */
package com.fenrono.app.dbclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class clsAppAD extends BaseClass implements Parcelable {
	public static final int AD_TYPE_PHOTO = 1;
	public static final int AD_TYPE_VIDEO = 2;
	
	public clsAppAD() {
		super();
		mADID = "";
		mFileType = 0;
		mFile = "";
		mVideoType = "";
		mCreateDateTime = "";
		mUpdateDateTime = "";
		mRecordTimeStamp = "";
	}
	/**
	 * All eight keys are required, and a missing one throws JSONException. FileType must be a
	 * number or a numeric string for getInt, and IsDelete a boolean or the string true or false.
	 */
	public clsAppAD(JSONObject jsonObj) throws JSONException {
		super();
		mADID = jsonObj.getString("ADID") ;
		mFileType = jsonObj.getInt("FileType") ;
		mFile = jsonObj.getString("File") ;
		mVideoType = jsonObj.getString("VideoType") ;
		mCreateDateTime = jsonObj.getString("CreateDateTime") ;
		mUpdateDateTime = jsonObj.getString("UpdateDateTime") ;
		mRecordTimeStamp = jsonObj.getString("RecordTimeStamp") ;
		//delete flag of BaseClass
		mDeleteFlag = jsonObj.getBoolean("IsDelete");
	}
	/**
	 * Reads no delete flag, so a row loaded here keeps BaseClass's default; the cursor must
	 * already sit on a row that has each named column.
	 */
	public clsAppAD(Cursor cursor){
		super();
		mADID = cursor.getString(cursor.getColumnIndex("ADID"));
		mFileType = cursor.getInt(cursor.getColumnIndex("FileType"));
		mFile = cursor.getString(cursor.getColumnIndex("File"));
		mVideoType = cursor.getString(cursor.getColumnIndex("VideoType"));
		mCreateDateTime = cursor.getString(cursor.getColumnIndex("CreateDateTime"));
		mUpdateDateTime = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
		mRecordTimeStamp = cursor.getString(cursor.getColumnIndex("RecordTimeStamp"));
	}
	/**
	 * The order must mirror writeToParcel field by field, with mFileType as the only int among the
	 * strings.
	 */
	public clsAppAD(Parcel data) {
		mADID = data.readString();
		mFileType = data.readInt();
		mFile = data.readString();
		mVideoType = data.readString();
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
		dest.writeString(mADID);
		dest.writeInt(mFileType);
		dest.writeString(mFile);
		dest.writeString(mVideoType);
		dest.writeString(mCreateDateTime);
		dest.writeString(mUpdateDateTime);
		dest.writeString(mRecordTimeStamp);
	}
	public static final Parcelable.Creator<clsAppAD> CREATOR = new Parcelable.Creator<clsAppAD>() {
		
		@Override
		public clsAppAD createFromParcel(Parcel in) {
			return new clsAppAD(in);
		}
		
		@Override
		public clsAppAD[] newArray(int size) {
			return new clsAppAD[size];
		}

	};
	
	private String mADID;
	private int mFileType;
	private String mFile;
	private String mVideoType;
	private String mCreateDateTime;
	private String mUpdateDateTime;
	private String mRecordTimeStamp;
	public String getADID() {
		return mADID;
	}
	public void setADID(String aDID) {
		this.mADID = aDID;
	}
	public int getFileType() {
		return mFileType;
	}
	public void setFileType(int fileType) {
		this.mFileType = fileType;
	}
	public String getFile() {
		return mFile;
	}
	public void setFile(String file) {
		this.mFile = file;
	}
	public String getVideoType() {
		return mVideoType;
	}
	public void setVideoType(String videoType) {
		this.mVideoType = videoType;
	}
	public String getCreateDateTime() {
		return mCreateDateTime;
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
	
}
