/*
 * Holds one comment that is read from a JSON object or an Android Parcel. The no-argument
 * constructor fills every text field with empty strings. The JSON path keeps whatever fields it
 * set before a failure. The Parcel path reads fields in exactly the order writeToParcel writes
 * them, so those two must always change together.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class clsComment extends BaseClass implements Parcelable {

    private int mID;
    private String mNickName;
    private boolean mIs_hidden;
    private String mUser_pic;
    private String mAuthor;
    private String mContent;
    private String mDate;

    public clsComment() {
        this.mID = 0;
        this.mNickName = "";
        this.mIs_hidden = false;
        this.mUser_pic = "";
        this.mAuthor = "";
        this.mContent = "";
        this.mDate = "";
    }

    /**
     * Keys are read one after another. If a key is missing or has the wrong type, the exception is
     * printed and every later field stays at the Java default (null strings, false), not at the ""
     * the no-argument constructor uses. mID is assigned first, so it always holds the passed
     * index.
     */
    public clsComment(JSONObject jsonObj, int id) {
        try {
            this.mID = id;
            this.mNickName = jsonObj.getString("nickname");
            // Turns a null nickname, or the literal text "null", into "", so a JSON null displays
            // as empty.
            this.mNickName = (this.mNickName != null && !this.mNickName.equals("null")) ? this.mNickName : "";
            this.mIs_hidden = jsonObj.getBoolean("is_hidden");
            this.mUser_pic = jsonObj.getString("user_pic");
            this.mAuthor = jsonObj.getString("author");
            this.mContent = jsonObj.getString("content");
            this.mDate = jsonObj.getString("date");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public clsComment(Parcel in) {
        this.mID = in.readInt();
        this.mNickName = in.readString();
        // The boolean travels as an int: 1 reads back as true and any other value as false,
        // matching writeToParcel.
        this.mIs_hidden = (in.readInt() == 1) ? true : false;
        this.mUser_pic = in.readString();
        this.mAuthor = in.readString();
        this.mContent = in.readString();
        this.mDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values. Their order and types must mirror the Parcel constructor, or every
     * later field is read back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mID);
        dest.writeString(this.mNickName);
        dest.writeInt((this.mIs_hidden) ? 1 : 0);
        dest.writeString(this.mUser_pic);
        dest.writeString(this.mAuthor);
        dest.writeString(this.mContent);
        dest.writeString(this.mDate);
    }

    public static final Parcelable.Creator<clsComment> CREATOR = new Parcelable.Creator<clsComment>() {
        @Override
        public clsComment createFromParcel(Parcel in) {
            return new clsComment(in);
        }

        @Override
        public clsComment[] newArray(int size) {
            return new clsComment[size];
        }
    };

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public boolean getIs_hidden() {
        return mIs_hidden;
    }

    public void setIs_hidden(Boolean mIs_hidden) {
        this.mIs_hidden = mIs_hidden;
    }

    public String getUser_pic() {
        return mUser_pic;
    }

    public void setUser_pic(String mUser_pic) {
        this.mUser_pic = mUser_pic;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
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

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

}
