/*
 * Sends HTTP requests to an API host for subclasses and uploads files as multipart forms. A
 * subclass calls setAPIPath in its constructor to pick the endpoint. It then uses httpGet, which
 * appends a query string, or post, which sends URL-encoded form fields. Both buffer the response
 * entity before shutting down the client and return null on IOException. postToURL is a separate
 * static multipart upload over HttpURLConnection, and it reads the reply through getResponse and
 * readStream.
 */
package com.fenrono.app.unit.webservice;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTool {

  static final String BOUNDARY = "*****";
  private static boolean BYPASS_HTTPS = true;
  private static boolean NOCERT = true;
  private static boolean ENABLE_GZIP = true;
  /**
   * Milliseconds; CONNECTION_TIMEOUT (60 s) is applied as the connect timeout in postToURL.
   */
  private static int CONNECTION_TIMEOUT = 60000;
  private static int SOCKET_TIMEOUT = 60000;

  private String baseURL = "http://www.api-host.example/apis/andyblog.php";

  /**
   * The path replaces everything after "/apis", so "/register.php" gives ".../apis/register.php".
   */
  protected void setAPIPath(String path) {
    this.baseURL = "http://www.api-host.example/apis" + path;
  }

  /**
   * pParameters is appended as is, so it must start with "?" and be already URL-encoded.
   */
  protected HttpResponse httpGet(String pParameters) {
    HttpResponse response = null;
    HttpClient httpclient = new DefaultHttpClient();
    try {
      HttpGet httpGet = new HttpGet(this.baseURL + pParameters);
      HttpResponse result = httpclient.execute(httpGet);
      // Buffering copies the body into memory so it stays readable after the finally block shuts
      // down the connection manager.
      if (result.getEntity() != null)
        result.setEntity(new BufferedHttpEntity(result.getEntity()));
      response = result;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      httpclient.getConnectionManager().shutdown();
    }
    return response;
  }

  /**
   * Fields are sent as a UTF-8 form-encoded body to baseURL; returns null on IOException.
   */
  protected HttpResponse post(ArrayList<NameValuePair> pParameters) {
    HttpResponse response = null;
    HttpClient httpclient = new DefaultHttpClient();
    try {
      HttpPost httppost = new HttpPost(this.baseURL);
      httppost.setEntity(new UrlEncodedFormEntity(pParameters, "UTF-8"));
      System.out.println("httppost:" + pParameters.toString());
      HttpResponse result = httpclient.execute(httppost);
      if (result.getEntity() != null)
        result.setEntity(new BufferedHttpEntity(result.getEntity()));
      response = result;

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      httpclient.getConnectionManager().shutdown();
    }
    return response;
  }

  /**
   * filePath maps a form field name to a local file path, and that path is also sent as the part's
   * filename; file parts are written before the keyValue fields. Throws IOException on connection,
   * file or response errors.
   */
  public static String postToURL(Context mContext, String _url, List<NameValuePair> keyValue, HashMap<String, String> filePath) throws IOException {
    String result = null;
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";

    OutputStream out = null;
    FileInputStream fileInputStream = null;
    ByteArrayOutputStream bo = null;
    try {
      URL url = new URL(_url);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();

      connection.setConnectTimeout(CONNECTION_TIMEOUT);
      connection.setDoOutput(true);

      // multipart body: files first, then the plain form fields
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

      out = new BufferedOutputStream(connection.getOutputStream());
      Iterator<String> iKeysStr = filePath.keySet().iterator();
      while (iKeysStr.hasNext()) {
        String keyStr = iKeysStr.next();
        // Each part is "--*****" plus CRLF, its headers, a blank line, then the content and a
        // closing CRLF.
        out.write((twoHyphens + boundary + lineEnd).getBytes());

        out.write(("Content-Disposition: form-data; name=\"" + keyStr + "\";" + "filename=\"" + filePath.get(keyStr) + "\"" + lineEnd).getBytes());
        out.write(lineEnd.getBytes());

        Log.d("TEST", "Uploading path: " + filePath.get(keyStr));
        File file;
        byte[] buffer;
        file = new File(filePath.get(keyStr));

        fileInputStream = new FileInputStream(file);
        // The whole file is read into memory in one buffer whose size comes from file.length()
        // cast to int.
        buffer = new byte[(int) file.length()];
        fileInputStream.read(buffer);
        fileInputStream.close();
        fileInputStream = null;

        int bufferSize = 1024;
        int byteSize = buffer.length;
        int byteCount = 0;
        int progressPercent = 0;
        // Writes in 1024-byte chunks; for 2500 bytes it writes 1024, 1024, then 452, as byteCount
        // goes 1024, 2048, 3072 and the loop ends.
        while (byteCount < byteSize) {
          progressPercent = (int) (((float) byteCount / (float) byteSize) * 100);
          if (byteSize - byteCount >= bufferSize)
            out.write(buffer, byteCount, bufferSize);
          else
            out.write(buffer, byteCount, byteSize - byteCount);

          byteCount += bufferSize;
        }

        out.write((lineEnd).getBytes());
      } // End of file loop

      Iterator<NameValuePair> i = keyValue.iterator();
      while (i.hasNext()) {
        NameValuePair keyValue2 = i.next();
        out.write((twoHyphens + boundary + lineEnd).getBytes());

        out.write(("Content-Disposition: form-data; name=\"" + keyValue2.getName() + "\"" + lineEnd + lineEnd).getBytes());
        out.write((keyValue2.getValue()).getBytes());
        out.write((lineEnd).getBytes());
      }
      // The "--*****--" delimiter ends the multipart body.
      out.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());
      out.flush();

      // getInputStream sends the request and waits for the reply; the body is collected in memory
      // before being turned into a string.
      bo = getResponse(connection);

      result = bo.toString();
      if (result == null) result = "";
    } finally {
      if (out != null)
        out.close();
      if (fileInputStream != null)
        fileInputStream.close();
      if (bo != null)
        bo.close();
    }
    return result;
  }

  /**
   * Copies one byte at a time until -1; on any exception it returns null instead of throwing,
   * which getResponse turns into an IOException.
   */
  protected static ByteArrayOutputStream readStream(InputStream in) {
    ByteArrayOutputStream bo = null;
    try {
      bo = new ByteArrayOutputStream();
      int i = in.read();
      while (i != -1) {
        bo.write(i);
        i = in.read();
      }
    } catch (Exception e) {
      bo = null;
    }
    return bo;
  }

  /**
   * The input stream is closed in finally whether reading succeeds or throws.
   */
  protected static ByteArrayOutputStream getResponse(HttpURLConnection connection) throws IOException {
    ByteArrayOutputStream bo = null;
    InputStream in = null;
    try {
      in = new BufferedInputStream(connection.getInputStream());
      bo = readStream(in);
      if (bo == null)
        throw new IOException("Failed to read response stream");
    } finally {
      if (in != null)
        in.close();
    }
    return bo;
  }
}
