/*
 * Entry screen for registration, where the user picks a region or a non-member option. Tapping
 * "hk", "tw" or "outsea" opens Register2Fragment at once, with that region as its only argument,
 * and the non-member option opens NonMemberRegisterFragment with region "outsea". Only the inland
 * option loads data first: AppDataAsyn fetches app data with "sc" and "cn" off the main thread
 * and, when that yields an object, opens RegisterCNFragment with it; otherwise an error dialog is
 * shown. Each navigation replaces the lyFragment container and adds to the back stack, so Back
 * returns here.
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

public class RegisterFragment extends AWCFragment {

	private TextView txt_hk;
	private TextView txt_inland;
	private TextView textNonMemberOnlineShop;

	private TextView txt_tw;
	private TextView txt_outsea;

	private ProgressDialog mDialog;
	/**
	 * Written only by AppDataAsyn.doInBackground and read in onPostExecute on the main thread.
	 */
	private clsAppData oclsapp;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_register, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titlebarview);
		txt_hk = (TextView) mBaseView.findViewById(R.id.txt_hk);
		txt_inland = (TextView) mBaseView.findViewById(R.id.txt_inland);
		txt_tw = (TextView) mBaseView.findViewById(R.id.txt_tw);
		txt_outsea = (TextView) mBaseView.findViewById(R.id.txt_outsea);
		textNonMemberOnlineShop = (TextView) mBaseView
				.findViewById(R.id.textNonMemberOnlineShop);
	}

	protected void setupView() {
		titleBarView.setTitle(R.string.str_login);
		// The left button opens the menu here, while Register2Fragment and RenewalFragment put a
		// back button in the same slot.
		titleBarView.setupImgBarLeft(0, R.drawable.awc_menu, menuClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_home, homeClickListener);

		txt_hk.setOnClickListener(LoginListener);
		txt_inland.setOnClickListener(LoginListener);
		txt_tw.setOnClickListener(LoginListener);
		txt_outsea.setOnClickListener(LoginListener);
		textNonMemberOnlineShop.setOnClickListener(LoginListener);

		// The progress dialog is built once per view setup and reused by every AppDataAsyn run.
		mDialog = DialogUtils.CreateProgressDialog(getActivity(),
				R.string.loading);
	}

	/**
	 * All five options share one listener that dispatches on the clicked view id; an id not listed
	 * does nothing.
	 */
	View.OnClickListener LoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Register2Fragment r2fg;
			Bundle argu;

			switch (v.getId()) {
			case R.id.txt_hk:
				// Each region branch follows the same steps: a new fragment, an animated
				// transaction, a Bundle carrying only "region", a replace of lyFragment and a push
				// onto the back stack.
				r2fg = new Register2Fragment();
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				argu = new Bundle();
				argu.putString("region", "hk");
				r2fg.setArguments(argu);
				ft.replace(R.id.lyFragment, r2fg);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				break;
			case R.id.txt_tw:
				Register2Fragment tw;
				tw = new Register2Fragment();
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				Bundle argutw = new Bundle();
				argutw.putString("region", "tw");
				tw.setArguments(argutw);
				ft.replace(R.id.lyFragment, tw);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

				break;
			case R.id.txt_inland:
				// Inland is the only option that needs data before moving on, so it goes through
				// the background task instead of navigating here.
				new AppDataAsyn().execute();
				break;
			case R.id.txt_outsea:

				Register2Fragment os;
				os = new Register2Fragment();
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				Bundle arguos = new Bundle();
				arguos.putString("region", "outsea");
				os.setArguments(arguos);
				ft.replace(R.id.lyFragment, os);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				break;

			case R.id.textNonMemberOnlineShop:

				// The non-member screen receives the same "outsea" region value as the overseas
				// option.
				NonMemberRegisterFragment fragmentNonMember = new NonMemberRegisterFragment();
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				Bundle arguNonMember = new Bundle();
				arguNonMember.putString("region", "outsea");
				fragmentNonMember.setArguments(arguNonMember);
				ft.replace(R.id.lyFragment, fragmentNonMember);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

				break;
			default:
				break;

			}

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
			try {
				// Language and region are fixed here, while Register2Fragment passes the chosen
				// language and its received region. Any exception yields -1 and leaves oclsapp
				// unchanged.
				oclsapp = new UserWSHelper(mContext).GetAppData("sc", "cn");
				result = 1;
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// Navigation depends on oclsapp being non-null rather than on result.
			if (oclsapp != null) {

				RegisterCNFragment cn = new RegisterCNFragment();
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				Bundle argucn = new Bundle();
				// The fetched object travels to RegisterCNFragment as a Parcelable under
				// "clsAppData", the same key the other flows use.
				argucn.putParcelable("clsAppData", oclsapp);
				argucn.putString("region", "cn");
				cn.setArguments(argucn);
				ft.replace(R.id.lyFragment, cn);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

			} else {
				// The OK listener is empty, so after the dialog the user stays on this screen and
				// can pick again.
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
