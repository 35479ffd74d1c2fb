/*
 * Tutorial pager with a row of page indicators and a skip button that becomes visible only on the
 * last page. The "JustClose" extra decides whether the skip button just finishes or first opens
 * MainActivity. onCreate builds one indicator per adapter page in layoutPager, and the page
 * listener keeps the skip button's visibility and, through onPageChanged, the indicators' selected
 * state in step with the current page.
 */
package com.fenrono.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrono.app.adt.TutorialPagerAdapter;

public class TutorialActivity extends FragmentActivity {

	/**
	 * True unless the launching Intent sets "JustClose" to false; read once in onCreate.
	 */
	private boolean justClose = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		justClose = getIntent().getBooleanExtra("JustClose", true);

		TutorialPagerAdapter mAdapter = new TutorialPagerAdapter(TutorialActivity.this);
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The last page is index getCount() - 1; with 4 pages the button shows only at
				// position 3.
				if (position == mViewPager.getAdapter().getCount() - 1) {
					findViewById(R.id.btnSkip).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.btnSkip).setVisibility(View.GONE);
				}
				onPageChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (justClose) {
					finish();
				} else {
					Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.layoutPager);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 10 on every side of each indicator.
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 10;
			params.bottomMargin = 10;
			ImageView indicator = new ImageView(this);
			indicator.setImageResource(R.drawable.page_indicator);
			view.addView(indicator, params);
			// Only the first indicator starts selected, matching the pager's first page before any
			// onPageSelected call.
			if (i == 0) {
				indicator.setSelected(true);
			}
		}

		if (getActionBar() != null) {
			getActionBar().hide();
		}
	}

	private void onPageChanged(int selectedPage) {
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		LinearLayout view = (LinearLayout) findViewById(R.id.layoutPager);
		// Assumes child i of layoutPager is the indicator for page i, as built in onCreate, so
		// exactly one indicator ends up selected.
		for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
			if (selectedPage == i) {
				view.getChildAt(i).setSelected(true);
			} else {
				view.getChildAt(i).setSelected(false);
			}
		}
	}

}
