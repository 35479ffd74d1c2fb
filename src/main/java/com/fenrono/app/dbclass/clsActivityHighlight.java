/*
 * Models an activity highlight parsed from JSON: id, title, content, date, like state, the visible
 * comments, and the attachments, with the first parsed attachment's thumbnail kept as the photo.
 * It travels between Android components as a Parcelable. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them. update copies another instance's values into
 * this one while keeping this object's own list instances. SORT_BY_DATE orders items newest first
 * by comparing the date strings.
 */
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

public class clsActivityHighlight extends BaseClass implements Parcelable {
    private String mID;
    private String mTitle;
    private String mContent;
    private String mDate;
    private int mLike_count;
    private int mIs_like;
    private String mPhoto;
    private List<clsComment> mCommentList;
    private List<clsAttachment> mAttachments;

    /**
     * Compares rhs to lhs to give descending order. This follows time only when the date strings
     * sort lexically in time order, as zero-padded year-first formats do. A null date throws
     * NullPointerException.
     */
    public static Comparator<clsActivityHighlight> SORT_BY_DATE = new Comparator<clsActivityHighlight>() {
        @Override
        public int compare(clsActivityHighlight lhs, clsActivityHighlight rhs) {
            return rhs.mDate.compareTo(lhs.mDate);
        }
    };

    /**
     * Empty defaults mean a freshly built instance returns no null from its getters.
     */
    public clsActivityHighlight() {
        mID = "";
        mTitle = "";
        mContent = "";
        mDate = "";
        mLike_count = 0;
        mIs_like = 0;
        mPhoto = "";
        mCommentList = new ArrayList<clsComment>();
        mAttachments = new ArrayList<clsAttachment>();
    }

    /**
     * id, title, content and date are required and throw JSONException if absent; failures in the
     * like, comment and attachment sections are caught inside this constructor.
     */
    public clsActivityHighlight(JSONObject jsonObj) throws JSONException {
        mID = jsonObj.getString("id");
        mTitle = jsonObj.getString("title");
        mContent = jsonObj.getString("content");
        mDate = jsonObj.getString("date");
        // Without like_content, both values keep their default of 0; a malformed block resets them
        // to 0.
        if (jsonObj.has("like_content")) {
            try {
                JSONObject like_content = jsonObj.getJSONObject("like_content");
                mLike_count = like_content.getInt("like_count");
                mIs_like = like_content.getInt("is_like");
            } catch (Exception e) {
                mLike_count = 0;
                mIs_like = 0;
            }
        }
        mCommentList = new ArrayList<clsComment>();
        try {
            // Expects a comment object nested inside comment. If anything fails, the stack trace
            // is printed and the list keeps whatever was added before the failure.
            JSONObject commentvi = jsonObj.getJSONObject("comment");
            JSONArray comment = commentvi.getJSONArray("comment");
            for (int i = 0; i < comment.length(); i++){
                JSONObject object = comment.getJSONObject(i);
                // Hidden comments are skipped, but each kept clsComment receives its index in the
                // full array; with entries 0, 1 and 2 and entry 1 hidden, the kept indices are 0
                // and 2. A comment lacking is_hidden ends the loop through the catch below.
                if (!object.getBoolean("is_hidden")) {
                    mCommentList.add(new clsComment(object, i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAttachments = new ArrayList<clsAttachment>();
        try {
            if (jsonObj.has("attachments")) {
                // attachments may be an array or an object whose values are attachments; any other
                // type adds nothing.
                Object intervention = jsonObj.get("attachments");
                if (intervention instanceof JSONArray) {
                    JSONArray attachments = (JSONArray) intervention;
                    for (int i = 0; i < attachments.length(); i++) {
                        JSONObject object = attachments.getJSONObject(i);
                        mAttachments.add(new clsAttachment(object, i));
                    }
                } else if (intervention instanceof JSONObject) {
                    JSONObject attachments = (JSONObject) intervention;
                    Iterator<?> keys = attachments.keys();
                    int i = 0;
                    while (keys.hasNext()){
                        String key = (String)keys.next();
                        // Only object-valued entries are kept, and the counter advances only for
                        // them, so the indices passed stay consecutive.
                        if (attachments.get(key) instanceof JSONObject) {
                            mAttachments.add(new clsAttachment(attachments.getJSONObject(key), i ++));
                        }
                    }
                }
            }
            // The photo comes from the first attachment in parse order, because the sort runs
            // afterwards. With no attachments, get(0) throws, the catch absorbs it, mPhoto stays
            // null and the sort is skipped.
            clsAttachment temp = mAttachments.get(0);
            if(temp!= null){
                mPhoto = temp.getThumbnail();
            }
            Collections.sort(mAttachments, clsAttachment.SORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in writeToParcel's order: four strings, two ints, the photo, then comments and
     * attachments. Changing either method alone misaligns every later field.
     */
    public clsActivityHighlight (Parcel in) {
        mID = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mDate = in.readString();
        mLike_count = in.readInt();
        mIs_like = in.readInt();
        mPhoto = in.readString();
        mCommentList = new ArrayList<clsComment>();
        mAttachments = new ArrayList<clsAttachment>();
        in.readTypedList(mCommentList, clsComment.CREATOR);
        in.readTypedList(mAttachments, clsAttachment.CREATOR);
    }

    /**
     * Refills this object's existing lists instead of taking p's list objects, so anyone holding
     * getCommentList() or getAttachments() sees the new contents. Passing this object itself
     * clears the lists before copying from them, leaving them empty.
     */
    public void update (clsActivityHighlight p) {
        mID = p.mID;
        mTitle = p.mTitle;
        mContent = p.mContent;
        mDate = p.mDate;
        mLike_count = p.mLike_count;
        mIs_like = p.mIs_like;
        mPhoto = p.mPhoto;
        mCommentList.clear();
        mCommentList.addAll(p.mCommentList);
        mAttachments.clear();
        mAttachments.addAll(p.mAttachments);
    }


    // Parcelable
    public static final Creator<clsActivityHighlight> CREATOR
            = new Creator<clsActivityHighlight>() {
        public clsActivityHighlight createFromParcel(Parcel in) {
            return new clsActivityHighlight(in);
        }

        public clsActivityHighlight[] newArray(int size) {
            return new clsActivityHighlight[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mDate);
        dest.writeInt(mLike_count);
        dest.writeInt(mIs_like);
        dest.writeString(mPhoto);
        dest.writeTypedList(mCommentList);
        dest.writeTypedList(mAttachments);
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public int getLike_count() {
        return mLike_count;
    }

    public void setLike_count(int mLike_count) {
        this.mLike_count = mLike_count;
    }

    /**
     * Returns the live list, so changes made through it affect what update and writeToParcel use.
     */
    public List<clsComment> getCommentList() {
        return mCommentList;
    }

    /**
     * Replaces the list object itself, unlike update, which refills the existing one.
     */
    public void setCommentList(List<clsComment> mCommentList) {
        this.mCommentList = mCommentList;
    }

    public List<clsAttachment> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<clsAttachment> mAttachments) {
        this.mAttachments = mAttachments;
    }

    public int getIs_like() {
        return mIs_like;
    }

    public void setIs_like(int mIs_like) {
        this.mIs_like = mIs_like;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }
}
