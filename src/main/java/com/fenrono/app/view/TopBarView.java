/*
 * Builds the top bar from an inflated layout, with a title, a menu icon that toggles the sliding
 * left menu and a home icon that starts MainActivity. The hosting Context must be an IFActivty,
 * because the bar takes its LeftMenuView from that activity once during construction. One shared
 * listener routes both icon clicks by view id.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.IFActivty;
import com.fenrono.app.MainActivity;
import com.fenrono.app.R;

public class TopBarView extends LinearLayout {
	private TextView txtTitle;
	private ImageView imgMenu;
	private ImageView imgHome;
	private Context mContext;
	private LeftMenuView mLeftMenuView;
	FragmentTransaction transaction;
	FragmentManager fManager;

	public TopBarView(Context context) {
		super(context);
		CreateViews();
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public TopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		mContext = this.getContext();
		LayoutInflater.from(mContext).inflate(R.layout.view_topbar, this);

		// The cast throws ClassCastException when the bar is placed in an activity that does not
		// implement IFActivty; the menu view is fetched only here, so a later replacement in the
		// activity is not picked up.
		mLeftMenuView = ((IFActivty) mContext).getLeftMenuView();

		imgMenu = (ImageView) findViewById(R.id.img_menu);

		imgHome = (ImageView) findViewById(R.id.img_home);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		setViews();
	}

	private void setViews() {
		ImgOnClickListener imgClick = new ImgOnClickListener();
		imgHome.setOnClickListener(imgClick);
		imgMenu.setOnClickListener(imgClick);
	}

	public void setTitleText(String title) {
		txtTitle.setText(title);
	}

	public void setTitleText(int resid) {
		txtTitle.setText(resid);
	}

	public void destroyView() {

	}
	
	/**
	 * The menu toggle reads the menu's current state: when it is showing it animates back to the
	 * content, otherwise it animates the menu open, so repeated taps alternate.
	 */
	public class ImgOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_menu:
				if (mLeftMenuView.menu.isMenuShowing()) {
					mLeftMenuView.menu.showContent(true);
				} else {
					mLeftMenuView.menu.showMenu(true);
				}
				break;
			case R.id.img_home:
				// No flags are set on the intent; it is started from this bar's own context.
				Intent intent = new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
				break;
			
			default:
				break;
			}
		}
	}
}
