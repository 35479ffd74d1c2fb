/*
 * Shows a contact page with two tabs, txt_hk and txt_tw, each revealing its own detail and date
 * texts and centring a Google map on fixed coordinates. The map is a SupportMapFragment nested in
 * the layout and owned by the child fragment manager; onDestroyView removes it and onDetach clears
 * the child manager field through reflection. Tapping an address image hands a geo: URI to another
 * app.
 */
package com.fenrono.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.BaseActivity;
import com.fenrono.app.IFActivty;
import com.fenrono.app.R;
import com.fenrono.app.view.LeftMenuView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;

/**
 * 联络我们
 *
 */
public class ContactFragment extends Fragment {
	public static final String TAG = "ContactFragment";

	private View view;
	private TextView txt_hk;
	private TextView txt_tw;
	private TextView txt_hkdetail;
	private TextView txt_twdetail;
	private ImageView img_menu;
	private ImageView imageAddressHK;
	private ImageView imageAddressTW;
	private SupportMapFragment map;
	private GoogleMap mGoogleMap;
	private LatLng oLatLng;
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	private LeftMenuView mLeftMenuView;
	/**
	 * ARGB ints: the selected tab's text is drawn in ORANGE and the other tab's in BLACK.
	 */
	final private int ORANGE = 0xFFFF9800; // 橙色
	final private int BLACK = 0xFF000000; // 黑色
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact, container, false);
		// The child manager is kept for onDestroyView, which removes the nested map from it.
		fManager = getChildFragmentManager();
		findViews();
		setViews();
		return view;
	}

	public void findViews() {
		txt_hk = (TextView) view.findViewById(R.id.txt_hk);
		txt_tw = (TextView) view.findViewById(R.id.txt_tw);
		txt_hkdetail = (TextView) view.findViewById(R.id.txt_hkdetail);
		txt_twdetail = (TextView) view.findViewById(R.id.txt_twdetail);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		imageAddressHK = (ImageView)view.findViewById(R.id.imageAddressHK);
		imageAddressTW = (ImageView) view.findViewById(R.id.imageAddressTW);
		// The map is a nested fragment declared in the layout and is looked up in the child manager.
		map = (SupportMapFragment) getChildFragmentManager().findFragmentById(
				R.id.map);
		// mGoogleMap is taken once here, and both tab listeners move its camera.
		mGoogleMap = map.getMap();
		txt_hkdetaildate = (TextView) view.findViewById(R.id.txt_hkdetaildate);
		txt_twtaildate = (TextView) view.findViewById(R.id.txt_twtaildate);
	}

	public void setViews() {
		txt_hk.setOnClickListener(hkOnClickListener);
		txt_tw.setOnClickListener(twOnClickListener);
		img_menu.setOnClickListener(menuClickListener);
		imageAddressHK.setOnClickListener(mapClickListener);
		imageAddressTW.setOnClickListener(mapClickListener);
		// Needs a host that implements both IFActivty and BaseActivity; level 0 is passed for this
		// fragment.
		mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();
		((BaseActivity) getActivity()).setLevel(0, this);
	}

	View.OnClickListener hkOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The txt_hk tab: highlights itself, swaps the visible detail and date texts and shows
			// only imageAddressHK.
			txt_hk.setTextColor(ORANGE);
			txt_tw.setTextColor(BLACK);
			txt_twdetail.setVisibility(View.GONE);
			txt_twtaildate.setVisibility(View.GONE);
			txt_hkdetail.setVisibility(View.VISIBLE);
			txt_hkdetaildate.setVisibility(View.VISIBLE);

			// Latitude and longitude in degrees; zoom level 13 in the next line.
			oLatLng = new LatLng(22.3213889097, 114.2061679758);
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(oLatLng, 13));
			imageAddressHK.setVisibility(View.VISIBLE);
			imageAddressTW.setVisibility(View.GONE);
		}
	};

	View.OnClickListener twOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Mirror of the txt_hk listener: it highlights txt_tw and shows the tw detail, date
			// and image.
			txt_tw.setTextColor(ORANGE);
			txt_hk.setTextColor(BLACK);
			txt_hkdetail.setVisibility(View.GONE);
			txt_hkdetaildate.setVisibility(View.GONE);
			txt_twdetail.setVisibility(View.VISIBLE);
			txt_twtaildate.setVisibility(View.VISIBLE);

			oLatLng = new LatLng(25.033943, 121.542075);
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(oLatLng, 13));
			imageAddressHK.setVisibility(View.GONE);
			imageAddressTW.setVisibility(View.VISIBLE);
		}
	};
	
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};
	
	View.OnClickListener mapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than imageAddressHK falls into the else branch, so only the two
			// address images should use this listener.
			String uri = null;
			if (v.getId() == R.id.imageAddressHK) {
				// A geo URI with coordinates plus a q= search on the localized address; Uri.encode
				// escapes spaces and non-ASCII text so the query survives parsing.
				uri = Uri.parse(
						"geo:22.3213889097,114.2061679758?q="
								+ Uri.encode(getString(R.string.address_hk))).toString();
			} else {
				uri = Uri.parse(
						"geo:25.033943,121.542075?q="
								+ Uri.encode(getString(R.string.address_tw))).toString();
			}
			// ACTION_VIEW lets the system pick an app that handles geo: URIs.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 移除嵌套的地图fragment
		fTransaction = fManager.beginTransaction();
		// Removes the nested map from the child manager when the view is destroyed, so the next
		// onCreateView starts from the layout-declared map again.
		fTransaction.remove(map);
		fTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// 通过反射将 mChildFragmentManager 置空
		try {
			// Uses reflection on the support Fragment class's private mChildFragmentManager and
			// sets it to null on detach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// If the support library has no such field or denies access, the detach fails with an
			// unchecked exception instead of continuing silently.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	private TextView txt_hkdetaildate;
	private TextView txt_twtaildate;
}
