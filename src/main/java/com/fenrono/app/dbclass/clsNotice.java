/*
 * Holds one notice: an id, a GMT post date, a body, a title and a display date as strings, plus a
 * list of attachment entries. The JSON constructor reads the display date from the top level,
 * reads the other four strings from a nested content object, and then builds the attachment list.
 * The Parcel path carries only the five strings. SORT_BY_DATE orders notices by their post date
 * string.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class clsNotice extends BaseClass implements Parcelable {

	public static final Parcelable.Creator<clsNotice> CREATOR = new Parcelable.Creator<clsNotice>() {

		@Override
		public clsNotice createFromParcel(Parcel in) {
			return new clsNotice(in);
		}

		@Override
		public clsNotice[] newArray(int size) {
			return new clsNotice[size];
		}
	};

	private String mID, mPost_date_gmt, mPost_content, mPost_title,
			mDisplay_date;
	/**
	 * Attachment entries; filled only by the JSON constructor or setCal, and null after the other
	 * two constructors.
	 */
	private List<clsAnnexlist> cal;

	public clsNotice() {
		mID = mPost_date_gmt = mPost_content = mPost_title = mDisplay_date = "";
	}

	public clsNotice(JSONObject jsonObj) throws JSONException {
		mDisplay_date = jsonObj.getString("display_date");
		JSONObject content = jsonObj.getJSONObject("content");
		mID = content.getString("ID");
		mPost_date_gmt = content.getString("post_date_gmt");
		mPost_content = content.getString("post_content");
		mPost_title = content.getString("post_title");
		// The attachment value is read as text and parsed as a JSON array; text that is not an
		// array throws JSONException.
		JSONArray ja = new JSONArray(jsonObj.getString("attachment"));
		cal = new ArrayList<clsAnnexlist>();
		if (ja != null && ja.length() > 0) {

			for (int i = 0; i < ja.length(); i++) {
				JSONObject jso = ja.getJSONObject(i);
				clsAnnexlist ca = new clsAnnexlist();
				ca.setPost_title(jso.getString("post_title"));
				ca.setGuid(jso.getString("guid"));
				cal.add(ca);

			}
		} else {
			// An empty array still yields one entry whose title and guid are "-1", so the list is
			// never empty after JSON construction and "-1" marks the case with no attachments.
			clsAnnexlist ca = new clsAnnexlist();
			ca.setPost_title("-1");
			ca.setGuid("-1");
			cal.add(ca);
		}

	}

	/**
	 * Reads the five strings in the same order writeToParcel writes them.
	 */
	public clsNotice(Parcel in) {
		mID = in.readString();
		mPost_date_gmt = in.readString();
		mPost_content = in.readString();
		mPost_title = in.readString();
		mDisplay_date = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mID);
		dest.writeString(mPost_date_gmt);
		dest.writeString(mPost_content);
		dest.writeString(mPost_title);
		dest.writeString(mDisplay_date);

	}

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public String getPost_date_gmt() {
		return mPost_date_gmt;
	}

	public void setPost_date_gmt(String mPost_date_gmt) {
		this.mPost_date_gmt = mPost_date_gmt;
	}

	public String getPost_content() {
		return mPost_content;
	}

	public void setPost_content(String mPost_content) {
		this.mPost_content = mPost_content;
	}

	public String getPost_title() {
		return mPost_title;
	}

	public void setPost_title(String mPost_title) {
		this.mPost_title = mPost_title;
	}

	public String getDisplay_date() {
		return mDisplay_date;
	}

	public void setDisplay_date(String mDisplay_date) {
		this.mDisplay_date = mDisplay_date;
	}

	public List<clsAnnexlist> getCal() {
		return cal;
	}

	public void setCal(List<clsAnnexlist> cal) {
		this.cal = cal;
	}

	/**
	 * Newest first by reversed String comparison of mPost_date_gmt, which follows time order only
	 * for year-first stamps in one shared format; both notices need a non-null post date.
	 */
	public static Comparator<clsNotice> SORT_BY_DATE = new Comparator<clsNotice>() {

		@Override
		public int compare(clsNotice lhs, clsNotice rhs) {
			return rhs.mPost_date_gmt.compareTo(lhs.mPost_date_gmt);
		}
	};

}
