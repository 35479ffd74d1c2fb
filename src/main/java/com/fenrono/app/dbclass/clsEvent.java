/*
 * Builds an event record from a JSON object whose "meta" sub-object holds the schedule, venue,
 * fees and limit. Each Unix-seconds date plus "HHmm" time becomes one "yyyy/MM/dd HH:mm" string.
 * The "attachment" entries are collected into clsAnnexlist items, each with a title and a guid.
 * Events can pass through Android Parcels and be ordered by their raw date string with
 * SORT_BY_DATE.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class clsEvent extends BaseClass implements Parcelable {

    private String mID;
    private String mTitle;
    private String mDate;
    private String mContent;
    private String mEventDate;
    private String mStartDate;
    private String mEndDate;
    private String mVenue;
    private String wpcf_activity_fee_usd ;
    private String wpcf_activity_fee_hkd ;
    private String wpcf_activity_fee_usd_oversea ;
    private String wpcf_activity_fee_hkd_oversea ;
    private String wpcf_activity_each_limit;
    /**
     * Attachment list, built only by the JSON constructor; the no-argument constructor leaves it
     * null.
     */
    private List<clsAnnexlist> cal;

    public clsEvent() {
        this.mID = "";
        this.mTitle = "";
        this.mDate = "";
        this.mContent = "";
        this.mEventDate = "";
        this.mStartDate = "";
        this.mEndDate = "";
        this.mVenue = "";
        this.wpcf_activity_fee_usd="";
        this.wpcf_activity_fee_hkd="";
        this.wpcf_activity_fee_usd_oversea="";
        this.wpcf_activity_fee_hkd_oversea="";
        this.wpcf_activity_each_limit="";

    }

    /**
     * A missing key, a non-numeric date or a malformed attachment list throws JSONException to the
     * caller. Nothing is caught here, so a half-built event is never returned. A time string
     * shorter than four characters throws StringIndexOutOfBoundsException instead.
     */
    public clsEvent(JSONObject jsonObj) throws JSONException {
        this.mID = jsonObj.getString("id");
        this.mTitle = jsonObj.getString("title");
        this.mDate = jsonObj.getString("date");
        this.mContent = jsonObj.getString("content");
        JSONObject meta = jsonObj.getJSONObject("meta");
        // The formatter uses the device's default locale and time zone, so the same timestamp can
        // print as a different calendar day on devices in different zones.
        SimpleDateFormat sf =
                new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        // dates are Unix seconds, times are "HHmm" strings
        long date = meta.getLong("wpcf-activity-date") * 1000L;
        String time = meta.getString("wpcf-activity-time");
        // Example: time "0930" splits into "09" and "30", so the result is the formatted day, a
        // space and "09:30". Only the first four characters of the time are used.
        this.mEventDate = sf.format(new Date(date)) + " " +
                time.substring(0, 2) + ":" + time.substring(2, 4);

        // Seconds are multiplied by 1000L because Date expects milliseconds. The same
        // day-plus-time layout is built for the application start here and for the end below.
        date = meta.getLong("wpcf-activity-application-start-date") * 1000L;
        time = meta.getString("wpcf-activity-application-start-time");
        this.mStartDate = sf.format(new Date(date)) + " " +
                time.substring(0, 2) + ":" + time.substring(2, 4);

        date = meta.getLong("wpcf-activity-application-end-date") * 1000L;
        time = meta.getString("wpcf-activity-application-end-time");
        this.mEndDate = sf.format(new Date(date)) + " " +
                time.substring(0, 2) + ":" + time.substring(2, 4);

        // The venue, the four fee values and the each-limit value are copied as text without
        // parsing, so the fees keep whatever form the server sent.
        this.mVenue = meta.getString("wpcf-activity-venue");
        wpcf_activity_fee_usd =meta.getString("wpcf-activity-fee-usd");
        wpcf_activity_fee_hkd = meta.getString("wpcf-activity-fee-hkd");
        wpcf_activity_fee_usd_oversea = meta.getString("wpcf-activity-fee-usd-oversea");
        wpcf_activity_fee_hkd_oversea = meta.getString("wpcf-activity-fee-hkd-oversea");
        wpcf_activity_each_limit=meta.getString("wpcf-activity-each-limit");
        // The attachment value is read as text and parsed into a JSONArray. An empty array leaves
        // cal empty but not null.
        JSONArray ja=new JSONArray(jsonObj.getString("attachment"));
        cal=new ArrayList<clsAnnexlist>();
        // Each element must be an object with post_title and guid. A single bad element aborts the
        // whole constructor.
        for (int i = 0; i< ja.length(); i ++){
            JSONObject jso = ja.getJSONObject(i);
            clsAnnexlist ca=new clsAnnexlist();
            ca.setPost_title(jso.getString("post_title"));
            ca.setGuid(jso.getString("guid"));
            cal.add(ca);
        }
    }

    /**
     * Sorts in descending plain-string order of mDate, so "b" comes before "a". This gives
     * newest-first only when dates are written in a fixed-width, year-first form. A null mDate
     * throws NullPointerException.
     */
    public static Comparator<clsEvent> SORT_BY_DATE =
            new Comparator<clsEvent>() {
                @Override
                public int compare(clsEvent lhs, clsEvent rhs) {
                    return rhs.mDate.compareTo(lhs.mDate);
                }
            };

    /**
     * Reads thirteen strings in the same order writeToParcel writes them. A field added to one
     * method must be added at the same position in the other.
     */
    public clsEvent(Parcel in) {
        this.mID = in.readString();
        this.mTitle = in.readString();
        this.mDate = in.readString();
        this.mContent = in.readString();
        this.mEventDate = in.readString();
        this.mStartDate = in.readString();
        this.mEndDate = in.readString();
        this.mVenue = in.readString();
        this.wpcf_activity_fee_usd =in.readString();
        this.wpcf_activity_fee_hkd = in.readString();
        this.wpcf_activity_fee_usd_oversea = in.readString();
        this.wpcf_activity_fee_hkd_oversea = in.readString();
        this.wpcf_activity_each_limit=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mID);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDate);
        dest.writeString(this.mContent);
        dest.writeString(this.mEventDate);
        dest.writeString(this.mStartDate);
        dest.writeString(this.mEndDate);
        dest.writeString(this.mVenue);
        dest.writeString(this.wpcf_activity_fee_usd);
        dest.writeString(this.wpcf_activity_fee_hkd);
        dest.writeString(this.wpcf_activity_fee_usd_oversea);
        dest.writeString(this.wpcf_activity_fee_hkd_oversea);
        dest.writeString(this.wpcf_activity_each_limit);
    }

    public static final Parcelable.Creator<clsEvent> CREATOR = new Parcelable.Creator<clsEvent>() {
        @Override
        public clsEvent createFromParcel(Parcel in) {
            return new clsEvent(in);
        }

        @Override
        public clsEvent[] newArray(int size) {
            return new clsEvent[size];
        }
    };

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getEventDate() {
        return mEventDate;
    }

    public void setEventDate(String mEventDate) {
        this.mEventDate = mEventDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public String getVenue() {
        return mVenue;
    }

    public void setVenue(String mVenue) {
        this.mVenue = mVenue;
    }

    public String getWpcf_activity_fee_usd() {
        return wpcf_activity_fee_usd;
    }

    public void setWpcf_activity_fee_usd(String wpcf_activity_fee_usd) {
        this.wpcf_activity_fee_usd = wpcf_activity_fee_usd;
    }

    public String getWpcf_activity_fee_hkd() {
        return wpcf_activity_fee_hkd;
    }

    public void setWpcf_activity_fee_hkd(String wpcf_activity_fee_hkd) {
        this.wpcf_activity_fee_hkd = wpcf_activity_fee_hkd;
    }

    public String getWpcf_activity_fee_usd_oversea() {
        return wpcf_activity_fee_usd_oversea;
    }

    public void setWpcf_activity_fee_usd_oversea(String wpcf_activity_fee_usd_oversea) {
        this.wpcf_activity_fee_usd_oversea = wpcf_activity_fee_usd_oversea;
    }

    public String getWpcf_activity_fee_hkd_oversea() {
        return wpcf_activity_fee_hkd_oversea;
    }

    public void setWpcf_activity_fee_hkd_oversea(String wpcf_activity_fee_hkd_oversea) {
        this.wpcf_activity_fee_hkd_oversea = wpcf_activity_fee_hkd_oversea;
    }

    public String getWpcf_activity_each_limit() {
        return wpcf_activity_each_limit;
    }

    public void setWpcf_activity_each_limit(String wpcf_activity_each_limit) {
        this.wpcf_activity_each_limit = wpcf_activity_each_limit;
    }

    public List<clsAnnexlist> getCal() {
        return cal;
    }

    public void setCal(List<clsAnnexlist> cal) {
        this.cal = cal;
    }

}
