/*
 * Holds one privilege entry: an id, a title, content, a date, image markup and a category. The
 * category is not read from the JSON; the caller passes it in, and it travels through the Parcel
 * as an int after the five strings. getImgeUrl and getImgeSize use regular expressions to pull the
 * src, width and height attributes out of the image markup, falling back to null or to 100 by 100.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class clsPrivilege extends BaseClass implements Parcelable {

	public static final Parcelable.Creator<clsPrivilege> CREATOR = new Parcelable.Creator<clsPrivilege>() {

		@Override
		public clsPrivilege createFromParcel(Parcel in) {
			return new clsPrivilege(in);
		}

		@Override
		public clsPrivilege[] newArray(int size) {
			return new clsPrivilege[size];
		}
	};

	private String mID, mTitle, mContent, mDate, mImage;
	private int mCategory;

	/**
	 * Category values; the constructors do not check that a passed or parcelled value is one of
	 * these three.
	 */
	public final static int CATEGORY_HK = 0;
	public final static int CATEGORY_TW = 1;
	public final static int CATEGORY_CN = 2;

	public clsPrivilege() {
		mID = mTitle = mContent = mDate = mImage = "";
		mCategory = 0;
	}

	/**
	 * All five string keys must be present or JSONException is thrown; category is stored exactly
	 * as given.
	 */
	public clsPrivilege(JSONObject jsonObj, int category) throws JSONException {
		mID = jsonObj.getString("id");
		mTitle = jsonObj.getString("title");
		mContent = jsonObj.getString("content");
		mDate = jsonObj.getString("date");
		mImage = jsonObj.getString("image");
		mCategory = category;
	}

	/**
	 * Reads the five strings and then the int, matching writeToParcel's order exactly.
	 */
	public clsPrivilege(Parcel in) {
		mID = in.readString();
		mTitle = in.readString();
		mContent = in.readString();
		mDate = in.readString();
		mImage = in.readString();
		mCategory = in.readInt();
	}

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
		dest.writeString(mImage);
		dest.writeInt(mCategory);
	}

	public String getID() {
		return mID;
	}

	public void setID(String ID) {
		this.mID = ID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String Title) {
		this.mTitle = Title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String Content) {
		this.mContent = Content;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String img) {
		this.mImage = img;
	}

	public int getCategory() {
		return mCategory;
	}

	public void setCategory(int category) {
		this.mCategory = category;
	}

	/**
	 * Takes the first src="..." value in mImage and splits it at its last slash:
	 * src="img/dir/pic.png" returns {"img/dir", "/pic.png"}, and the second part keeps the slash.
	 * With no src match the text is empty and lastIndexOf gives -1; a slash only at index 0 also
	 * fails the i > 0 test. Both cases return null instead of an array.
	 */
	public String[] getImgeUrl() {
		String[] arrReturn = new String[2];
		String imgUrl = "";
		// The lazy .*? stops at the first closing quote. The match is case-sensitive on the raw
		// markup, unlike getImgeSize, which lowercases first.
		Pattern p = Pattern.compile("src=\"(.*?)\"");
		Matcher m = p.matcher(mImage);
		if (m.find()) {
			imgUrl = m.group(1);
		}
		int i = imgUrl.lastIndexOf("/");
		if (i > 0) {
			arrReturn[0] = imgUrl.substring(0, i);
			arrReturn[1] = imgUrl.substring(i);
		} else {
			arrReturn = null;
		}
		return arrReturn;

	}

	/**
	 * Starts from 100 by 100 and replaces each side found as width="..." or height="..." after
	 * lowercasing and stripping px, so width="240px" gives 240. A value that is not an integer
	 * throws inside the try and is ignored, so any side already set stays and the rest keep 100.
	 */
	public int[] getImgeSize() {
		int[] arrReturn = { 100, 100 };
		try {
			String imgUrl = mImage.toLowerCase(Locale.getDefault());
			Pattern pw = Pattern.compile("width=\"(.*?)\"");
			Matcher mw = pw.matcher(imgUrl);
			if (mw.find()) {
				arrReturn[0] = Integer.valueOf(mw.group(1).replace("px", ""));
			}
			Pattern ph = Pattern.compile("height=\"(.*?)\"");
			Matcher mh = ph.matcher(imgUrl);
			if (mh.find()) {
				arrReturn[1] = Integer.valueOf(mh.group(1).replace("px", ""));
			}
		} catch (Exception e) {
		}
		return arrReturn;

	}

	/**
	 * Newest first by reversed String comparison of mDate; correct time order needs a consistent
	 * year-first format and non-null dates.
	 */
	public static Comparator<clsPrivilege> SORT_BY_DATE = new Comparator<clsPrivilege>() {

		@Override
		public int compare(clsPrivilege lhs, clsPrivilege rhs) {
			return rhs.mDate.compareTo(lhs.mDate);
		}
	};
}
