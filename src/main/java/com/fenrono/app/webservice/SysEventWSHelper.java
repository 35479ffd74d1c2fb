/*
 * Fetches system events from the remote service in two ways. getSysEvents pulls events for a given
 * update time and hands them to SysEventsHandler to store locally. getSysEventList sends the
 * current time and returns the events that carry no delete flag. Both parse the "d" text of a 200
 * response as a JSON array of clsSysEvent.
 */
package com.fenrono.app.webservice;

import android.content.Context;

import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.dbhelper.SysEventsHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SysEventWSHelper extends HttpPostTool{
	
	private Context mContext;
	
	public SysEventWSHelper(Context context)
	{
		mContext = context;
	}

	/**
	 * Returns nothing, so callers cannot tell success from failure. The local store changes only
	 * when the whole array parses, since modifySysEvents runs after the loop.
	 */
	public void getSysEvents(String pUpdateDateTime){		
		
		try{			
			JSONObject pParameters = new JSONObject();
			pParameters.put("pUpdateDateTime", pUpdateDateTime);
			 
			HttpResponse response = post("getSysEvents", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				
				List<clsSysEvent> oCoLSysEvents = new ArrayList<clsSysEvent>();
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");
				
				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					oCoLSysEvents.add(new clsSysEvent(obj));
				}
				SysEventsHandler oHandler = new SysEventsHandler(mContext);
				oHandler.modifySysEvents(oCoLSysEvents);
				
				return;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public List<clsSysEvent> getSysEventList(){		
		List<clsSysEvent> oCoLSysEvents = new ArrayList<clsSysEvent>();
		try{	
			Calendar calendar = Calendar.getInstance();
			long milis = calendar.getTimeInMillis();
				
			JSONObject pParameters = new JSONObject();
			// Sends the current time in whole seconds; integer division drops the rest, so 12,345
			// ms becomes 12.
			pParameters.put("pDateTime", milis/1000);
					
			HttpResponse response = post("getSysEvents2", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
					
			if (statusCode == HttpStatus.SC_OK)
			{						
				
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");
				
				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					clsSysEvent temp = new clsSysEvent(obj);
					//Only add no delete flag data
					if(!temp.getDeleteFlag()){
						oCoLSysEvents.add(temp);
					}
				}
				
				return oCoLSysEvents;
			}
			
			response.getEntity().getContent().close();
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// Exceptions give null while a non-200 status gives an empty list, so callers must
			// check for both.
			return null;
		}
		return oCoLSysEvents;
		
	}

}
