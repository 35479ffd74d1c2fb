/*
 * Hosts the comment screen: it inflates the shared blog layout, has its BlogView show comments and
 * wires the title bar's menu and home buttons. A BroadcastReceiver is registered in onResume and
 * unregistered in onPause, so BlogView refreshes on the update broadcast only while the fragment
 * is resumed. The search popup pushes a SearchFragment over this fragment in the activity's
 * lyFragment container.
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

/**
 * 评论界面
 */
public class CommentFragment extends Fragment{
	private AlertDialog.Builder builder=null;
	private AlertDialog alert=null;   
	FaweiboFragment1 ffg;
	SearchFragment sf;
	BlogCommetFragment1 bcf;
	FragmentManager fManager;
	FragmentTransaction transaction;
	private View view;
	private TextView txtFaweibo;
	private TextView txtSearch;
	private ImageView imgAdd;
	private LinearLayout lySearch;
	private IndexOnClick indexOnClick;
	private ImageView img_menu;
	private LeftMenuView mLeftMenuView;
	private BlogView blogView;
	private BroadcastReceiver mReceiver;

	private TextView txttitle;
	private View blogview1;
	private ImageView imgExp1;
	private TextView txt_words1;
	private View blogview2;
	private ImageView imgExp2;
	private TextView txt_words2;
	private ImageView icon_words1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity's support manager is used rather than the child manager, because the search
		// flow swaps whole screens inside the activity's lyFragment container.
		fManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.frament_blog, container, false);
		indexOnClick = new IndexOnClick();
		img_menu=(ImageView) view.findViewById(R.id.img_menu);
		ImageView imghome = (ImageView) view.findViewById(R.id.img_home);
		imgAdd=(ImageView) view.findViewById(R.id.imgAdd);
		blogView = (BlogView) view.findViewById(R.id.BlogLayout);
		// BlogView needs this fragment before showComment so it can reach the fragment.
		blogView.setFragment(CommentFragment.this);
		blogView.showComment();
		txttitle=(TextView) view.findViewById(R.id.txttitle);
		txttitle.setText(getResources().getString(R.string.str_comment));
		// The cast requires the host activity to implement IFActivty; any other host throws
		// ClassCastException here.
		mLeftMenuView = ((IFActivty)getActivity()).getLeftMenuView();

		imgAdd.setVisibility(View.GONE);
		img_menu.setOnClickListener(menuClickListener);
		imghome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new MainActivity with no intent flags.
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}
	
	@Override
	public void onPause() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when mReceiver is null or was already removed, so failures are
		// caught.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// 接收器可能未注册，忽略
		} finally{
			// Nulled in finally so the next onResume always starts from a fresh receiver.
			mReceiver=null;
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is built on each resume and paired with the unregister in onPause.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter already limits delivery to this action; the check also ignores any
				// other intent that reaches onReceive.
				if ("ACTION_UPDATE_BLOG_VIEW".equals(intent
						.getAction())) {
					blogView.doRefresh();
				}
			}
		};
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("ACTION_UPDATE_BLOG_VIEW"));
	}
	

	View.OnClickListener menuClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Toggles the shared sliding menu: it returns to content if the menu is open and opens
			// it otherwise.
			if(mLeftMenuView.menu.isMenuShowing()){
				mLeftMenuView.menu.showContent(true);
			}else{
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};
	
	private void showPopupWindow(View v1)
	{
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_popblog, null);
		// The fourth argument makes the popup focusable, so it takes key and outside-touch events
		// while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.i("devuser", "onTouch : ");
				// Returning false leaves the touch unconsumed, so the popup still handles it
				// normally after logging.
				return false;
			}
		});
		txtSearch = (TextView) contentView.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed first so it does not stay anchored over the view that is
				// being hidden.
				popupWindow.dismiss();	
				sf = new SearchFragment();
				transaction = fManager.beginTransaction();
				// Hide plus add plus addToBackStack lets Back remove SearchFragment and show this
				// fragment again.
				transaction.hide(CommentFragment.this);
				transaction.add(R.id.lyFragment, sf);
				transaction.addToBackStack(null);
				// Unlike commit, this does not throw when the activity state is already saved, but
				// the transaction may be lost on restore.
				transaction.commitAllowingStateLoss();
			}
		});
		
		// 设置好参数之后再show
		popupWindow.showAsDropDown(v1);
		
	}
	
	/**
	 * Dispatches clicks by view id: only the imgAdd id opens the popup, anchored under the clicked
	 * view, and other ids do nothing.
	 */
	class IndexOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgAdd:
				showPopupWindow(v);
				break;
			default:
				break;
			}
		}
	}	
}
