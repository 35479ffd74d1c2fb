/*
 * Reads hardware and system identifiers, and getUDID combines them into one hashed device ID.
 */
package com.fenrono.app.unit;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UDIDHelper {
	public static String getUDID(final Context mContext){
		String udid = null;
		  	   
		// Uses the Wi-Fi MAC address and falls back to ANDROID_ID when it is null or empty. The
		// chosen value goes through SecurityHelper's hash, so the raw identifier is not returned.
		udid = UDIDHelper.getMACAddress(mContext); //使用MAC Address
		
		if(udid == null || udid.length() <= 0){
			udid = UDIDHelper.getAndroidID(mContext);
		}
		
		return SecurityHelper.encodeToSHA256WithoutKey(udid);
	}
	  
	public static String getIMEI(final Context mContext){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	    return tm.getDeviceId();
	}
     
	public static String getSerialNumber(){
		return Build.SERIAL;
	}
     
	public static String getAndroidID(final Context mContext){
		return Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
     
	public static String getMACAddress(final Context mContext){
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}
	  
	public static String getBTAddress(final Context mContext){
		// getDefaultAdapter returns null on devices without Bluetooth, and the next call then
		// throws NullPointerException.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		return btAdapter.getAddress();
	}
}
