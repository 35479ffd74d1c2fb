/*
 * Models a signed-in user account: id, name, avatar, two account flags, a status code, a user
 * group id and a nested clsUserInfo holding member details. Instances come from a server JSON
 * object, from a parcel, or empty. writeToParcel with CREATOR passes them between Android
 * components, and the parcel constructor reads fields in the order they are written. The member
 * id, uid and name getters delegate to the nested clsUserInfo, and the name also depends on the
 * global language setting.
 */
package com.fenrono.app.dbclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrono.app.unit.LanguageSetting;

import org.json.JSONObject;

public class clsUser extends BaseClass
		implements Parcelable {

	/**
	 * Status codes for mStatus; neither setStatus nor the parcel constructor checks that a value
	 * is one of these.
	 */
	public static int Status_Normal_User = 0;
	public static int Status_Blocked_User = 1;
	public static int Status_Invalid_User = 2;
	public static int Status_Renewal_User = 3;
	public static int Status_Need_Renew_User = 4;
	public static int Status_Expired_User = 5;

	private String mUserid;
	private String mUsername;
	private String mAvatar;
	/**
	 * Boxed Booleans, which can stay null if the JSON constructor fails before setting them.
	 */
	private Boolean mExpiry;
	private Boolean mRenew_notice;
	private int mStatus = Status_Normal_User;
	private String userGroupID;
	
	private clsUserInfo mClsUserInfo;

	/**
	 * Starts every string empty, both flags false and the member info as an empty clsUserInfo, so
	 * no field is null on a fresh instance.
	 */
	public clsUser() {
		mUserid  = "";
		mUsername  = "";
		mAvatar  = "";
		mExpiry = false;
		mRenew_notice = false;
		mStatus = Status_Normal_User;
		userGroupID = "";
		
		mClsUserInfo = new clsUserInfo();
	}

	@SuppressWarnings("unused")
	public clsUser(Parcel in) {
		mUserid = in.readString();
		mUsername = in.readString();
		mAvatar = in.readString();
		// Flags arrive as ints, and only 1 reads as true, so any other value becomes false. The
		// class loader lets the nested clsUserInfo be found when it is rebuilt.
		mExpiry = (in.readInt() == 1) ? true: false;
		mRenew_notice = (in.readInt() == 1) ? true: false;
		mStatus = in.readInt();
		userGroupID = in.readString();
		mClsUserInfo = in.readParcelable(clsUserInfo.class.getClassLoader());
	}
	
	/**
	 * userid, username and usergroupid may be absent, but avatar, expiry and renew_notice must be
	 * present. A failure is caught below and only logged, so fields after the failing step stay
	 * null, except the member info, which starts empty. Status is never read from JSON and stays normal.
	 */
	public clsUser(JSONObject jsonObj) {
		mClsUserInfo = new clsUserInfo();
		try {
			if(jsonObj.has("userid"))
				mUserid = jsonObj.getString("userid"); 
			else
				mUserid = "";
			if(jsonObj.has("username"))
				mUsername = jsonObj.getString("username"); 
			else
				mUsername = "";
			mAvatar = jsonObj.getString("avatar"); 
			// optString returns an empty string when usergroupid is missing, so its absence does
			// not abort the remaining steps.
			userGroupID = jsonObj.optString("usergroupid");
			
			mExpiry = jsonObj.getBoolean("expiry"); 
			mRenew_notice = jsonObj.getBoolean("renew_notice"); 
			
			// A malformed mem_info falls back to an empty clsUserInfo. When the key is absent,
			// mClsUserInfo stays the empty clsUserInfo set above.
			if(jsonObj.has("mem_info")) {
				try {
					mClsUserInfo = new clsUserInfo(jsonObj.getJSONObject("mem_info"));
				} catch (Exception e) {
					mClsUserInfo = new clsUserInfo();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUserid);
		dest.writeString(mUsername);
		dest.writeString(mAvatar);
		// A null flag is written as 0.
		dest.writeInt(Boolean.TRUE.equals(mExpiry) ? 1 : 0);
		dest.writeInt(Boolean.TRUE.equals(mRenew_notice) ? 1 : 0);
		dest.writeInt(mStatus);
		dest.writeString(userGroupID);
		// Written last, matching the read order in the parcel constructor.
		dest.writeParcelable(mClsUserInfo, 1);
		
		return;
	}

	public static final Creator<clsUser> CREATOR = 
			new Creator<clsUser>() {
				
		@Override
		public clsUser createFromParcel(Parcel source) {
			return new clsUser(source);
		}

		@Override
		public clsUser[] newArray(int size) {
			return new clsUser[size];
		}
	};
	
	//====	Setter/Getter Method

	public String getUserid() {
		return mUserid;
	}

	public void setUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public Boolean getExpiry() {
		return mExpiry;
	}

	public void setExpiry(Boolean mExpiry) {
		this.mExpiry = mExpiry;
	}

	public Boolean getRenew_notice() {
		return mRenew_notice;
	}

	public void setRenew_notice(Boolean mRenew_notice) {
		this.mRenew_notice = mRenew_notice;
	}

	public clsUserInfo getClsUserInfo() {
		return mClsUserInfo;
	}

	public void setClsUserInfo(clsUserInfo mClsUserInfo) {
		this.mClsUserInfo = mClsUserInfo;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	public void setStatus(int s) {
		mStatus = s;
	}

	public String getMemberID() {
		return mClsUserInfo.getMember_id();
	}
	
	public String getMemberUID() {
		return mClsUserInfo.getUid();
	}
	
	// Languages 0 and 1 are Chinese; all others use the English name
	public String getMemberName() {
		String strMemberName = "";

		// LanguageSetting.mCurLanguage is shared global state read at call time, so the same
		// instance returns a different name after the language changes; for example, 1 yields the
		// Chinese name and 2 the English one.
		if(LanguageSetting.mCurLanguage == 0 || LanguageSetting.mCurLanguage == 1)
			strMemberName = mClsUserInfo.getMember_name_ch();
		else
			strMemberName = mClsUserInfo.getMember_name_en();
		
		return strMemberName;
	}

	public String getUserGroupID() {
		// A null group id, as left when the JSON constructor fails before reaching usergroupid, is
		// returned as an empty string.
		return userGroupID == null ? "" : userGroupID;
	}
	
	
}
