/*
 * Builds a five-tab bottom bar. Two tabs start BlogActivity or ShopActivity, and three replace the
 * fragment in R.id.lyFragment and show their own icon as selected. One ImgClickListener serves all
 * five rows; it hides the host's current fragment from BaseActivity.mCuFragment and commits
 * through the support FragmentManager taken in CreateViews. clearStatus and onLanguageChanged both
 * reset every icon to its unselected drawable before a tab sets its own.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrono.app.BaseActivity;
import com.fenrono.app.BlogActivity;
import com.fenrono.app.R;
import com.fenrono.app.ShopActivity;
import com.fenrono.app.fragment.AnnunciateFragment;
import com.fenrono.app.fragment.SysEventFragment;
import com.fenrono.app.fragment.TrackFragment;
import com.fenrono.app.unit.ILanguageChanged;

public class BottomTabView extends LinearLayout implements ILanguageChanged {

	/**
	 * The listener is set on the row layouts, not the images, so a tap anywhere in a row counts.
	 */
	public class ImgClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lyNews:
				// Resetting first leaves only the news icon in its selected drawable.
				clearStatus();
				imgNews.setImageResource(R.drawable.icon01_02);
				af = new AnnunciateFragment();
				fTransaction = fManager.beginTransaction();
				// Only the news tab pops the top back stack entry before its replace and tags its
				// fragment; the other two fragment tabs do neither.
				fManager.popBackStack();
				fTransaction.replace(R.id.lyFragment, af, "AnnunciateFragment");
				// The hide targets the fragment that BaseActivity records as current; mCuFragment
				// itself is not updated here.
				fTransaction.hide(mBaseActivity.mCuFragment);
				// commitAllowingStateLoss lets a tap commit even after the activity's state was
				// saved, but the change can be lost if that state is restored.
				fTransaction.commitAllowingStateLoss();
				break;
			case R.id.lyBlog:
				// The blog and shop tabs open new activities and leave every icon unchanged.
				intent = new Intent(mContext, BlogActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.lyShop:
				intent = new Intent(mContext, ShopActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.lyAwc:
				clearStatus();
				imgAwc.setImageResource(R.drawable.icon04_02);
				tf = new TrackFragment();
				fTransaction = fManager.beginTransaction();
				fTransaction.replace(R.id.lyFragment, tf);
				fTransaction.hide(mBaseActivity.mCuFragment);
				fTransaction.commitAllowingStateLoss();
				break;
			case R.id.lyCalendar:
				clearStatus();
				imgCalendar.setImageResource(R.drawable.icon05_02);
				dbf = new SysEventFragment();
				fTransaction = fManager.beginTransaction();
				fTransaction.replace(R.id.lyFragment, dbf);
				fTransaction.hide(mBaseActivity.mCuFragment);
				fTransaction.commitAllowingStateLoss();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Each fragment tab tap stores a new transaction here; none is reused across taps.
	 */
	private FragmentTransaction fTransaction;

	private FragmentManager fManager;
	private Context mContext;
	private LinearLayout lyNews, lyBlog, lyShop, lyAwc, lyCalendar;
	private ImageView imgNews, imgBlog, imgShop, imgAwc, imgCalendar;
	private Intent intent;
	private AnnunciateFragment af;
	private BaseActivity mBaseActivity;
	private TrackFragment tf;
	private SysEventFragment dbf;

	public BottomTabView(Context context) {
		super(context);
		CreateViews();

	}

	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();

	}

	public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CreateViews();
	}

	private void CreateViews() {
		mContext = this.getContext();
		// Both casts require the host to be a BaseActivity that is also a FragmentActivity; any
		// other context throws ClassCastException here.
		mBaseActivity = (BaseActivity) mContext;
		LayoutInflater.from(mContext).inflate(R.layout.view_mainbar, this);
		fManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		lyNews = (LinearLayout) findViewById(R.id.lyNews);
		lyBlog = (LinearLayout) findViewById(R.id.lyBlog);
		lyShop = (LinearLayout) findViewById(R.id.lyShop);
		lyAwc = (LinearLayout) findViewById(R.id.lyAwc);
		lyCalendar = (LinearLayout) findViewById(R.id.lyCalendar);
		imgNews = (ImageView) findViewById(R.id.imgNews);
		imgBlog = (ImageView) findViewById(R.id.imgBlog);
		imgShop = (ImageView) findViewById(R.id.imgShop);
		imgAwc = (ImageView) findViewById(R.id.imgAwc);
		imgCalendar = (ImageView) findViewById(R.id.imgCalendar);
		setUpViews();
	}

	public void setUpViews() {
		ImgClickListener imgClick = new ImgClickListener();
		lyNews.setOnClickListener(imgClick);
		lyBlog.setOnClickListener(imgClick);
		lyShop.setOnClickListener(imgClick);
		lyAwc.setOnClickListener(imgClick);
		lyCalendar.setOnClickListener(imgClick);
	}

	/**
	 * Delegates to onLanguageChanged, so a language change and a tab switch both leave every icon
	 * unselected.
	 */
	public void clearStatus() {
		onLanguageChanged();
	}

	@Override
	public void onLanguageChanged() {
		// The _01 drawables are the unselected look; only the news, track and calendar tabs later
		// set a _02 drawable.
		imgNews.setImageDrawable(getResources().getDrawable(R.drawable.icon01_01));
		imgBlog.setImageDrawable(getResources().getDrawable(R.drawable.icon02_01));
		imgShop.setImageDrawable(getResources().getDrawable(R.drawable.icon03_01));
		imgAwc.setImageDrawable(getResources().getDrawable(R.drawable.icon04_01));
		imgCalendar.setImageDrawable(getResources().getDrawable(R.drawable.icon05_01));
	}
}
