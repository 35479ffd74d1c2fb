/*
 * Form for editing the nickname, email and mobile number, plus a free-text note. Fields are
 * prefilled from the user stored by UserKeeper. On confirm the input is trimmed and the email is
 * checked. AsynConfirm then sends the values to UpdateProfile on a worker thread. On success the
 * stored user is updated and saved and the back stack is popped; on failure an error dialog is
 * shown.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class MydataEditFragment extends AWCFragment {
	private ProgressDialog mDialog;
	private EditText nameedit,emailedit,teledit,Matteredit;
	private ImageView mycofirm;
	private clsUser mclsUser;

	
	/**
	 * Trimmed input captured on the UI thread when confirm is tapped, so the background task reads
	 * fixed values rather than the live EditTexts.
	 */
	private String name="",email="",mobile="",others="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.fragment_mydata_edit1, container, false);
		Bundle bundle=this.getArguments();
		if (bundle != null) {
			// Replaced in setupView by the user loaded from UserKeeper, so only the stored user is
			// edited and saved.
			mclsUser=(clsUser) bundle.get("clsuser");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

			@Override
			protected void findView() {
				nameedit = (EditText) mBaseView.findViewById(R.id.nameedit);
				emailedit = (EditText) mBaseView.findViewById(R.id.emailedit);
				teledit = (EditText) mBaseView.findViewById(R.id.teledit);
				Matteredit = (EditText) mBaseView.findViewById(R.id.Matteredit);
				mycofirm = (ImageView) mBaseView.findViewById(R.id.mycofirm);
				titleBarView = (TitleBarView) mBaseView
						.findViewById(R.id.titleBarView1);

			}

			@Override
			protected void setLevel() {
				mBaseActivity.setLevel(1, this);

			}

			@Override
			protected void setupView() {
				titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back,
						backClickListener);
				titleBarView.setTitle(R.string.str_mydata_edit);
				titleBarView.setupImgBarRight(View.GONE, null);
				mclsUser = UserKeeper.getClsUser(mContext);
				mDialog = DialogUtils.CreateProgressDialog(mContext,
						R.string.data_msg0001);

				// The note field is not prefilled because the stored user's note is not read here.
				nameedit.setText(mclsUser.getClsUserInfo().getNick_name());
				emailedit.setText(mclsUser.getClsUserInfo().getEmail());
				teledit.setText(mclsUser.getClsUserInfo().getTel_mobile());
				mycofirm.setOnClickListener(ConfirmListener);
			}

			View.OnClickListener ConfirmListener = new View.OnClickListener() {
				public void onClick(View v) {
					// When getNetWorkState returns 3, the tap does nothing and no message is
					// shown.
					if(NetworkUtils.getNetWorkState(mContext)!=3){
						name=nameedit.getText().toString().trim();
						email=emailedit.getText().toString().trim();
						mobile=teledit.getText().toString().trim();
						others=Matteredit.getText().toString().trim();
						
						// An empty email shows str_edit_mes0001 and an invalid one shows
						// str_edit_mes0002; in both cases OK puts focus back on the email field.
						if(email!=null&&email.length()>0){
							if(isEmail(email)){
								if(mobile==null)
									mobile="";
								if(others==null)
									others="";
								
								new AsynConfirm().execute();
							}else{
								MessageUtils.showMessageDialog(mContext, -1,
										R.string.str_edit_mes0002, R.string.ok, -1, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												emailedit.requestFocus();
											}
										}, null);
							}
						}else{
							MessageUtils.showMessageDialog(mContext, -1,
									R.string.str_edit_mes0001, R.string.ok, -1, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											emailedit.requestFocus();
										}
									}, null);
						}
						
						
					}

				}
			};

			public static boolean isEmail(String email) {  
		        if (email == null || "".equals(email)) 
		            return false;  
		        Pattern p = Pattern  
		                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");// 複雜匹配  
		        Matcher m = p.matcher(email);  
		        return m.matches();  
		    }
			
			
			private class AsynConfirm extends
			AsyncTask<Integer, Integer, Integer> {

				@Override
				protected void onPreExecute() {
					mDialog.show();
					super.onPreExecute();
				}

				@Override
				protected Integer doInBackground(Integer... params) {

					UserWSHelper oUserWSHelper = new UserWSHelper(mContext);
					
					// The note is sent to the server but is not stored locally on success.
					return oUserWSHelper.UpdateProfile(mclsUser.getMemberID(),name,email,mobile,others);
				}

				@Override
				protected void onPostExecute(Integer result) {

					if (mDialog.isShowing())
						mDialog.dismiss();
					// Only result 1 counts as success. The stored user gets the same three values
					// and is saved before popping, so MyDataFragment shows them when its setLevel
					// rebinds.
					if(result.intValue()==1){
						mclsUser.getClsUserInfo().setNick_name(name);
						mclsUser.getClsUserInfo().setEmail(email);
						mclsUser.getClsUserInfo().setTel_mobile(mobile);
						UserKeeper.saveUserInfo(mContext, mclsUser);
						getActivity().getSupportFragmentManager().popBackStack();
					}else{
						// On failure the form keeps its input so the user can try again.
						MessageUtils.showMessageDialog(mContext, -1,
								R.string.data_msg0003, R.string.ok, -1, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}, null);
					}
					
				}

			}

}
