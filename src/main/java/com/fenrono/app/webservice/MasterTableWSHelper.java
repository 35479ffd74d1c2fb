/*
 * Syncs locally stored master data from the getMasterTable web method and loads the member's
 * details from getMemberDetail. The master reply is a text-encoded array of DataType/DataValue
 * entries, dispatched by type. Banner settings and app ads are parsed into lists and saved through
 * their handlers, while the ad auto-close seconds go straight to AppADSetting. getMemberDetail
 * stores the first detail object and its profile path in static fields on Andy. Failures are
 * printed and swallowed.
 */
package com.fenrono.app.webservice;

import android.content.Context;

import com.fenrono.app.dbclass.clsAppAD;
import com.fenrono.app.dbclass.clsBannerSetting;
import com.fenrono.app.dbhelper.AppADHandler;
import com.fenrono.app.dbhelper.BannerSettingHandler;
import com.fenrono.app.unit.Andy;
import com.fenrono.app.unit.AppADSetting;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterTableWSHelper extends HttpPostTool {
	private Context mContext;

	public MasterTableWSHelper(Context mContext) {
		this.mContext = mContext;
	}

	public void getMasterTable(String pBannerSettingUpdateDateTime, String pAppADUpdateDateTime) {
		try {

			JSONObject pParameters = new JSONObject();
			pParameters.put("pBannerSettingUpdateDateTime", pBannerSettingUpdateDateTime);
			pParameters.put("pAppADUpdateDateTime", pAppADUpdateDateTime);

			HttpResponse response = post("getMasterTable", pParameters);

			if (response.getStatusLine().getStatusCode() == 200) {
				// A list stays null when the reply has no entry of that DataType, and that null is
				// what gets passed to its handler.
				List<clsBannerSetting> ocolBannerSettings = null;
				List<clsAppAD> ocolAppADs = null;

				// Get the response
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(strEntity);

				String date = jsonObj.getString("d");

				// get inner json array.
				JSONArray jsonObjs = new JSONArray(date);

				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj2 = jsonObjs.getJSONObject(i);

					// Unknown DataType values are skipped; if a type appears twice, the later
					// entry's list replaces the earlier one.
					String strDataType = jsonObj2.getString("DataType");
					if (strDataType.equals("BannerSetting")) {
						ocolBannerSettings = parseBannerSetting(jsonObj2
								.getString("DataValue"));
					} else if (strDataType.equals("AppAD")) {
						ocolAppADs = parseAppAD(jsonObj2
								.getString("DataValue"));
					} else if(strDataType.equals("AppAD_AutoClose_Seconds")){
						// Saved at once, so it is kept even if a later entry fails to parse and
						// the handlers below are never reached.
						AppADSetting.setAppAD_AutoClose_Seconds(mContext, jsonObj2
								.getInt("DataValue"));
					}
				}

				// The handlers run only after the whole array has parsed, so a JSON error in any
				// entry leaves both tables untouched.
				BannerSettingHandler oBannerSettingHandler = new BannerSettingHandler(
						mContext);
				oBannerSettingHandler.modifyBannerSettings(ocolBannerSettings);

				AppADHandler oappAdHandler = new AppADHandler(
						mContext);
				oappAdHandler.modifyAppADs(ocolAppADs);
			} else {
				response.getEntity().getContent().close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * DataValue is itself JSON text of an array, with one clsBannerSetting per element; an empty
	 * array gives an empty list, unlike the null used for an absent entry.
	 */
	private List<clsBannerSetting> parseBannerSetting(String pDataValue)
			throws JSONException {
		List<clsBannerSetting> ocolBannerSettings = new ArrayList<clsBannerSetting>();
		JSONArray oDataValue = new JSONArray(pDataValue);
		for (int i = 0; i < oDataValue.length(); i++) {

			JSONObject jsonObj = oDataValue.getJSONObject(i);
			ocolBannerSettings.add(new clsBannerSetting(jsonObj));
		}
		return ocolBannerSettings;
	}

	private List<clsAppAD> parseAppAD(String pDataValue) throws JSONException {
		List<clsAppAD> ocolAppADs = new ArrayList<clsAppAD>();
		JSONArray oDataValue = new JSONArray(pDataValue);
		for (int i = 0; i < oDataValue.length(); i++) {

			JSONObject jsonObj = oDataValue.getJSONObject(i);
			ocolAppADs.add(new clsAppAD(jsonObj));
		}
		return ocolAppADs;
	}

	public void getMemberDetail(String ploginid) {
		try {

			JSONObject pParameters = new JSONObject();

			pParameters.put("ploginid", ploginid);

			HttpResponse response = post("getMemberDetail", pParameters);

			if (response.getStatusLine().getStatusCode() == 200) {
				// Get the response
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(strEntity);

				String date = jsonObj.getString("d");

				JSONArray jsonObjs = new JSONArray(date);
				// Only the first element is used; an empty array throws here and leaves
				// Andy.mDetail unchanged.
				Andy.mDetail = jsonObjs.getJSONObject(0);

				// throws if the detail has no member id
				Andy.mDetail.getString("member_id");
				// Andy.mDetail is already replaced before the member_id check, so a detail without
				// member_id is still kept while profile_path keeps its old value.
				Andy.profile_path = Andy.mDetail.optString("profile_path");

			} else {
				response.getEntity().getContent().close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
