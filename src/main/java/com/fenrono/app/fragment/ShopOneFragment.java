/*
 * Builds the shop screen on each onCreateView: the grid is given the saved mode and the shared
 * currency and shown, the spinner is set to the same mode, and a later pick reloads the grid.
 * mViewMode is the state shared by the spinner and the grid. DataManager.mShopCurrency is shared
 * across the app and is created here when absent. Search hides this fragment instead of replacing
 * it, so going back from the back stack shows it again.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrono.app.R;
import com.fenrono.app.shopclass.ShopCurrency;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.view.ShopGridView;
import com.fenrono.app.view.TopBarView;

/**
 * Shop index: the product grid of the list picked in the spinner (ShopGridView modes 0 to 8,
 * latest first) and the search button, which opens ShopSearchFragment over this screen.
 */
public class ShopOneFragment extends Fragment {
	private View view;
	private ShopGridView shopGridView;
	/**
	 * A field rather than a local, so a new onCreateView starts on the last picked list; spinner
	 * positions map one to one to grid modes.
	 */
	private int mViewMode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopone, container, false);

		// The product detail opened from the grid reads the shared currency without a check.
		if (DataManager.mShopCurrency == null) {
			DataManager.mShopCurrency = new ShopCurrency();
		}

		((TopBarView) view.findViewById(R.id.topBarView1)).setTitleText(R.string.str_shop);

		shopGridView = (ShopGridView) view.findViewById(R.id.ShopLayout);
		shopGridView.setFragment(this);
		// Mode and currency are set before show so that show uses both.
		shopGridView.setViewMode(mViewMode);
		shopGridView.setCurrency(DataManager.mShopCurrency.getCurrency());
		shopGridView.show();

		Spinner spnShopMode = (Spinner) view.findViewById(R.id.spnShopMode);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.shop_view_modes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnShopMode.setAdapter(adapter);
		// Setting the selection before attaching the listener does not stop the spinner's first
		// callback, which is why the listener compares against mViewMode.
		spnShopMode.setSelection(mViewMode);
		spnShopMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The first callback reports the list already loaded above.
				if (position != mViewMode) {
					mViewMode = position;
					shopGridView.setViewMode(position);
					// The currency is read again from the shared object on each pick, not kept
					// from onCreateView.
					shopGridView.setCurrency(DataManager.mShopCurrency.getCurrency());
					shopGridView.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		view.findViewById(R.id.imgShopSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.hide(ShopOneFragment.this);
				transaction.add(R.id.lyFragment, new ShopSearchFragment(DataManager.mShopCurrency.getCurrency()));
				transaction.addToBackStack(null);
				// commitAllowingStateLoss lets the transaction go through even after the activity
				// has saved its state, at the cost of the transaction being lost if that state is
				// later restored.
				transaction.commitAllowingStateLoss();
			}
		});

		return view;
	}
}
