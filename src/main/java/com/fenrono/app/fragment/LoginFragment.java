/*
 * Handles member sign-in. The login button checks that the name and password are filled in, shows
 * the shared progress dialog and runs AsyncLogin, whose result status picks the next step. A
 * normal user is saved through UserKeeper and, after the confirmation, the screen is replaced by
 * HomeFragment. Blocked, invalid and failed logins only show a message. An expired user is kept in
 * clsuser so the renewal dialog can open RenewalFragment, or, for region "cn", first fetch form
 * data with GetAppFormTask and open RenewalOVFragment. The register button stacks RegisterFragment
 * over this screen.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAppData;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import sanvio.libs.util.DialogUtils;

public class LoginFragment extends AWCFragment {

    private EditText editUserName;
    private EditText editPwd;
    private Button btnRegister;
    private Button btnLogin;

    private AlertDialog alert;
    private ProgressDialog mDialog;
    /**
     * Set only in the expired-user branch of AsyncLogin.onPostExecute. RenewalLinener and
     * GetAppFormTask read it, and they can only start from the dialog that branch shows, so it is
     * filled before they use it.
     */
    private clsUser clsuser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes into the inherited mBaseView before the base onCreateView runs, and the
        // view that call returns is what this fragment displays.
        mBaseView = inflater.inflate(R.layout.fragment_login, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setLevel() {
        mBaseActivity.setLevel(0, this);
    }

    @Override
    protected void findView() {
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
        btnRegister = (Button) mBaseView.findViewById(R.id.btnRegister);
        btnLogin = (Button) mBaseView.findViewById(R.id.btnLogin);
        editUserName = (EditText) mBaseView.findViewById(R.id.editUserName);
        editPwd = (EditText) mBaseView.findViewById(R.id.editPwd);
    }

    @Override
    protected void setupView() {
        // This single progress dialog is shared by AsyncLogin and GetAppFormTask; each shows it
        // before its work and dismisses it only if it is still showing.
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.login_msg0003);
        titleBarView.setTitle(R.string.str_login);
        titleBarView.setupImgBarLeft(View.VISIBLE, menuClickListener);
        titleBarView.setupImgBarRight(View.VISIBLE, homeClickListener);
        btnRegister.setOnClickListener(btnRegisterListener);
        btnLogin.setOnClickListener(btnLoginListener);
    }

    View.OnClickListener btnRegisterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // RegisterFragment is added on top while this fragment is only hidden, not removed.
            // Because the transaction is on the back stack, pressing back reverses both the add
            // and the hide and shows the login form again with its typed values.
            ft = getFragmentManager().beginTransaction();
            SystemMethod.setFragmentAnim(ft);
            RegisterFragment fragment = new RegisterFragment();
            ft.add(R.id.lyFragment, fragment);
            ft.hide(LoginFragment.this);
            ft.addToBackStack("");
            ft.commit();
        }
    };

    View.OnClickListener btnLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemMethod.hideSoftInput(mContext);
            String strUserName = editUserName.getText().toString();
            // The name is checked before the password, so with both empty only the name message
            // appears. TextUtils.isEmpty rejects only null or zero length, so input made of spaces
            // passes and is sent to the server.
            if (TextUtils.isEmpty(strUserName)) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.login_msg0001, R.string.ok, -1, null, null);
            } else {
                String strPwd = editPwd.getText().toString();
                if (TextUtils.isEmpty(strPwd)) {
                    MessageUtils.showMessageDialog(mContext, -1, R.string.login_msg0002, R.string.ok, -1, null, null);
                } else {
                    mDialog.show();
                    // The task receives the name, then the password, read back as params[0] and
                    // params[1].
                    new AsyncLogin().execute(strUserName, strPwd);
                }
            }
        }
    };

    private class AsyncLogin extends AsyncTask<String, Void, clsUser> {

        @Override
        protected clsUser doInBackground(String... params) {
            clsUser user = null;
            // Any exception from the web call leaves user null, which onPostExecute reports with
            // the generic login error rather than a status message.
            try {
                UserWSHelper userWSHelper = new UserWSHelper(mContext);
                user = userWSHelper.memberLogin(params[0], params[1]);
            } catch (Exception e) {

            }
            return user;
        }

        @Override
        protected void onPostExecute(clsUser result) {
            // Runs on the UI thread; the spinner is closed first so each branch's message appears
            // on its own.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                // A status matching none of the four constants shows no message; the progress
                // dialog simply closes.
                if (result.getStatus() == clsUser.Status_Normal_User) {
                    // The user is stored as soon as the status is normal, before the confirmation
                    // dialog appears.
                    UserKeeper.saveUserInfo(mContext, result);
                    MessageUtils.showMessageDialog(mContext, -1, R.string.login_msg0004,
                            R.string.ok, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On OK the left menu refreshes its login state, and
                                    // HomeFragment replaces whatever sits in lyFragment without a
                                    // back-stack entry. commitAllowingStateLoss avoids the
                                    // exception a plain commit throws once the activity state has
                                    // been saved.
                                    mLeftMenuView.setLoginStatus();
                                    HomeFragment homeFragment = new HomeFragment();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.lyFragment, homeFragment)
                                            .commitAllowingStateLoss();
                                }
                            },
                            null);
                } else if (result.getStatus() == clsUser.Status_Blocked_User) {
                    MessageUtils.showMessageDialog(mContext, -1, R.string.login_msg0005,
                            R.string.ok, -1, null, null);
                } else if (result.getStatus() == clsUser.Status_Invalid_User) {
                    MessageUtils.showMessageDialog(mContext, -1, R.string.login_msg0007,
                            R.string.ok, -1, null, null);
                } else if (result.getStatus() == clsUser.Status_Expired_User) {
                    // Kept for RenewalLinener, the listener passed with the second button label,
                    // so choosing renewal can read the expired user's region and data.
                    LoginFragment.this.clsuser = result;
                    MessageUtils.showMessageDialog(mContext, "", String.format(
                            getString(R.string.login_msg0006), result.getMemberName(),
                            result.getMemberID()),
                            R.string.ok, R.string.resumed, null, RenewalLinener);
                }
            } else {
                MessageUtils.showMessageDialog(mContext, -1, R.string.Login_error,
                        R.string.ok, -1, null, null);
            }
        }

    }

    DialogInterface.OnClickListener RenewalLinener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // 續卡
            if ("cn".equals(clsuser.getClsUserInfo().getApplicationRegion())) {
                new GetAppFormTask().execute();
            } else {
                RenewalFragment HKen = new RenewalFragment();
                Bundle argument = new Bundle();
                argument.putParcelable("clsUser", clsuser);
                argument.putString("region", clsuser.getClsUserInfo().getApplicationRegion());
                HKen.setArguments(argument);
                ft = fm.beginTransaction();
                SystemMethod.setFragmentAnim(ft);
                ft.replace(R.id.lyFragment, HKen);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    };

    class GetAppFormTask extends AsyncTask<Void, Void, String> {
        private clsAppData oclsapp;

        @Override
        protected void onPreExecute() {
            mDialog.show();
            super.onPreExecute();
        }	

        @Override
        protected String doInBackground(Void... params) {
            try {
                UserWSHelper ws = new UserWSHelper(mContext);
                // The arguments are fixed literals, whatever the user. An exception's message
                // becomes the task result, but onPostExecute decides only by whether oclsapp was
                // set.
                oclsapp = ws.GetAppData("sc", "cn");
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (oclsapp != null) {
                // The renewal form receives the app data, the expired user, its region and
                // isEnglish false. It replaces the login screen with a back-stack entry, so back
                // returns here.
                RenewalOVFragment Renewal = new RenewalOVFragment();
                Bundle argument = new Bundle();
                argument.putParcelable("clsAppData", oclsapp);
                argument.putParcelable("clsUser", clsuser);
                argument.putString("region", clsuser.getClsUserInfo().getApplicationRegion());
                argument.putBoolean("isEnglish", false);
                Renewal.setArguments(argument);
                ft = fm.beginTransaction();
                SystemMethod.setFragmentAnim(ft);
                ft.replace(R.id.lyFragment, Renewal);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();

            } else {
                // The listener does nothing, so OK only closes the message and the user stays on
                // the login screen.
                MessageUtils.showMessageDialog(mContext, -1, R.string.Renewal_error, R.string.ok, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, null);

            }

        }

    }

}
