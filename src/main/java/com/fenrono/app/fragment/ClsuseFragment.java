/*
 * Shows a fixed text page (the string chinaClause) under a title bar with a back button, using the
 * AWCFragment hooks. mBaseView is inflated before delegating to the base onCreateView, and
 * findView reads its views from it. setLevel registers the page at level 1 with the base activity.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.view.TitleBarView;

public class ClsuseFragment extends AWCFragment {
	private TextView clsuseview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_clsuse, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		clsuseview = (TextView) mBaseView.findViewById(R.id.clsuseview);

	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_rule);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		clsuseview.setText(R.string.chinaClause);

	}
}
