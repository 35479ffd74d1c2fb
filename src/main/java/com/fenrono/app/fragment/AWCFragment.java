/*
 * Base class for the app's screen fragments. onCreateView stores the host activity, its left menu
 * and the FragmentManager, then calls setLevel, findView and setupView in that order and returns
 * mBaseView. A subclass must inflate mBaseView before calling super.onCreateView, because findView
 * looks up views in it. The host must be both a BaseActivity and an IFActivty, or the casts throw
 * ClassCastException. Shared listeners let subclasses open or close the menu, jump to
 * HomeFragment, or go back.
 */
package com.fenrono.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.BaseActivity;
import com.fenrono.app.IFActivty;
import com.fenrono.app.R;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.LeftMenuView;
import com.fenrono.app.view.TitleBarView;

public abstract class AWCFragment extends Fragment {

    protected BaseActivity mBaseActivity;
    protected TitleBarView titleBarView;
    protected LeftMenuView mLeftMenuView;
    protected FragmentTransaction ft;
    protected FragmentManager fm;
    protected Context mContext;
    protected View mBaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseActivity = (BaseActivity) mContext;
        // The activity's menu is needed by menuClickListener; this cast fails if the host does not
        // implement IFActivty.
        mLeftMenuView = ((IFActivty) this.getActivity()).getLeftMenuView();
        fm = getFragmentManager();
        // setupView relies on the views that findView has assigned, so this order must be kept.
        this.setLevel();
        this.findView();
        this.setupView();

        return mBaseView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs setLevel again each time a hidden fragment is shown, for example after
        // FragmentTransaction.show.
        if (!hidden) {
            this.setLevel();
        }
    }

    protected abstract void setLevel();

    protected abstract void findView();

    protected abstract void setupView();

    protected View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the sliding menu: it returns to the content when the menu is open and opens
            // the menu otherwise.
            if (mLeftMenuView.menu.isMenuShowing()) {
                mLeftMenuView.menu.showContent(true);
            } else {
                mLeftMenuView.menu.showMenu(true);
            }
        }
    };

    protected View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeFragment homeFragment = new HomeFragment();
            ft = fm.beginTransaction();
            // commitAllowingStateLoss avoids an IllegalStateException after the state has been
            // saved, at the cost of losing this change if the activity is restored.
            ft.replace(R.id.lyFragment, homeFragment).commitAllowingStateLoss();
        }
    };

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard first so it does not stay open over the previous screen.
            SystemMethod.hideSoftInput(mContext);
            mBaseActivity.onBackPressed();
        }
    };

}
