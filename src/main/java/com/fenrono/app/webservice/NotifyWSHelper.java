/*
 * Registers and unregisters this device with a remote push-token service, identifying it by
 * SystemUtil.GetDeviceID on the held Context. Both calls return true once the service answers 200
 * with a "d" field, whose value is only logged. They return false on any other status or
 * exception.
 */
package com.fenrono.app.webservice;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sanvio.libs.util.SystemUtil;

public class NotifyWSHelper extends HttpPostTool{
	
	private Context mContext;
	
	public NotifyWSHelper(Context context)
	{
		mContext = context;
	}
	
	public boolean RegAndroidDTToDataBase(String regId){
		
		try{			
			JSONObject pParameters = new JSONObject();

			
			pParameters.put("pDeviceID", SystemUtil.GetDeviceID(mContext));
			// pDeviceToken carries regId here; the unregister call sends only the device ID.
			pParameters.put("pDeviceToken", regId);
			
			HttpResponse response = post("RegAndroidDTToDataBase", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				// A reply without "d" throws here and ends in false, even though the status was
				// 200.
				String date = objsResult.getString("d");
				Log.d("", "RegAndroidDTToDataBase return data: " + date);

				// The service has answered, so the token is stored there.
				return true;
			}

			// Non-200 path: closes the body stream and falls through to false.
			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
	
	
	public boolean UnRegAndroidDTToDataBase(String regId){
		
		try{			
			JSONObject pParameters = new JSONObject();

			
			pParameters.put("pDeviceID", SystemUtil.GetDeviceID(mContext));
			
			HttpResponse response = post("UnRegAndroidDTToDataBase", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");
				Log.d("", "UnRegAndroidDTToDataBase return data: " + date);
				
				return true;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
}
