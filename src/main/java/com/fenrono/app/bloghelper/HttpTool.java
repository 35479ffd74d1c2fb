/*
 * Sends requests to a blog endpoint in two ways. The instance methods httpGet and post use Apache
 * HttpClient against the fixed baseURL. They buffer the response body in memory before shutting
 * the client down, and they return null on IOException. The static postToURL writes a
 * multipart/form-data body by hand over HttpURLConnection: file parts come first, then plain
 * fields, then the closing delimiter. It then reads the whole reply through getResponse and
 * readStream, and its IOExceptions propagate to the caller.
 */
package com.fenrono.app.bloghelper;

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
     * Value in milliseconds (60000 is 60 s); postToURL applies it as the connect timeout.
     */
    private static int CONNECTION_TIMEOUT = 60000;
    private static int SOCKET_TIMEOUT = 60000;
    /**
     * httpGet appends its argument to this text as is, so a query passed there must carry its own
     * leading '?' and be URL-encoded already; post sends to it unchanged.
     */
    private String baseURL = "http://www.club.example/apis/blog.php";

    /**
     * Returns null when execution throws IOException; any response that arrives, including error
     * status codes, is returned to the caller.
     */
    protected HttpResponse httpGet(String pParameters) {
        HttpResponse response = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet((new StringBuilder(String.valueOf(baseURL))).append(pParameters).toString());
            HttpResponse result = httpclient.execute(httpGet);
            // The entity is copied into memory before the finally block shuts down the connection
            // manager, so the caller can still read the body after the connection is gone.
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
     * Sends pParameters as a UTF-8 url-encoded form body; buffering and the null-on-IOException
     * result work as in httpGet.
     */
    protected HttpResponse post(ArrayList<NameValuePair> pParameters) {
        HttpResponse response = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(baseURL);
            httppost.setEntity(new UrlEncodedFormEntity(pParameters, "UTF-8"));
            System.out.println((new StringBuilder("httppost:")).append(pParameters.toString()).toString());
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
     * For each filePath entry, the map key becomes the part's field name and the path itself is
     * sent as the filename. Neither keyValue nor filePath may be null, because both are iterated.
     */
    public static String postToURL(Context mContext, String _url, List<NameValuePair> keyValue, HashMap<String, String> filePath) throws IOException{
        String response;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bufferSize;
        // Chunk size in bytes used when writing each file's data to the stream.
        int maxBufferSize = 1 * 1024;
        HttpURLConnection connection = null;
        OutputStream out = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream bo = null;
        try {
            URL url = new URL(_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setDoOutput(true);
            // setDoOutput(true) makes HttpURLConnection send a POST. The boundary named in this
            // header must match the delimiters written below, or the server cannot split the
            // parts.
            connection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
            out = new BufferedOutputStream(connection.getOutputStream());
            for (String key:filePath.keySet()) {
                out.write((twoHyphens + boundary + lineEnd).getBytes());
                out.write(("Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + filePath.get(key) + "\"" + lineEnd + lineEnd).getBytes());
                Log.d("TEST", "Uploading path: "+ filePath.get(key));
                File file = new File(filePath.get(key));
                fileInputStream = new FileInputStream(file);
                // The whole file is loaded into one array sized from file.length() before anything
                // is written.
                byte[] b = new byte[(int) file.length()];
                fileInputStream.read(b);
                fileInputStream.close();
                fileInputStream = null;
                bufferSize = maxBufferSize;
                // To upload file to servlet
                for (int i = 0; i < b.length; i+=bufferSize) {
                    int percent =(int) ((i / (float) b.length) * 100);
                    if (b.length - i >= bufferSize){
                        out.write(b, i, bufferSize);
                    } else {
                        out.write(b, i, b.length - i);
                    }
                }
                out.write(lineEnd.getBytes());
            }
            // Writing key-value pair into web server
            // The CRLF written after each file's data ends it before the next part's
            // boundary.
            for (NameValuePair kv : keyValue) {
                out.write((twoHyphens + boundary + lineEnd).getBytes());
                out.write(("Content-Disposition: form-data; name=\"" + kv.getName() + "\"" + lineEnd + lineEnd).getBytes());
                // The value and all header strings here are encoded with the platform default
                // charset by getBytes().
                out.write(kv.getValue().getBytes());
                out.write(lineEnd.getBytes());
            }
            // The closing delimiter, the boundary with "--" on both sides, marks the end of the
            // multipart body.
            out.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());
            out.flush();
            // Opening the input stream sends the request and waits for the reply;
            // HttpURLConnection throws IOException here for an error status.
            bo = getResponse(connection);
            response = bo.toString();
            if (response == null) response = "";
        }
        finally {
            // These closes run even when an exception escapes. fileInputStream is non-null only if
            // reading a file failed midway, because it is nulled after each successful close.
            if (out != null) {
                out.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (bo != null) {
                bo.close();
            }
        }
        return response;
    }

    /**
     * Copies the stream one byte at a time until end of stream. It returns null instead of
     * throwing when a read fails, so callers must check for null, as getResponse does.
     */
    protected static ByteArrayOutputStream readStream(InputStream in) {
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            int value;
            while ((value = in.read())!=-1){
                bao.write(value);
            }
        } catch (Exception e) {
            bao = null;
        }
        return bao;
    }

    /**
     * Turns readStream's null into an IOException, and closes the input stream in every case once
     * it has been opened.
     */
    protected static ByteArrayOutputStream getResponse(HttpURLConnection connection) throws IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream bao = HttpTool.readStream(in);
            if (bao == null) {
                throw new IOException("Failed to read response body");
            }
            return bao;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
