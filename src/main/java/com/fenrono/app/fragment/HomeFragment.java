/*
 * Builds the home screen: a title bar, a notice area and an auto-scrolling banner carousel with
 * one indicator dot per banner. bindBanner loads the banner records through BannerSettingHandler,
 * sizes the ViewPager, attaches a BannerAdapter, adds the dots and starts a Timer that advances
 * the page every 10 seconds. The page-change listener keeps the dots in step with the visible
 * page, whether a swipe or the timer changed it. The timer is state shared by bindBanner,
 * ScrollTask and onDestroyView. It is cancelled and nulled when the view is destroyed, when the
 * fragment has no activity, or when there is nothing to scroll.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrono.app.R;
import com.fenrono.app.adt.BannerAdapter;
import com.fenrono.app.dbclass.clsBannerSetting;
import com.fenrono.app.dbhelper.BannerSettingHandler;
import com.fenrono.app.view.NoticeLayout;
import com.fenrono.app.view.TitleBarView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sanvio.libs.util.DisplayUtils;

public class HomeFragment extends AWCFragment {
    public static final String TAG = "HomeFragment";

    private BannerAdapter mBannerAdapter;
    private Timer moTimer;

    //UI Variables
    private NoticeLayout noticeLayout;
    private ViewPager bannerViewPager;
    private LinearLayout lyNodes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mBaseView must hold the inflated layout before findView runs, because every lookup there
        // goes through it. The view returned is whatever the base class returns.
        mBaseView = inflater.inflate(R.layout.fragment_index, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the scroll timer so that no ScrollTask fires against a destroyed view.
        if (moTimer != null) {
            moTimer.cancel();
            moTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void setLevel() {
        // Registers this fragment with the activity at level 0. The news detail fragment uses
        // level 1.
        mBaseActivity.setLevel(0, this);
    }

    @Override
    public void findView() {
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
        noticeLayout = (NoticeLayout) mBaseView.findViewById(R.id.noticeLayout);
        bannerViewPager = (ViewPager) mBaseView.findViewById(R.id.vpager);
        lyNodes = (LinearLayout) mBaseView.findViewById(R.id.lyNodes);
    }

    @Override
    public void setupView() {
        titleBarView.setupImgBarLeft(0, menuClickListener);
        titleBarView.setupImgBarRight(0, null);

        //切換Fragment後,底部選項卡需要重置
        mBaseActivity.resetBottomTabView();

        //防止側滑Banner致沖突
        mLeftMenuView.menu.addIgnoredView(bannerViewPager);

        bindBanner();
        noticeLayout.setFragment(this);
        noticeLayout.show();
    }

    private void bindBanner(){
        BannerSettingHandler odbHandler = new BannerSettingHandler(mContext);
        List<clsBannerSetting> oColBannerSettings = odbHandler.getAllBannerSettings();

        // With no banners, no adapter, dots or timer are set up, and the ViewPager is left
        // untouched.
        if (oColBannerSettings == null || oColBannerSettings.size() == 0) {
            return;
        }

        // Cancels a timer left by an earlier call, so only one ScrollTask schedule is active.
        if (moTimer != null) {
            moTimer.cancel();
            moTimer = null;
        }

        //根据设备分辨率来设置banner的大小
        DisplayUtils.calculateScaling(getActivity());
        // Both sides of the banner go through DisplayUtils scaling after calculateScaling has run
        // for this activity, which keeps a 320:147 shape. The existing params object is changed in
        // place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerViewPager.getLayoutParams();
        layoutParams.width = DisplayUtils.getScaledValue(320);
        layoutParams.height = DisplayUtils.getScaledValue(147);

        mBannerAdapter = new BannerAdapter(mContext, oColBannerSettings, this);
        bannerViewPager.setAdapter(mBannerAdapter);
        bannerViewPager.setOnPageChangeListener(mBannerChangeListener);

        //对轮换点作处理
        //轮换点大小
        int nSize = DisplayUtils.dip2px(mContext, 8);
        //轮换点 间距
        int nMargin = DisplayUtils.dip2px(mContext, 2);
        // One shared params object gives every dot the same square size and margin on all four
        // sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nSize, nSize);
        params.setMargins(nMargin, nMargin, nMargin, nMargin);
        ImageView oImageView;
        for (int i = 0; i < oColBannerSettings.size(); i++) {
            oImageView = new ImageView(mContext);
            oImageView.setImageResource(R.drawable.banner_point);
            lyNodes.addView(oImageView, params);
        }
        // Page 0 is shown first, so its dot starts disabled. The disabled state is what marks the
        // current page.
        lyNodes.getChildAt(0).setEnabled(false);

        if (moTimer == null) {
            moTimer = new Timer();
        }
        // The first tick comes after 10 seconds, then one every 10 seconds.
        moTimer.schedule(new ScrollTask(), 10 * 1000, 10 * 1000);//10秒
    }


    ViewPager.OnPageChangeListener mBannerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Re-enables all dots, then disables only the selected page's dot. For example,
            // selecting page 2 of 3 leaves dots 0 and 1 enabled and dot 2 disabled.
            for (int i = 0; i < lyNodes.getChildCount(); i++) {
                lyNodes.getChildAt(i).setEnabled(true);
            }
            lyNodes.getChildAt(arg0).setEnabled(false);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private class ScrollTask extends TimerTask {
        public void run() {
            // run executes on the Timer's background thread. Once the fragment is detached there
            // is no activity to post to, so the timer is stopped.
            if (getActivity() == null) {
                moTimer.cancel();
                moTimer = null;
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Scrolling stops for good when there is no pager or adapter, or at most one
                    // page.
                    if (bannerViewPager == null || mBannerAdapter == null || mBannerAdapter.getCount() <= 1) {
                        moTimer.cancel();
                        moTimer = null;
                        return;
                    }
                    int nCurrentPage = bannerViewPager.getCurrentItem();
                    // Advances one page and wraps from the last page to the first. With 3 pages
                    // the sequence is 0, 1, 2, 0.
                    if (nCurrentPage == (mBannerAdapter.getCount() - 1)) {
                        nCurrentPage = 0;
                    } else {
                        nCurrentPage++;
                    }
                    bannerViewPager.setCurrentItem(nCurrentPage, true);
                }
            });
        }
    }
}
