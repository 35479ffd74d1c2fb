/*
 * Holds one newsletter entry with an id, a date and, for each of four language slots, a title, a
 * link and a rec-enabled flag, all kept as strings. Entries are built from a JSON object, passed
 * between Android components through a Parcel, and read back either by the slot-specific getters
 * or by the int-indexed getTitle, getUrl and getRec_enabled, which share one slot mapping.
 * SORT_BY_DATE orders lists of entries by their date string.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class clsNewsletter extends BaseClass implements Parcelable {

	/**
	 * Lets Android rebuild entries from a Parcel by delegating to the Parcel constructor, so the
	 * field order there decides how the bytes are decoded.
	 */
	public static final Parcelable.Creator<clsNewsletter> CREATOR = new Parcelable.Creator<clsNewsletter>() {

		@Override
		public clsNewsletter createFromParcel(Parcel in) {
			return new clsNewsletter(in);
		}

		@Override
		public clsNewsletter[] newArray(int size) {
			return new clsNewsletter[size];
		}
	};

	/**
	 * Every field is a String, including the rec-enabled flags, so callers compare their text
	 * rather than a boolean.
	 */
	private String mID, mDate, mTitle_tc, mTitle_sc, mTitle_en, mTitle_jp;
	private String mUrl_tc, mUrl_sc, mUrl_en, mUrl_jp;
	private String mRec_enabled_tc, mRec_enabled_sc, mRec_enabled_en,
			mRec_enabled_jp;

	/**
	 * Starts every field as an empty string rather than null, so getters and SORT_BY_DATE work on
	 * a blank entry.
	 */
	public clsNewsletter() {
		mID = mDate = mTitle_tc = mTitle_sc = mTitle_en = mTitle_jp = "";
		mUrl_tc = mUrl_sc = mUrl_en = mUrl_jp = "";
		mRec_enabled_tc = mRec_enabled_sc = mRec_enabled_en = mRec_enabled_jp = "";
	}

	/**
	 * Requires all fourteen keys; getString throws JSONException at the first missing one, so a
	 * partial record never produces an object.
	 */
	public clsNewsletter(JSONObject jsonObj) throws JSONException {
		mID = jsonObj.getString("id");
		mDate = jsonObj.getString("date");
		mTitle_tc = jsonObj.getString("title_tc");
		mTitle_sc = jsonObj.getString("title_sc");
		mTitle_en = jsonObj.getString("title_en");
		mTitle_jp = jsonObj.getString("title_jp");
		mUrl_tc = jsonObj.getString("url_tc");
		mUrl_sc = jsonObj.getString("url_sc");
		mUrl_en = jsonObj.getString("url_en");
		mUrl_jp = jsonObj.getString("url_jp");
		mRec_enabled_tc = jsonObj.getString("rec_enabled_tc");
		mRec_enabled_sc = jsonObj.getString("rec_enabled_sc");
		mRec_enabled_en = jsonObj.getString("rec_enabled_en");
		mRec_enabled_jp = jsonObj.getString("rec_enabled_jp");
	}

	/**
	 * Reads the fourteen strings in exactly the order writeToParcel writes them; a field added to
	 * one must go at the same position in the other, or every later field is shifted.
	 */
	public clsNewsletter(Parcel in) {
		mID = in.readString();
		mDate = in.readString();
		mTitle_tc = in.readString();
		mTitle_sc = in.readString();
		mTitle_en = in.readString();
		mTitle_jp = in.readString();
		mUrl_tc = in.readString();
		mUrl_sc = in.readString();
		mUrl_en = in.readString();
		mUrl_jp = in.readString();
		mRec_enabled_tc = in.readString();
		mRec_enabled_sc = in.readString();
		mRec_enabled_en = in.readString();
		mRec_enabled_jp = in.readString();

	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mID);
		dest.writeString(mDate);
		dest.writeString(mTitle_tc);
		dest.writeString(mTitle_sc);
		dest.writeString(mTitle_en);
		dest.writeString(mTitle_jp);
		dest.writeString(mUrl_tc);
		dest.writeString(mUrl_sc);
		dest.writeString(mUrl_en);
		dest.writeString(mUrl_jp);
		dest.writeString(mRec_enabled_tc);
		dest.writeString(mRec_enabled_sc);
		dest.writeString(mRec_enabled_en);
		dest.writeString(mRec_enabled_jp);

	}

	public String getID() {
		return mID;
	}

	public void setID(String ID) {
		this.mID = ID;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getTitle_tc() {
		return mTitle_tc;
	}

	public void setTitle_tc(String Title_tc) {
		this.mTitle_tc = Title_tc;
	}

	public String getTitle_sc() {
		return mTitle_sc;
	}

	public void setTitle_sc(String Title_sc) {
		this.mTitle_sc = Title_sc;
	}

	public String getTitle_en() {
		return mTitle_en;
	}

	public void setTitle_en(String Title_en) {
		this.mTitle_en = Title_en;
	}

	public String getTitle_jp() {
		return mTitle_jp;
	}

	public void setTitle_jp(String Title_jp) {
		this.mTitle_jp = Title_jp;
	}

	public String getUrl_tc() {
		return mUrl_tc;
	}

	public void setUrl_tc(String Url_tc) {
		this.mUrl_tc = Url_tc;
	}

	public String getUrl_sc() {
		return mUrl_sc;
	}

	public void setUrl_sc(String Url_sc) {
		this.mUrl_sc = Url_sc;
	}

	public String getUrl_en() {
		return mUrl_en;
	}

	public void setUrl_en(String Url_en) {
		this.mUrl_en = Url_en;
	}

	public String getUrl_jp() {
		return mUrl_jp;
	}

	public void setUrl_jp(String Url_jp) {
		this.mUrl_jp = Url_jp;
	}

	public String getRec_enabled_tc() {
		return mRec_enabled_tc;
	}

	public void setRec_enabled_tc(String Rec_enabled_tc) {
		this.mRec_enabled_tc = Rec_enabled_tc;
	}

	public String getRec_enabled_sc() {
		return mRec_enabled_sc;
	}

	public void setRec_enabled_sc(String Rec_enabled_sc) {
		this.mRec_enabled_sc = Rec_enabled_sc;
	}

	public String getRec_enabled_en() {
		return mRec_enabled_en;
	}

	public void setRec_enabled_en(String Rec_enabled_en) {
		this.mRec_enabled_en = Rec_enabled_en;
	}

	public String getRec_enabled_jp() {
		return mRec_enabled_jp;
	}

	public void setRec_enabled_jp(String Rec_enabled_jp) {
		this.mRec_enabled_jp = Rec_enabled_jp;
	}

	/**
	 * Maps a language index to a title: 1 gives sc, 2 gives en, 3 gives jp, and any other value,
	 * such as 0 or -1, falls to default and gives tc. getUrl and getRec_enabled use the same
	 * mapping, so one index selects matching title, link and flag.
	 */
	public String getTitle(int language) {
		String title;
		switch (language) {
		// Although default is written first, Java still tests every case label before it, so it
		// only catches values that match none of them.
		default:
			title = mTitle_tc;
			break;
		case 1:
			title = mTitle_sc;
			break;
		case 2:
			title = mTitle_en;
			break;
		case 3:
			title = mTitle_jp;
			break;

		}
		return title;
	}

	/**
	 * Same index mapping as getTitle; for example, 2 returns the en link and 5 returns the tc
	 * link.
	 */
	public String getUrl(int language) {
		String url;
		switch (language) {
		default:
			url = mUrl_tc;
			break;
		case 1:
			url = mUrl_sc;
			break;
		case 2:
			url = mUrl_en;
			break;
		case 3:
			url = mUrl_jp;
			break;

		}
		return url;
	}

	/**
	 * Same mapping again, returning the flag text as stored, without parsing it.
	 */
	public String getRec_enabled(int language) {
		String rec_enabled;
		switch (language) {
		default:
			rec_enabled = mRec_enabled_tc;
			break;
		case 1:
			rec_enabled = mRec_enabled_sc;
			break;
		case 2:
			rec_enabled = mRec_enabled_en;
			break;
		case 3:
			rec_enabled = mRec_enabled_jp;
			break;

		}
		return rec_enabled;
	}

	/**
	 * Includes only the id, date and titles; links and flags are left out of the text.
	 */
	@Override
	public String toString() {
		return "clsNewsletter [mID=" + mID + ", mDate=" + mDate
				+ ", mTitle_tc=" + mTitle_tc + ", mTitle_sc=" + mTitle_sc
				+ ", mTitle_en=" + mTitle_en + ", mTitle_jp=" + mTitle_jp
				+ "]";
	}

	/**
	 * Sorts newest first by reversing a plain String comparison of mDate, so that for dates
	 * written year first and zero-padded the later one compares greater and is placed ahead. Other
	 * date layouts sort by character, not by time, and a null date throws NullPointerException.
	 */
	public static Comparator<clsNewsletter> SORT_BY_DATE = new Comparator<clsNewsletter>() {

		@Override
		public int compare(clsNewsletter lhs, clsNewsletter rhs) {
			return rhs.mDate.compareTo(lhs.mDate);
		}
	};

}
