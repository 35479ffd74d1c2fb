/*
 * Shows the about-member-center screen. It inflates its layout, lets AWCFragment wire it up,
 * reports level 0, and gives the title bar a left button that toggles the menu.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.R;
import com.fenrono.app.view.TitleBarView;

public class AboutCenterFragment extends AWCFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must come before super.onCreateView, because the base class calls findView, which reads
        // mBaseView.
        mBaseView = inflater.inflate(R.layout.fragment_aboutcenter, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setLevel() {
        mBaseActivity.setLevel(0, this);
    }

    @Override
    protected void findView() {
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
    }

    @Override
    protected void setupView() {
        titleBarView.setTitle(R.string.about_member_center);
        titleBarView.setupImgBarLeft(0, menuClickListener);
        // The right button gets no listener.
        titleBarView.setupImgBarRight(8, null);
    }

}
