/*
 * Holds one media attachment parsed from JSON, marked as image or video, and moves it between
 * Android components through a Parcel. The JSON constructor rewrites the video URL and derives the
 * type from it. SORT orders attachments with videos first, then by ascending id.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class clsAttachment extends BaseClass implements Parcelable
{
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 1;

	/**
	 * The id defaults to defID when the JSON has no id key.
	 */
	private int mID;
	private String mThumbnail;
	private String mVideo;
	private String mImage;
	private String mName;
	/**
	 * The type is TYPE_VIDEO when mVideo is non-empty after JSON parsing and TYPE_IMAGE otherwise;
	 * setType can change it independently.
	 */
	private int mType;
	private int is_andy_photo;

	public clsAttachment() {

		mID = 0;
		mThumbnail = "";
		mVideo = "";
		mImage = "";
		mName = "";
		mType = 0;

	}

	/**
	 * Absent keys leave the thumbnail, video, image and name fields null rather than "", unlike
	 * the no-argument constructor.
	 */
	public clsAttachment(JSONObject jsonObj, int defID) throws JSONException{

		if(jsonObj.has("id")){

			mID = jsonObj.getInt("id");

		}else{

			mID = defID;

		}

		if(jsonObj.has("thumbnail")){

			mThumbnail = jsonObj.getString("thumbnail");
		}

		if(jsonObj.has("video")){

			mVideo = jsonObj.getString("video");
			// The literal string "null" is treated as no video.
			mVideo = mVideo != null && !mVideo.equals("null") ? mVideo : "";
			if(!mVideo.equals("") && !mVideo.startsWith("http://")){

				mVideo = mVideo.replace("rtmp://","http://");

				mVideo += "/playlist.m3u8";

			}

		}

		if(jsonObj.has("image")){

			mImage = jsonObj.getString("image");
		}

		if(jsonObj.has("name")){

			mName = jsonObj.getString("name");
		}

		if(mVideo != null && mVideo.length() > 0)
			mType = TYPE_VIDEO;
		else
			mType = TYPE_IMAGE;

		if(jsonObj.has("is_andy_photo")) {
			is_andy_photo = jsonObj.getInt("is_andy_photo");
		} else {
			is_andy_photo = 0;
		}
	}

	/**
	 * Read order must match writeToParcel.
	 */
	public clsAttachment(Parcel in) {

		mID = in.readInt();
		mThumbnail = in.readString();
		mVideo = in.readString();
		mImage = in.readString();
		mName = in.readString();
		mType = in.readInt();
		is_andy_photo = in.readInt();

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( mID );
		dest.writeString( mThumbnail );
		dest.writeString( mVideo );
		dest.writeString( mImage );
		dest.writeString( mName );
		dest.writeInt( mType );
		dest.writeInt( is_andy_photo );
	}

	public int getID()
	{
		return mID;
	}

	public void setID( int mID )
	{
		this.mID = mID;
	}

	public String getThumbnail()
	{
		return mThumbnail;
	}

	public void setThumbnail( String mThumbnail )
	{
		this.mThumbnail = mThumbnail;
	}

	public String getVideo()
	{
		return mVideo;
	}

	public void setVideo( String mVideo )
	{
		this.mVideo = mVideo;
	}

	public String getImage()
	{
		return mImage;
	}

	public void setImage( String mImage )
	{
		this.mImage = mImage;
	}

	public String getName()
	{
		return mName;
	}

	public void setName( String mName )
	{
		this.mName = mName;
	}

	public int getType()
	{
		return mType;
	}

	public void setType( int mType )
	{
		this.mType = mType;
	}

	public int getIsAndyPhoto() {
		return is_andy_photo;
	}

	public void setIsAndyPhoto(int is_andy_photo) {
		this.is_andy_photo = is_andy_photo;
	}

	public static final Parcelable.Creator<clsAttachment>	CREATOR	= new Parcelable.Creator<clsAttachment>()
	{
		public clsAttachment createFromParcel( Parcel in )
		{
			return new clsAttachment( in );
		}

		public clsAttachment[] newArray( int size )
		{
			return new clsAttachment[size];
		}
	};

	public static Comparator<clsAttachment>	SORT	= new Comparator<clsAttachment>()
																{
																	@Override
																	public int compare( clsAttachment lhs, clsAttachment rhs )
																	{

																		// Returning 1 puts lhs after rhs, so a higher mType
																		// sorts first, which puts videos before images, and
																		// equal types sort by ascending mID. For example,
																		// image 2, video 5 and video 3 sort as video 3,
																		// video 5, image 2.
																		return rhs.mType > lhs.mType ? 1 :
																			(rhs.mType == lhs.mType && rhs.mID < lhs.mID) ? 1 :
																			(rhs.mType == lhs.mType && rhs.mID == lhs.mID) ? 0 : -1;
																	}

																};
}
