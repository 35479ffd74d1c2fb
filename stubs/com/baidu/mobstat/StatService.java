/*
 * Stand-in for Baidu's statistics SDK (com.baidu.mobstat.StatService), which no registry serves.
 * Page sessions are not reported anywhere, so both calls do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
