/*
 * Second registration step: the user picks one of two language options, and the screen fetches app
 * data for that language and the region in its arguments, then opens Register3Fragment with that
 * data. Clicking either option sets isFanti and starts AppDataAsyn. doInBackground writes appdata
 * off the main thread, and onPostExecute reads appdata and isFanti to build the next fragment's
 * arguments or to show an error dialog. setupView creates the progress dialog that the task shows
 * and dismisses, so it must have run before any click.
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
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import sanvio.libs.util.DialogUtils;

/**
 * Uses the base-class fields mBaseView, titleBarView, fm, ft, mContext and mBaseActivity, which it
 * reads and assigns but does not declare.
 */
public class Register2Fragment extends AWCFragment {

	private TextView txtFanTi;
	private TextView txtEnglish;

	private ProgressDialog mDialog;
	private clsAppData appdata;
	private Register3Fragment r3fg;
	/**
	 * Region value received from RegisterFragment, such as "hk", "tw" or "outsea"; stays null when
	 * no arguments were set and is then forwarded as null.
	 */
	private String region;
	/**
	 * Language choice shared between the click listener and the background task; true selects "tc"
	 * and false selects "en".
	 */
	private boolean isFanti;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_register2, container,
				false);

		// Region is read once here, when the view is created, so later clicks always use this
		// value.
		Bundle argu = getArguments();
		if (argu != null) {
			region = argu.getString("region");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void findView() {
		// findView reads mBaseView, so the layout must be inflated before it runs; setupView in
		// turn needs the views found here.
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

		mDialog = DialogUtils.CreateProgressDialog(getActivity(),
				R.string.loading);
	}

	View.OnClickListener MoveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other view id leaves isFanti unchanged but still starts a fetch with the
			// previous choice.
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

			// A new task is created on each click because an AsyncTask instance can be executed
			// only once.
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
			// Example: tapping txtEnglish gives GetAppData("en", region). An exception sets result
			// to -1 and leaves appdata as it was.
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
			if (mDialog.isShowing())
				mDialog.dismiss();
			// The branch depends on appdata being non-null, not on result. The two branches differ
			// only in isEnglish: false for the "tc" choice and true for the "en" choice.
			if (appdata != null) {
				if (isFanti) {

					r3fg = new Register3Fragment();
					Bundle argument = new Bundle();
					argument.putParcelable("clsAppData", appdata);
					argument.putString("region", region);
					argument.putBoolean("isEnglish", false);
					r3fg.setArguments(argument);
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					ft.replace(R.id.lyFragment, r3fg);
					ft.addToBackStack(null);
					// commitAllowingStateLoss lets the transaction run even if the task finishes
					// after the activity has saved its state, though that change may then be lost
					// on restore.
					ft.commitAllowingStateLoss();

				} else {

					r3fg = new Register3Fragment();
					Bundle argument = new Bundle();
					argument.putParcelable("clsAppData", appdata);
					argument.putString("region", region);
					argument.putBoolean("isEnglish", true);
					r3fg.setArguments(argument);
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					ft.replace(R.id.lyFragment, r3fg);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();

				}

			} else {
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
