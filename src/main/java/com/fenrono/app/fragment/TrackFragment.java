/*
 * Hosts four panels behind four buttons: an about scroll view, a track layout, a video layout and
 * a donation scroll view. MyClickListener shows the panel that matches the tapped button and hides
 * the other three. It also disables that button, so the disabled button marks the current panel.
 * setupView wires the buttons and ends with a simulated tap on About, so the screen always starts
 * on that panel.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.view.AndyTrackLayout;
import com.fenrono.app.view.AndyVideoLayout;
import com.fenrono.app.view.TopBarView;

import sanvio.libs.util.DialogUtils;

public class TrackFragment extends AWCFragment {
	
	private TopBarView topBarView1;

	private Button btnAbout;
	private Button btnTrack;
	private Button btnVideo;
	private Button btnDonation;

	private ScrollView lyTarck1;
	private ScrollView viewDonation;
	
	private AndyTrackLayout andyTrackLayout;
	private AndyVideoLayout andyVideoLayout;

	/**
	 * Set from the activity in onCreateView, before setupView uses it to build the dialog.
	 */
	private Context mContext;

	private ProgressDialog mDialog;

	private FragmentManager fManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		fManager = getActivity().getSupportFragmentManager();
		mBaseView = inflater.inflate(R.layout.fragment_track, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(0, this);
	}

	@Override
	protected void findView() {
		btnAbout = (Button) mBaseView.findViewById(R.id.btnAbouthua);
		btnTrack = (Button) mBaseView.findViewById(R.id.btnTrack);
		btnVideo = (Button) mBaseView.findViewById(R.id.btnVideohua);
		btnDonation = (Button) mBaseView.findViewById(R.id.btnDonation);

		lyTarck1 = (ScrollView) mBaseView.findViewById(R.id.lyTarck1);
		viewDonation = (ScrollView) mBaseView.findViewById(R.id.viewDonation);

		andyTrackLayout = (AndyTrackLayout) mBaseView.findViewById(R.id.andyTrackLayout);
		andyVideoLayout = (AndyVideoLayout) mBaseView.findViewById(R.id.andyVideoLayout);
		
		topBarView1 = (TopBarView) mBaseView.findViewById(R.id.topBarView1);
	}

	@Override
	protected void setupView() {
		// The dialog is created here but is not shown anywhere in this class.
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		MyClickListener myClickListener = new MyClickListener();

		topBarView1.setTitleText(getResources().getString(R.string.str_awc));

		btnAbout.setOnClickListener(myClickListener);
		btnTrack.setOnClickListener(myClickListener);
		btnVideo.setOnClickListener(myClickListener);
		btnDonation.setOnClickListener(myClickListener);
		
		// Both custom layouts get a reference to this fragment before any panel is shown.
		andyTrackLayout.setFragment(TrackFragment.this);
		andyVideoLayout.setFragment(TrackFragment.this);
		
		((TextView) viewDonation.findViewById(R.id.textDonation)).setText(Html.fromHtml(getString(R.string.donation_description)));
		
		// Runs MyClickListener's About case at startup to set the first button and panel states.
		btnAbout.performClick();
	}

	public class MyClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each case leaves exactly one button disabled and one panel visible; for example,
			// Video enables About, Track and Donation, hides both scroll views and the track
			// layout, and shows the video layout.
			switch (v.getId()) {
			case R.id.btnAbouthua:
				btnAbout.setEnabled(false);
				btnTrack.setEnabled(true);
				btnVideo.setEnabled(true);
				btnDonation.setEnabled(true);
				
				lyTarck1.setVisibility(View.VISIBLE);
				viewDonation.setVisibility(View.GONE);

				andyVideoLayout.hide();
				andyTrackLayout.hide();
				break;
			case R.id.btnTrack:
				btnAbout.setEnabled(true);
				btnTrack.setEnabled(false);
				btnVideo.setEnabled(true);
				btnDonation.setEnabled(true);
				
				lyTarck1.setVisibility(View.GONE);
				viewDonation.setVisibility(View.GONE);

				andyVideoLayout.hide();
				andyTrackLayout.show();
				break;
			case R.id.btnVideohua:
				btnAbout.setEnabled(true);
				btnTrack.setEnabled(true);
				btnVideo.setEnabled(false);
				btnDonation.setEnabled(true);
				
				lyTarck1.setVisibility(View.GONE);
				viewDonation.setVisibility(View.GONE);
				
				andyTrackLayout.hide();
				andyVideoLayout.show();
				break;
			case R.id.btnDonation:
				btnAbout.setEnabled(true);
				btnTrack.setEnabled(true);
				btnVideo.setEnabled(true);
				btnDonation.setEnabled(false);
				
				lyTarck1.setVisibility(View.GONE);
				viewDonation.setVisibility(View.VISIBLE);
				
				andyTrackLayout.hide();
				andyVideoLayout.hide();
				break;
			}
		}
	}
}
