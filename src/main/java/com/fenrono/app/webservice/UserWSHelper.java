/*
 * Sends member-account requests to a remote service and turns the replies into app objects. Each
 * public method builds a JSON parameter object and passes it, with a service method name, to the
 * inherited post. On an HTTP 200 reply it reads the body and unwraps the "d" field into users,
 * history lists, app data or plain strings. Most methods accept "d" either as a JSON-encoded
 * string or as an already nested value. Every method catches all exceptions, prints the stack
 * trace and returns its default (null, -1, or an empty or partly filled list) instead of throwing.
 * getRegion returns nothing and instead writes its result into the shared static
 * DataManager.mCountrys.
 */
package com.fenrono.app.webservice;

import android.content.Context;
import android.util.Log;

import com.fenrono.app.dbclass.clsAppData;
import com.fenrono.app.dbclass.clsOnline;
import com.fenrono.app.dbclass.clsPointHistory;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWSHelper extends HttpPostTool {
    /**
     * Set once by the constructor; no method in this class reads it.
     */
    private Context mContext;

    // ctor
    public UserWSHelper(Context c) {
        mContext = c;
    }

    /**
     * Returns null when the status is not 200, when "d" has neither an "error" nor a "user" key,
     * or when any step throws. Otherwise it returns a clsUser whose status is picked from the
     * reply's keys. For example, {"user":{...},"renew_url":"...","expiry":"..."} yields
     * Status_Expired_User.
     */
    public clsUser memberLogin(String pLoginID, String pPassword) {
        // call webservice from server,
        // parse the result and
        // create a local object

        clsUser oclsUser = null;

        try {
            JSONObject pParameters = new JSONObject();
            pParameters.put("ploginid", pLoginID);
            pParameters.put("ppassword", pPassword);

            HttpResponse response = this.post("MemberLogin", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                Log.d("TEST", "asds: " + result);
                // Only the "d" member of the outer reply object is used; a body without "d" throws
                // and the method returns null.
                Object d = new JSONObject(result).get("d");
                // "d" may come back either as a JSON string or as an object
                JSONObject data;
                if (d instanceof String) {
                    data = new JSONObject((String) d);
                } else {
                    data = (JSONObject) d;
                }

                // An "error" reply still produces a clsUser, so callers can tell a rejected login
                // from a failed call, which gives null. Any error text other than "invalid" or
                // "blocked" leaves the status that the clsUser constructor set.
                if (data.has("error")) {
                    oclsUser = new clsUser();
                    if (data.getString("error").equals("invalid"))
                        oclsUser.setStatus(clsUser.Status_Invalid_User);
                    else if (data.getString("error").equals("blocked"))
                        oclsUser.setStatus(clsUser.Status_Blocked_User);
                } else if (data.has("user")) {
                    oclsUser = new clsUser(data.getJSONObject("user"));
                    // The checks run in this order, so "renew" wins even when "renew_url" is
                    // present. "renew_url" without "expiry" means renewal is needed, and with
                    // "expiry" it means expired. "lang" is consulted only when none of those keys
                    // is present, and a user with none of the four keys keeps its default status.
                    if (data.has("renew")) {
                        oclsUser.setStatus(clsUser.Status_Renewal_User);
                    } else if (data.has("renew_url")
                            && !data.has("expiry")) {
                        oclsUser.setStatus(clsUser.Status_Need_Renew_User);
                    } else if (data.has("renew_url")
                            && data.has("expiry")) {
                        oclsUser.setStatus(clsUser.Status_Expired_User);
                    } else if (data.has("lang")) {
                        oclsUser.setStatus(clsUser.Status_Normal_User);
                    }

                }

            } else {
                // Closes the unread body stream of a non-200 reply; the method then falls through
                // and returns null.
                response.getEntity().getContent().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return oclsUser;
    }

    /**
     * Returns 1 once a 200 reply's "d" has been parsed as a JSON object, and -1 for any other
     * status or any exception. The parsed reply is only printed and not inspected, so any
     * well-formed 200 reply counts as success.
     */
    public int UpdateProfile(String login_id,String nick_name, String email, String mobile , String others ) {
int	 result  =-1;
        try {
            JSONObject pParameters = new JSONObject();
            pParameters.put("login_id", login_id);
            pParameters.put("nick_name", nick_name);
            pParameters.put("email", email);
            pParameters.put("mobile", mobile);
            pParameters.put("others", others);
 Log.v("login_id", login_id);
 Log.v("nick_name", nick_name);
 Log.v("email", email);
 Log.v("mobile", mobile);
 Log.v("others", others);

            // The five profile fields go out under the same names they have as arguments.
            HttpResponse response = this.post("UpdateProfile", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                Log.v("UpdateProfile", strResult);
                Object data = new JSONObject(strResult).get("d");
                JSONObject jobj;
                if (data instanceof String) {
                    jobj = new JSONObject((String) data);
                } else {
                    jobj = (JSONObject) data;
                }
              
                System.out.println( jobj);
               
                // Reached only after "d" parsed. A "d" that is neither a string nor a JSON object
                // throws ClassCastException into the catch, and the method still returns -1.
                result = 1;
           
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as UpdateProfile: 1 after a 200 reply whose "d" parses, -1 otherwise. The
     * argument add is sent under the key "address".
     */
    public int UpdateShippingAddress(String login_id,String region, String add ) {
int	 result  =-1;
        try {
            JSONObject pParameters = new JSONObject();
            pParameters.put("login_id", login_id);
            pParameters.put("address", add);
            pParameters.put("region", region);
           
Log.v("pParameters", pParameters.toString());
            HttpResponse response = this.post("UpdateShippingAddress", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                Object data = new JSONObject(strResult).get("d");
                JSONObject jobj;
                if (data instanceof String) {
                    jobj = new JSONObject((String) data);
                } else {
                    jobj = (JSONObject) data;
                }
                // Set only after "d" parsed; a parse or cast failure above skips it and leaves -1.
                result = 1;
                System.out.println( jobj);


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Sends an empty parameter object and expects "d" to hold a JSON array of objects. Every value
     * of every object is appended to the list in array order. For example, d =
     * "[{\"n\":\"A\"},{\"n\":\"B\"}]" gives {"A","B"}. On a non-200 reply, or an exception before
     * the final assignment, DataManager.mCountrys keeps its previous value.
     */
    public void getRegion() {
        List<String> regionList = new ArrayList<>();

        try {
            JSONObject peramters = new JSONObject();

            HttpResponse response = this.post("GetRegion", peramters);

            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                // "d" is read with getString and parsed as an array below, unlike the other
                // methods, which test its type first.
                strResult=new JSONObject(strResult).getString("d");

                JSONArray jArray =   new JSONArray(strResult);

                for(int i=0;i<jArray.length();i++)
                {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // An object may contribute several values, one per key, and each is read with
                    // getString.
                    Iterator iter = json_data.keys();
                    while(iter.hasNext()){
                        String key  = (String)iter.next();

                        regionList.add(json_data.getString(key));

                    }
                }
                // The array is sized by the number of objects. When objects carry more than one
                // key the list is longer, and toArray then allocates a larger array that fits
                // every entry. Example: two objects with two keys each give a list of four and a
                // four-element array.
                DataManager.mCountrys=regionList.toArray(new String[jArray.length()]);

            } else {

                 response.getEntity().getContent().close();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }






    /**
     * Expects "d" to be an object holding a "reg_history" array, and turns each entry into a
     * clsOnline. The returned list is never null. An exception partway through leaves the entries
     * already added, so callers may get a partial list.
     */
    public List<clsOnline> getUserOnlineRenewHistory(String login_id) {
        List<clsOnline> result = new ArrayList<clsOnline>();
        try {
            JSONObject pParameters = new JSONObject();
            // The login id is sent under "ploginid", the same key memberLogin uses.
            pParameters.put("ploginid", login_id);

            HttpResponse response = this.post("getUserOnlineRenewHistory", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                Object data = new JSONObject(strResult).get("d");
                JSONObject jobj;
                if (data instanceof String) {
                    jobj = new JSONObject((String) data);
                } else {
                    jobj = (JSONObject) data;
                }

                JSONArray ocls = jobj.getJSONArray("reg_history");
                for (int i = 0; i < ocls.length(); i++) {
                    // An entry that is not a JSONObject throws ClassCastException. That ends the
                    // loop through the outer catch, and the entries parsed so far are kept.
                    JSONObject obj = (JSONObject) ocls.get(i);
                    if (obj != null) {
                        result.add(new clsOnline(obj));
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Here "d" is itself the array of entries, not an object wrapping one, so it is parsed as a
     * JSONArray. The returned list is never null.
     */
    public List<clsPointHistory> getUserPointHistory(String login_id) {
        List<clsPointHistory> result = new ArrayList<clsPointHistory>();
        try {
            JSONObject pParameters = new JSONObject();
            pParameters.put("ploginid", login_id);

            HttpResponse response = this.post("getUserPointHistory", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {

                String strResult = EntityUtils.toString(response.getEntity());

                Object data = new JSONObject(strResult).get("d");
                JSONArray jsonObjs;
                if (data instanceof String) {
                    jsonObjs = new JSONArray((String) data);
                } else {
                    jsonObjs = (JSONArray) data;
                }

                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObj = jsonObjs.getJSONObject(i);
                    // A JSONException from a single entry's constructor is caught here, so that
                    // entry is skipped and the loop continues. A failure in getJSONObject above
                    // still ends the whole loop through the outer catch.
                    try {
                        result.add(new clsPointHistory(jsonObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for a non-200 reply or any failure. region is both sent to the server and
     * passed to the clsAppData constructor with the parsed "d" object.
     */
    public clsAppData GetAppData(String lang, String region) {
        clsAppData result = null;
        try {
            JSONObject pParameters = new JSONObject();
            pParameters.put("lang", lang);
            pParameters.put("region", region);

            HttpResponse response = this.post("GetAppData", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {

                String strResult = EntityUtils.toString(response.getEntity());

                Object data = new JSONObject(strResult).get("d");
                JSONObject jobj;
                if (data instanceof String) {
                    jobj = new JSONObject((String) data);
                } else {
                    jobj = (JSONObject) data;
                }

                result = new clsAppData(jobj, region);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Maps each argument onto a server field and returns the raw "d" string, or null for a non-200
     * reply or any exception. Callers must interpret that string themselves.
     */
    public String memberRenewal(String member_period, String receive_method, String chinese_name,
                                String english_name, String gender, String day, String month,
                                String year, String gdid, String gdname, String residence,
                                String nation, String card, String pass, String level, String career,
                                String company, String build, String road, String city, String country_city,
                                String hpzone, String hpnum, String cpzone, String cpnum, String mbzone,
                                String mbnum, String faxzone, String faxnum, String email,
                                String has_qq, String qq, String has_sms, String sms,
                                String language, String size, String photo, String memid,
                                String memnick, String memname, String agreement, String region,
                                String sppost, String useOldPhoto, String loginID) {


        String obj = null;

        try {

            JSONObject pParameters = new JSONObject();
            pParameters.put("member_period", member_period);
            pParameters.put("receive_method", receive_method);
            pParameters.put("chinese_name", chinese_name);
            pParameters.put("english_name", english_name);
            pParameters.put("gender", gender);
            pParameters.put("date_of_birth_day", day);
            pParameters.put("date_of_birth_month", month);
            pParameters.put("date_of_birth_year", year);
            pParameters.put("guardian_member_id", gdid);
            pParameters.put("guardian_member_name", gdname);
            pParameters.put("place_of_residence", residence);
            pParameters.put("nationality", nation);
            pParameters.put("id_card_number", card);
            pParameters.put("passport_number", pass);
            pParameters.put("education_level", level);
            pParameters.put("occupation", career);
            // company, build, road and city fill address_1 to address_4 in that order, so swapping
            // arguments changes which address line each value lands on.
            pParameters.put("address_1", company);
            pParameters.put("address_2", build);
            pParameters.put("address_3", road);
            pParameters.put("address_4", city);
            pParameters.put("country_territory", country_city);
            pParameters.put("home_tel_no_prefix", hpzone);
            pParameters.put("home_tel_no", hpnum);
            pParameters.put("office_tel_no_prefix", cpzone);
            pParameters.put("office_tel_no", cpnum);
            pParameters.put("mobile_phone_no_prefix", mbzone);
            pParameters.put("mobile_phone_no", mbnum);
            pParameters.put("fax_no_prefix", faxzone);
            pParameters.put("fax_no", faxnum);
            pParameters.put("email_address", email);
            pParameters.put("has_qq", has_qq);
            pParameters.put("qq", qq);
            // has_sms and sms are sent under differently named keys, so the argument names do not
            // match the fields the server receives.
            pParameters.put("has_wechat", has_sms);
            pParameters.put("wechat", sms);
            pParameters.put("language", language);
            pParameters.put("uniform_size", size);
            pParameters.put("membership_no", memid);
            pParameters.put("membership_english_name", memnick);
            pParameters.put("membership_chinese_name", memname);
            pParameters.put("agreement", agreement);
            pParameters.put("region", region);
            pParameters.put("speed_post_area", sppost);
            // These two fields, use_old_photo and username, are what set this request apart from
            // MemberRegister's field set.
            pParameters.put("use_old_photo", useOldPhoto);
            pParameters.put("username", loginID);
            pParameters.put("upload_photo", photo);
            

            Log.d("TEST", "start renewal: " + pParameters.toString());
            HttpResponse response = this.post("RenewMembership", pParameters);
            if (response.getStatusLine().getStatusCode() == 200) {

                String strResult = EntityUtils.toString(response.getEntity());

                Log.d("TEST", "start renewal: " + strResult);

                // The "d" value is returned as text without further parsing.
                obj = new JSONObject(strResult).getString("d");

            } else {
                response.getEntity().getContent().close();
                Log.d("TEST", "registration failed");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * Sends the same field mapping as memberRenewal, without use_old_photo and username and with
     * app_year_choice added as an int. It returns the "d" string, or null when the body lacks "d"
     * or any step throws.
     */
    public String MemberRegister(String member_period, String receive_method, String chinese_name,
                                 String english_name, String gender, String day, String month,
                                 String year, String gdid, String gdname, String residence,
                                 String nation, String card, String pass, String level, String career,
                                 String company, String build, String road, String city, String country_city,
                                 String hpzone, String hpnum, String cpzone, String cpnum, String mbzone,
                                 String mbnum, String faxzone, String faxnum, String email,
                                 String has_qq, String qq, String has_sms, String sms,
                                 String language, String size, String photo, String memid,
                                 String memnick, String memname, String agreement, String region,
                                 String sppost, int appYearChoice) {


        String obj = null;

        try {

            JSONObject pParameters = new JSONObject();
            // app_year_choice is the only value in this request sent as a number rather than a
            // string.
            pParameters.put("app_year_choice", appYearChoice);
            pParameters.put("member_period", member_period);
            pParameters.put("receive_method", receive_method);
            pParameters.put("chinese_name", chinese_name);
            pParameters.put("english_name", english_name);
            pParameters.put("gender", gender);
            pParameters.put("date_of_birth_day", day);
            pParameters.put("date_of_birth_month", month);
            pParameters.put("date_of_birth_year", year);
            pParameters.put("guardian_member_id", gdid);
            pParameters.put("guardian_member_name", gdname);
            pParameters.put("place_of_residence", residence);
            pParameters.put("nationality", nation);
            pParameters.put("id_card_number", card);
            pParameters.put("passport_number", pass);
            pParameters.put("education_level", level);
            pParameters.put("occupation", career);
            pParameters.put("address_1", company);
            pParameters.put("address_2", build);
            pParameters.put("address_3", road);
            pParameters.put("address_4", city);
            pParameters.put("country_territory", country_city);
            pParameters.put("home_tel_no_prefix", hpzone);
            pParameters.put("home_tel_no", hpnum);
            pParameters.put("office_tel_no_prefix", cpzone);
            pParameters.put("office_tel_no", cpnum);
            pParameters.put("mobile_phone_no_prefix", mbzone);
            pParameters.put("mobile_phone_no", mbnum);
            pParameters.put("fax_no_prefix", faxzone);
            pParameters.put("fax_no", faxnum);
            pParameters.put("email_address", email);
            pParameters.put("has_qq", has_qq);
            pParameters.put("qq", qq);
            pParameters.put("has_wechat", has_sms);
            pParameters.put("wechat", sms);
            pParameters.put("language", language);
            pParameters.put("uniform_size", size);
            pParameters.put("membership_no", memid);
            pParameters.put("membership_english_name", memnick);
            pParameters.put("membership_chinese_name", memname);
            pParameters.put("agreement", agreement);
            pParameters.put("region", region);
            pParameters.put("speed_post_area", sppost);
            pParameters.put("upload_photo", photo);

            Log.d("TEST", "start registartion: " + pParameters.toString());
            HttpResponse response = this.post("MemberRegister", pParameters);
            // the body is read whatever the status code is
            response.getStatusLine().getStatusCode();

            String strResult = EntityUtils.toString(response.getEntity());

            Log.d("TEST", "start registartion: " + strResult);

            // Because the status is not checked, a "d" in an error reply is returned just like a
            // successful one.
            obj = new JSONObject(strResult).getString("d");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }


    /**
     * Returns null unless the reply is 200 and "has_id" equals "True", ignoring case. In that case
     * it returns a two-element list with the Chinese name first and the English name second. Only
     * membership_no is sent.
     */
    public List<String> CheckMembership(String memberid) {
        List<String> list = null;

        try {

            JSONObject pParameters = new JSONObject();
            pParameters.put("membership_no", memberid);

            HttpResponse response = this.post("MemberRegister", pParameters);

            if (response.getStatusLine().getStatusCode() == 200) {

                String strResult = EntityUtils.toString(response.getEntity());
                Object data = new JSONObject(strResult).get("d");
                JSONObject jobj;
                if (data instanceof String) {
                    jobj = new JSONObject((String) data);
                } else {
                    jobj = (JSONObject) data;
                }

                // A missing "has_id" throws, and the method returns null.
                String hasId = jobj.getString("has_id");

                if (hasId.equalsIgnoreCase("True")){
                    // The list is assigned before the names are read. If "list" or either name key
                    // is missing, the exception leaves this empty list, not null, as the return
                    // value.
                    list = new ArrayList<>();
                    JSONObject jsonObj = jobj.getJSONObject("list");

                    String Cnname = jsonObj.getString("member_name_ch");
                    String Enname = jsonObj.getString("member_name_en");
                    list.add(Cnname);
                    list.add(Enname);
                }
            } else {

                // Closes the unread body stream of a non-200 reply, and list stays null.
                response.getEntity().getContent().close();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }




}
