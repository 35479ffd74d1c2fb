/*
 * Base class for the web-service helpers: post sends one JSON POST to WEB_SERVICE_URL plus a
 * method name and returns the response with its body already buffered. Each call creates its own
 * DefaultHttpClient and shuts it down before returning, so subclasses read the body from memory.
 */
package com.fenrono.app.webservice;

import com.fenrono.app.unit.Configure;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpPostTool {

    protected HttpResponse post(String pMethodName, JSONObject pParameters) {
        HttpResponse response = null;
        // The method name is appended directly; for example "getAndyVideos" gives WEB_SERVICE_URL
        // immediately followed by getAndyVideos, with no separator added here.
        String baseURL = Configure.WEB_SERVICE_URL + pMethodName;

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(baseURL);

            httppost.addHeader("Content-Type", "application/json; charset=utf-8");
            httppost.addHeader("UserName", "YOUR_USERNAME");
            httppost.addHeader("Password", "YOUR_PASSWORD");

            // Add your data
            if (pParameters != null) {
                httppost.setEntity(new StringEntity(pParameters.toString(), HTTP.UTF_8));
            }

            HttpResponse result = httpclient.execute(httppost);
            // Buffering reads the whole body now; without it the content could not be read after
            // the connection manager is shut down in finally.
            if (result.getEntity() != null)
                result.setEntity(new BufferedHttpEntity(result.getEntity()));
            response = result;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Null when execute throws IOException; unchecked exceptions still reach the caller.
        return response;
    }

}
