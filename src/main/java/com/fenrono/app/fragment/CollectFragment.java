/*
 * Shows the user's collected blog posts in a BlogView headed by the collect title, with a
 * side-menu toggle and a home button. The hosting activity must implement IFActivty, which
 * supplies the LeftMenuView that the menu button opens and closes. While resumed, the fragment
 * listens for the "ACTION_UPDATE_BLOG_VIEW" broadcast and reloads the list. The receiver is
 * created in onResume and removed in onPause, so each resume pairs with one registration. A
 * popup's search entry hides this fragment and adds a SearchFragment on the back stack.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrono.app.IFActivty;
import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.view.BlogView;
import com.fenrono.app.view.LeftMenuView;

public class CollectFragment extends Fragment {

	private View view;
	private BlogView blogView;
	private ImageView img_menu;
	private ImageView imgAdd;

	private TextView txtFaweibo;

	private TextView txttitle;
	private LinearLayout lySearch;
	private AlertDialog alert = null;
	private AlertDialog.Builder builder = null;


	private ImageView imgExp1;
	private ImageView imgExp2;
	private ImageView icon_words1;
	private TextView txt_words1;
	private TextView txt_words2;

	private TextView txtSearch;


	SearchFragment sf;
	FragmentTransaction transaction;
	FragmentManager fManager;
	BlogCommetFragment1 bcf;
	FaweiboFragment1 ffg;

	private LeftMenuView mLeftMenuView;

	private View blogview1;
	private View blogview2;

	private BroadcastReceiver mReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so showPopupWindow can start the search transaction later.
		fManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.frament_blog, container, false);

		indexOnClick = new IndexOnClick();
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		ImageView imghome = (ImageView) view.findViewById(R.id.img_home);

		imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
		blogView = (BlogView) view.findViewById(R.id.BlogLayout);
		blogView.setFragment(this);
		blogView.showCollect();
		txttitle = (TextView) view.findViewById(R.id.txttitle);
		txttitle.setText(getResources().getString(R.string.str_collect));

		// The cast throws ClassCastException if the host activity does not implement IFActivty.
		mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();

		// The add button is hidden on this screen.
		imgAdd.setVisibility(View.GONE);

		img_menu.setOnClickListener(menuClickListener);

		imghome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// Starts MainActivity with a plain intent and no flags, so it opens on top of the
				// current stack.
				startActivity(intent);// 启动Activity;
			}
		});

		return view;
	}

	@Override
	public void onPause() {
		try {
			// unregisterReceiver throws if the receiver is not registered. The exception is
			// swallowed, and the finally block clears the field so the next onResume starts clean.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception ex) {

		} finally {
			mReceiver = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Checked again even though the IntentFilter already limits the receiver to this
				// action.
				if ("ACTION_UPDATE_BLOG_VIEW".equals(intent.getAction())) {
					blogView.doRefresh();
				}
			}
		};
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("ACTION_UPDATE_BLOG_VIEW"));
	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the slide menu: an open menu closes back to the content, a closed one opens,
			// both animated.
			if (mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};

	private void showPopupWindow(View anchorView) {

		final PopupWindow popupWindow;

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_popblog, null);

		// The fourth argument makes the popup focusable, so it takes key and touch focus while
		// shown.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				Log.i("mengdd", "onTouch : ");

				return false;
			}
		});

		txtSearch = (TextView) contentView.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				sf = new SearchFragment();
				transaction = fManager.beginTransaction();
				// Hiding instead of replacing keeps this fragment and its list alive; popping the
				// back stack shows it again.
				transaction.hide(CollectFragment.this);
				transaction.add(R.id.lyFragment, sf);
				transaction.addToBackStack(null);
				// Allows the commit after the activity has saved its state, at the cost of losing
				// the transaction if that state is restored.
				transaction.commitAllowingStateLoss();
			}
		});

		// The popup opens just below the tapped view.
		popupWindow.showAsDropDown(anchorView);

	}

	class IndexOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only a click on imgAdd opens the popup; any other view ID does nothing.
			switch (v.getId()) {
			case R.id.imgAdd:
				showPopupWindow(v);
				break;

			default:
				break;
			}
		}
	}

	IndexOnClick indexOnClick;

}
