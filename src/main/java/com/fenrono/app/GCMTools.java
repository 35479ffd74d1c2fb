/*
 * Gives GCMHelper its sender ID and forwards a registration ID to the server through
 * NotifyWSHelper.
 */
package com.fenrono.app;

import android.content.Context;

import com.fenrono.app.webservice.NotifyWSHelper;

import gcmhelper.GCMHelper;

public class GCMTools extends GCMHelper {

  private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

  public GCMTools(Context context) {
    super(context);
  }

  @Override
  public boolean sendRegistrationIdToBackend(String regId) {
    NotifyWSHelper oNotifyWSHelper = new NotifyWSHelper(mContext);
    // The web service call's boolean is returned unchanged as the success flag.
    return oNotifyWSHelper.RegAndroidDTToDataBase(regId);
  }

  @Override
  public String getSenderID() {
    return SENDER_ID;
  }
}
