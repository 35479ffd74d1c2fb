package com.fenrono.app.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker for the forms. It opens on the given date and passes the pick to the listener;
 * the caller updates its own Calendar there.
 */
public class CalendarDialogFragment extends DialogFragment {
	private Calendar mDate;
	private int mTitleResId;
	private DatePickerDialog.OnDateSetListener mListener;

	public CalendarDialogFragment() {
	}

	public void SetDialog(Calendar date, int titleResId, DatePickerDialog.OnDateSetListener listener) {
		mDate = date;
		mTitleResId = titleResId;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar date = mDate != null ? mDate : Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), mListener, date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(mTitleResId);
		return dialog;
	}
}
