/*
 * Parcelable subclass of BaseClass. Its constructors from JSON, Parcel and Cursor only call super
 * and read nothing. writeToParcel writes nothing either, so an instance rebuilt by CREATOR from a
 * Parcel carries only the default BaseClass flags.
 */
package com.fenrono.app.dbclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class cls extends BaseClass implements Parcelable {

	public cls() {
		super();
	}

	/**
	 * @param jsonObj JSON object; currently not read.
	 * @throws JSONException
	 */
	public cls(JSONObject jsonObj) throws JSONException {
		super();
	}

	public cls(Parcel parcel) {
		super();

	}

	public cls(Cursor cursor){
		super();
	}

	// Parcelable
	public static final Parcelable.Creator<cls> CREATOR
	= new Parcelable.Creator<cls>() {
		public cls createFromParcel(Parcel in) {
			return new cls(in);
		}

		public cls[] newArray(int size) {
			return new cls[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	
}
