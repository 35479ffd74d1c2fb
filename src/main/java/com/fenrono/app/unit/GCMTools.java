/*
 * Supplies the GCM helper with a sender ID and forwards a new registration ID to the backend
 * through NotifyWSHelper.
 */
package com.fenrono.app.unit;

import android.content.Context;

import com.fenrono.app.webservice.NotifyWSHelper;

import gcmhelper.GCMHelper;

public class GCMTools extends GCMHelper{
	final private String SENDER_ID = "YOUR_GCM_SENDER_ID";

	//Constructor
	public GCMTools(Context context) {
		super(context);
	}
	
	@Override
	public boolean sendRegistrationIdToBackend(String regId) {
		NotifyWSHelper oNotifyWSHelper = new NotifyWSHelper(mContext);
		
		// Passes on the web-service result directly, so a false reply reports the registration as
		// not delivered.
		if(oNotifyWSHelper.RegAndroidDTToDataBase(regId)){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public String getSenderID() {
		return SENDER_ID;
	}
}
