/*
 * Edits one member's id, name, car and email and hands the result back to the fragment that opened
 * it. When the arguments carry a "cm" parcelable, the fields are prefilled from it. Save reports
 * the first empty field in a dialog. When all four are filled, it packs them with a mid into an
 * intent and calls the target fragment's onActivityResult with RESULT_OK. It then pops the back
 * stack and hides the keyboard. Touching the form layout also hides the keyboard.
 */
package com.fenrono.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsInsertMember;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;

public class InsertMember extends AWCFragment {

	private EditText emenberId;
	private EditText emenbersName;
	private EditText emenberCar;
	private EditText emenberEamil;
	private clsInsertMember cm;
	private LinearLayout or_layout;

	public static final String TAG = "InsertMember";
	/**
	 * Sent as the mid when no "cm" argument was given, which marks a new member.
	 */
	private String mid="-1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.frament_insertmember, container,
				false);

		// Arguments are only expected when editing. findView runs here so menberUpdate has fields
		// to fill; without arguments the fields stay empty.
		Bundle oArguments = this.getArguments();
		if(oArguments!=null){
			// When arguments exist they must hold "cm", because menberUpdate dereferences it.
			cm = oArguments.getParcelable("cm");
			findView();
			menberUpdate(cm);
		}
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		emenberId = (EditText) mBaseView.findViewById(R.id.emenberId);
		emenbersName = (EditText) mBaseView.findViewById(R.id.emenberName);
		emenberCar = (EditText) mBaseView.findViewById(R.id.emenberCar);
		emenberEamil = (EditText) mBaseView.findViewById(R.id.emenberEamil);
		or_layout = (LinearLayout) mBaseView.findViewById(R.id.or_layout);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_onlineRegistration);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setuptextBarRight(0, getString(R.string.save),
				saveMenberOnclick);
		or_layout.setOnTouchListener(jpTouch);
	}

	private View.OnClickListener saveMenberOnclick = new View.OnClickListener() {

		public void onClick(View arg0) {
			// The else-if chain reports only the first empty field, in the order id, name, car,
			// email. Example: id filled, name and car empty gives only the name message.
			if (emenberId.getText().toString().equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.Pfotmn,
						R.string.ok, -1, null, null);
			} else if (emenbersName.getText().toString().equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.Pfotmname, R.string.ok, -1, null, null);
			} else if (emenberCar.getText().toString().equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.Pfotmncar,
						R.string.ok, -1, null, null);
			} else if (emenberEamil.getText().toString().equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.Pfotmnemail, R.string.ok, -1, null, null);
			}
			// Submits only when all four are non-empty. The check is an exact comparison with "",
			// so a field holding only spaces counts as filled.
			if (!emenberId.getText().toString().equals("")
					&& !emenbersName.getText().toString().equals("")
					&& !emenberCar.getText().toString().equals("")
					&& !emenberEamil.getText().toString().equals("")) {

				Intent intent = new Intent(getActivity(),
						OnlineRegistration.class);
				intent.putExtra("emenberId", emenberId.getText().toString());
				intent.putExtra("emenbersName", emenbersName.getText()
						.toString());
				intent.putExtra("emenberCar", emenberCar.getText().toString());
				intent.putExtra("emenberEamil", emenberEamil.getText()
						.toString());
				// Editing keeps the existing member's mid; a new entry sends "-1".
				if(cm !=null){
					intent.putExtra("mid", cm.getMid());
				}else{
					intent.putExtra("mid", mid);
				}
				// The caller must have set a target fragment. The result is passed by a direct
				// call, not through the activity.
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						Activity.RESULT_OK, intent);
				// Popping returns to the calling fragment after it has received the result.
				fm.popBackStack();
				SystemMethod.hideSoftInput(mContext);
			}

		}
	};

	/**
	 * Needs findView to have run first and a non-null cm.
	 */
	public void menberUpdate(clsInsertMember cm) {
		emenberId.setText(cm.getEmenberId());
		emenbersName.setText(cm.getEmenbersName());
		emenberCar.setText(cm.getEmenberCar());
		emenberEamil.setText(cm.getEmenberEamil());
	}

	// Touching the layout hides the soft keyboard
	private View.OnTouchListener jpTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			InputMethodManager imm = (InputMethodManager) mBaseActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The return value is whether the keyboard was hidden. A true result consumes the
			// touch; false lets it pass on.
			return imm.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
		}
	};
}
