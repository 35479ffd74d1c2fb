package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class clsAndyTrack.
 */
public class clsAndyTrack extends BaseClass implements Parcelable
{		

	/**
	 * Instantiates a new cls andy track.
	 */
	public clsAndyTrack() {
		// Every field starts empty or zero and both lists exist, so no getter returns null on a
		// track built this way.
		super();
		mCommentList = new ArrayList<clsComment>();
		mAttachments = new ArrayList<clsAttachment>();
		
		mID="";
		mTitle="";
		mContent="";
		mDate="";
		mLike_count=0;
		mIs_like=0;
		mPhoto="";
	}
	
	/**
	 * Instantiates a new cls andy track.
	 *
	 * @param jsonObj the json obj
	 * @throws JSONException the jSON exception
	 */
	public clsAndyTrack(JSONObject jsonObj) throws JSONException {
		super();
		// id, title, content and date are required. getString throws JSONException when one is
		// absent, and the whole constructor fails. The keys read after this are optional.
		mID=jsonObj.getString("id");
		mTitle=jsonObj.getString("title") ;
		mContent=jsonObj.getString("content") ;
		mDate=jsonObj.getString("date") ;
		
		// Without like_content, both like fields stay 0. If it is present but malformed, both are
		// reset to 0 together, so a half-read pair is never kept.
		if(jsonObj.has("like_content")){
			try {
				JSONObject like_content=jsonObj.getJSONObject("like_content");
				mLike_count = like_content.getInt("like_count") ;
				mIs_like = like_content.getInt("is_like") ;
			} catch (Exception e) {
				mLike_count=0;
				mIs_like=0;
			}
		}

		
		mCommentList = new ArrayList<clsComment>();
		try {
			// Comments are nested under comment.comment. A failure midway keeps the comments
			// already added and drops the rest, including a missing is_hidden flag.
			JSONArray comments = jsonObj.getJSONObject("comment").getJSONArray("comment") ;
			for(int i=0;i<comments.length();++i) {
				JSONObject object = comments.getJSONObject(i);
				boolean mHidden=object.getBoolean("is_hidden");
				if(!mHidden){
					// The index is the position in the raw array, hidden entries included. With
					// entry 1 hidden, the kept comments get 0 and 2.
					mCommentList.add(new clsComment(object,i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAttachments = new ArrayList<clsAttachment>();
		try {
			// attachments may come as an array or as an object keyed by id
			if(jsonObj.has("attachments")){
				Object pictures=jsonObj.get("attachments");
				if(pictures instanceof JSONArray){
					JSONArray pictures_array=(JSONArray)pictures;
					for (int i=0;i<pictures_array.length();++i) {
						JSONObject object = pictures_array.getJSONObject(i);
						mAttachments.add(new clsAttachment(object,i));
					}
				}else if(pictures instanceof JSONObject){
					JSONObject pictures_array=(JSONObject)pictures;
					Iterator<?> keys=pictures_array.keys();
					// Here the index counts only values that are JSON objects. For keys a, b, c
					// where b holds a string, a gets 0 and c gets 1.
					int i=0;
					while(keys.hasNext()){
						String picid=(String)keys.next();
						if(pictures_array.get(picid) instanceof JSONObject){
							JSONObject object = pictures_array.getJSONObject(picid);
							mAttachments.add(new clsAttachment(object,i++));
						}
					}
				}
			}
			
			// The thumbnail comes from the first attachment in received order, before sorting.
			// With no attachments, get(0) throws and the catch below handles it: mPhoto stays null
			// and the sort is skipped.
			clsAttachment p=mAttachments.get(0);
			if(p!=null){
				mPhoto=p.getThumbnail();
			}
			Collections.sort(mAttachments, clsAttachment.SORT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Instantiates a new cls andy track from a parcel.
	 *
	 * @param data the parcel to read from
	 */
	public clsAndyTrack(Parcel data) {
		// Reads must follow writeToParcel's exact order.
		mID=data.readString();
		mTitle=data.readString();
		mContent=data.readString();
		mDate=data.readString();
		mLike_count=data.readInt();
		mIs_like=data.readInt();
		mPhoto=data.readString();
		
		mCommentList = new ArrayList<clsComment>();
		data.readTypedList(mCommentList, clsComment.CREATOR);
		
		mAttachments = new ArrayList<clsAttachment>();
		data.readTypedList(mAttachments, clsAttachment.CREATOR);
		
	}
	
	/**
	 * Copies the values of another track into this one.
	 *
	 * @param p the track to copy from
	 */
	public void update(clsAndyTrack p){
		// The lists are refilled in place, so a list obtained earlier from a getter sees the new
		// contents. The elements are shared with p.
		mID=p.mID;
		mTitle=p.mTitle;
		mContent=p.mContent;
		mDate=p.mDate;
		mLike_count=p.mLike_count;
		mIs_like=p.mIs_like;
		mPhoto=p.mPhoto;

		mCommentList.clear();
		mCommentList.addAll(p.mCommentList);
		
		mAttachments.clear();
		mAttachments.addAll(p.mAttachments);
	}

	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel data, int flags) {
		data.writeString(mID);
		data.writeString(mTitle);
		data.writeString(mContent);
		data.writeString(mDate);
		data.writeInt(mLike_count);
		data.writeInt(mIs_like);
		data.writeString(mPhoto);
		
		data.writeTypedList(mCommentList);
		data.writeTypedList(mAttachments);
	}	

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<clsAndyTrack> CREATOR=new Parcelable.Creator<clsAndyTrack>() {

		@Override
		public clsAndyTrack createFromParcel(Parcel source) {
			return new clsAndyTrack(source);
		}

		@Override
		public clsAndyTrack[] newArray(int size) {
			return new clsAndyTrack[size];
		}
		
	};

	/** The Constant SORT_BY_DATE. */
	public static Comparator<clsAndyTrack> SORT_BY_DATE=new Comparator<clsAndyTrack>() {
		
		@Override
		public int compare(clsAndyTrack lhs, clsAndyTrack rhs) {
			// Sorts newest first by plain string comparison of dates. This orders by time only
			// while all dates share one fixed-width, most-significant-first layout. A null date
			// throws.
			return rhs.mDate.compareTo(lhs.mDate);
		}
	};
	
	/** The m title. */
	private String mTitle;

	/** The m content. */
	private String mContent;

	/** The m date. */
	private String mDate;

	/** The m id. */
	private String mID;
	
	/** The m like_count. */
	private int mLike_count;
	
	/** The m is_like. */
	private int mIs_like;
	
	/** The m photo. */
	private String mPhoto;
	
	/** The m comment list. */
	private List<clsComment> mCommentList;
	
	/** The m attachments. */
	private List<clsAttachment> mAttachments;

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getID() {
		return mID;
	}

	/**
	 * Sets the id.
	 *
	 * @param mID the new id
	 */
	public void setID(String mID) {
		this.mID = mID;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Sets the title.
	 *
	 * @param mTitle the new title
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * Gets the content.
	 *
	 * @return the content
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * Sets the content.
	 *
	 * @param mContent the new content
	 */
	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	/**
	 * Gets the date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return mDate;
	}

	/**
	 * Sets the date.
	 *
	 * @param mDate the new date
	 */
	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	/**
	 * Gets the like_count.
	 *
	 * @return the like_count
	 */
	public int getLike_count() {
		return mLike_count;
	}

	/**
	 * Sets the like_count.
	 *
	 * @param mLike_count the new like_count
	 */
	public void setLike_count(int mLike_count) {
		this.mLike_count = mLike_count;
	}

	/**
	 * Gets the comment list.
	 *
	 * @return the comment list
	 */
	public List<clsComment> getCommentList() {
		return mCommentList;
	}

	/**
	 * Sets the comment list.
	 *
	 * @param mCommentList the new comment list
	 */
	public void setCommentList(List<clsComment> mCommentList) {
		this.mCommentList = mCommentList;
	}

	/**
	 * Gets the attachments.
	 *
	 * @return the attachments
	 */
	public List<clsAttachment> getAttachments() {
		return mAttachments;
	}

	/**
	 * Sets the attachments.
	 *
	 * @param mAttachments the new attachments
	 */
	public void setAttachments(List<clsAttachment> mAttachments) {
		this.mAttachments = mAttachments;
	}

	/**
	 * Gets the is_like.
	 *
	 * @return the is_like
	 */
	public int getIs_like() {
		return mIs_like;
	}

	/**
	 * Sets the is_like.
	 *
	 * @param mIs_like the new is_like
	 */
	public void setIs_like(int mIs_like) {
		this.mIs_like = mIs_like;
	}

	/**
	 * Gets the photo.
	 *
	 * @return the photo
	 */
	public String getPhoto() {
		return mPhoto;
	}

	/**
	 * Sets the photo.
	 *
	 * @param mPhoto the new photo
	 */
	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

}
