/*
 * Holds one member entry's id, emenberCar value, name and email, together with the
 * InsertMemberView it belongs to. The values are set through the full constructor or through the
 * setters. writeToParcel writes the four text fields.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrono.app.adt.itemview.InsertMemberView;

public class clsInsertMember extends BaseClass implements Parcelable {
       /**
        * Stores each argument as given, including the view reference, with no null checks.
        */
       public clsInsertMember(String mid, String emenberId, String emenberCar, String emenbersName, String emenberEamil, InsertMemberView insertMemberView) {
        this.mid = mid;
        this.emenberId = emenberId;
        this.emenberCar = emenberCar;
        this.emenbersName = emenbersName;
        this.emenberEamil = emenberEamil;
        this.insertMemberView = insertMemberView;
    }

    private String mid;
    private String emenberId;
    private String emenberCar;
    private String emenbersName;
    private String emenberEamil;
    /**
     * The view is public as well as exposed through a getter, so callers may also assign it
     * directly.
     */
    public InsertMemberView insertMemberView;


    public String getEmenberId() {
        return emenberId;
    }

    public void setEmenberId(String emenberId) {
        this.emenberId = emenberId;
    }

    public String getEmenberCar() {
        return emenberCar;
    }

    public void setEmenberCar(String emenberCar) {
        this.emenberCar = emenberCar;
    }

    public String getEmenbersName() {
        return emenbersName;
    }

    public void setEmenbersName(String emenbersName) {
        this.emenbersName = emenbersName;
    }

    public String getEmenberEamil() {
        return emenberEamil;
    }

    public void setEmenberEamil(String emenberEamil) {
        this.emenberEamil = emenberEamil;
    }

    public InsertMemberView getInsertMemberView() {
        return insertMemberView;
    }

    public void setInsertMemberView(InsertMemberView insertMemberView) {
        this.insertMemberView = insertMemberView;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public clsInsertMember() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four text fields in the order id, emenberCar, name, email. Anything that reads
     * this Parcel must follow that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emenberId);
        dest.writeString(this.emenberCar);
        dest.writeString(this.emenbersName);
        dest.writeString(this.emenberEamil);

    }
}
