/*
 * Holds one fixed member's identifiers and display names as mutable static strings, plus a JSON
 * detail object that starts as null.
 */
package com.fenrono.app.unit;

import org.json.JSONObject;

public class Andy {
	public static String userid = "575";
	public static String member_id = "ANDY";
	public static String uid = "16240";
	public static String member_name_en = "ANDY";
	public static String member_name_ch = "華仔";
	public static String profile_path = "";
    
	//Andy個人特製資訊
	public static JSONObject mDetail = null; //andy info
}
