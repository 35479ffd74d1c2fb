/*
 * Hosts the main screen: fragments are swapped into the lyFragment container, the bottom tab bar
 * is hidden or shown as the input layout reports size changes, and the back key is routed by the
 * current level. findView, setUpView and initFragment override hooks of BaseActivity, and the
 * fields mBottomTabView, fm, ft, mLevel, mLeftMenuView and mCuFragment are inherited from it.
 * Another screen can open a given fragment by passing its view id in the "showFragment" extra.
 */
package com.fenrono.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fenrono.app.fragment.AboutCenterFragment;
import com.fenrono.app.fragment.ActivityHighlightsFragment;
import com.fenrono.app.fragment.ContactFragment;
import com.fenrono.app.fragment.DiscusstFragment;
import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.LoginFragment;
import com.fenrono.app.fragment.MoreFragment;
import com.fenrono.app.fragment.MyAccountFragment;
import com.fenrono.app.fragment.RegisterFragment;
import com.fenrono.app.unit.OnBackPress;
import com.fenrono.app.view.BottomTabView;

import sanvio.libs.view.InputMethodLayout;

public class MainActivity extends BaseActivity {

	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so views are already inflated when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);

		Intent nowIntent = getIntent();
		if (nowIntent != null) {
			// The extra holds a view id; -1 means none was given, so the home fragment from
			// initFragment stays.
			int _LoadDetail = nowIntent.getIntExtra("showFragment", -1);
			if (_LoadDetail != -1) {
				showFragment(_LoadDetail);
			}
		}

	}

	@Override
	public void findView() {
		mBottomTabView = (BottomTabView) findViewById(R.id.mainBarView1);
		mInputMethodLayout = (InputMethodLayout) findViewById(R.id.LinearLayout1);
	}

	@Override
	public void setUpView() {
		mInputMethodLayout
				.setOnSizeChangedListenner(mSizeChangedListenner);
	}

	@Override
	public void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		HomeFragment mHomeFragment = new HomeFragment();
		ft.replace(R.id.lyFragment, mHomeFragment, "HomeFragment");
		// commitAllowingStateLoss does not throw if the state was already saved, but this change
		// may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	protected InputMethodLayout mInputMethodLayout;

	private InputMethodLayout.OnSizeChangedListenner mSizeChangedListenner = new InputMethodLayout.OnSizeChangedListenner() {

		@Override
		public void onSizeChange(boolean paramBoolean, int w, int h) {

			// The size-change flag is passed straight through as the hide flag: true hides the
			// bottom bar.
			hideTabBar(paramBoolean);
		}
	};

	@Override
	public void hideTabBar(boolean _isHide) {
		if (_isHide) {
			mBottomTabView.setVisibility(View.GONE);
		} else {
			mBottomTabView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back key handling: an open side menu is closed first; at level 0 an exit confirmation is
	 * shown; at level 1 a current fragment implementing OnBackPress handles it; anything else goes
	 * to the default handling. Returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLeftMenuView.menu.isMenuShowing()) {

				mLeftMenuView.menu.showContent(true);

				result = true;
			} else if (mLevel == 0) {

				// A new dialog is built on each back press at level 0.
				alert = new AlertDialog.Builder(this).create();
				alert.setTitle(getResources().getString(R.string.dialogtitle));
				alert.setMessage(getResources().getString(R.string.dialogdetail));
				alert.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getString(R.string.dialogsure),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				});
				// The cancel listener does nothing; pressing the button still dismisses the
				// dialog.
				alert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.dialogcancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				alert.show();

				result = true;

			} else if (mLevel == 1) {
				if (mCuFragment instanceof com.fenrono.app.unit.OnBackPress) {
					((OnBackPress) mCuFragment).onBackPress();
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}

			} else {
				result = super.onKeyDown(keyCode, event);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Maps a view id to a fragment, clearing the tab bar status first. Most ids get a fresh
	 * fragment each call; only the contact fragment is tagged and reused. An unknown id commits an
	 * empty transaction, so only the tab status changes.
	 */
	public void showFragment(int resId) {

		mBottomTabView.clearStatus();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		switch (resId) {

		case R.id.layout_about:
			AboutCenterFragment oAboutCenterFragment = new AboutCenterFragment();
			ft.replace(R.id.lyFragment, oAboutCenterFragment);
			break;
		case R.id.btnRegister:
			RegisterFragment oRegisterFragment = new RegisterFragment();
			ft.replace(R.id.lyFragment, oRegisterFragment);
			break;
		case R.id.layout_discuss:
			DiscusstFragment oDiscusstFragment = new DiscusstFragment();
			ft.replace(R.id.lyFragment, oDiscusstFragment);
			break;

		case R.id.layout_contact:
			Fragment mContactFragment = fm.findFragmentByTag("ContactFragment");
			// A fragment under this tag that is not a ContactFragment is replaced rather than
			// cast.
			if (mContactFragment == null
					|| !(mContactFragment instanceof ContactFragment)) {
				ContactFragment oContactFragment = new ContactFragment();
				ft.replace(R.id.lyFragment, oContactFragment,
						"ContactFragment");
			} else {
				ContactFragment oContactFragment = (ContactFragment) mContactFragment;
				// The existing contact fragment is shown rather than rebuilt, so its state is
				// kept.
				ft.show(oContactFragment);
			}
			break;

		case R.id.txt_loginin:
			LoginFragment oLoginFragment = new LoginFragment();
			ft.replace(R.id.lyFragment, oLoginFragment);
			break;

		case R.id.layout_activity:
			ActivityHighlightsFragment oActivityHighlightsFragment = new ActivityHighlightsFragment();
			ft.replace(R.id.lyFragment, oActivityHighlightsFragment);
			break;

		case R.id.layout_my:
			MyAccountFragment oMyAccountFragment = new MyAccountFragment();
			ft.replace(R.id.lyFragment, oMyAccountFragment);
			break;

		case R.id.layout_more:
			MoreFragment oMoreFragment = new MoreFragment();
			ft.replace(R.id.lyFragment, oMoreFragment);
			break;

		default:
			break;
		}
		ft.commitAllowingStateLoss();

	}

}
