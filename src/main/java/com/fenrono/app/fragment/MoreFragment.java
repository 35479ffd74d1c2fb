/*
 * Builds the settings screen reached from the side menu, with language choice, a push-notification
 * on/off switch, a tutorial link, a terms page, the app version and, in push debug mode, the push
 * registration ID with tap-to-copy. onCreateView binds the views and wires three listener fields:
 * clickListener toggles the side menu, menuClickListener handles the settings rows, and
 * clauseOnclick stacks the terms fragment over this one. The enabled state of btnON and btnOFF
 * mirrors whether the push service is running, and each toggle reads it back. onLanguageChanged
 * re-applies the translated strings to the views bound in onCreateView, so those views must exist
 * before it is called.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenrono.app.BaseActivity;
import com.fenrono.app.IFActivty;
import com.fenrono.app.R;
import com.fenrono.app.TutorialActivity;
import com.fenrono.app.unit.Configure;
import com.fenrono.app.unit.ILanguageChanged;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.LeftMenuView;
import com.fenrono.app.view.TitleBarView;

import sanvio.libs.util.ToastUtils;

public class MoreFragment extends Fragment implements ILanguageChanged {

    private String[] fontsize;
    private TextView txtLanguage;
    private TextView btnON;
    private TextView btnOFF;
    private TextView lblLanguage;
    private TextView lblNotice;
    private TextView lblNoticeDetail;
    private TextView lblTeach;
    private TextView lblRule;
    private TitleBarView titleBarView;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;

    private LeftMenuView mLeftMenuView;
    private Context mContext;
    private RelativeLayout clause;
    private View view;
    private TextView versions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext is captured once here and later handed to the language dialog.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_more, container, false);
        txtLanguage = (TextView) view.findViewById(R.id.txtLanguage);
        btnON = (TextView) view.findViewById(R.id.btnON);
        btnOFF = (TextView) view.findViewById(R.id.btnOFF);
        lblLanguage = (TextView) view.findViewById(R.id.lblLanguage);
        lblNotice = (TextView) view.findViewById(R.id.lblNotice);
        lblNoticeDetail = (TextView) view.findViewById(R.id.lblNoticeDetail);
        lblTeach = (TextView) view.findViewById(R.id.lblTeach);
        lblRule = (TextView) view.findViewById(R.id.lblRule);
        titleBarView = (TitleBarView) view.findViewById(R.id.titleBarView);
        titleBarView.setupImgBarLeft(View.VISIBLE, clickListener);
        titleBarView.setupImgBarRight(View.GONE, null);
        titleBarView.setTitle(R.string.more);
        view.findViewById(R.id.layoutTutorial).setOnClickListener(menuClickListener);
        txtLanguage.setOnClickListener(menuClickListener);
        view.findViewById(R.id.lyONOFF).setOnClickListener(menuClickListener);
        // The initial switch state comes from the push service itself. When push is stopped, ON is
        // disabled and OFF enabled, and when it is running the reverse holds. So btnON being
        // enabled means push is running, which menuClickListener relies on.
        if (JPushInterface.isPushStopped(getActivity())) {
            btnON.setEnabled(false);
            btnOFF.setEnabled(true);
        } else {
            btnON.setEnabled(true);
            btnOFF.setEnabled(false);
        }
        fontsize = this.getResources().getStringArray(R.array.font_size);
        txtLanguage.setText(LanguageSetting.getCurLanguage());
        // The host activity must both implement IFActivty and extend BaseActivity, otherwise these
        // casts throw ClassCastException.
        mLeftMenuView = ((IFActivty) getActivity()).getLeftMenuView();
        ((BaseActivity) getActivity()).setLevel(0, this);

        clause = (RelativeLayout) view.findViewById(R.id.clause);
        clause.setOnClickListener(clauseOnclick);

        versions = (TextView) view.findViewById(R.id.versions);
        // The label is the localized prefix, one space, then the installed versionName. If looking
        // up this app's own package fails, the trace is printed and the label keeps its layout
        // text.
        try {
            versions.setText(getString(R.string.str_versions) + " " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The debug rows show the push registration ID. A null ID is swapped for an empty string
        // so that neither the label nor the copied text is ever null.
        if (Configure.GetJPushDebugMode()) {
            view.findViewById(R.id.viewTemp).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutTemp).setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.textTemp);
            String deviceToken = JPushInterface.getRegistrationID(getActivity());
            if (deviceToken == null) {
                deviceToken = "";
            }
            textView.setText(deviceToken);
            textView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // view is the fragment's inflated root, so the label is looked up again at
                    // click time rather than captured from the enclosing block.
                    TextView textView = (TextView) view.findViewById(R.id.textTemp);
                    Context mContext = v.getContext();
                    // Below Honeycomb (API 11) only the older text clipboard exists. From API 11
                    // on, the text goes in as a labelled ClipData.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(textView.getText());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("AWC device token", textView.getText());
                        clipboard.setPrimaryClip(clip);
                    }
                    ToastUtils.showToast(mContext, R.string.copy_to_clipboard);
                }
            });
        } else {
            view.findViewById(R.id.viewTemp).setVisibility(View.GONE);
            view.findViewById(R.id.layoutTemp).setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after the terms page: a top-level screen again.
        if (!hidden) {
            ((BaseActivity) getActivity()).setLevel(0, this);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the side menu back to the content if it is open, and opens it otherwise.
            if (mLeftMenuView.menu.isMenuShowing()) {
                mLeftMenuView.menu.showContent(true);
            } else {
                mLeftMenuView.menu.showMenu(true);
            }
        }
    };
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtLanguage:
                    // Passes the stored context, the current language and the language label to
                    // the shared language chooser.
                    LanguageSetting.showLanguageDialog(mContext, LanguageSetting.mCurLanguage, txtLanguage);
                    break;
                case R.id.lyONOFF:// on-off click event
                    // btnON being enabled serves as the record that push is running. A tap stops
                    // push and flips the buttons, and the next tap resumes push and flips them
                    // back, so the buttons stay in step with the service state read in
                    // onCreateView.
                    if (btnON.isEnabled()) {
                        JPushInterface.stopPush(getActivity());
                        btnON.setEnabled(false);
                        btnOFF.setEnabled(true);
                    } else {
                        JPushInterface.resumePush(getActivity());
                        btnON.setEnabled(true);
                        btnOFF.setEnabled(false);
                    }
                    break;
                // These two cases only flip the button states and make no call to the push
                // service.
                case R.id.btnON:
                    btnON.setEnabled(false);
                    btnOFF.setEnabled(true);
                    break;
                case R.id.btnOFF:
                    btnON.setEnabled(true);
                    btnOFF.setEnabled(false);
                    break;
                // The tutorial row and the lblTeach label both open the same tutorial activity.
                case R.id.layoutTutorial:
                    Intent intent = new Intent(getActivity(), TutorialActivity.class);
                    startActivity(intent);
                    break;
                case R.id.lblTeach:
                    Intent intent1 = new Intent(getActivity(), TutorialActivity.class);
                    startActivity(intent1);
                    break;

            }
        }
    };

    public View.OnClickListener clauseOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds the terms fragment over this one and hides this one, instead of replacing it.
            // Popping the back stack then removes the terms page and shows this fragment again,
            // which reaches onHiddenChanged with hidden false.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            SystemMethod.setFragmentAnim(ft);
            ClsuseFragment clsuseFragment = new ClsuseFragment();
            ft.add(R.id.lyFragment, clsuseFragment);
            ft.hide(MoreFragment.this);
            ft.addToBackStack("");
            ft.commit();
        }
    };


    @Override
    public void onLanguageChanged() {
        // Runs after the app language changes and sets every translatable text again from
        // resources, so the screen updates without being rebuilt. It depends on the fields bound
        // in onCreateView already being set.
        fontsize = this.getResources().getStringArray(R.array.font_size);
        titleBarView.setTitle(R.string.more);
        txtLanguage.setText(LanguageSetting.getCurLanguage());
        btnON.setText(R.string.str_on);
        btnOFF.setText(R.string.str_off);
        lblLanguage.setText(R.string.str_language);
        lblNotice.setText(R.string.str_notice);
        lblNoticeDetail.setText(R.string.str_noticedetail);
        lblTeach.setText(R.string.str_teach);
        lblRule.setText(R.string.str_rule);
        try {
            // Built the same way as in onCreateView, so the prefix follows the new language.
            versions.setText(getString(R.string.str_versions) + " " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
