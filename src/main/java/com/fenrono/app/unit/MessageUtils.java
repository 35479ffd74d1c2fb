package com.fenrono.app.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Message dialogs with an OK button and an optional second button.
 * A title of -1 or "" shows no title; a negative id of -1 shows no second button.
 */
public class MessageUtils {
	public static void showMessageDialog(Context context, int titleResId, int messageResId, int positiveResId,
			int negativeResId, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		showMessageDialog(context, titleResId == -1 ? "" : context.getString(titleResId),
				context.getString(messageResId), positiveResId, negativeResId, positive, negative);
	}

	public static void showMessageDialog(Context context, String title, String message, int positiveResId,
			int negativeResId, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positiveResId, positive);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (negativeResId != -1) {
			builder.setNegativeButton(negativeResId, negative);
		}
		builder.show();
	}
}
