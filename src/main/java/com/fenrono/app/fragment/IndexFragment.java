/*
 * Shows the blog list and wires the header controls around it. The menu button toggles the left
 * menu supplied by the host activity, and the home button starts MainActivity. Search hides this
 * fragment and adds a SearchFragment on the back stack. The add button opens a popup whose rows
 * depend on UserKeeper.IsAndyLau. While resumed, a broadcast receiver refreshes the BlogView on
 * "ACTION_UPDATE_BLOG_VIEW". Creating a post runs GetDraftBlogTask, which loads any draft with its
 * sub posts, stores it on the application, and then opens EditBlogActivity for a draft or
 * AddBlogActivity when there is none.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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

import com.fenrono.app.AwcApp;
import com.fenrono.app.IFActivty;
import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.blog.AddBlogActivity;
import com.fenrono.app.blog.EditBlogActivity;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.BlogView;
import com.fenrono.app.view.LeftMenuView;

import sanvio.libs.util.DialogUtils;

public class IndexFragment extends  Fragment {

	private View view;

	private IndexOnClick indexOnClick;
	private ImageView imgAdd;

	private TextView txtSearch;
	private ImageView btnSearchPost;

	private BroadcastReceiver mReceiver;
	private BlogView blogView;

	private ImageView img_menu;
	private LinearLayout lySearch;
	private LeftMenuView mLeftMenuView;
	private TextView txtFaweibo;
	private View blogview1;
	private View blogview2;
	/**
	 * Shared by both search paths: the header button and the popup's search row each begin a new
	 * transaction on fManager and keep it in transaction.
	 */
	FragmentManager fManager;
	FragmentTransaction transaction;
	FaweiboFragment1 ffg;
	BlogCommetFragment1 bcf;
	SearchFragment sf;
	private AlertDialog alert = null;
	private AlertDialog.Builder builder = null;
	private ImageView imgExp1;
	private ImageView icon_words1;
	private TextView txt_words1;
	private ImageView imgExp2;
	private TextView txt_words2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the activity's manager, so search transactions hide this fragment and add into the
		// activity's lyFragment container.
		fManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.frament_blog, container, false);

		indexOnClick = new IndexOnClick();

		img_menu = (ImageView) view.findViewById(R.id.img_menu);

		ImageView imghome = (ImageView) view.findViewById(R.id.img_home);
		imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
		btnSearchPost = (ImageView) view.findViewById(R.id.btnSearchPost);

		blogView = (BlogView) view.findViewById(R.id.BlogLayout);// BlogView
																	// 布局
		blogView.setFragment(this);
		blogView.show();
		// The host activity must implement IFActivty, or this cast throws ClassCastException; the
		// menu listener depends on mLeftMenuView being set here.
		mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();

		imgAdd.setOnClickListener(indexOnClick);
		img_menu.setOnClickListener(menuClickListener);
		imghome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		});

		btnSearchPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new SearchFragment is made on each tap. Hiding keeps this fragment's views and
				// list state. addToBackStack lets Back pop the search and show this fragment
				// again. commitAllowingStateLoss does not throw after state is saved, but the
				// transaction can then be lost on restore.
				sf = new SearchFragment();
				transaction = fManager.beginTransaction();
				transaction.hide(IndexFragment.this);
				transaction.add(R.id.lyFragment, sf);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});

		// Picks the header button: when true, the add button is shown and search is reached
		// through its popup; otherwise only the direct search button is shown.
		if (UserKeeper.IsAndyLau(getActivity())) {
			imgAdd.setVisibility(View.VISIBLE);
			btnSearchPost.setVisibility(View.GONE);
		} else {
			imgAdd.setVisibility(View.GONE);
			btnSearchPost.setVisibility(View.VISIBLE);
		}

		return view;
	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};

	class IndexOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only imgAdd is handled; taps from any other view id fall through and do nothing.
			switch (v.getId()) {
			case R.id.imgAdd:
				showPopupWindow(v);
				break;
			}

		}
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume. An exception from unregistering is ignored. The
		// field is nulled either way, so the next onResume registers a fresh receiver.
		try {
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

		// A new receiver is created on each resume, so refreshes only arrive while the fragment is
		// resumed.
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

	private void showPopupWindow(View v1) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.view_popblog, null);
		// The fourth argument makes the popup focusable, so it takes key and touch focus while it
		// is open.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {

				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		View viewSearchPost = contentView.findViewById(R.id.layoutSearchPost);
		View viewCreatePost = contentView.findViewById(R.id.layoutCreatePost);
		View viewSeparator = contentView.findViewById(R.id.layoutSeparator);

		// txtSearch is reassigned each time a popup is built and points at the latest popup's row.
		txtSearch = (TextView) contentView.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				sf = new SearchFragment();
				transaction = fManager.beginTransaction();
				transaction.hide(IndexFragment.this);
				transaction.add(R.id.lyFragment, sf);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});

		TextView textView = (TextView) contentView
				.findViewById(R.id.textCreatePost);
		// When true, both rows are shown with head and tail backgrounds plus a separator.
		// Otherwise only the search row is shown, with the single bg_popup background.
		if (UserKeeper.IsAndyLau(getActivity())) {
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					new GetDraftBlogTask().execute();
				}
			});

			viewSearchPost.setVisibility(View.VISIBLE);
			viewSearchPost.setBackgroundResource(R.drawable.bg_popup_head);

			viewCreatePost.setVisibility(View.VISIBLE);
			viewCreatePost.setBackgroundResource(R.drawable.bg_popup_tail);

			viewSeparator.setVisibility(View.VISIBLE);
		} else {
			viewSearchPost.setVisibility(View.VISIBLE);
			viewSearchPost.setBackgroundResource(R.drawable.bg_popup);

			viewCreatePost.setVisibility(View.GONE);
			viewSeparator.setVisibility(View.GONE);
		}

		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Anchored directly below the add button that was tapped.
		popupWindow.showAsDropDown(v1);
	}

	/**
	 * The result string is null on success and an error message on failure; mBlog carries the
	 * fetched draft to onPostExecute.
	 */
	class GetDraftBlogTask extends AsyncTask<Void, Void, String> {

		/**
		 * Stays null when no draft exists, and that null selects AddBlogActivity later.
		 */
		private Blog mBlog = null;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtils.CreateProgressDialog(getActivity(),
					R.string.loading);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				mBlog = new BlogAPIHelper().getDraftBlog();
				// A resumed draft comes with its sub posts, as the row menu's edit does.
				if (mBlog != null) {
					mBlog.setSub_blogs(new BlogAPIHelper().getSubBlogs(mBlog.getID()));
				}
				((AwcApp) getActivity().getApplication()).setEditingBlog(mBlog);

				return null;
			} catch (Exception e) {
				// Always returns a non-null string on failure, falling back to toString when there
				// is no message, so onPostExecute can tell failure from success.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// On failure the dialog is only dismissed and no activity is started.
			if (result == null) {
				Intent intent = null;
				if (mBlog == null) {
					intent = new Intent(getActivity(), AddBlogActivity.class);
				} else {
					intent = new Intent(getActivity(), EditBlogActivity.class);
				}

				startActivity(intent);
			}
		}
	}
}
