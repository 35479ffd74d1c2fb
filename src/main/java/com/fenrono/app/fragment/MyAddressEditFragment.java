/*
 * Edits the user's two shipping addresses, each a region picked from a list plus a free-text
 * detail, and saves them through the user web service. setupView fills the fields from the cached
 * user. The two region labels share one list dialog, and isbool records which label was tapped so
 * the pick lands there. The confirm button checks connectivity and required fields, then runs
 * AsynUpAddress, which sends both regions and both details as comma-joined, URL-encoded pairs. On
 * success the cached user is updated and saved and the screen pops off the back stack; otherwise
 * an error dialog is shown.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class MyAddressEditFragment extends AWCFragment {
    /**
     * True when the next region pick belongs to address 1 (the counedit view) and false for
     * address 2 (the coun1edit view). AlertListener sets it.
     */
    private boolean isbool;
    private TextView coun1edit;
    private ImageView addcofirm;
    private TextView coun2edit;
    private EditText detal1edit;
    private EditText detal2edit;
    private AlertDialog.Builder alert;
    private clsUser mclsUser;
    /**
     * Snapshot of the form values taken on confirm, read later by the background task and by
     * onPostExecute.
     */
    private String region1, region2;
    private String add1, add2;
    private ProgressDialog mDialog;

    public MyAddressEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_add_edit, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setLevel() {
        // Level 1, matching the back arrow set up in setupView rather than a menu toggle.
        mBaseActivity.setLevel(1, this);
    }

    @Override
    protected void findView() {
        // The layout ids are offset from the field names: counedit and detaledit hold address 1,
        // while coun1edit and detal1edit hold address 2.
        coun1edit = (TextView) mBaseView.findViewById(R.id.counedit);
        detal1edit = (EditText) mBaseView.findViewById(R.id.detaledit);
        coun2edit = (TextView) mBaseView.findViewById(R.id.coun1edit);
        detal2edit = (EditText) mBaseView.findViewById(R.id.detal1edit);
        addcofirm = (ImageView) mBaseView.findViewById(R.id.addcofirm);
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
    }

    @Override
    protected void setupView() {
        titleBarView.setTitle(R.string.str_add_edit);
        titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
        titleBarView.setupImgBarRight(View.GONE, null);
        Drawable nav_up = getResources().getDrawable(R.drawable.awc_develop01);
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized here to 20 by
        // 10 pixels. The same drawable instance serves both region labels.
        nav_up.setBounds(0, 0, 20, 10);
        coun1edit.setCompoundDrawables(null, null, nav_up, null);
        coun2edit.setCompoundDrawables(null, null, nav_up, null);
        // The fields start from the cached user info, so the form shows the last saved addresses.
        mclsUser = UserKeeper.getClsUser(mContext);
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
        coun1edit.setText(mclsUser.getClsUserInfo().getShipping_address_1_region());
        detal1edit.setText(mclsUser.getClsUserInfo().getShipping_address_1());
        coun2edit.setText(mclsUser.getClsUserInfo().getShipping_address_2_region());
        detal2edit.setText(mclsUser.getClsUserInfo().getShipping_address_2());
        addcofirm.setOnClickListener(AddconfirmListener);
        coun1edit.setOnClickListener(AlertListener);
        coun2edit.setOnClickListener(AlertListener);
        // The builder keeps the country list and the item listener, and AlertListener creates a
        // fresh dialog from it on each tap.
        alert = new AlertDialog.Builder(mContext);
        alert.setItems(DataManager.mCountrys, AlearItemListener);
        alert.create();
    }

    View.OnClickListener AddconfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // network state 3 means no connection
            if (NetworkUtils.getNetWorkState(mContext) != 3) {
                // The checks run in order (detail 1, then region 2, then detail 2) and stop at the
                // first empty one with its own message. That message's OK handler makes the
                // offending field focusable. The upload starts only when all three pass.
                region1 = coun1edit.getText().toString().trim();
                region2 = coun2edit.getText().toString().trim();
                add1 = detal1edit.getText().toString().trim();
                add2 = detal2edit.getText().toString().trim();
                if (add1 == null || add1.length() <= 0) {
                    MessageUtils.showMessageDialog(mContext, -1, R.string.str_add_mes0001, R.string.ok, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            detal1edit.setFocusable(true);
                        }
                    }, null);
                } else {
                    if (region2 == null || region2.length() <= 0) {
                        MessageUtils.showMessageDialog(mContext, -1, R.string.str_add_mes0002, R.string.ok, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                coun2edit.setFocusable(true);
                            }
                        }, null);
                    } else {
                        if (add2 == null || add2.length() <= 0) {
                            MessageUtils.showMessageDialog(mContext, -1, R.string.str_add_mes0001, R.string.ok, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    detal2edit.setFocusable(true);
                                }
                            }, null);
                        } else {
                            AsynUpAddress aua = new AsynUpAddress();
                            aua.execute();
                        }
                    }
                }
            }
        }
    };

    private class AsynUpAddress extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            mDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            UserWSHelper usHelper = new UserWSHelper(mContext);
            String address = null;
            String _region = null;
            try {
                // URLEncoder turns commas inside the text into %2C, so the one comma added here
                // stays the only separator. For example, "1 Main St" and "Flat 2" become
                // "1+Main+St,Flat+2". If UTF-8 is reported unsupported, the raw values are joined
                // instead.
                address = String.format("%1$s,%2$s", URLEncoder.encode(add1, "UTF-8"), URLEncoder.encode(add2, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                address = String.format("%1$s,%2$s", add1, add2);
            }
            try {
                _region = String.format("%1$s,%2$s", URLEncoder.encode(region1, "UTF-8"), URLEncoder.encode(region2, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                _region = String.format("%1$s,%2$s", region1, region2);
            }
            // The service result goes to onPostExecute, where 1 is treated as success.
            return usHelper.UpdateShippingAddress(mclsUser.getMemberID(), _region, address);

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Dismissed before either branch, so the spinner never outlives the request.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result == 1) {
                // The cached user receives the unencoded values, which is what setupView reads
                // back the next time the form opens.
                mclsUser.getClsUserInfo().setShipping_address_1(add1);
                mclsUser.getClsUserInfo().setShipping_address_2(add2);
                mclsUser.getClsUserInfo().setShipping_address_1_region(region1);
                mclsUser.getClsUserInfo().setShipping_address_2_region(region2);
                UserKeeper.saveUserInfo(mContext, mclsUser);
                // Popping returns to the screen that pushed this editor.
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                MessageUtils.showMessageDialog(mContext, -1, R.string.data_msg0003, R.string.ok, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
            }
        }
    }

    DialogInterface.OnClickListener AlearItemListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes DataManager.mCountrys, the same array the builder lists, so the label
            // gets exactly the entry the user tapped.
            if (isbool) {
                coun1edit.setText(DataManager.mCountrys[which]);
            } else {
                coun2edit.setText(DataManager.mCountrys[which]);
            }
        }

    };
    View.OnClickListener AlertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is shown before isbool is set. This works because the pick arrives later
            // on the main thread, after this handler has returned.
            alert.create().show();
            switch (v.getId()) {
                case R.id.coun1edit:
                    isbool = false;
                    break;
                case R.id.counedit:
                    isbool = true;
                    break;
            }

        }
    };
}
