/*
 * Builds the app's left sliding menu and keeps it in step with the login state and the language.
 * The constructor inflates the menu layout and attaches a SlidingMenu to the hosting activity. It
 * then looks up the widgets and wires their click handlers, in that order because the handlers use
 * the looked-up fields. Logging in and out swaps which entries are visible, and logging in also
 * fetches the profile picture in a background task. Menu entries either ask MainActivity for a
 * fragment by the clicked view's id, or relaunch MainActivity carrying that id.
 */
package com.fenrono.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.ILanguageChanged;
import com.fenrono.app.unit.ProfileImageLoader;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

import sanvio.libs.util.FileUtils;

public class LeftMenuView implements ILanguageChanged {
	/**
	 * Public so the hosting activity can open or close the menu; the click handlers here close it
	 * with showContent(true) before they act.
	 */
	public SlidingMenu menu;
	private Context mContext;
	private View convertView;
	private FragmentManager fm;

	private ImageView img_head;
	private TextView txt_user, btnLogin, btnRegister, btnLogou, txtMyAccount,
			lblAboutAWC, txtAboutMemberCenter, txtActivityHighlights,
			txtContactUs, txtDiscussions, txtGiveScore, txtShareApp, txtMore;

	private LinearLayout layout_my, layout_about, layout_activity,
			layout_contact, layout_discuss, layout_more, lyGiveScore,
			lyShareApp;

	/**
	 * The context must be a FragmentActivity: it is cast to Activity to attach the menu and to
	 * FragmentActivity for the fragment manager, so any other context fails with
	 * ClassCastException.
	 */
	public LeftMenuView(Context context) {
		mContext = context;
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_slide_menu, null);

		menu = new SlidingMenu(mContext);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity((Activity) mContext, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(convertView);
		fm = ((FragmentActivity) mContext).getSupportFragmentManager();

		// findViews must run before setupView, which dereferences every field that findViews
		// fills.
		findViews(convertView);
		setupView();
	}

	/**
	 * Looks up each menu widget by its id in layout_slide_menu; an id the layout lacks leaves the
	 * field null, and later calls on it throw.
	 */
	public void findViews(View view) {
		img_head = (ImageView) view.findViewById(R.id.img_head);
		txt_user = (TextView) view.findViewById(R.id.txt_user);

		layout_my = (LinearLayout) view.findViewById(R.id.layout_my);
		layout_about = (LinearLayout) view.findViewById(R.id.layout_about);
		layout_activity = (LinearLayout) view
				.findViewById(R.id.layout_activity);
		layout_contact = (LinearLayout) view.findViewById(R.id.layout_contact);
		layout_discuss = (LinearLayout) view.findViewById(R.id.layout_discuss);
		layout_more = (LinearLayout) view.findViewById(R.id.layout_more);
		lyGiveScore = (LinearLayout) view.findViewById(R.id.lyGiveScore);
		lyShareApp = (LinearLayout) view.findViewById(R.id.lyShareApp);

		btnLogin = (TextView) view.findViewById(R.id.txt_loginin);
		btnLogou = (TextView) view.findViewById(R.id.txt_loginout);
		btnRegister = (TextView) view.findViewById(R.id.btnRegister);
		txtMyAccount = (TextView) view.findViewById(R.id.txtMyAccount);
		lblAboutAWC = (TextView) view.findViewById(R.id.lblAboutAWC);
		txtAboutMemberCenter = (TextView) view
				.findViewById(R.id.txtAboutMemberCenter);
		txtActivityHighlights = (TextView) view
				.findViewById(R.id.txtActivityHighlights);
		txtContactUs = (TextView) view.findViewById(R.id.txtContactUs);
		txtDiscussions = (TextView) view.findViewById(R.id.txtDiscussions);
		txtGiveScore = (TextView) view.findViewById(R.id.txtGiveScore);
		txtShareApp = (TextView) view.findViewById(R.id.txtShareApp);
		txtMore = (TextView) view.findViewById(R.id.txtMore);
	}

	@Override
	public void onLanguageChanged() {
		btnLogin.setText(R.string.str_login);
		btnLogou.setText(R.string.str_logout);
		btnRegister.setText(R.string.str_register);
		txtMyAccount.setText(R.string.my_account);
		lblAboutAWC.setText(R.string.about_awc);
		txtAboutMemberCenter.setText(R.string.about_member_center);
		txtActivityHighlights.setText(R.string.activity_highlights);
		txtContactUs.setText(R.string.contact_us);
		txtDiscussions.setText(R.string.discussions);
		txtGiveScore.setText(R.string.give_score);
		txtShareApp.setText(R.string.share_app);
		txtMore.setText(R.string.more);
	}

