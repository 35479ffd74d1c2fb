/*
 * Sends requests to one fixed endpoint with Apache HttpClient: GET by appending a query string to
 * the base URL, POST as a UTF-8 form body. Each call creates its own client and buffers the
 * response body in memory, so the body stays readable after the connection manager is shut down in
 * finally. On IOException the stack trace is printed and null is returned.
 */
package com.fenrono.app.shophelper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTool {
	private String baseURL="https://www.shop.example/apis/shop.php";
	protected HttpResponse httpGet(String pParameters)
	{
		HttpResponse response=null;
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
		    // The parameter string is concatenated without encoding, so the caller supplies the
		    // leading separator and any escaping.
		    HttpGet httpget = new HttpGet(baseURL+pParameters);  
		    System.out.println("httpget:"+httpget.toString());
		    HttpResponse result = httpclient.execute(httpget);
		    if (result.getEntity() != null)
		        result.setEntity(new BufferedHttpEntity(result.getEntity()));
		    response = result;
		    System.out.println(response);
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    httpclient.getConnectionManager().shutdown();
		}
		return response;
	}
	protected HttpResponse post(ArrayList<NameValuePair> pParameters)
	{
		HttpResponse response=null;
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
		    HttpPost httppost=new HttpPost(baseURL);
		    
		    // An unsupported charset would throw UnsupportedEncodingException, an IOException,
		    // which the catch below handles.
		    httppost.setEntity(new UrlEncodedFormEntity(pParameters, "UTF-8"));
		    System.out.println("httppost:"+pParameters.toString());
		    HttpResponse result = httpclient.execute(httppost);
		    if (result.getEntity() != null)
		        result.setEntity(new BufferedHttpEntity(result.getEntity()));
		    response = result;
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    httpclient.getConnectionManager().shutdown();
		}
		return response;
	}
}
