/*
 * Holds one member's number, name, id, contact, type and cost. It is filled by a field-by-field
 * constructor, a JSON object, an Android Parcel or a single invalid-number marker. The JSON path
 * sets invalidNumber to "-1" and reads the type from an optional nested "db" object. The Parcel
 * path carries six of the text fields, in a fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class clsMember extends BaseClass implements Parcelable {

    private String pid;
    private String mem_number;
    private String name;
    private String ID;
    private String contact;
    private String member_type;
    private String member_cost;
    /**
     * Set to "-1" by the JSON constructor and to the caller's value by the one-argument
     * constructor; otherwise it stays null.
     */
    private String invalidNumber;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMem_number() {
        return mem_number;
    }

    public void setMem_number(String mem_number) {
        this.mem_number = mem_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_cost() {
        return member_cost;
    }

    public void setMember_cost(String member_cost) {
        this.member_cost = member_cost;
    }

    public String getInvalidNumber() {
        return invalidNumber;
    }

    public void setInvalidNumber(String invalidNumber) {
        this.invalidNumber = invalidNumber;
    }

    public clsMember(String mem_number, String name, String iD, String contact, String member_type, String member_cost) {
        this.mem_number = mem_number;
        this.name = name;
        ID = iD;
        this.contact = contact;
        this.member_type = member_type;
        this.member_cost = member_cost;
    }

    public clsMember() {
    }


    /**
     * Fields are read in order. A missing key prints the exception and leaves that field and all
     * later ones null, so invalidNumber is "-1" only if mem_number, name, id and contact all
     * parsed. member_cost is never read from JSON.
     */
    public clsMember(JSONObject jsonObj) {
        try {
            this.mem_number = jsonObj.getString("mem_number");
            this.name = jsonObj.getString("name");
            this.ID = jsonObj.getString("id");
            this.contact = jsonObj.getString("contact");
            this.invalidNumber = "-1";
            // Without a "db" object, member_type stays null instead of the whole parse failing.
            if (jsonObj.has("db")) {
                JSONObject db = jsonObj.getJSONObject("db");
                this.member_type = db.getString("member_type");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only invalidNumber is set; every other field, including name and ID, stays null.
     */
    public clsMember(String mem_number_isinvalid) {
        this.invalidNumber = mem_number_isinvalid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six strings must stay in the order the Parcel constructor below reads them back, one by
     * one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mem_number);
        dest.writeString(this.name);
        dest.writeString(this.ID);
        dest.writeString(this.contact);
        dest.writeString(this.member_type);
        dest.writeString(this.member_cost);
    }

    public clsMember(Parcel in) {
        this.mem_number = in.readString();
        this.name = in.readString();
        this.ID = in.readString();
        this.contact = in.readString();
        this.member_type = in.readString();
        this.member_cost = in.readString();
    }

    public static final Parcelable.Creator<clsMember> CREATOR = new Parcelable.Creator<clsMember>() {
        @Override
        public clsMember createFromParcel(Parcel in) {
            return new clsMember(in);
        }

        @Override
        public clsMember[] newArray(int size) {
            return new clsMember[size];
        }
    };

}
