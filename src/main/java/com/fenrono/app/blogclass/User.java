/*
 * Static pass-through that reads the current user's login ID, user ID, email and member name from
 * UserKeeper for the given Context, holding no state of its own.
 */
package com.fenrono.app.blogclass;

import android.content.Context;

import com.fenrono.app.unit.UserKeeper;

/**
 * Current user.
 * 
 *
 */
public class User {
	
	public static String getUserName(Context c){
		return UserKeeper.getLoginID(c);
	}
	
	public static String getUserID(Context c){
		return UserKeeper.getUID(c);
	}
	
	public static String getEmail(Context c){
		return UserKeeper.getEmail(c);
	}
	
	public static String getMemberName(Context c){
		return UserKeeper.getMemberName(c);
	}
	
}
