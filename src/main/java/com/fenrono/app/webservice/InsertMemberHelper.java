/*
 * Calls two membership web methods with the same applicant fields plus the remote language code.
 * checkout posts to PayMemberActivity and returns the raw "d" string, while insertMber posts to
 * JoinMemberActivity and turns the reply into an InsertMberResult. The join reply's "d" may arrive
 * as an object or as JSON text. It holds either a joined_mem_info array of members or an error
 * value that is flattened into a display message. Errors are printed and never rethrown, so
 * callers see them only as a null or empty result.
 */
package com.fenrono.app.webservice;

import android.content.Context;
import android.util.Log;

import com.fenrono.app.dbclass.clsMember;
import com.fenrono.app.unit.LanguageSetting;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class InsertMemberHelper extends HttpPostTool {

    private Context mContext;

    public InsertMemberHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the "d" value as a string, or null on a non-200 status, a missing "d" field or any
     * exception, including a null response from post.
     */
    public String checkout(String mem_number, String id, String name, String contact, String cur, String pid, String username) {
        String obj = null;
        JSONObject pParameters;
        try {

            pParameters = new JSONObject();

            pParameters.put("lang", LanguageSetting.getRemoteLanguage());

            pParameters.put("mem_number", mem_number);
            pParameters.put("id", id);
            pParameters.put("name", name);
            pParameters.put("contact", contact);
            pParameters.put("cur", cur);
            pParameters.put("pid", pid);
            pParameters.put("username", username);

            HttpResponse response = post("PayMemberActivity", pParameters);

            if (response.getStatusLine().getStatusCode() == 200) {
                // Get the response
                String strEntity = EntityUtils.toString(response.getEntity());
                JSONObject jsonObj = new JSONObject(strEntity);

                obj = jsonObj.getString("d");
            } else {
                response.getEntity().getContent().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    public InsertMberResult insertMber(String mem_number, String id, String name, String contact, String cur, String pid) {
        InsertMberResult result = new InsertMberResult();
        List<clsMember> list = new ArrayList<clsMember>();
        try {

            JSONObject pParameters = new JSONObject();
            pParameters.put("lang", LanguageSetting.getRemoteLanguage());
            // 加入会员 - 申请
            pParameters.put("mem_number", mem_number);
            pParameters.put("id", id);
            pParameters.put("name", name);
            pParameters.put("contact", contact);
            pParameters.put("cur", cur);
            pParameters.put("pid", pid);

            HttpResponse response = post("JoinMemberActivity", pParameters);

            if (response.getStatusLine().getStatusCode() == 200) {
                // Get the response
                String strEntity = EntityUtils.toString(response.getEntity());
                JSONObject jsonObj = new JSONObject(strEntity);

                // Accepts both shapes of "d": a nested object is used as is, while a string is
                // parsed as JSON text.
                JSONObject d = null;

                Object od = jsonObj.get("d");

                if (od instanceof JSONObject) {
                    d = (JSONObject) od;
                } else {
                    d = new JSONObject(od.toString());
                }

                Log.d("TAG", d + "");

                // Members are read only when no "error" key exists; an element that is not a JSON
                // object makes the cast throw, and the catch keeps the members added so far.
                if (!d.has("error")) {
                    JSONArray jsonArray = d.getJSONArray("joined_mem_info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        list.add(new clsMember(o));
                    }
                } else {
                    // Strips JSON punctuation for display: quotes and square brackets are removed,
                    // braces and colons become spaces, and commas become line breaks, so
                    // {"name":["required"]} becomes " name required "; every character 1 also
                    // becomes a space.
                    result.Msg = d.getString("error").replace("\"", "").replace("[", "").replace("]", "").replace(",", "\n\r").replace("{", " ").replace("}", " ").replace("1", " ").replace(":", " ");
                }

            } else {
                response.getEntity().getContent().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Assigned after the try, so the list is never null: it is empty on failure or error, and
        // partly filled if parsing stopped midway.
        result.mColMembers = list;
        return result;
    }

    /**
     * Msg stays null unless the service returned an error.
     */
    public class InsertMberResult {
        public List<clsMember> mColMembers;
        public String Msg;
    }
}
