/*
 * Holds one member's profile as plain strings and moves it between three forms: a server JSON
 * object, an Android Parcel, and getter and setter calls. The JSON constructor fills each field
 * from a key of matching or similar name, while the Parcel constructor and writeToParcel mirror
 * each other field by field. CREATOR lets the Android framework rebuild instances from a Parcel
 * through that constructor. No value is parsed or checked, so dates, points and phone numbers stay
 * exactly the text that was supplied.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, so numeric-looking values such as points or birthday parts keep
 * whatever text the source gave and must be parsed by the caller before any arithmetic or
 * comparison.
 */
public class clsUserInfo extends BaseClass implements Parcelable {
    /**
     * Android looks up this public static field by name when unparcelling; without it, reading a
     * clsUserInfo back out of a Parcel fails at runtime.
     */
    public static final Creator<clsUserInfo> CREATOR = new Creator<clsUserInfo>() {
        @Override
        public clsUserInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must consume the strings in the same
            // order writeToParcel produced them.
            return new clsUserInfo(in);
        }

        @Override
        public clsUserInfo[] newArray(int size) {
            // Only allocates the array; every slot is null until the framework fills it.
            return new clsUserInfo[size];
        }
    };
    private String mUid;
    private String mMember_id; //會藉號碼
    private String mMember_name_en;
    private String mMember_name_ch;
    private String mNick_name;
    private String mMember_type;
    private String mMember_class;
    private String mBirthday_year;
    private String mBirthday_month;
    private String mBirthday_day;
    private String mAddress_1;
    private String mAddress_2;
    private String mAddress_3;
    private String mAddress_4;
    private String mAddress_5;
    private String mTel_mobile;
    private String mTel_mobile_2;
    private String mEmail;
    private String mExpiry_date;
    /**
     * Held as text: getString on Android's org.json turns a JSON number such as 120 into "120",
     * and nothing here checks that the value is numeric.
     */
    private String mPoints;
    private String mPoints_until_date;
    private String mShipping_address_1;
    private String mShipping_address_1_receiver;
    private String mShipping_address_1_tel;
    private String mShipping_address_1_region;
    private String mShipping_address_2;
    private String mShipping_address_2_receiver;
    private String mShipping_address_2_tel;
    private String mShipping_address_2_region;
    private String mGender;
    private String mCountry;
    private String mNotion;
    private String mIdcard;
    private String mEdLevel;
    /**
     * The only field without the m prefix and the only one read with optString, so a server reply
     * that omits it yields "" instead of an exception.
     */
    private String applicationRegion;
    private String mOccupation;
    private String mTel_home;
    private String mTel_office;

    /**
     * Assigns "" to 35 of the 38 fields so most getters return an empty string rather than null.
     * mOccupation, mTel_home and mTel_office are not assigned here and therefore start as null.
     */
    public clsUserInfo() {
        mUid = "";
        mMember_id = "";
        mMember_name_en = "";
        mMember_name_ch = "";
        mNick_name = "";
        mMember_type = "";
        mMember_class = "";
        mBirthday_year = "";
        mBirthday_month = "";
        mBirthday_day = "";
        mAddress_1 = "";
        mAddress_2 = "";
        mAddress_3 = "";
        mAddress_4 = "";
        mAddress_5 = "";
        mTel_mobile = "";
        mTel_mobile_2 = "";
        mEmail = "";
        mExpiry_date = "";
        mPoints = "";
        mPoints_until_date = "";
        mShipping_address_1 = "";
        mShipping_address_1_receiver = "";
        mShipping_address_1_tel = "";
        mShipping_address_1_region = "";
        mShipping_address_2 = "";
        mShipping_address_2_receiver = "";
        mShipping_address_2_tel = "";
        mShipping_address_2_region = "";
        mGender = "";
        mCountry = "";
        mNotion = "";
        mIdcard = "";
        mEdLevel = "";
        applicationRegion = "";
    }

    /**
     * Every key except application_region is required. getString throws on a missing key; the
     * catch prints the stack trace and throws it on, so that no partly filled object comes out of
     * here and the caller can fall back to an empty one.
     */
    public clsUserInfo(JSONObject jsonObj) throws JSONException {
        // getString coerces non-string JSON values to text, so a numeric uid such as 42 is stored
        // as "42". Keys are read one by one, and the first absent key throws and skips every
        // assignment after it.
        try {
            mUid = jsonObj.getString("uid");
            mMember_id = jsonObj.getString("member_id");
            mMember_name_en = jsonObj.getString("member_name_en");
            mMember_name_ch = jsonObj.getString("member_name_ch");
            mNick_name = jsonObj.getString("nick_name");
            mMember_type = jsonObj.getString("member_type");
            mMember_class = jsonObj.getString("member_class");
            mBirthday_year = jsonObj.getString("birthday_year");
            mBirthday_month = jsonObj.getString("birthday_month");
            mBirthday_day = jsonObj.getString("birthday_day");
            mAddress_1 = jsonObj.getString("address_1");
            mAddress_2 = jsonObj.getString("address_2");
            mAddress_3 = jsonObj.getString("address_3");
            mAddress_4 = jsonObj.getString("address_4");
            mAddress_5 = jsonObj.getString("address_5");
            mTel_mobile = jsonObj.getString("tel_mobile");
            mTel_mobile_2 = jsonObj.getString("tel_mobile_2");
            mEmail = jsonObj.getString("email");
            mExpiry_date = jsonObj.getString("expiry_date");
            mPoints = jsonObj.getString("points");
            mPoints_until_date = jsonObj.getString("points_until_date");
            mShipping_address_1 = jsonObj.getString("shipping_address_1");
            mShipping_address_1_receiver = jsonObj.getString("shipping_address_1_receiver");
            mShipping_address_1_tel = jsonObj.getString("shipping_address_1_tel");
            mShipping_address_1_region = jsonObj.getString("shipping_address_1_region");
            mShipping_address_2 = jsonObj.getString("shipping_address_2");
            mShipping_address_2_receiver = jsonObj.getString("shipping_address_2_receiver");
            mShipping_address_2_tel = jsonObj.getString("shipping_address_2_tel");
            mShipping_address_2_region = jsonObj.getString("shipping_address_2_region");
            mGender = jsonObj.getString("gender");
            mCountry = jsonObj.getString("country");
            // The JSON key and the field name differ here, as they do for id_card_no and edu_level
            // just below. When tracing a server field, search by the key rather than by the field
            // name.
            mNotion = jsonObj.getString("nationality");
            mIdcard = jsonObj.getString("id_card_no");
            mEdLevel = jsonObj.getString("edu_level");
            mOccupation = jsonObj.getString("occupation");
            mTel_home = jsonObj.getString("tel_home");
            mTel_office = jsonObj.getString("tel_office");

            // optString gives an empty string when the key is absent, so this is the only optional
            // field.
            applicationRegion = jsonObj.optString("application_region");
        } catch (Exception e) {
            // Logs before rethrowing. Rethrowing a variable typed Exception still compiles against
            // the throws JSONException clause, because the try body can only throw JSONException
            // or unchecked exceptions.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one swapped or missing read shifts every later value into the wrong field.
     * readString returns null wherever null was written.
     */
    public clsUserInfo(Parcel in) {
        mUid = in.readString();
        mMember_id = in.readString();
        mMember_name_en = in.readString();
        mMember_name_ch = in.readString();
        mNick_name = in.readString();
        mMember_type = in.readString();
        mMember_class = in.readString();
        mBirthday_year = in.readString();
        mBirthday_month = in.readString();
        mBirthday_day = in.readString();
        mAddress_1 = in.readString();
        mAddress_2 = in.readString();
        mAddress_3 = in.readString();
        mAddress_4 = in.readString();
        mAddress_5 = in.readString();
        mTel_mobile = in.readString();
        mTel_mobile_2 = in.readString();
        mEmail = in.readString();
        mExpiry_date = in.readString();
        mPoints = in.readString();
        mPoints_until_date = in.readString();
        mShipping_address_1 = in.readString();
        mShipping_address_1_receiver = in.readString();
        mShipping_address_1_tel = in.readString();
        mShipping_address_1_region = in.readString();
        mShipping_address_2 = in.readString();
        mShipping_address_2_receiver = in.readString();
        mShipping_address_2_tel = in.readString();
        mShipping_address_2_region = in.readString();
        mGender = in.readString();
        mCountry = in.readString();
        mNotion = in.readString();
        mIdcard = in.readString();
        mEdLevel = in.readString();
        // applicationRegion comes before mOccupation here and in writeToParcel, unlike its last
        // place in the JSON constructor. Only the two Parcel methods need to agree with each
        // other.
        applicationRegion = in.readString();
        mOccupation = in.readString();
        mTel_home = in.readString();
        mTel_office = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero tells the framework the parcelled data holds no file descriptors, since every value
        // written is a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 38 strings, one per field, in the order the Parcel constructor reads them. A new
        // field must be inserted at the same position in both methods, or every later field is
        // misread.
        dest.writeString(mUid);
        dest.writeString(mMember_id);
        dest.writeString(mMember_name_en);
        dest.writeString(mMember_name_ch);
        dest.writeString(mNick_name);
        dest.writeString(mMember_type);
        dest.writeString(mMember_class);
        dest.writeString(mBirthday_year);
        dest.writeString(mBirthday_month);
        dest.writeString(mBirthday_day);
        dest.writeString(mAddress_1);
        dest.writeString(mAddress_2);
        dest.writeString(mAddress_3);
        dest.writeString(mAddress_4);
        dest.writeString(mAddress_5);
        dest.writeString(mTel_mobile);
        dest.writeString(mTel_mobile_2);
        dest.writeString(mEmail);
        dest.writeString(mExpiry_date);
        dest.writeString(mPoints);
        dest.writeString(mPoints_until_date);
        dest.writeString(mShipping_address_1);
        dest.writeString(mShipping_address_1_receiver);
        dest.writeString(mShipping_address_1_tel);
        dest.writeString(mShipping_address_1_region);
        dest.writeString(mShipping_address_2);
        dest.writeString(mShipping_address_2_receiver);
        dest.writeString(mShipping_address_2_tel);
        dest.writeString(mShipping_address_2_region);
        dest.writeString(mGender);
        dest.writeString(mCountry);
        dest.writeString(mNotion);
        dest.writeString(mIdcard);
        dest.writeString(mEdLevel);
        dest.writeString(applicationRegion);
        dest.writeString(mOccupation);
        dest.writeString(mTel_home);
        dest.writeString(mTel_office);
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Setters store the reference as given, with no null or format check. A null stored here
     * passes through writeToParcel and comes back as null.
     */
    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getMember_id() {
        return mMember_id;
    }

    public void setMember_id(String mMember_id) {
        this.mMember_id = mMember_id;
    }

    public String getMember_name_en() {
        return mMember_name_en;
    }

    public void setMember_name_en(String mMember_name_en) {
        this.mMember_name_en = mMember_name_en;
    }

    public String getMember_name_ch() {
        return mMember_name_ch;
    }

    public void setMember_name_ch(String mMember_name_ch) {
        this.mMember_name_ch = mMember_name_ch;
    }

    public String getNick_name() {
        return mNick_name;
    }

    public void setNick_name(String mNick_name) {
        this.mNick_name = mNick_name;
    }

    public String getMember_type() {
        return mMember_type;
    }

    public void setMember_type(String mMember_type) {
        this.mMember_type = mMember_type;
    }

    public String getMember_class() {
        return mMember_class;
    }

    public void setMember_class(String mMember_class) {
        this.mMember_class = mMember_class;
    }

    /**
     * Year, month and day are separate strings and nothing checks that together they form a real
     * date; a month of "13" is kept as given.
     */
    public String getBirthday_year() {
        return mBirthday_year;
    }

    public void setBirthday_year(String mBirthday_year) {
        this.mBirthday_year = mBirthday_year;
    }

    public String getBirthday_month() {
        return mBirthday_month;
    }

    public void setBirthday_month(String mBirthday_month) {
        this.mBirthday_month = mBirthday_month;
    }

    public String getBirthday_day() {
        return mBirthday_day;
    }

    public void setBirthday_day(String mBirthday_day) {
        this.mBirthday_day = mBirthday_day;
    }

    public String getAddress_1() {
        return mAddress_1;
    }

    public void setAddress_1(String mAddress_1) {
        this.mAddress_1 = mAddress_1;
    }

    public String getAddress_2() {
        return mAddress_2;
    }

    public void setAddress_2(String mAddress_2) {
        this.mAddress_2 = mAddress_2;
    }

    public String getAddress_3() {
        return mAddress_3;
    }

    public void setAddress_3(String mAddress_3) {
        this.mAddress_3 = mAddress_3;
    }

    public String getAddress_4() {
        return mAddress_4;
    }

    public void setAddress_4(String mAddress_4) {
        this.mAddress_4 = mAddress_4;
    }

    public String getAddress_5() {
        return mAddress_5;
    }

    public void setAddress_5(String mAddress_5) {
        this.mAddress_5 = mAddress_5;
    }

    public String getTel_mobile() {
        return mTel_mobile;
    }

    public void setTel_mobile(String mTel_mobile) {
        this.mTel_mobile = mTel_mobile;
    }

    public String getTel_mobile_2() {
        return mTel_mobile_2;
    }

    public void setTel_mobile_2(String mTel_mobile_2) {
        this.mTel_mobile_2 = mTel_mobile_2;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getExpiry_date() {
        return mExpiry_date;
    }

    public void setExpiry_date(String mExpiry_date) {
        this.mExpiry_date = mExpiry_date;
    }

    /**
     * Returns the raw text of the "points" key, so parse it before adding or comparing. An empty
     * string is possible on a default-constructed object.
     */
    public String getPoints() {
        return mPoints;
    }

    public void setPoints(String mPoints) {
        this.mPoints = mPoints;
    }

    public String getPoints_until_date() {
        return mPoints_until_date;
    }

    public void setPoints_until_date(String mPoints_until_date) {
        this.mPoints_until_date = mPoints_until_date;
    }

    public String getShipping_address_1() {
        return mShipping_address_1;
    }

    public void setShipping_address_1(String mShipping_address_1) {
        this.mShipping_address_1 = mShipping_address_1;
    }

    public String getShipping_address_1_receiver() {
        return mShipping_address_1_receiver;
    }

    public void setShipping_address_1_receiver(String mShipping_address_1_receiver) {
        this.mShipping_address_1_receiver = mShipping_address_1_receiver;
    }

    public String getShipping_address_1_tel() {
        return mShipping_address_1_tel;
    }

    public void setShipping_address_1_tel(String mShipping_address_1_tel) {
        this.mShipping_address_1_tel = mShipping_address_1_tel;
    }

    public String getShipping_address_1_region() {
        return mShipping_address_1_region;
    }

    public void setShipping_address_1_region(String mShipping_address_1_region) {
        this.mShipping_address_1_region = mShipping_address_1_region;
    }

    public String getShipping_address_2() {
        return mShipping_address_2;
    }

    public void setShipping_address_2(String mShipping_address_2) {
        this.mShipping_address_2 = mShipping_address_2;
    }

    public String getShipping_address_2_receiver() {
        return mShipping_address_2_receiver;
    }

    public void setShipping_address_2_receiver(String mShipping_address_2_receiver) {
        this.mShipping_address_2_receiver = mShipping_address_2_receiver;
    }

    public String getShipping_address_2_tel() {
        return mShipping_address_2_tel;
    }

    public void setShipping_address_2_tel(String mShipping_address_2_tel) {
        this.mShipping_address_2_tel = mShipping_address_2_tel;
    }

    public String getShipping_address_2_region() {
        return mShipping_address_2_region;
    }

    public void setShipping_address_2_region(String mShipping_address_2_region) {
        this.mShipping_address_2_region = mShipping_address_2_region;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    /**
     * Holds the value of the JSON "nationality" key, not a key named after this getter.
     */
    public String getNotion() {
        return mNotion;
    }

    public void setNotion(String mNotion) {
        this.mNotion = mNotion;
    }

    /**
     * Holds the value of the JSON "id_card_no" key.
     */
    public String getIdcard() {
        return mIdcard;
    }

    public void setIdcard(String mIdcard) {
        this.mIdcard = mIdcard;
    }

    /**
     * Holds the value of the JSON "edu_level" key.
     */
    public String getEdLevel() {
        return mEdLevel;
    }

    public void setEdLevel(String mEdLevel) {
        this.mEdLevel = mEdLevel;
    }

    /**
     * On an object from the no-argument constructor this returns null until setOccupation is
     * called, and the same holds for getTel_home and getTel_office. Callers that expect "" like
     * the other getters should check for null.
     */
    public String getOccupation() {
        return mOccupation;
    }

    public void setOccupation(String mOccupation) {
        this.mOccupation = mOccupation;
    }

    public String getTel_home() {
        return mTel_home;
    }

    public void setTel_home(String mTel_home) {
        this.mTel_home = mTel_home;
    }

    public String getTel_office() {
        return mTel_office;
    }

    public void setTel_office(String mTel_office) {
        this.mTel_office = mTel_office;
    }

    /**
     * Returns "" when the source JSON lacked "application_region", so an empty result cannot tell
     * a missing key from a value the server sent as empty.
     */
    public String getApplicationRegion() {
        return applicationRegion;
    }

    public void setApplicationRegion(String applicationRegion) {
        this.applicationRegion = applicationRegion;
    }

}
