/*
 * Holds one application record's date, starting year and status as strings, either blank from the
 * no-argument constructor or read from a JSON object.
 */
package com.fenrono.app.dbclass;

import org.json.JSONException;
import org.json.JSONObject;

public class clsOnline {

	private String mApp_date, mApp__year_from, mApp_status;

	public String getApp_date() {
		return mApp_date;
	}

	public void setApp_date(String mApp_date) {
		this.mApp_date = mApp_date;
	}

	public String getApp__year_from() {
		return mApp__year_from;
	}

	public void setApp__year_from(String mApp__year_from) {
		this.mApp__year_from = mApp__year_from;
	}

	public String getApp_status() {
		return mApp_status;
	}

	public void setApp_status(String mApp_status) {
		this.mApp_status = mApp_status;
	}

	public clsOnline() {
		mApp_date = mApp__year_from = mApp_status = "";
	}

	/**
	 * All three keys must be present or getString throws JSONException; the key app_year_from
	 * fills mApp__year_from.
	 */
	public clsOnline(JSONObject jsonObj) throws JSONException {
		mApp_date = jsonObj.getString("app_date");
		mApp__year_from = jsonObj.getString("app_year_from");
		mApp_status = jsonObj.getString("app_status");

	}
}
