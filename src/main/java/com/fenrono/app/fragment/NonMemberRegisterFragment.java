/*
 * Collects an English name, Chinese name, email and phone number from four text fields and submits
 * them as a non-member registration. The send button's listener runs isValidData first. Only when
 * all four fields are non-empty does it start a NonMemberRegister task. That task shows a progress
 * dialog and calls NonMemberAPIHelper on a background thread. Back on the UI thread, it either
 * shows a failure dialog or toasts success and leaves the screen.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrono.app.R;
import com.fenrono.app.shophelper.NonMemberAPIHelper;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.view.TitleBarView;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.ToastUtils;

// 註冊非會員 Fragment
public class NonMemberRegisterFragment extends AWCFragment {

	private TitleBarView titleBarView; // 標題

	private EditText textNameEN;
	private EditText textNameZH;
	private EditText textEmail;
	private EditText textTel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView reads child views through mBaseView, so the layout is assigned to that field
		// before delegating to the superclass.
		mBaseView = inflater.inflate(R.layout.fragment_non_member_register, container, false);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}
	
	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titlebarview);

		textNameEN = (EditText) mBaseView.findViewById(R.id.textNameEN);
		textNameZH = (EditText) mBaseView.findViewById(R.id.textNameZH);
		textEmail = (EditText) mBaseView.findViewById(R.id.textEmail);
		textTel = (EditText) mBaseView.findViewById(R.id.textTel);
		
		Button btnSend = (Button)mBaseView.findViewById(R.id.imgSend);
		btnSend.setOnClickListener(submitListener);
	}

	@Override
	protected void setupView() {
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
	}

	// 提交
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// A failed check has already shown a toast inside isValidData, so nothing more happens
			// here. A new task object is created for each click because an AsyncTask instance can
			// be executed only once.
			if (isValidData()) {
				new NonMemberRegister().execute();
			}			
		}
	};

	// 檢查資料
	private boolean isValidData() {
		boolean ret = false;
		
		// TextUtils.isEmpty counts only null or zero-length text as empty, so a field holding just
		// spaces still passes.
		if (!TextUtils.isEmpty(textNameEN.getText()) && !TextUtils.isEmpty(textNameZH.getText()) 
				&& !TextUtils.isEmpty(textEmail.getText())&& !TextUtils.isEmpty(textTel.getText())) {
			ret = true;
		} else {
			ToastUtils.showToast(getActivity(), R.string.error_required_field);
		}
		
		return ret;
	}

	// 註冊非會員
	class NonMemberRegister extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			NonMemberAPIHelper apiHelper = new NonMemberAPIHelper();
			// Runs off the UI thread. The helper's boolean becomes the result argument of
			// onPostExecute.
			return apiHelper.registerNonMember(textNameEN.getText()
					.toString(), textNameZH.getText().toString(),textEmail.getText().toString(),textTel.getText().toString());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissing can throw if the dialog's window is already gone. Any exception is
			// swallowed so the result is still handled.
			try {
				dialog.dismiss();
			} catch (Exception e) {}

			if (!result) {
				MessageUtils.showMessageDialog(getActivity(), R.string.app_name,
						R.string.error_register_fail, R.string.ok, -1, null, null);
			} else {
				// The toast is shown before the back press, which returns from this form once
				// registration succeeded.
				ToastUtils.showToast(getActivity(), R.string.msg_non_member_register);
				getActivity().onBackPressed();				
			}
		}
	}
	
}
