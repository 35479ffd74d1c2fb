/*
 * Central constants for server hosts, picture and comment limits, and version-update state. A
 * static initializer picks the web-service and download base URLs from a build-type code.
 */
package com.fenrono.app.unit;

public class Configure {
	/**
	 * Build-type code read only inside this class: it selects the URLs in the static block and
	 * decides whether JPush debug mode is on.
	 */
	private static int mType = 3; //-1:Emulator, 0:Release, 1:Testing, 2:Dev, 3:WWW(Publish version)
	final public static String API_URL = "http://www.club-app.example/apis";
	public static String WEB_SERVICE_URL = "";
	public static String DOWNLOAD_URL = "";
	final public static String HOST = "http://www.club-app.example";
	final public static String HOST_CHECK_ORDER_POSTAL_CODE = "http://app3.hongkongpost.hk/CGI/mt/c_enquiry.jsp";
	final public static String SERVER_VERSION_FILE = "android_version.txt";
	final public static String SERVER_APK_FILE = "Update.apk";
	
	final public static int PROFILE_PICTURE_QUALITY = 60;
	final public static int PROFILE_PICTURE_SIZE = 640;
	
	final public static int MAX_COMMENT_LENGTH = 120;
	
	//版本更新相關資料
	public static String packageName;
	public static int localVersion;
	public static String updateApp;
	public static int serverVersion;
	static{
		// Runs once at class load. With mType 3, WEB_SERVICE_URL ends in Club_WWW.asmx/, and
		// callers can append method names after the trailing slash. A code outside -1 to 3 leaves
		// both URLs empty.
		switch(mType){
			case -1:
				WEB_SERVICE_URL = "http://192.168.1.5:8086/Club/Club.asmx/";
				DOWNLOAD_URL = "http://192.168.1.5:8086/Club/";
				break;
			case 0:
				//Sever Release URL
				WEB_SERVICE_URL = "http://app.club-app.example/club_app/Club.asmx/";
				DOWNLOAD_URL = "http://app.club-app.example/club_app/";
				break;
			case 1:
				//Server Testing URL
				WEB_SERVICE_URL = "http://app.club-app.example/club_app/Club_App.asmx/";
				DOWNLOAD_URL = "http://app.club-app.example/club_app/";
				break;	
			case 2:
				//Sever Dev URL
				WEB_SERVICE_URL = "http://dev.studio.example/Club_DEV.asmx/";
				DOWNLOAD_URL = "http://dev.studio.example/";
				break;
			case 3:
				//Sever WWW URL
				WEB_SERVICE_URL = "http://app.club-app.example/club_app/Club_WWW.asmx/";
				DOWNLOAD_URL = "http://app.club-app.example/club_app/";
				break;	
		}
	}
	
	//是否要開啟JPush偵錯模式
	public static boolean GetJPushDebugMode() {
		// Debug is on for every build type except 3, the publish build, so with the current mType
		// of 3 this returns false.
		if(mType != 3){
			return true;
		}
		else{
			return false;
		}
	}
}
