/*
 * Runs the start-up screen: it sets up display scaling and language, then an AsyncTask does all
 * network and disk work off the UI thread and returns one of the GOTO_ codes. onPostExecute maps
 * that code to the next screen: an update dialog, the tutorial, the main screen or the ad page.
 * The first app ad is stored in mClsAppAD by doInBackground and read back in onPostExecute.
 * checkAppVersion writes Configure.serverVersion and Configure.updateApp, which showUpdateDialog
 * later reads when the user accepts the update.
 */
package com.fenrono.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;

import com.fenrono.app.dbclass.clsAppAD;
import com.fenrono.app.dbhelper.AppADHandler;
import com.fenrono.app.dbhelper.BannerSettingHandler;
import com.fenrono.app.unit.Andy;
import com.fenrono.app.unit.Configure;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.ProfileImageLoader;
import com.fenrono.app.webservice.MasterTableWSHelper;
import com.baidu.mobstat.StatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import sanvio.libs.dbhelper.DBManager;
import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ToastUtils;
import sanvio.libs.view.SanvioImageView;

public class LoadActivity extends InstrumentedActivity {

	private static final String TAG = "LoadActivity";

	private Context mContext;

	/**
	 * Result codes of InBackgroundTask; onPostExecute compares the task result against these
	 * values.
	 */
	public static final int GOTO_NAVIGATE = 1;
	public static final int GOTO_UPDATE = 2;
	public static final int GOTO_ADPAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);

		mContext = this;

		// Scaling and language are set on the UI thread before the background task is started.
		DisplayUtils.calculateScaling(mContext);

		LanguageSetting.initialization(this);

		// Assigns a static field of SanvioImageView, so the drawable applies to every such view in
		// the process, not just this screen.
		SanvioImageView.ProgressBarDrawable = R.drawable.progress_bar_bg;

		new InBackgroundTask().execute();
	}

	/**
	 * Non-static inner class, so it can read mContext, write mClsAppAD and call finish on the
	 * enclosing activity.
	 */
	class InBackgroundTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// regGCM catches its own exceptions, so a failed registration does not stop the
			// version check below.
			regGCM();

			// The update check comes first; when an update is needed, none of the downloads below
			// run.
			if (checkAppVersion()) {
				return GOTO_UPDATE;
			} else {
				// 若有新app廣告則下載
				AppADHandler oAppADHandler = new AppADHandler(mContext);
				String pBannerSettingUpdateDateTime = new BannerSettingHandler(mContext)
						.getUpdateDate();
				String pAppADUpdateDateTime = oAppADHandler.getUpdateDate();

				// 全部下載
				MasterTableWSHelper oWsHelper = new MasterTableWSHelper(mContext);
				oWsHelper.getMasterTable(pBannerSettingUpdateDateTime, pAppADUpdateDateTime);

				// 下載首頁用個人資料
				oWsHelper.getMemberDetail(Andy.member_id);

				// 如果下not到資料給預設
				if (TextUtils.isEmpty(Andy.profile_path)) {
					// Falls back to profile/andy.png under the app's file root when member details
					// gave no path; whether that file exists is not checked here.
					Andy.profile_path = FileUtils.getFileRootDir(mContext) + "profile/andy.png";
				}
				ProfileImageLoader.load(Andy.userid, Andy.profile_path);

				// 複製db
				BannerSettingHandler oMediaCategoryHandler = new BannerSettingHandler(mContext);
				// The database is opened only to learn its file path, which DBManager then copies
				// out.
				SQLiteDatabase db2 = oMediaCategoryHandler.getWritableDatabase();
				String path = db2.getPath();
				DBManager.copyDBToSdcard(path, mContext);

				// 下載APP廣告圖
				List<clsAppAD> ocolclsAppADs = oAppADHandler.getAllAppADs();
				// Only the first ad in the list is ever used.
				int iCount = ocolclsAppADs.size();
				if (iCount > 0) {

					mClsAppAD = ocolclsAppADs.get(0);

					if (mClsAppAD != null) {

						// Only file type 1 triggers an image download; any other type still leads
						// to the ad page with nothing downloaded.
						if (mClsAppAD.getFileType() == 1) {

							// Example: if getFile() returns "a.jpg", the URL is DOWNLOAD_URL +
							// "AppAD/a.jpg" and the local path is the file root + "AppAD/a.jpg",
							// so the local folder mirrors the server folder.
							String imgUrl = Configure.DOWNLOAD_URL + "AppAD/" + mClsAppAD.getFile();
							String imgPath = FileUtils.getFileRootDir(mContext) + "AppAD/"
									+ mClsAppAD.getFile();

							Log.d("TEST", "asdd: " + imgUrl + " >>> " + imgPath);

							// 檢查圖片是否存在，不存在就下載
							File file = null;
							try {
								file = new File(imgPath);
								boolean imgExists = file.exists();
								// An image already on disk is reused, so each ad file is fetched
								// once.
								if (imgExists == false) {
									FileUtils.LoadImage(imgPath, imgUrl);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failed download sends the user to the main screen instead of
								// the ad page.
								return GOTO_NAVIGATE;
							}

						}

						// Reached for any non-null first ad, whether or not a download was needed.
						return GOTO_ADPAGE;
					}
				}

				// No ads stored, or the first entry was null.
				return GOTO_NAVIGATE;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			SharedPreferences mPreferences = getSharedPreferences("Tutorial", MODE_PRIVATE);
			// Defaults to true, so a fresh install shows the tutorial.
			boolean isShowTutorial = mPreferences.getBoolean("ShowTutorial", true);

			// An update result outranks the tutorial; the activity then stays open until a dialog
			// button is pressed.
			if (result == GOTO_UPDATE) {
				showUpdateDialog();
			} else if (isShowTutorial) {

				// The flag is cleared before the tutorial starts, so it is shown only once; on
				// that run the ad page and main screen are skipped.
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("ShowTutorial", false);
				editor.commit();

				Intent intent = new Intent(mContext, TutorialActivity.class);
				intent.putExtra("JustClose", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (result == GOTO_NAVIGATE) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (result == GOTO_ADPAGE) {

				Log.v("result", "ADActivity");

				Intent intent = new Intent(mContext, ADActivity.class);
				// putExtra accepts this object only through its Serializable or Parcelable
				// overload.
				intent.putExtra("ClsAppAD", mClsAppAD);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

				finish();
			}
		}
	}

	/**
	 * Written only in doInBackground and read in onPostExecute; AsyncTask makes the background
	 * write visible on the UI thread.
	 */
	private clsAppAD mClsAppAD;

	private boolean checkAppVersion() {

		try {
			String pAppPath = Configure.DOWNLOAD_URL + "android_version.txt";

			BufferedReader pBufferedReader = null;

			java.net.URL url = null;

			try {
				url = new java.net.URL(pAppPath);
				HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
				// Both connect and read wait at most 30 seconds.
				urlCon.setConnectTimeout(30 * 1000);
				urlCon.setReadTimeout(30 * 1000);
				pBufferedReader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));

				int index = 0;
				String str = null;

				// 第二行為伺服器版本，第三行為更新網址
				while (pBufferedReader != null
						&& ((str = pBufferedReader.readLine()) != null)) {

					if (index == 1) {
						Configure.serverVersion = Integer.valueOf(str);
					} else if (index == 2) {
						Configure.updateApp = str;
					}

					index++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					pBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			Configure.serverVersion = 0;
		}

		if (Configure.localVersion < Configure.serverVersion) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both buttons finish this activity, so the app never continues to the main screen from here.
	 */
	private void showUpdateDialog() {

		new AlertDialog.Builder(mContext)
				.setMessage(R.string.update_app_msg)
				.setPositiveButton(R.string.update_app_google,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();

								Intent intent = new Intent(Intent.ACTION_VIEW);
								if (Configure.updateApp != null && Configure.updateApp.length() != 0
										&& Configure.updateApp.startsWith("http")) {
									intent.setData(Uri
											.parse(Configure.updateApp));
								} else {
									intent.setData(Uri
											.parse("market://details?id="
													+ Configure.packageName));
								}

								try {
									startActivity(intent);
								} catch (Exception e) {

									// Used when no app can handle the first URI; the store web
									// page for the same package is opened instead.
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ Configure.packageName));
									startActivity(i);
								}
								finish();
							}
						})
				.setNegativeButton(R.string.update_app_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume calls are kept paired with the activity lifecycle.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Registration runs only when Play Services are available; with a stored ID, CheckIsSaveToBack
	 * is called first, and both branches then call registerInBackground.
	 */
	private void regGCM() {

		try {
			GCMTools oGcmTools = new GCMTools(mContext);

			if (oGcmTools.checkPlayServices()) {
				String regID = oGcmTools.getRegistrationId();

				if (regID.isEmpty()) {
					oGcmTools.registerInBackground();
				} else {
					oGcmTools.CheckIsSaveToBack(regID);
					oGcmTools.registerInBackground();
				}
			} else {
				Log.i(TAG,
						"No valid Google Play Services APK found.");
			}
		} catch (Exception e) {
			ToastUtils.showToast(mContext, "Register GCM ailed");
		}
	}

}
