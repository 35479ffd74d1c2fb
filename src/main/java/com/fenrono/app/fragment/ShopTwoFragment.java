/*
 * Shows a product grid in a ShopGridView set to mode value 9 and the fixed currency "hkd", under a
 * title from str_collect. The grid loads when the view is built. It reloads only when the static
 * DataManager.refreshCollection flag is found true on resume or on becoming visible, and the flag
 * is cleared first.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.R;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.view.ShopGridView;
import com.fenrono.app.view.TopBarView;

public class ShopTwoFragment extends Fragment {
	private FragmentManager fmanager;
	ProductDetailFragment pdf;
	private View view;
	private ShopGridView shopGridView;
	private TopBarView topBarView1;
	private String currency = "hkd";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shoptwo, container, false);

		fmanager = getActivity().getSupportFragmentManager();
		// Cleared before the first show() so the onResume right after creation does not load the
		// grid again.
		DataManager.refreshCollection = false;
		shopGridView = (ShopGridView) view.findViewById(R.id.ShopLayout);
		
		shopGridView.setFragment(this);
		shopGridView.setViewMode( 9 );
		shopGridView.setCurrency(currency);
		shopGridView.show();

		findViews();
		setUpViews();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DataManager.refreshCollection && shopGridView != null) {
			DataManager.refreshCollection = false; // tell shopGridView don't
													// refresh
			shopGridView.show();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// shopGridView stays null until onCreateView runs, so the flag is left set until the view
		// exists.
		if ((!hidden) && DataManager.refreshCollection && shopGridView != null) {
			DataManager.refreshCollection = false; // tell shopGridView don't
													// refresh
			shopGridView.show();
		}
	}


	public void findViews() {

		topBarView1 = (TopBarView) view.findViewById(R.id.topBarView1);
	}

	public void setUpViews() {

		topBarView1.setTitleText(getResources().getString(R.string.str_collect));

	}

}
