/*
 * Displays posts in a BlogView under a title bar. The fragment hands itself to the BlogView and
 * calls showHiddenPost on it when the view is built. The menu icon toggles the activity's sliding
 * left menu, and the home icon starts MainActivity. A broadcast receiver is registered in onResume
 * and unregistered in onPause, so ACTION_UPDATE_BLOG_VIEW broadcasts refresh the BlogView only
 * while the fragment is resumed.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.IFActivty;
import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.view.BlogView;
import com.fenrono.app.view.LeftMenuView;

public class HideFragment extends Fragment {

	private View view;
	private ImageView img_menu, imgAdd;
	private TextView txttitle;
	private ImageView imghome;

	private LeftMenuView mLeftMenuView;

	private BlogView blogView;

	private IndexOnClick indexOnClick;

	private AlertDialog alert = null;
	private AlertDialog.Builder builder = null;

	FragmentManager fManager;
	SearchFragment sf;
	FaweiboFragment1 ffg;
	BlogCommetFragment1 bcf;
	FragmentTransaction transaction;

	private BroadcastReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fManager = getActivity().getSupportFragmentManager();

		view = inflater.inflate(R.layout.frament_blog, container, false);

		indexOnClick = new IndexOnClick();

		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		imghome = (ImageView) view.findViewById(R.id.img_home);
		imgAdd = (ImageView) view.findViewById(R.id.imgAdd);

		blogView = (BlogView) view.findViewById(R.id.BlogLayout);
		blogView.setFragment(this);
		blogView.showHiddenPost();
		txttitle = (TextView) view.findViewById(R.id.txttitle);
		txttitle.setText(getResources().getString(R.string.str_hide));
		// The hosting activity must implement IFActivty, or this cast throws ClassCastException.
		// menuClickListener relies on the menu fetched here.
		mLeftMenuView = ((IFActivty) this.getActivity()).getLeftMenuView();
		imgAdd.setVisibility(View.GONE);

		img_menu.setOnClickListener(menuClickListener);
		imghome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			// Toggles the menu. A showing menu is closed back to the content, otherwise the menu
			// is opened, both with animation.
			if (mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};

	@Override
	public void onPause() {
		try {
			// Any exception from unregistering, such as for a receiver that was never registered,
			// is swallowed. The finally block clears the field either way, so the next onResume
			// starts from a fresh receiver.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
		} finally {
			mReceiver = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is built on every resume and registered only for ACTION_UPDATE_BLOG_VIEW.
		// The action check in onReceive repeats that filter.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("ACTION_UPDATE_BLOG_VIEW".equals(intent.getAction())) {
					blogView.doRefresh();
				}
			}
		};

		getActivity().registerReceiver(mReceiver,
				new IntentFilter("ACTION_UPDATE_BLOG_VIEW"));
	}

	class IndexOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.getId();
		}

	}

}
