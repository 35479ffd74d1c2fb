/*
 * Search screen with four mutually exclusive filter tabs, a keyword field and a search button, all
 * driving an embedded BlogSearchView. Tapping a tab resets all four tabs to the gray style,
 * highlights the tapped one in orange and records its index in searchMode. Tapping search passes
 * the keyword to the view and calls the refresh method for that index. The All tab is clicked in
 * code during view creation, so the screen starts with that tab highlighted and mode 0.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.view.BlogSearchView;

public class SearchFragment extends Fragment {

	private TextView icon_searchAll;
	private TextView icon_searchWord;
	private TextView icon_searchPhoto;
	private TextView icon_searchVideo;
	private TextView txtKeyword;
	private Button imgSearch;

	/**
	 * 0 is all, 1 is word, 2 is photo and 3 is video; set by CritOnClick and read by
	 * SearchOnClick.
	 */
	private int searchMode;
	private BlogSearchView mBlogSView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_search, container, false);
		icon_searchAll = (TextView) view.findViewById(R.id.icon_searchAll);
		icon_searchWord = (TextView) view.findViewById(R.id.icon_searchWord);
		icon_searchPhoto = (TextView) view.findViewById(R.id.icon_searchPhoto);
		icon_searchVideo = (TextView) view.findViewById(R.id.icon_searchVideo);
		imgSearch = (Button) view.findViewById(R.id.imgSearch);
		txtKeyword = (TextView) view.findViewById(R.id.txtKeyword);

		// One instance of each listener is shared by all the views it is attached to, and each
		// dispatches on the view id or on searchMode.
		CritOnClick critOnClick = new CritOnClick();
		SearchOnClick searchOnClick = new SearchOnClick();

		icon_searchAll.setOnClickListener(critOnClick);
		icon_searchWord.setOnClickListener(critOnClick);
		icon_searchPhoto.setOnClickListener(critOnClick);
		icon_searchVideo.setOnClickListener(critOnClick);
		imgSearch.setOnClickListener(searchOnClick);

		mBlogSView = (BlogSearchView) view.findViewById(R.id.BlogSLayout);
		mBlogSView.setFragment(this);

		ImageView img = (ImageView) view.findViewById(R.id.img_menu);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu image acts as a back button by popping the activity's fragment back
				// stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// This runs after the listeners are attached, so CritOnClick handles it and sets up the
		// initial highlight and mode.
		icon_searchAll.performClick();

		return view;
	}

	public class CritOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_searchAll:
				// clearStatus runs first in each branch, so the tapped tab is the only one
				// highlighted afterwards.
				clearStatus();
				icon_searchAll.setBackgroundResource(R.drawable.button_style_on);
				icon_searchAll.setTextColor(getResources().getColor(
						R.color.orange));
				searchMode = 0;
				break;

			case R.id.icon_searchWord:
				clearStatus();
				icon_searchWord
						.setBackgroundResource(R.drawable.button_style_on);
				icon_searchWord.setTextColor(getResources().getColor(
						R.color.orange));
				searchMode = 1;
				break;
			case R.id.icon_searchPhoto:
				clearStatus();
				icon_searchPhoto
						.setBackgroundResource(R.drawable.button_style_on);
				icon_searchPhoto.setTextColor(getResources().getColor(
						R.color.orange));
				searchMode = 2;
				break;
			case R.id.icon_searchVideo:
				clearStatus();
				icon_searchVideo
						.setBackgroundResource(R.drawable.button_style_on);
				icon_searchVideo.setTextColor(getResources().getColor(
						R.color.orange));
				searchMode = 3;
				break;
			default:
				break;
			}

		}
	}

	public class SearchOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e("shit", "Click");
			// The keyword is passed on every search before the refresh call, so the view holds the
			// current text when refreshed.
			mBlogSView.setKeyword(txtKeyword.getText().toString());
			// A value outside 0 to 3 sets the keyword but triggers no refresh.
			switch (searchMode) {
			case 0:
				// All
				mBlogSView.refreshAll();
				break;

			case 1:
				// Word
				mBlogSView.refreshWord();
				break;
			case 2:
				// Photo
				mBlogSView.refreshPhoto();
				break;
			case 3:
				// Video
				mBlogSView.refreshVideo();
				break;
			default:
				break;
			}
		}
	}

	public void clearStatus() {
		// The color is looked up once and applied to all four tabs; getResources needs the
		// fragment to be attached to an activity.
		int gray = getResources().getColor(R.color.gray);
		icon_searchAll.setBackgroundResource(R.drawable.button_style);
		icon_searchAll.setTextColor(gray);
		icon_searchWord.setBackgroundResource(R.drawable.button_style);
		icon_searchWord.setTextColor(gray);
		icon_searchPhoto.setBackgroundResource(R.drawable.button_style);
		icon_searchPhoto.setTextColor(gray);
		icon_searchVideo.setBackgroundResource(R.drawable.button_style);
		icon_searchVideo.setTextColor(gray);

	}

}
