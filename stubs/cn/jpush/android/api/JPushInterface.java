/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
 * No push service is reached: init gives the device a registration id, and the stopped state and
 * the id are kept in SharedPreferences so the settings can switch push off and on across launches.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush";
	private static final String KEY_STOPPED = "stopped";
	private static final String KEY_REG_ID = "registration_id";

	public static void setDebugMode(boolean debugMode) {
		// Nothing is logged by this stand-in.
	}

	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains(KEY_REG_ID)) {
			prefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	/** The id init gave this device, null before init. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REG_ID, null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
