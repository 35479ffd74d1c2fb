/*
 * Language-choice step of a renewal flow. It receives a region and a user object in its arguments,
 * lets the user pick between two language options, and fetches app data for that choice and region
 * on a background task. It then opens RenewalOVFragment with the data, the user object, the region
 * and an isEnglish flag. The click listener writes isFanti, doInBackground writes appdata, and
 * onPostExecute reads both on the main thread; clsuser is passed through unchanged.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAppData;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import sanvio.libs.util.DialogUtils;

public class RenewalFragment extends AWCFragment {

	private TextView txtFanTi;
	private TextView txtEnglish;

	private ProgressDialog mDialog;
	private clsAppData appdata;
	/**
	 * User object taken from the arguments and only forwarded to the next screen; null when absent
	 * or when no arguments were given.
	 */
	private clsUser clsuser;
	private String region;
	private boolean isFanti;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_renewal, container,
				false);

		Bundle argu = getArguments();
		if (argu != null) {
			region = argu.getString("region");
			// Both values are read once when the view is created; a missing key gives null for
			// each.
			clsuser = argu.getParcelable("clsUser");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titlebarview);
		txtFanTi = (TextView) mBaseView.findViewById(R.id.txtFanTi);
		txtEnglish = (TextView) mBaseView.findViewById(R.id.txtEnglish);

	}

	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	protected void setupView() {
		titleBarView.setTitle(R.string.str_login);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_home, homeClickListener);

		txtFanTi.setOnClickListener(MoveListener);
		txtEnglish.setOnClickListener(MoveListener);

		// The dialog is created here and shown by the task, so a click before setupView has run
		// would find mDialog null.
		mDialog = DialogUtils.CreateProgressDialog(getActivity(),
				R.string.loading);
	}

	/**
	 * Sets the language choice from the tapped view and starts a fresh fetch; an unknown id keeps
	 * the previous choice.
	 */
	View.OnClickListener MoveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtFanTi:
				isFanti = true;
				break;
			case R.id.txtEnglish:
				isFanti = false;
				break;

			default:
				break;
			}

			new AppDataAsyn().execute();
		}
	};

	private class AppDataAsyn extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int result;
			// Example: tapping txtFanTi with region "hk" calls GetAppData("tc", "hk"). On an
			// exception result becomes -1 and appdata is not reassigned.
			if (isFanti) {
				try {
					appdata = new UserWSHelper(mContext).GetAppData("tc",
							region);
					result = 1;
				} catch (Exception e) {
					result = -1;
					e.printStackTrace();
				}
			} else {
				try {
					appdata = new UserWSHelper(mContext).GetAppData("en",
							region);
					result = 1;
				} catch (Exception e) {
					result = -1;
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed before branching, so it is gone whether the next screen
			// opens or the error dialog appears.
			if (mDialog.isShowing())
				mDialog.dismiss();
			if (appdata != null) {
				// Both branches build identical arguments except isEnglish, which is always the
				// inverse of isFanti.
				if (isFanti) {

					RenewalOVFragment Renewal = new RenewalOVFragment();
					Bundle argument = new Bundle();
					argument.putParcelable("clsAppData", appdata);
					argument.putParcelable("clsUser", clsuser);
					argument.putString("region", region);
					argument.putBoolean("isEnglish", false);
					Renewal.setArguments(argument);
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					ft.replace(R.id.lyFragment, Renewal);
					ft.addToBackStack(null);
					// The transaction replaces the lyFragment container and is kept on the back
					// stack, so Back returns to this language choice.
					ft.commitAllowingStateLoss();

				} else {

					RenewalOVFragment Renewal = new RenewalOVFragment();
					Bundle argument = new Bundle();
					argument.putParcelable("clsAppData", appdata);
					argument.putParcelable("clsUser", clsuser);
					argument.putString("region", region);
					argument.putBoolean("isEnglish", true);
					Renewal.setArguments(argument);
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					ft.replace(R.id.lyFragment, Renewal);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();

				}

			} else {
				// Shown when no app data is held; its OK handler does nothing further, leaving the
				// user here to choose again.
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.Renewal_error, R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}, null);
			}
		}
	}
}
