/*
 * Reads and writes the ad auto-close delay in seconds, caching it in a static field backed by a
 * SharedPreferences file named after TAG.
 */
package com.fenrono.app.unit;

import android.content.Context;
import android.content.SharedPreferences;

//廣告設定
public class AppADSetting {
	public final static String TAG = "AppADSetting";
	public final static String VAULE = "AppAD_AutoClose_Seconds";
	private static int AppAD_AutoClose_Seconds = 0;
	
	public static int getAppAD_AutoClose_Seconds(final Context context){
		// Zero means not yet loaded, so the first call reads preferences with a default of 10; a
		// stored 0 is re-read on every call.
		if(AppAD_AutoClose_Seconds == 0){
	    	SharedPreferences pref = context.getSharedPreferences(TAG, Context.MODE_APPEND);
	    	AppAD_AutoClose_Seconds = pref.getInt(VAULE, 10);
		}
		
		return AppAD_AutoClose_Seconds;
	}
	
	public static void setAppAD_AutoClose_Seconds(final Context context, final int vaule){
		// The cache is set first, then commit() writes synchronously so the value persists across
		// restarts.
		AppAD_AutoClose_Seconds = vaule;
    	SharedPreferences pref = context.getSharedPreferences(TAG, Context.MODE_APPEND);
    	
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(VAULE, vaule);
		editor.commit();
	}

}
