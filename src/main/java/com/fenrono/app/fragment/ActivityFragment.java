/*
 * Plain Fragment, not an AWCFragment, that inflates the annunciateitem layout and makes its menu
 * image toggle the sliding left menu. The host must be a MainActivity, or the cast throws.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrono.app.MainActivity;
import com.fenrono.app.R;
import com.fenrono.app.view.LeftMenuView;

public class ActivityFragment extends Fragment {
	private LeftMenuView mLeftMenuView;
	private ImageView img_menu ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.annunciateitem, container,false);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_menu.setOnClickListener(menuClickListener);
	
		// Set after the listener is attached but before any click can reach it. The listener
		// relies on it being non-null.
		mLeftMenuView = ((MainActivity) this.getActivity()).getLeftMenuView();
		return view;
	}

	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the menu: it shows the content when the menu is open and opens the menu
			// otherwise.
			if(mLeftMenuView.menu.isMenuShowing()) {
				mLeftMenuView.menu.showContent(true);
			} else {
				mLeftMenuView.menu.showMenu(true);
			}
		}
	};
	
}
