/*
 * Shows the member blog screen: a BlogView switched to member mode, with a title, a left-menu
 * toggle and a home button that starts MainActivity. While the fragment is resumed, a broadcast
 * receiver for ACTION_UPDATE_BLOG_VIEW asks the BlogView to refresh. onResume registers a new
 * receiver and onPause unregisters and drops it, so the two must stay paired. showPopupWindow
 * builds a popup whose search entry stacks SearchFragment over this screen.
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

public class MemberFragment extends Fragment {

	private View view;
	private TextView txt_words1, txt_words2;
	private ImageView imgAdd;
	private ImageView img_menu;
	private TextView txttitle;
	private ImageView icon_words1;
	private ImageView imgExp1;
	private ImageView imgExp2;

	private BlogView blogView;
	private AlertDialog alert = null;
	private AlertDialog.Builder builder = null;
	private LeftMenuView mLeftMenuView;

	SearchFragment sf;
	BlogCommetFragment1 bcf;
	FaweiboFragment1 ffg;
	FragmentManager fManager;
	FragmentTransaction transaction;

	private BroadcastReceiver mReceiver;
	private IndexOnClick indexOnClick;
	private TextView txtFaweibo, txtSearch;
	private LinearLayout lySearch;
	private View blogview1, blogview2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity's support fragment manager is kept for the search transaction in
		// showPopupWindow.
		fManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.frament_blog, container, false);
		indexOnClick = new IndexOnClick();
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		ImageView imghome = (ImageView) view.findViewById(R.id.img_home);
		imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
		blogView = (BlogView) view.findViewById(R.id.BlogLayout);
		// The fragment is handed to BlogView before showMember switches it to member content.
		blogView.setFragment(this);
		blogView.showMember();
		txttitle = (TextView) view.findViewById(R.id.txttitle);
		txttitle.setText(getResources().getString(R.string.str_member));
		// The cast requires the host activity to implement IFActivty; any other host fails here
		// with ClassCastException.
		mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();

		imgAdd.setVisibility(View.GONE);
		img_menu.setOnClickListener(menuClickListener);
		imghome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new MainActivity; this fragment's activity is not finished.
				Intent it = new Intent(getActivity(), MainActivity.class);
				startActivity(it);
				
			}
		});

		return view;
	}

	@Override
	public void onPause() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, and the catch absorbs it. The finally clears the field either way, so
			// onResume always builds a fresh receiver.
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
		// A new receiver is registered on every resume, so while paused no refresh broadcasts
		// reach the BlogView.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("ACTION_UPDATE_BLOG_VIEW".equals(intent.getAction())) {
					blogView.doRefresh();
				}
			}
		};
		getActivity().registerReceiver(mReceiver, new IntentFilter("ACTION_UPDATE_BLOG_VIEW"));
	}

	private void showPopupWindow(View v) {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_popblog, null);

		// The last argument makes the popup focusable. The interceptor below logs each touch and
		// returns false, so every touch continues to normal handling.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				return false;
			}
		});
		txtSearch = (TextView) contentView.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup closes first. SearchFragment is then added over this fragment, which
				// is hidden, with a back-stack entry so back shows the member screen again.
				popupWindow.dismiss();
				sf = new SearchFragment();
				transaction = fManager.beginTransaction();
				transaction.hide(MemberFragment.this);
				transaction.add(R.id.lyFragment, sf);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(v);

	}

	class IndexOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.imgAdd:
				showPopupWindow(v);
				break;

			}

		}

	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the shared left menu: if it is showing, the content is brought back;
			// otherwise the menu opens, both animated.
			if (mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};

}
