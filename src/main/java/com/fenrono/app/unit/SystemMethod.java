/*
 * Shared helpers for activities: opening a URL in a browser with optional signed device
 * parameters, hiding the soft keyboard, setting fragment slide animations, and showing a
 * no-network toast.
 */
package com.fenrono.app.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrono.app.R;

import java.util.Calendar;

/**
 * 系統常用的公用Method集合
 *
 */
public class SystemMethod {
	/**
	 * 爬頁面用瀏覽器開啟
	 * @param mContext
	 * @param url
	 */
	public static void openWebsite(final Context mContext, String url){
		// When the URL holds the placeholder, it is replaced with the device ID, OS, current epoch
		// milliseconds and the numeric language index, followed by a SecurityHelper hash of
		// exactly that query string. Example: device_id=X&os=android&record_date=T&lang=2&hash=H.
		if(url.contains("[%REPLACEMENT_1%]")){
			// Reloads the saved language first, so mCurLanguage reflects it even if this runs
			// before other setup.
			LanguageSetting.initialization(mContext);
			
			String parameter = "device_id=" + UDIDHelper.getUDID(mContext) + "&os=android&record_date=" + Calendar.getInstance().getTimeInMillis() + "&lang=" + LanguageSetting.mCurLanguage;
			String s = "&hash=" + SecurityHelper.encodeToSHA256WithoutKey(parameter);
			url = url.replace("[%REPLACEMENT_1%]", parameter + s);
		}
		
		
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");  
		Uri content_url = Uri.parse(url);   
		intent.setData(content_url);
		// Throws ActivityNotFoundException if no installed app handles the URI.
		mContext.startActivity(intent);
	}
	
	/**
	 * 將軟體鍵盤隱藏
	 * @param mContext
	 */
	public static void hideSoftInput(final Context mContext){
		  // The context must be an Activity, or the cast throws ClassCastException.
		  View oFocusView = ((Activity) mContext).getCurrentFocus();
		  
		  // A focused EditText uses its own window token; otherwise the decor view's token is
		  // used, so the keyboard is hidden whatever has focus.
		  if(oFocusView != null && (oFocusView instanceof EditText)){
			  InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(oFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		  }
		  else{
			  InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
		  } 
	}
	
	/*
	 * Fragment Transaction動畫
	 * @param
	 */
	public static void setFragmentAnim(final FragmentTransaction ft){
		// The enter and exit animations come first, then the pair used when the back stack is
		// popped.
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
	}
	
	/*
	 * Fragment Transaction動畫
	 * @param
	 */
	public static void setFragmentAnim(final FragmentTransaction ft , int type){
		// Reverses the slide direction of the one-argument version by swapping its enter and exit
		// animation pairs.
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
	}

	/**
	 * 沒有網路時拋出的錯誤訊息
	 * @param context
	 */
	public static void showNoNetwordToast(final Context context){
		Toast.makeText(context, context.getString(R.string.no_netword), Toast.LENGTH_SHORT).show();
	}
}
