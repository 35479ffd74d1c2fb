/*
 * Hosts five content layouts behind a row of five tab buttons and shows one layout at a time.
 * setupView gives every layout a reference to this fragment and routes all the tab buttons through
 * one listener. It then clicks the first tab so the notice layout is visible on entry. Each tab
 * press resets all button colors to black, colors the pressed one orange, shows its layout and
 * hides the other four.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrono.app.R;
import com.fenrono.app.view.EventLayout;
import com.fenrono.app.view.HotNewsLayout;
import com.fenrono.app.view.NewsletterLayout;
import com.fenrono.app.view.NoticeLayout;
import com.fenrono.app.view.PrivilegeLayout;
import com.fenrono.app.view.TitleBarView;

public class AnnunciateFragment extends AWCFragment {
	
	public	static	final	String TAG = "AnnunciateFragment";
	private NoticeLayout noticeLayout;
	private EventLayout eventLayout;
	private PrivilegeLayout privilegeLayout;
	private NewsletterLayout newsletterLayout;	
	private Button btn_annunciate;
	private Button btn_activity;
	private Button btn_keypoint;
	private Button btn_favorable;
	private Button btn_meeting;
	private HotNewsLayout hotNewsLayout;
	/**
	 * Colors are ARGB ints: opaque orange for the selected tab, opaque black for the others.
	 */
	private final int ORANGE = 0xffff9800;
	private final int BLACK = 0xff000000;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.f_annunciate, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(0, this);
	}	

	@Override
	public void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);	
		btn_annunciate =(Button) mBaseView.findViewById(R.id.btn_annunciate);
		btn_activity =(Button) mBaseView.findViewById(R.id.btn_activity);
		btn_keypoint =(Button) mBaseView.findViewById(R.id.btn_keypoint);
		btn_favorable=(Button) mBaseView.findViewById(R.id.btn_favorable);
		// The meeting button's view ID is btn_metting, which matches the case label in the
		// listener.
		btn_meeting =(Button) mBaseView.findViewById(R.id.btn_metting);
		newsletterLayout=(NewsletterLayout) mBaseView.findViewById(R.id.newsletterLayout);
		eventLayout=(EventLayout) mBaseView.findViewById(R.id.eventLayout);
		privilegeLayout=(PrivilegeLayout) mBaseView.findViewById(R.id.privilegeLayout);
		noticeLayout=(NoticeLayout) mBaseView.findViewById(R.id.noticeLayout);
		hotNewsLayout=(HotNewsLayout) mBaseView.findViewById(R.id.hotNewsLayout);
	}
	
	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_news);
		titleBarView.setupImgBarLeft(View.VISIBLE, menuClickListener);
		titleBarView.setupImgBarRight(View.VISIBLE, homeClickListener);
		btn_annunciate.setOnClickListener(tabClickListener);
		btn_activity.setOnClickListener(tabClickListener);
		btn_keypoint.setOnClickListener(tabClickListener);
		btn_favorable.setOnClickListener(tabClickListener);
		btn_meeting.setOnClickListener(tabClickListener);		
		newsletterLayout.setFragment(this);
		eventLayout.setFragment(this);
		privilegeLayout.setFragment(this);
		noticeLayout.setFragment(this);
		hotNewsLayout.setFragment(this);
		// performClick runs tabClickListener synchronously, so the first tab's highlight and
		// layout are applied during setup.
		btn_annunciate.performClick();
	}
	
	/**
	 * Dispatches on the view ID. The tab-to-layout pairs do not share names: keypoint shows
	 * hotNewsLayout, favorable shows privilegeLayout and metting shows newsletterLayout. Any other
	 * ID does nothing.
	 */
	private	View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_annunciate:
				// clearstatus must run before the highlight so that only the pressed button ends
				// up orange.
				clearstatus();
				btn_annunciate.setTextColor(ORANGE);		
				noticeLayout.show();
				eventLayout.hide();
				privilegeLayout.hide();
				newsletterLayout.hide();
				hotNewsLayout.hide();				
				break;
			case R.id.btn_activity:
				clearstatus();
				btn_activity.setTextColor(ORANGE);
				noticeLayout.hide();
				eventLayout.show();
				privilegeLayout.hide();
				newsletterLayout.hide();
				hotNewsLayout.hide();			
				break;
			case R.id.btn_keypoint:
				clearstatus();
				btn_keypoint.setTextColor(ORANGE);
				noticeLayout.hide();
				eventLayout.hide();
				privilegeLayout.hide();
				newsletterLayout.hide();
				hotNewsLayout.show();	
				break;	
			case R.id.btn_favorable:
				clearstatus();
				btn_favorable.setTextColor(ORANGE);
				noticeLayout.hide();
				eventLayout.hide();
				privilegeLayout.show();
				newsletterLayout.hide();
				hotNewsLayout.hide();		
				break;			
			case R.id.btn_metting:
				clearstatus();
				btn_meeting.setTextColor(ORANGE);
				noticeLayout.hide();
				eventLayout.hide();
				privilegeLayout.hide();
				newsletterLayout.show();
				hotNewsLayout.hide();	
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Resets all five tab buttons to black without changing which layout is shown. It is public,
	 * so it can also be called from outside this class.
	 */
	public void clearstatus(){
		btn_annunciate.setTextColor(BLACK);
		btn_activity.setTextColor(BLACK);
		btn_keypoint.setTextColor(BLACK);
		btn_favorable.setTextColor(BLACK);
		btn_meeting.setTextColor(BLACK);
	}
}
