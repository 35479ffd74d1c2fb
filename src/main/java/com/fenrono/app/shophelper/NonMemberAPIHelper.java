/*
 * Registers a non-member customer by posting an action code and contact fields through the
 * inherited form POST, then reads the JSON reply.
 */
package com.fenrono.app.shophelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NonMemberAPIHelper extends HttpTool {

	public boolean registerNonMember(String nameEN,String nameZH,String email,String tel)
	{
		boolean bool=false;
		try
	    {
	      ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
	      pParameters.add(new BasicNameValuePair("at", "create_non_member"));
	      pParameters.add(new BasicNameValuePair("name", nameEN));
	      pParameters.add(new BasicNameValuePair("c_name", nameZH));
	      pParameters.add(new BasicNameValuePair("email", email));
	      pParameters.add(new BasicNameValuePair("tel", tel));
	      // post returns null after a network failure, so the next line throws. That exception,
	      // like a non-JSON body or a missing error key, is caught, and the method returns false.
	      HttpResponse response = post(pParameters);
	      response.getStatusLine().getStatusCode();
	      String str = EntityUtils.toString(response.getEntity());
	      System.out.println(str);
	      JSONObject jsonObj=new JSONObject(str);
	      // Only an Integer error of 0 counts as success; a string "0" yields false.
	      if(jsonObj.get("error") instanceof Integer)
	      {
	        if(jsonObj.getInt("error")==0)
	        {
	          // an error code of 0 means the registration succeeded
	          bool=true;
	        }
	      }
	    }catch(Exception e)
	    {
	      e.printStackTrace();
	    }
		return bool;
	}
}
