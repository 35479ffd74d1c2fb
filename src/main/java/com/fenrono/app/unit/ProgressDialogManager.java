/*
 * Lazy singleton that shows one shared loading dialog at a time and tracks creates against
 * dismisses with a counter.
 */
package com.fenrono.app.unit;

import android.app.Dialog;
import android.content.Context;

import com.fenrono.app.R;

import sanvio.libs.util.DialogUtils;

public class ProgressDialogManager {
	static ProgressDialogManager instance;

	protected Dialog singleDialog;
	private int retainCount=0;

	public static ProgressDialogManager Instance(){
		if(instance == null)
			instance = new ProgressDialogManager();
		return instance;
	} 


	public Dialog createSingleDialog(Context context)
	{
		if(singleDialog != null)
			return singleDialog;

		// Counted only when a dialog is actually built, so repeated show calls while one exists
		// return false without raising the count.
		increaseRetainCount();
		singleDialog = DialogUtils.CreateProgressDialog(context, R.string.loading);
		return singleDialog;
	}

	public boolean showSingleDialog(Context context)
	{
		if(singleDialog != null)
			return false;
		else{
			createSingleDialog(context);
			singleDialog.show();
			return true;
		}

	}

	public void dismissSingleDialog()
	{
		// Each dismiss lowers the count even when no dialog is open, so the count can go negative.
		// The dialog closes once the count is zero or below.
		decreaseRetainCount();
		if(retainCount<=0 && singleDialog != null){
			singleDialog.dismiss();
			singleDialog = null;
		}
	}

	private synchronized void increaseRetainCount() {
		retainCount++;
	}
	
	private synchronized void decreaseRetainCount() {
		retainCount--;
	}
	
}
