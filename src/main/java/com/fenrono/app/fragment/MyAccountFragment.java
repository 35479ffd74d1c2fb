/*
 * Shows the account menu, sends each row to its own sub-screen, and offers logout. setupView
 * creates the four sub-fragments and wires the rows. Each tap hides this fragment, adds the chosen
 * sub-fragment to lyFragment and records the step on the back stack. The lyAdata and lyJifen rows
 * appear only for login status 1. Logout clears the stored user, resets the side menu and replaces
 * the container's contents with a fresh HomeFragment.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;

public class MyAccountFragment extends AWCFragment {
    private RelativeLayout lyMydata;
    private RelativeLayout lyAdata;
    private RelativeLayout lyJifen;
    private RelativeLayout layoutOrderHistory;

    private TextView btnLogout;
    private MyDataFragment mdf;
    private MinfomationFragment mfg;
    private JiFenFragment jff;
    private OrderHistoryFragment orderHistoryFragment;

    public MyAccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the shared mBaseView field before delegating to the base class, and the
        // base class's returned view is what gets displayed.
        mBaseView = inflater.inflate(R.layout.frament_myaccount, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setLevel() {
        // Level 0, as in the other side-menu screens whose left bar button toggles the menu.
        mBaseActivity.setLevel(0, this);
    }

    @Override
    protected void findView() {
        btnLogout = (TextView) mBaseView.findViewById(R.id.txt_loginout);
        lyMydata = (RelativeLayout) mBaseView.findViewById(R.id.lyMydata);
        lyAdata = (RelativeLayout) mBaseView.findViewById(R.id.lyAdata);
        lyJifen = (RelativeLayout) mBaseView.findViewById(R.id.lyJifen);
        layoutOrderHistory = (RelativeLayout) mBaseView.findViewById(R.id.layoutOrderHistory);
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
    }

    @Override
    protected void setupView() {
        // The sub-screens are created here once per setupView call, and the same instances are
        // added again on later taps.
        mdf = new MyDataFragment();
        mfg = new MinfomationFragment();
        jff = new JiFenFragment();
        orderHistoryFragment = new OrderHistoryFragment();

        titleBarView.setTitle(R.string.my_account);
        titleBarView.setupImgBarLeft(View.VISIBLE, menuClickListener);
        titleBarView.setupImgBarRight(View.GONE, null);

        btnLogout.setOnClickListener(btnLogouListener);
        lyMydata.setOnClickListener(mOnClickListener);
        lyAdata.setOnClickListener(mOnClickListener);
        lyJifen.setOnClickListener(mOnClickListener);
        layoutOrderHistory.setOnClickListener(mOnClickListener);

        // Login status 1 shows lyAdata and lyJifen, and any other value hides them.
        if (UserKeeper.GetLoginStatus(getActivity()) != 1) {
            lyAdata.setVisibility(View.GONE);
            lyJifen.setVisibility(View.GONE);
        } else {
            lyAdata.setVisibility(View.VISIBLE);
            lyJifen.setVisibility(View.VISIBLE);
        }
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new transaction is started per tap and kept in the inherited ft field. Each case
            // hides this menu and adds the target over it with a back stack entry, so Back removes
            // the target and shows the menu again. commitAllowingStateLoss commits even after the
            // activity has saved its state, instead of throwing.
            ft = fm.beginTransaction();
            switch (v.getId()) {
                case R.id.lyMydata:
                    ft.hide(MyAccountFragment.this);
                    ft.add(R.id.lyFragment, mdf);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
                case R.id.lyAdata:
                    ft.hide(MyAccountFragment.this);
                    ft.add(R.id.lyFragment, mfg);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
                case R.id.lyJifen:
                    ft.hide(MyAccountFragment.this);
                    ft.add(R.id.lyFragment, jff);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
                case R.id.layoutOrderHistory:
                    ft.hide(MyAccountFragment.this);
                    ft.add(R.id.lyFragment, orderHistoryFragment);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
            }
        }
    };

    public View.OnClickListener btnLogouListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the stored login and updates the side menu before navigating. It then
            // replaces everything in lyFragment with a new HomeFragment and adds no back stack
            // entry.
            UserKeeper.clearUserLogout(mContext);
            mLeftMenuView.setLogoutStatus();
            HomeFragment homeFragment = new HomeFragment();
            ft = fm.beginTransaction();
            ft.replace(R.id.lyFragment, homeFragment).commitAllowingStateLoss();
        }
    };
}
