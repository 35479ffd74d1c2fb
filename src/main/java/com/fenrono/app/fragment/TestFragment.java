/*
 * Closes itself and returns to the fragment tagged "EventDetalFragment", after showing a success
 * dialog. In the same transaction it removes any of the fragments tagged "OnlineRegistration",
 * "InsertMember" and "AccountsMember" that are found. When no "EventDetalFragment" exists, it
 * falls back to the activity's normal back handling.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends AWCFragment {
	public static final String TAG = "TestFragment";
	private TextView returntext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.test, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		returntext = (TextView)mBaseView.findViewById(R.id.returntext);
	}

	@Override
	protected void setupView() {


		returntext.setOnClickListener(returnToPreviousListener);
	}
	/***************************************************************************************************************************************************************/
	/******************************************************************************** Listener *********************************************************************/
	/***************************************************************************************************************************************************************/
	public View.OnClickListener returnToPreviousListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Fragment preFragment = fm.findFragmentByTag("EventDetalFragment");
			if (preFragment != null) {
				ft = fm.beginTransaction();
				// Uses the animation variant selected by the 0 argument instead of the default one
				// used by the other fragments.
				SystemMethod.setFragmentAnim(ft, 0);
				ft.remove(TestFragment.this);
				// The dialog is shown before the transaction commits, so it appears over the
				// screen that is being restored.
				MessageUtils.showMessageDialog(mContext, -1, R.string.accountsmembe_success, R.string.ok, -1, null, null);
				ft.show(preFragment);
				// findFragmentByTag returns null for tags not present, so the list may hold nulls,
				// and the loop below skips them.
				List<Fragment> list = new ArrayList<Fragment>();
				list.add(fm.findFragmentByTag("OnlineRegistration"));
				list.add(fm.findFragmentByTag("InsertMember"));
				list.add(fm.findFragmentByTag("AccountsMember"));
				for (int i = 0; i < list.size(); i++) {
					Log.d("TGA", "" + String.valueOf(list.get(i)));
					if (list.get(i) != null) {
						ft.remove(list.get(i));
					}
				}
				// commitAllowingStateLoss does not throw if the activity has already saved its
				// state, at the cost of this change possibly not being restored.
				ft.commitAllowingStateLoss();
			} else {
				mBaseActivity.onBackPressed();
			}
		}
	};

}
