/*
 * Keeps the logged-in user's identity in static fields and stores the whole clsUser object as JSON
 * in shared preferences, so the fields can be rebuilt after a restart. saveUserInfo fills both the
 * fields and the stored JSON. Each getter returns its cached field and, when that field is empty,
 * calls getClsUser to reload from preferences. The reload refills the fields or blanks them if
 * nothing is stored or parsing fails. clearUserLogout wipes both, and the login checks build on
 * getClsUser and getLoginID.
 */
package com.fenrono.app.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenrono.app.dbclass.clsUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UserKeeper {

    /**
     * Return codes of GetLoginStatus.
     */
    public static final int MEMBER_LOGINED = 1;
    public static final int NON_MEMBER_LOGINED = 2;
    public static final int NOT_LOGINED = -1;


    private static String PREFERENCES_NAME = "USER_INFO";
    private static String CUR_USER_INFO = "CUR_USER_INFO";

    public static String mLoginID = "";
    private static String mMemberName = "";
    private static String mUID = "";
    private static String email = "";

    private static Gson gson = new GsonBuilder().create();

    /**
     * The member name is picked by LanguageSetting.mCurLanguage at save time, and the getters keep
     * a non-empty cached name, so a later language change shows only after the fields are
     * reloaded.
     */
    public static void saveUserInfo(Context context, clsUser oClsUser){
        mUID = oClsUser.getUserid();
        mLoginID = oClsUser.getClsUserInfo().getMember_id();
        email = oClsUser.getClsUserInfo().getEmail();
        // languages 0 and 1 show the Chinese member name, all others the English one
        switch(LanguageSetting.mCurLanguage) {
            case 0:
            case 1:
                mMemberName = oClsUser.getClsUserInfo().getMember_name_ch();
                break;
            default:
                mMemberName = oClsUser.getClsUserInfo().getMember_name_en();
                break;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // commit writes synchronously, and this JSON is what getClsUser later parses to restore
        // the fields.
        prefs.edit().putString(CUR_USER_INFO, gson.toJson(oClsUser)).commit();
    }

    public static void clearUserLogout(Context context){
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in the USER_INFO file, not only CUR_USER_INFO.
        editor.clear().commit();
        mLoginID = "";
        mMemberName = "";
        mUID = "";
        email = "";
    }

    /**
     * With no stored user the reload sets mLoginID back to "", so each call then reads preferences
     * again; the null check covers a stored user whose member_id is null.
     */
    public static String getLoginID(Context c){
        if(TextUtils.isEmpty(mLoginID)) {
            getClsUser(c);
        }
        return mLoginID == null ? "" : mLoginID;
    }

    public static String getMemberName(Context c){
        if(TextUtils.isEmpty(mMemberName)) {
            getClsUser(c);
        }
        return mMemberName;
    }

    public static String getUID(Context c){
        if(TextUtils.isEmpty(mUID)) {
            getClsUser(c);
        }
        return mUID;
    }

    public static String getEmail(Context c){
        if(TextUtils.isEmpty(email)) {
            getClsUser(c);
        }
        return email;
    }


    /**
     * Returns null when no JSON is stored or when parsing or a getter throws; the catch then
     * resets mUID, mLoginID and mMemberName.
     */
    public static clsUser getClsUser(Context c) {
        String json =null;



        clsUser oClsUser = null;
        try {
            SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);

            json = prefs.getString(CUR_USER_INFO, "");

            // An empty value is thrown so the no-user case shares the catch path that blanks the
            // fields.
            if (json == null || json.length() == 0) {
                throw new Exception();
            }

            oClsUser = gson.fromJson(json, clsUser.class);

            mUID = oClsUser.getUserid();
            mLoginID = oClsUser.getClsUserInfo().getMember_id();
            email = oClsUser.getClsUserInfo().getEmail();

            switch(LanguageSetting.mCurLanguage) {
                case 0:
                case 1:
                    mMemberName = oClsUser.getClsUserInfo().getMember_name_ch();
                    break;
                default:
                    mMemberName = oClsUser.getClsUserInfo().getMember_name_en();
                    break;
            }
        } catch (Exception e) {
            mUID = "";
            mLoginID ="";
            mMemberName = "";
            oClsUser = null;
        }

        return oClsUser;
    }

    public static boolean IsLogined(Context c){
        Log.d("TEST", "IsLogined: " + getLoginID(c));

        // Parses preferences on every call; logged in needs both a stored user and a non-empty
        // member ID.
        return (getClsUser(c) != null) && getLoginID(c).length() > 0;
    }

    /**
     * Example: a logged-in user whose group ID is "14" gives 2 (NON_MEMBER_LOGINED), any other
     * group gives 1, and no login gives -1.
     */
    public static int GetLoginStatus(Context c){
        int IntRet = NOT_LOGINED;
        if(IsLogined(c)) {
            Log.d("TEST", "getUserGroupID: " + getClsUser(c).getUserGroupID());
            IntRet = MEMBER_LOGINED;
            if("14".equals(getClsUser(c).getUserGroupID())){
                // user group 14 counts as a non-member login
                IntRet = NON_MEMBER_LOGINED;
            }
        }
        return IntRet;
    }




    /**
     * True only when logged in and the login ID equals Andy.member_id.
     */
    public static boolean IsAndyLau(Context c){
        if(IsLogined(c)){
            return Andy.member_id.equals(getLoginID(c));
        }
        return false;
    }
}
