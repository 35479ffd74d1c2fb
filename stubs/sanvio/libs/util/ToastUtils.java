/*
 * Stands in for the sanvio.libs library (no registry serves it): short toasts from any thread.
 */
package sanvio.libs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, int textResId) {
		showToast(context, context.getString(textResId));
	}

	/** Posted to the main looper, so background threads may call it too. */
	public static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
