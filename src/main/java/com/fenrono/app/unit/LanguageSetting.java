/*
 * Keeps the app's display language as an index from 0 to 3, applies it to the resource
 * configuration, and saves it in SharedPreferences. initialization must run first: it loads the
 * display names from R.array.Language and reapplies the saved index. showLanguageDialog and
 * getCurLanguage both read that array. The same index is also mapped to short codes for the app's
 * web service and for WordPress requests.
 */
package com.fenrono.app.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.fenrono.app.R;

import java.util.Locale;

/**
 * 設定系統的程式語言
 *
 */
public class LanguageSetting {
	public final  String TAG = "LanguageSetting";

	private static final String APPLICATION_LANGUAGE = "application language";
	private static final String CURRENT_LANGUAGE = "current_language";
	
	public static String[] language;
	/**
	 * Index of the current language, set only by changeLanguage; it also indexes the language
	 * names array.
	 */
	public static int mCurLanguage = 0;

	/**
	 * 依照代碼的設定來切換顯示語言,並保存於SharedPreferences中
	 * @param context
	 * @param language 0為繁中、1為簡中、2為英文、3為日文
	 */
	public static void changeLanguage(Context context , int language){
		// The raw index is stored and saved unchanged, and values outside 0 to 3 still select
		// Traditional Chinese through the default case.
		mCurLanguage = language;
		
		Locale locale = null;

		switch (language) {
			case 0:
			default:
				locale = Locale.TRADITIONAL_CHINESE;
				break;
			case 1:
				locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 2:
				locale = Locale.US;
				break;
			case 3:
				locale = Locale.JAPANESE;
				break;
		}
		
        Configuration config = context.getResources().getConfiguration();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Changes the shared Configuration in place and pushes it into Resources, so strings
        // loaded afterwards use the new locale; views already shown keep their text.
        config.locale = locale;
        resources.updateConfiguration(config, dm); //重新updateConfiguration
        
        // Saved with commit, which writes synchronously, so the choice survives a restart and
        // isFirstChoice then returns false.
        SharedPreferences pref = context.getSharedPreferences(APPLICATION_LANGUAGE, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CURRENT_LANGUAGE , language);
        editor.commit();
	}
	
	/**
	 * 初始化動作
	 * @param context
	 */
	public static void initialization(Context context){
		language = context.getResources().getStringArray(R.array.Language);
		SharedPreferences settings = context.getSharedPreferences(APPLICATION_LANGUAGE, Context.MODE_APPEND);
		// A missing key yields 0 here, unlike the -1 default in isFirstChoice. A first run
		// therefore still applies and saves Traditional Chinese, so isFirstChoice must be called
		// before this to detect a first run.
		int language = settings.getInt(CURRENT_LANGUAGE , 0);
		
		if(language != -1){ //不等於-1代表非第一次
			changeLanguage(context , language);
		}
	}
	
	/**
	 * 是不是代表第一次使用本系統
	 * @param context
	 * @return
	 */
	public static boolean isFirstChoice(Context context){
		SharedPreferences settings = context.getSharedPreferences(APPLICATION_LANGUAGE, Context.MODE_APPEND);
		int language = settings.getInt(CURRENT_LANGUAGE , -1); //如果是-1則代表第一次
		return language == -1;
	}
	
	/**
	 * 彈出式選單,讓使用者來更換顯示語言
	 * @param defIndex
	 */
	public static void showLanguageDialog(final Context context, int defIndex , final TextView textView){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle(R.string.str_language);
	        
	        // Lists the names loaded by initialization with defIndex preselected; the clicked
	        // position is used directly as the language index.
	        builder.setSingleChoiceItems(language, defIndex, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	        	 dialog.dismiss();
	        	 
	        	 changeLanguage(context , which);
	        	 
	        	 if(textView != null){
	        		 textView.setText(language[which]);
	        	 }
	        	 
	        	// Notifies the hosting screen only when the dialog's context implements
	        	// ILanguageChanged, after the locale and label have already changed.
	        	if(context != null && context instanceof ILanguageChanged){
	        		((ILanguageChanged)context).onLanguageChanged();
	        	}
	         }
	        });
	       
	        AlertDialog mLanguageDialog = builder.create();
	        mLanguageDialog.show();
	}
	
	/**
	 * 取得目前顯示的語言
	 * @return
	 */
	public static String getCurLanguage(){
		// Requires initialization first, otherwise language is null and this throws
		// NullPointerException.
		return language[mCurLanguage];
	}
	
	/**
	 * 取得目前顯示的語言
	 * @return
	 */
	public static String getRemoteLanguage(){
		String lang;
		
		// Example: index 2 gives en, and any index outside 1 to 3 gives tc.
		switch(mCurLanguage){
			case 1:
				lang = "sc"; //簡體
				break;
			case 2:
				lang = "en"; //English
				break;
			case 3:
				lang = "jp"; //日語
				break;
			case 0:
			default:
				lang = "tc"; //繁體(預設)
				break;
		}

		return lang;
	}
	
	/**
	 * 取得目前顯示的語言 For WordPress
	 * @return
	 */
	public static String getWPLanguage(){
		String lang;
		
		// Same mapping using WordPress language tags: 1 gives zh-hans, 2 gives en, 3 gives ja, and
		// anything else gives zh-hant.
		switch(mCurLanguage){
			case 1:
				lang = "zh-hans"; //簡體
				break;
			case 2:
				lang = "en"; //English
				break;
			case 3:
				lang = "ja"; //日語
				break;
			case 0:
			default:
				lang = "zh-hant"; //繁體(預設)
				break;
		}

		return lang;
	}
}
