/*
 * Stands in for the sanvio.libs library (no registry serves it): sizes scaled to the screen.
 */
package sanvio.libs.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

	/** Designs are 320 px wide; the factor maps them onto the screen width. */
	private static float sScale;

	public static void calculateScaling(Context context) {
		sScale = getScreenWidth(context) / 320f;
	}

	public static int getScaledValue(int designValue) {
		if (sScale == 0) {
			sScale = Resources.getSystem().getDisplayMetrics().widthPixels / 320f;
		}
		return Math.round(designValue * sScale);
	}

	public static int dip2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
}
