/*
 * Stands in for the sanvio.libs library (no registry serves it): progress and alert dialogs.
 */
package sanvio.libs.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/** An indeterminate spinner dialog with the given message, returned un-shown. */
	public static ProgressDialog CreateProgressDialog(Context context, int messageResId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setMessage(context.getString(messageResId));
		return dialog;
	}

	/** Shows the message at once with one OK button; onOk may be null. */
	public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, onOk).show();
	}
}
