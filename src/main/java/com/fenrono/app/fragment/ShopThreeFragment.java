/*
 * Shows the shopping basket in a ShopCartView and wires the title bar's menu and home icons. The
 * cart loads once when the view is built. After that it reloads only when the static
 * DataManager.refreshShoppingCart flag is found true on resume or when the fragment becomes
 * visible again, and the flag is cleared first so one request gives one reload. The host activity
 * must implement IFActivty, because its left menu view is fetched by cast.
 */
package com.fenrono.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.IFActivty;
import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.view.LeftMenuView;
import com.fenrono.app.view.ShopCartView;

public class ShopThreeFragment extends Fragment {
	private View view;
	private ShopCartView cartView;
	private LeftMenuView mLeftMenuView;
	private TextView txttitle;
	private ImageView img_menu;
	private ImageView img_home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_shopthree, container, false);

		mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();

		// Clearing the flag here stops the onResume that follows creation from loading the cart a
		// second time.
		DataManager.refreshShoppingCart = false;
		cartView = (ShopCartView) view.findViewById(R.id.shopCartView);
		cartView.setFragment(this);
		cartView.show();

		// findViews must run before setUpViews, which sets text and listeners on the views that
		// findViews looks up.
		findViews();
		setUpViews();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DataManager.refreshShoppingCart && cartView != null) {
			DataManager.refreshShoppingCart = false; // tell cartView don't
														// refresh
			cartView.show();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// cartView is null until onCreateView has run, so a flag set before then is left for a
			// later check.
			if (DataManager.refreshShoppingCart && cartView != null) {
				DataManager.refreshShoppingCart = false; // tell cartView
															// don't refresh
				cartView.show();
			}
		}
	}

	public void findViews() {
		txttitle = (TextView) view.findViewById(R.id.txt_title);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_home = (ImageView) view.findViewById(R.id.img_home);

	}

	public void setUpViews() {
		txttitle.setText(getResources().getString(R.string.str_shopbasket));
		MyClickListener myClickListener = new MyClickListener();
		img_menu.setOnClickListener(myClickListener);
		img_home.setOnClickListener(myClickListener);

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both icons share one listener, and the view id picks the action.
			switch (v.getId()) {
			case R.id.img_menu:
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(
								getActivity().INPUT_METHOD_SERVICE);
				if (!inputMethodManager.isAcceptingText()) { // only act while the soft keyboard is not active
					// The same icon closes the menu when it is open and opens it when it is
					// closed, animating either way.
					if (mLeftMenuView.menu.isMenuShowing()) {
						mLeftMenuView.menu.showContent(true);
					} else {
						mLeftMenuView.menu.showMenu(true);
					}
				}
				break;
			case R.id.img_home:
				inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				if (!inputMethodManager.isAcceptingText()) { // only act while the soft keyboard is not active

					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

}