	/**
	 * Wires the handlers, then picks the initial layout by whether UserKeeper holds a stored user.
	 */
	public void setupView() {
		btnLogou.setOnClickListener(btnLogouListener);
		// Login, register and the section rows share menuClickListener, which routes by the
		// clicked view's id.
		btnLogin.setOnClickListener(menuClickListener);
		btnRegister.setOnClickListener(menuClickListener);
		layout_my.setOnClickListener(menuClickListener);
		layout_about.setOnClickListener(menuClickListener);
		layout_activity.setOnClickListener(menuClickListener);
		layout_contact.setOnClickListener(menuClickListener);
		layout_discuss.setOnClickListener(menuClickListener);
		layout_more.setOnClickListener(menuClickListener);

		lyGiveScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu with animation, then opens the store page for this app, built
				// from its package name.
				menu.showContent(true);
				SystemMethod.openWebsite(
						mContext,
						"http://play.google.com/store/apps/details?id="
								+ mContext.getPackageName());
			}
		});
		lyShareApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared text is a fixed description, a localized download line and the
				// download page link, joined with CRLF.
				String infos = "讓你分秒緊貼星迷會的最新資訊，追蹤偶像的最新動向及消息，會員並可即時購買限量產品。\r\n";
				infos += mContext.getString(R.string.share_dl_app) + "\r\n";
				infos += "http://www.fanclub.example/app/index.html";
				menu.showContent(true);
				// ACTION_SEND with type text/plain lets the user pick any app that accepts shared
				// text.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, infos);
				sendIntent.setType("text/plain");
				mContext.startActivity(sendIntent);
			}
		});

		if (UserKeeper.getClsUser(mContext) != null) {
			setLoginStatus();
		} else {
			setLogoutStatus();
		}
	}

	/**
	 * Shows the logged-in layout: name and login id on two lines, the account row and logout
	 * visible, login and register hidden. The default avatar is set first so it stays if the
	 * download yields nothing.
	 */
	public void setLoginStatus() {
		img_head.setImageResource(R.drawable.awc_phone02);

		txt_user.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.GONE);
		layout_my.setVisibility(View.VISIBLE);
		btnRegister.setVisibility(View.GONE);
		btnLogou.setVisibility(View.VISIBLE);
		txt_user.setText(UserKeeper.getMemberName(mContext) + "\n"
				+ UserKeeper.getLoginID(mContext));

		// Download the profile picture in the background, then show it
		new AsyncTask<String, Integer, Integer>() {
			// Written on the background thread in doInBackground and read back on the UI thread in
			// onPostExecute.
			String pic = "";

			@Override
			protected Integer doInBackground(String... arg0) {

				// This runs off the UI thread. A logout while it waited leaves no stored user, and
				// the menu keeps the default image.
				clsUser oClsUser = UserKeeper.getClsUser(mContext);
				if (oClsUser == null) {
					return null;
				}

				// Images are kept per member under the app's file root; for example, member UID 42
				// gives profile/42.png in that folder.
				String dir = FileUtils.getFileRootDir(mContext) + "profile/";

				File dirFile = new File(dir);
				if (!dirFile.exists() || dirFile.isDirectory()) {
					dirFile.mkdirs();
				}
				pic = dir + oClsUser.getMemberUID() + ".png";
				// The loader's result is not used; onPostExecute judges success only by whether
				// the file at pic decodes.
				ProfileImageLoader.load(oClsUser.getAvatar(), pic);

				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// A missing or undecodable file gives null, which leads to the default image, as
				// does a logout since the download started.
				Bitmap oBitmap = BitmapFactory.decodeFile(pic);
				// Re-checking the stored user stops a picture from reappearing after a logout that
				// happened during the download.
				if (oBitmap != null && UserKeeper.getClsUser(mContext) != null) {
					Log.d("TEST", pic);
					img_head.setImageBitmap(BitmapFactory.decodeFile(pic));
				} else {
					img_head.setImageResource(R.drawable.awc_phone02);
				}
			};
		}.execute("");

	}

	/**
	 * Mirror of setLoginStatus: hides the name, account row and logout, shows login and register,
	 * and restores the default avatar. It leaves stored user data alone; btnLogouListener clears
	 * that first.
	 */
	public void setLogoutStatus() {
		img_head.setImageResource(R.drawable.awc_phone02);
		txt_user.setVisibility(View.GONE);
		btnLogin.setVisibility(View.VISIBLE);
		layout_my.setVisibility(View.GONE);
		btnRegister.setVisibility(View.VISIBLE);
		btnLogou.setVisibility(View.GONE);
	}

	/**
	 * Inside MainActivity the view id goes straight to showFragment. From any other activity,
	 * MainActivity is started with the id in the showFragment extra. FLAG_ACTIVITY_CLEAR_TOP
	 * reuses a MainActivity already in the task and drops the activities above it, and the current
	 * activity finishes with a slide animation.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mContext instanceof MainActivity) {
				menu.showContent(true);
				MainActivity currentActivity = (MainActivity) mContext;
				currentActivity.showFragment(v.getId());
			} else {
				Activity currentActivity = (Activity) mContext;
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("showFragment", v.getId());
				currentActivity.startActivity(intent);
				currentActivity.overridePendingTransition(
		                R.anim.slide_left_enter, R.anim.slide_left_exit);
				currentActivity.finish();
			}
		}
	};

	/**
	 * Clears the stored user before switching the layout, so a later setupView or a running
	 * profile download sees the logged-out state. The menu stays open.
	 */
	public View.OnClickListener btnLogouListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserKeeper.clearUserLogout(mContext);
			setLogoutStatus();
		}
	};
}
