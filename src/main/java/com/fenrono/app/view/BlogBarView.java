/*
 * Bottom bar of five image buttons that swap fragments in the lyFragment container of the hosting
 * activity. Each successful click resets every icon to its _01 drawable through clearStatus, marks
 * the tapped one with its _02 drawable, and replaces the container with a new fragment instance.
 * The collect, comment and member buttons need a logged-in user; otherwise an alert is shown and
 * the current screen and icons are left as they are. The hide button's row is shown only when
 * UserKeeper.IsAndyLau is true at construction.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrono.app.R;
import com.fenrono.app.fragment.CollectFragment;
import com.fenrono.app.fragment.CommentFragment;
import com.fenrono.app.fragment.HideFragment;
import com.fenrono.app.fragment.IndexFragment;
import com.fenrono.app.fragment.MemberFragment;
import com.fenrono.app.unit.UserKeeper;

public class BlogBarView extends LinearLayout {
	private Context mContext;
	private IndexFragment indexFragment;
	private CollectFragment collectFragment;
	private CommentFragment commentFragment;
	private HideFragment hideFragment;
	private MemberFragment memberFragment;
	private ImageView imgIndex, imgCollect, imgComment, imgHide, imgMember;
	FragmentManager fManager;
	FragmentTransaction transaction;

	public BlogBarView(Context context) {
		super(context);
		CreateViews();
	}

	public BlogBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public BlogBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	public void CreateViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.view_blogbar, this);
		// The context must be a FragmentActivity; any other context makes this cast throw
		// ClassCastException.
		fManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		imgIndex = (ImageView) findViewById(R.id.img_index);

		imgComment = (ImageView) findViewById(R.id.img_comment);
		imgCollect = (ImageView) findViewById(R.id.img_collect);
		imgHide = (ImageView) findViewById(R.id.img_hide);
		imgMember = (ImageView) findViewById(R.id.img_member);
		setUpViews();
	}

	public void setUpViews() {
		ImgClickListener imgclick = new ImgClickListener();
		imgIndex.setOnClickListener(imgclick);
		imgCollect.setOnClickListener(imgclick);
		imgComment.setOnClickListener(imgclick);
		imgHide.setOnClickListener(imgclick);
		imgMember.setOnClickListener(imgclick);
		// Checked once while the views are built, so a later change in this value does not show or
		// hide the row.
		if (UserKeeper.IsAndyLau(mContext)) {
			findViewById(R.id.layout_hide).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.layout_hide).setVisibility(GONE);
		}
	}

	public void clearStatus() {
		// Restores the unselected drawable on all five icons, including the hide icon even when
		// its row is gone.
		imgIndex.setBackgroundResource(R.drawable.icon09_01);
		imgCollect.setBackgroundResource(R.drawable.icon10_01);
		imgComment.setBackgroundResource(R.drawable.icon11_01);
		imgHide.setBackgroundResource(R.drawable.icon12_01);
		imgMember.setBackgroundResource(R.drawable.icon13_01);
	}

	public class ImgClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_index://首页
					clearStatus();
					imgIndex.setBackgroundResource(R.drawable.icon09_02);
					transaction = fManager.beginTransaction();
					indexFragment = new IndexFragment();
					// replace removes whatever fragment is in the container, and tapping the
					// current tab again creates a fresh instance.
					transaction.replace(R.id.lyFragment, indexFragment);
					// commitAllowingStateLoss avoids IllegalStateException when a click arrives
					// after the activity saved its state, at the cost that this change may be lost
					// if the activity is restored.
					transaction.commitAllowingStateLoss();
					break;
				case R.id.img_collect://收藏
					if (UserKeeper.IsLogined(mContext)) {
						clearStatus();
						imgCollect.setBackgroundResource(R.drawable.icon10_02);
						transaction = fManager.beginTransaction();
						collectFragment = new CollectFragment();
						transaction.replace(R.id.lyFragment, collectFragment);
						transaction.commitAllowingStateLoss();
						// Both branches end with break, so no case falls through into the next
						// one.
						break;
					} else {
						new AlertDialog.Builder(mContext).setMessage(
								R.string.str_not_login).setPositiveButton(
								R.string.str_not_login_ok, null).show();
						break;
					}

				case R.id.img_comment://我的评论
					if (UserKeeper.IsLogined(mContext)) {
						clearStatus();
						imgComment.setBackgroundResource(R.drawable.icon11_02);
						transaction = fManager.beginTransaction();
						commentFragment = new CommentFragment();
						transaction.replace(R.id.lyFragment, commentFragment);
						transaction.commitAllowingStateLoss();
						break;
					} else {
						new AlertDialog.Builder(mContext).setMessage(
								R.string.str_not_login).setPositiveButton(
								R.string.str_not_login_ok, null).show();
						break;
					}

				case R.id.img_hide:
					clearStatus();
					imgHide.setBackgroundResource(R.drawable.icon12_02);
					// This local shadows the transaction field, which keeps whatever transaction
					// was last stored in it.
					FragmentTransaction transaction = fManager
							.beginTransaction();
					hideFragment = new HideFragment();
					transaction.replace(R.id.lyFragment, hideFragment);
					transaction.commitAllowingStateLoss();
					break;
				case R.id.img_member://我的会员
					if (UserKeeper.IsLogined(mContext)) {
						clearStatus();
						imgMember.setBackgroundResource(R.drawable.icon13_02);
						FragmentTransaction trasition = fManager
								.beginTransaction();
						memberFragment = new MemberFragment();
						trasition.replace(R.id.lyFragment, memberFragment);
						trasition.commitAllowingStateLoss();
						break;
					} else {
						new AlertDialog.Builder(mContext).setMessage(
								R.string.str_not_login).setPositiveButton(
								R.string.str_not_login_ok, null).show();
						break;
					}
					
			}

		}
	}
}
