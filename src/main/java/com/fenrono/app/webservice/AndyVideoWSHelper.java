/*
 * Downloads video records changed since a given timestamp from the getAndyVideos web method and
 * hands them to AndyVideosHandler for storage. The reply's "d" field holds a JSON array encoded as
 * text, which is parsed into clsAndyVideo objects. Any failure is only printed, and then nothing
 * is stored.
 */
package com.fenrono.app.webservice;

import android.content.Context;

import com.fenrono.app.dbclass.clsAndyVideo;
import com.fenrono.app.dbhelper.AndyVideosHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AndyVideoWSHelper extends HttpPostTool {
	private Context mContext;

	public AndyVideoWSHelper(Context mContext) {
		this.mContext = mContext;
	}

	public void getAndyVideos(String pUpdateDateTime) {
		try {

			JSONObject pParameters = new JSONObject();
			pParameters.put("pUpdateDateTime", pUpdateDateTime);

			HttpResponse response = post("getAndyVideos", pParameters);

			if (response.getStatusLine().getStatusCode() == 200) {
				List<clsAndyVideo> ocolAndyVideos = new ArrayList<clsAndyVideo>();

				// Get the response
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(strEntity);

				// "d" is read as a string and parsed a second time, so the service must put the
				// array text inside it.
				String date = jsonObj.getString("d");

				// get inner json array.
				JSONArray jsonObjs = new JSONArray(date);

				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj2 = jsonObjs.getJSONObject(i);
					ocolAndyVideos.add(new clsAndyVideo(jsonObj2));
				}

				AndyVideosHandler oHandler = new AndyVideosHandler(mContext);
				oHandler.modifyAndyVideos(ocolAndyVideos);

			} else {
				// On a non-200 reply the buffered body is closed unread; if post returned null,
				// the status read above throws and lands in the catch.
				response.getEntity().getContent().close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
