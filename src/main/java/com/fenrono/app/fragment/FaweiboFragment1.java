/*
 * Builds a compose screen: the edit box takes focus and the soft keyboard is toggled up when the
 * view is created. The menu image pops the activity's back stack, and the add image opens a list
 * dialog offering three choices from string resources.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrono.app.R;

public class FaweiboFragment1 extends Fragment{
	private AlertDialog.Builder builder=null;
	private AlertDialog alert=null;   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faweibo, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.imgMenu);
		EditText editDetail = (EditText) view.findViewById(R.id.editDetail);
		ImageView imgAdd = (ImageView) view.findViewById(R.id.imgAdd);


		// Focus must be on the EditText before toggling the keyboard so input goes to it.
		editDetail.requestFocus();

		// 弹出软键盘
		InputMethodManager inputMgr = (InputMethodManager)
		editDetail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
		// toggleSoftInput flips the keyboard's current state; HIDE_NOT_ALWAYS lets it close when
		// the user leaves the field.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Pops the activity's top back stack entry, which returns to the fragment that
				// added this one when it was added with addToBackStack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String[] videokind = new String[] {  
						getResources().getString(R.string.str_take),
						getResources().getString(R.string.str_video),
						getResources().getString(R.string.str_pic)};  
		
				builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("\ufffd\u07a7@:");
				// The item listener is empty, so picking an entry just closes the dialog.
				builder.setItems(videokind,new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// A null listener makes the negative button only dismiss the dialog.
				builder.setNegativeButton("\ufffd\ufffd\ufffd", null);
				alert = builder.create();		
				alert.show();

			}
		});
		return view;
	}

}
