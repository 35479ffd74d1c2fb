package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.R;

/**
 * Discussions screen of the side menu: the fan club forum in the web view, as a top-level screen
 * with the menu button.
 */
public class DiscusstFragment extends WebViewFragment {
	public static final String FORUM_URL = "http://www.fanclub.example/forum/";

	public DiscusstFragment() {
		Bundle oArguments = new Bundle();
		oArguments.putString("Url", FORUM_URL);
		setArguments(oArguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		titleBarView.setTitle(R.string.discussions);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_menu, menuClickListener);
		return view;
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(0, this);
	}
}
