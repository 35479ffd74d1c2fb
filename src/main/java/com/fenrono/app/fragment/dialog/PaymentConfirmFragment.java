/*
 * Collects delivery details at checkout in a dialog and passes them to a listener as a
 * DeliverInfo. onCreateDialog inflates the layout, wires the spinners, and fills the
 * address-choice and region adapters. onResume sets which delivery-method spinners show, based on
 * the point-cart flag and login status. It also replaces the OK button's handler, so a failed
 * check shows a toast and keeps the dialog open, and copies any DeliverInfo given through
 * setDeliverInfo back into the fields. Spinner changes reach onItemSelected, which shows or hides
 * layouts through onPaymentMethodChanged, onPaymentInfoChanged and onAddressChoiceChanged.
 */
package com.fenrono.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.shopclass.DeliverInfo;
import com.fenrono.app.unit.UserKeeper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sanvio.libs.util.ToastUtils;

/**
 * Acts as the shared selection listener for the address-choice, deliver-info and deliver-method
 * spinners, telling them apart by view id in onItemSelected.
 */
public class PaymentConfirmFragment extends DialogFragment implements OnItemSelectedListener {

	/**
	 * Argument key read in onCreateDialog through getArguments(), so callers must attach an
	 * arguments Bundle before the dialog is created.
	 */
	public static final String ARG_IS_POINT_CART = "ARG_IS_POINT_CART";

	/**
	 * Fallback receiver of the result, used only when the parent fragment does not implement
	 * PaymentProgressListener.
	 */
	private PaymentProgressListener paymentProgressListener;
	/**
	 * When true, onResume shows all three delivery-method spinners regardless of login status.
	 */
	private boolean isPointCheckout = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The returned dialog is the one built by the AlertDialog.Builder below.
		super.onCreateDialog(savedInstanceState);

		isPointCheckout = getArguments().getBoolean(ARG_IS_POINT_CART, false);

		// Inflated with no parent because the AlertDialog hosts the view through setView.
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_payment_confirm, null);

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerDeliverMethod);
		spinner.setOnItemSelectedListener(this);
		
		Spinner spinnerDeliverInfo = (Spinner) rootView.findViewById(R.id.spinnerDeliverInfo);
		spinnerDeliverInfo.setOnItemSelectedListener(this);
		
		Spinner spinnerDeliverMethodPoint = (Spinner) rootView.findViewById(R.id.spinnerDeliverMethodPoint);
		// Translates the point spinner into the main method spinner: position 0 selects method 1
		// and any other position selects method 2. The main spinner's own listener then updates
		// the layout.
		spinnerDeliverMethodPoint.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) getDialog().findViewById(R.id.spinnerDeliverMethod);
				if (position == 0) {
					spinner.setSelection(1);
				} else {
					spinner.setSelection(2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner spinnerNonMember = (Spinner) rootView.findViewById(R.id.spinnerNonMemberDeliverMethod);
		spinnerNonMember.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) getDialog().findViewById(R.id.spinnerDeliverMethod);
				// Offsets by one, so a non-member's first choice maps to method 1 and method 0
				// (self pick-up) can't be reached from here; for example, position 1 selects
				// method 2. onPaymentMethodChanged is then called directly with the main spinner's
				// position.
				spinner.setSelection(position + 1);
				onPaymentMethodChanged(getDialog(), spinner.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// initPersonalDeliverInfo fills the address choices. setupPaymentInfo2 creates the region
		// adapters that onPaymentMethodChanged compares against, so both must run before any
		// selection callback arrives.
		initPersonalDeliverInfo(rootView);
		setupPaymentInfo1(rootView);
		setupPaymentInfo2(rootView);

		TextView textDesc = (TextView) rootView.findViewById(R.id.textDeliverMethodRemarks);
		// Only login status 1 counts as a member here; every other value gets the non-member
		// remarks.
		if (UserKeeper.GetLoginStatus(getActivity()) != 1) {
			textDesc.setText(Html.fromHtml(getString(R.string.deliver_method_non_member_remarks)));
		} else {
			textDesc.setText(Html.fromHtml(getString(R.string.deliver_method_remarks)));
		}

		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

		// AlertDialog would dismiss on a positive click, so this handler is empty. onResume
		// replaces the button's click listener once the button exists, so validation can keep the
		// dialog open.
		mBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton(android.R.string.cancel, null).setView(rootView);

		return mBuilder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Defers to the superclass; the content view is supplied through the builder in
		// onCreateDialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Runs on every resume, so the visibility setup, the button handler and the restore from
	 * deliverInfo all repeat each time, and the fields are reset to deliverInfo's values.
	 */
	public void onResume() {
		super.onResume();

		// The dialog already exists here because onCreateDialog ran first, so showConfirmMsg can
		// look up its views.
		showConfirmMsg();

		AlertDialog mDialog = (AlertDialog) getDialog();
		if (mDialog != null) {
			// Point checkout shows all three spinners, members see only the main method spinner,
			// and everyone else sees only the non-member spinner.
			if (isPointCheckout) {
				mDialog.findViewById(R.id.spinnerDeliverMethod).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.spinnerDeliverMethodPoint).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.spinnerNonMemberDeliverMethod).setVisibility(View.VISIBLE);
			} else if (UserKeeper.GetLoginStatus(getActivity()) == 1) {
				mDialog.findViewById(R.id.spinnerDeliverMethod).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.spinnerDeliverMethodPoint).setVisibility(View.GONE);
				mDialog.findViewById(R.id.spinnerNonMemberDeliverMethod).setVisibility(View.GONE);
			} else {
				mDialog.findViewById(R.id.spinnerDeliverMethod).setVisibility(View.GONE);
				mDialog.findViewById(R.id.spinnerDeliverMethodPoint).setVisibility(View.GONE);
				mDialog.findViewById(R.id.spinnerNonMemberDeliverMethod).setVisibility(View.VISIBLE);
			}
			
			// Overriding the View click listener replaces the dialog's built-in dismiss. Each
			// branch below returns early on failure, so only a valid form reaches the listener
			// call and dismiss.
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					DeliverInfo mDeliverInfo = new DeliverInfo();
					
					Dialog dialog = getDialog();
					View layoutDeliverInfo1 = dialog.findViewById(R.id.layoutDeliverInfo1);
					View layoutDeliverInfo2 = dialog.findViewById(R.id.layoutDeliverInfo2);
					Spinner spinnerDeliverMethod = (Spinner) dialog.findViewById(R.id.spinnerDeliverMethod);
					Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerDeliverInfo);
					
					CheckBox checkConfirm1 = (CheckBox) dialog.findViewById(R.id.checkConfirm1);
					CheckBox checkConfirm2 = (CheckBox) dialog.findViewById(R.id.checkConfirm2);
					
					// Deliver-info position 1 sends to another person, unless the method is self
					// pick-up, and reads only layoutDeliverInfo2.
					if (spinner.getSelectedItemPosition() == 1 && spinnerDeliverMethod.getSelectedItemPosition() != 0) {
						/*----- Send Other Person -----*/
						
						mDeliverInfo.shippingMethod = spinnerDeliverMethod.getSelectedItemPosition() + 1;
						// shippingInfo 1 matches position 1 of spinnerDeliverInfo, which the
						// restore code selects again from this value. shippingMethod is the
						// spinner position plus one: position 2 is stored as 3.
						mDeliverInfo.shippingInfo = 1;
						// Address choice 0 is stored because the typed address in
						// layoutDeliverInfo2 is used instead of a saved one.
						mDeliverInfo.shippingAddressChoice = 0;
						
						// Each failed check throws an Exception carrying a localized message. The
						// catch shows that message as a toast and returns, so only the first
						// failing field is reported and the dialog stays open.
						try {
							Spinner spinnerRegion = (Spinner) layoutDeliverInfo2.findViewById(R.id.spinnerRegion);
							mDeliverInfo.region = spinnerRegion.getSelectedItem().toString();
							
							EditText textAddress = (EditText) layoutDeliverInfo2.findViewById(R.id.textAddress);
							if (TextUtils.isEmpty(textAddress.getText())) {
								Log.d("TEST", "textAddress");
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							mDeliverInfo.shippingAddress = textAddress.getText().toString();
							
							EditText textPostalCode = (EditText) layoutDeliverInfo2.findViewById(R.id.textPostalCode);
							// The postal code is required only while layoutPostalCode is visible,
							// which onPaymentMethodChanged arranges for methods 2 and 3.
							if (TextUtils.isEmpty(textPostalCode.getText()) && layoutDeliverInfo2.findViewById(R.id.layoutPostalCode).getVisibility() == View.VISIBLE) {
								Log.d("TEST", "layoutPostalCode");
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							mDeliverInfo.postalCode = textPostalCode.getVisibility() == View.VISIBLE ? textPostalCode.getText().toString() : "";
							
							Spinner spinnerSalutation = (Spinner) layoutDeliverInfo2.findViewById(R.id.spinnerSalutation);
							mDeliverInfo.salutation = spinnerSalutation.getSelectedItem().toString();
							
							EditText textName = (EditText) layoutDeliverInfo2.findViewById(R.id.textName);
							if (TextUtils.isEmpty(textName.getText())) {
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							mDeliverInfo.contactName = textName.getText().toString();
							
							EditText textPhoneNo = (EditText) layoutDeliverInfo2.findViewById(R.id.textPhoneNo);
							if (TextUtils.isEmpty(textPhoneNo.getText())) {
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							mDeliverInfo.contactPhone = textPhoneNo.getText().toString();
							
							EditText textEmail = (EditText) layoutDeliverInfo2.findViewById(R.id.textEmail);
							if (TextUtils.isEmpty(textEmail.getText())) {
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							// The empty check runs first, so a blank e-mail gets the generic
							// format message and only a non-empty one gets the e-mail-specific
							// message.
							if (!new EmailValidator().validate(textEmail.getText().toString())) {
								throw new Exception(getString(R.string.error_invalid_email_format));
							}
							mDeliverInfo.email = textEmail.getText().toString();
							
							// The confirm box is checked last, so field errors are reported before
							// a missing confirmation.
							if (!checkConfirm2.isChecked()) {
								throw new Exception(getString(R.string.error_payment_info_not_confirmed));
							}
						} catch (Exception e) {
							ToastUtils.showToast(getActivity(), e.getMessage());
							return;
						}
						
					} else if (spinnerDeliverMethod.getSelectedItemPosition() == 0) {
						/*----- Self Pick Up -----*/
						
						mDeliverInfo.shippingMethod = spinnerDeliverMethod.getSelectedItemPosition() + 1;
						// Self pick-up only needs checkConfirm1, the box showConfirmMsg shows for
						// method 0. Region, address and contact fields keep whatever DeliverInfo
						// initialises them to.
						mDeliverInfo.shippingInfo = 0;
						
						if (!checkConfirm1.isChecked()) {
							ToastUtils.showToast(getActivity(), R.string.error_payment_info_not_confirmed);
							return;
						}
						
					} else {
						/*----- Send To Self (Post) -----*/
						
						try {
							mDeliverInfo.shippingMethod = spinnerDeliverMethod.getSelectedItemPosition() + 1;
							mDeliverInfo.shippingInfo = 0;
							
							Spinner spinnerAddressChoice = (Spinner) layoutDeliverInfo1.findViewById(R.id.spinnerAddressChoice);
							// Positions 0 and 1 are the saved profile addresses, and 2 is the
							// trailing "Others" entry added in initPersonalDeliverInfo. Only
							// choice 2 reads the typed region and address.
							mDeliverInfo.shippingAddressChoice = spinnerAddressChoice.getSelectedItemPosition();
							
							if (mDeliverInfo.shippingAddressChoice == 2) {
								Spinner spinnerRegion = (Spinner) layoutDeliverInfo1.findViewById(R.id.spinnerRegion);
								mDeliverInfo.region = spinnerRegion.getSelectedItem().toString();
								
								EditText textAddress = (EditText) layoutDeliverInfo1.findViewById(R.id.textAddress);
								if (TextUtils.isEmpty(textAddress.getText())) {
									Log.d("TEST", "textAddress");
									throw new Exception(getString(R.string.error_invalid_data_format));
								}
								mDeliverInfo.shippingAddress = textAddress.getText().toString();
							} else {
								mDeliverInfo.region = "";
								mDeliverInfo.shippingAddress = "";
							}
							
							EditText textPostalCode = (EditText) layoutDeliverInfo1.findViewById(R.id.textPostalCode);
							if (TextUtils.isEmpty(textPostalCode.getText()) && layoutDeliverInfo1.findViewById(R.id.layoutPostalCode).getVisibility() == View.VISIBLE) {
								Log.d("TEST", "textPostalCode");
								throw new Exception(getString(R.string.error_invalid_data_format));
							}
							mDeliverInfo.postalCode = textPostalCode.getVisibility() == View.VISIBLE ? textPostalCode.getText().toString() : "";
							
							// Contact fields are stored empty because layoutDeliverInfo1 shows the
							// name and number from the user profile rather than input fields.
							mDeliverInfo.salutation = "";
							mDeliverInfo.contactName = "";
							mDeliverInfo.contactPhone = "";
							mDeliverInfo.email = "";
							
							if (!checkConfirm2.isChecked()) {
								Log.d("TEST", "checkConfirm2");
								throw new Exception(getString(R.string.error_payment_info_not_confirmed));
							}
							
						} catch (Exception e) {
							ToastUtils.showToast(getActivity(), e.getMessage());
							return;
						}
					}
					
					// The parent fragment takes priority over the setter-supplied listener. If
					// neither is available, nothing is sent and the dialog stays open.
					if (getParentFragment() instanceof PaymentProgressListener) {
						PaymentProgressListener mListener = (PaymentProgressListener) getParentFragment();
						mListener.onDeliverInfoConfirmed(mDeliverInfo);
						dismiss();
					} else {
						if (paymentProgressListener != null) {
							paymentProgressListener.onDeliverInfoConfirmed(mDeliverInfo);
							dismiss();
						}
					}
				}
			});
			
			if (deliverInfo != null) {
				Spinner spinnerDeliverMethod = (Spinner) mDialog.findViewById(R.id.spinnerDeliverMethod);
				// Reverses the plus-one from saving; Math.max keeps a shippingMethod of 0 at
				// position 0 instead of passing -1.
				spinnerDeliverMethod.setSelection(Math.max(deliverInfo.shippingMethod - 1, 0));
				
				Spinner spinnerDeliverInfo = (Spinner) mDialog.findViewById(R.id.spinnerDeliverInfo);
				// shippingInfo is used directly as the spinner position, matching the 0 and 1
				// written on confirm. The resulting selection callback switches between the two
				// layouts.
				spinnerDeliverInfo.setSelection(deliverInfo.shippingInfo);
				
				View layoutDeliverInfo1 = mDialog.findViewById(R.id.layoutDeliverInfo1);
				View layoutDeliverInfo2 = mDialog.findViewById(R.id.layoutDeliverInfo2);

				if (deliverInfo.shippingInfo != 0) {
					
					Spinner spinnerSalutation = (Spinner) layoutDeliverInfo2.findViewById(R.id.spinnerSalutation);
					// Salutation is matched by string equality with the spinner items; when
					// nothing matches, the current selection stays.
					for (int i = 0; i < spinnerSalutation.getCount(); i++) {
						if (deliverInfo.salutation.equals(spinnerSalutation.getItemAtPosition(i))) {
							spinnerSalutation.setSelection(i);
							break;
						}
					}
					
					EditText textName = (EditText) layoutDeliverInfo2.findViewById(R.id.textName);
					textName.setText(deliverInfo.contactName);
					
					EditText textPhone = (EditText) layoutDeliverInfo2.findViewById(R.id.textPhoneNo);
					textPhone.setText(deliverInfo.contactPhone);
					
					EditText textEmail = (EditText) layoutDeliverInfo2.findViewById(R.id.textEmail);
					textEmail.setText(deliverInfo.email);
					
					Spinner spinnerRegion = (Spinner) layoutDeliverInfo2.findViewById(R.id.spinnerRegion);
					// Searches whichever region adapter is set now. setupPaymentInfo2 picks the
					// foreign list for shippingInfo 1 with method above 2, so a saved foreign
					// region can be found.
					for (int i = 0; i < spinnerRegion.getCount(); i++) {
						if (deliverInfo.region.equals(spinnerRegion.getItemAtPosition(i))) {
							spinnerRegion.setSelection(i);
							break;
						}
					}
					
					EditText textAddress = (EditText) layoutDeliverInfo2.findViewById(R.id.textAddress);
					textAddress.setText(deliverInfo.shippingAddress);
					
					EditText textPostalCode = (EditText) layoutDeliverInfo2.findViewById(R.id.textPostalCode);
					textPostalCode.setText(deliverInfo.postalCode);
					
				} else {
					
					Spinner spinnerAddressChoice = (Spinner) layoutDeliverInfo1.findViewById(R.id.spinnerAddressChoice);
					spinnerAddressChoice.setSelection(deliverInfo.shippingAddressChoice);
					
					// Region, address and postal code are restored only for the "Others" choice,
					// the only case where confirm reads them from the fields.
					if (deliverInfo.shippingAddressChoice == 2) {
						
						Spinner spinnerRegion = (Spinner) layoutDeliverInfo1.findViewById(R.id.spinnerRegion);
						for (int i = 0; i < spinnerRegion.getCount(); i++) {
							if (deliverInfo.region.equals(spinnerRegion.getItemAtPosition(i))) {
								spinnerRegion.setSelection(i);
								break;
							}
						}
						
						EditText textAddress = (EditText) layoutDeliverInfo1.findViewById(R.id.textAddress);
						textAddress.setText(deliverInfo.shippingAddress);
						
						EditText textPostalCode = (EditText) layoutDeliverInfo1.findViewById(R.id.textPostalCode);
						textPostalCode.setText(deliverInfo.postalCode);
					}
				}
			}
		}
	}
	
	/**
	 * Only consulted when the parent fragment isn't a PaymentProgressListener.
	 */
	public void setPaymentProgressListener(PaymentProgressListener listener) {
		this.paymentProgressListener = listener;
	}
	
	/**
	 * Receives the validated DeliverInfo just before the dialog dismisses itself.
	 */
	public static interface PaymentProgressListener {
		
		public void onDeliverInfoConfirmed(DeliverInfo deliverInfo);
		
	}

	/**
	 * Builds the address-choice entries as two saved addresses, each formatted as "address
	 * region", followed by "Others". With no stored user, two empty entries keep "Others" at
	 * position 2, which the == 2 checks rely on.
	 */
	private void initPersonalDeliverInfo(View rootView) {
		clsUser mclsUser = UserKeeper.getClsUser(getActivity());
		List<String> mStrList = new ArrayList<String>();

		if (mclsUser == null) {
			mStrList.add("");
			mStrList.add("");
		} else {
			mStrList.add(new StringBuilder()
					.append(mclsUser.getClsUserInfo().getShipping_address_1()).append(" ")
					.append(mclsUser.getClsUserInfo().getShipping_address_1_region()).toString());
			mStrList.add(new StringBuilder()
					.append(mclsUser.getClsUserInfo().getShipping_address_2()).append(" ")
					.append(mclsUser.getClsUserInfo().getShipping_address_2_region()).toString());
		}

		mStrList.add("Others");

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerAddressChoice);

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, mStrList);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdapter);
		spinner.setOnItemSelectedListener(this);

		// The name and mobile number from the profile are only displayed; confirm stores empty
		// contact fields for this layout.
		View v1 = rootView.findViewById(R.id.layoutDeliverInfo1);

		TextView textName = (TextView) v1.findViewById(R.id.textName);
		TextView textContactNo = (TextView) v1.findViewById(R.id.textContactNo);

		if (mclsUser == null) {
			textName.setText("");
			textContactNo.setText("");
		} else {
			textName.setText(mclsUser.getClsUserInfo().getMember_name_ch());
			textContactNo.setText(mclsUser.getClsUserInfo().getTel_mobile());
		}
	}

	/**
	 * Position 0 (self pick-up) forces layoutDeliverInfo1 and hides the deliver-info spinner and
	 * address. Positions 2 and 3 show postal codes and the foreign region list in both layouts,
	 * and any other position uses the local list. For example, position 3 shows the postal code,
	 * sets the foreign adapter and shows checkConfirm2.
	 */
	private void onPaymentMethodChanged(Dialog dialog, int position) {
		View v1 = dialog.findViewById(R.id.layoutDeliverInfo1);
		View v2 = dialog.findViewById(R.id.layoutDeliverInfo2);

		if (position == 0) {
			onPaymentInfoChanged(dialog, 0);
			dialog.findViewById(R.id.spinnerDeliverInfo).setVisibility(View.GONE);
			v1.findViewById(R.id.layoutAddress).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.spinnerDeliverInfo).setVisibility(View.VISIBLE);
			v1.findViewById(R.id.layoutAddress).setVisibility(View.VISIBLE);
		}

		if (position == 2 || position == 3) {
			v1.findViewById(R.id.layoutPostalCode).setVisibility(View.VISIBLE);
			v2.findViewById(R.id.layoutPostalCode).setVisibility(View.VISIBLE);

			Spinner spinner = (Spinner) v1.findViewById(R.id.spinnerRegion);
			// ArrayAdapter does not override equals, so this is an identity check. Setting the
			// adapter only when it differs keeps the current region selection.
			if (!adapterRegionForeign.equals(spinner.getAdapter())) {
				spinner.setAdapter(adapterRegionForeign);
			}

			spinner = (Spinner) v2.findViewById(R.id.spinnerRegion);
			if (!adapterRegionForeign.equals(spinner.getAdapter())) {
				spinner.setAdapter(adapterRegionForeign);
			}
		} else {
			v1.findViewById(R.id.layoutPostalCode).setVisibility(View.GONE);
			v2.findViewById(R.id.layoutPostalCode).setVisibility(View.GONE);

			Spinner spinner = (Spinner) v1.findViewById(R.id.spinnerRegion);
			if (!adapterRegionLocal.equals(spinner.getAdapter())) {
				spinner.setAdapter(adapterRegionLocal);
			}

			spinner = (Spinner) v2.findViewById(R.id.spinnerRegion);
			if (!adapterRegionLocal.equals(spinner.getAdapter())) {
				spinner.setAdapter(adapterRegionLocal);
			}
		}
		
		showConfirmMsg();
	}

	/**
	 * Shows exactly one of the two detail layouts: position 0 shows layoutDeliverInfo1 and any
	 * other position shows layoutDeliverInfo2.
	 */
	private void onPaymentInfoChanged(Dialog dialog, int position) {
		if (position == 0) {
			dialog.findViewById(R.id.layoutDeliverInfo1).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.layoutDeliverInfo2).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.layoutDeliverInfo1).setVisibility(View.GONE);
			dialog.findViewById(R.id.layoutDeliverInfo2).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Call before the dialog is created: setupPaymentInfo2 reads this during onCreateDialog to
	 * pick a region adapter, and onResume restores the fields from it.
	 */
	public void setDeliverInfo(DeliverInfo deliverInfo) {
		this.deliverInfo = deliverInfo;
	}

	private DeliverInfo deliverInfo;
	private void setupPaymentInfo1(View rootView) {
	}

	/**
	 * Created once per onCreateDialog and shared by the region spinners of both layouts, so the
	 * identity checks in onPaymentMethodChanged match.
	 */
	private ArrayAdapter<String> adapterRegionLocal;
	private ArrayAdapter<String> adapterRegionForeign;
	/**
	 * Sets an adapter only on layoutDeliverInfo2's region spinner; layoutDeliverInfo1's spinner
	 * gets one when onPaymentMethodChanged first runs. The foreign list is chosen for shippingInfo
	 * 1 with shippingMethod 3 or 4, the same methods that onPaymentMethodChanged treats as foreign
	 * (positions 2 and 3).
	 */
	private void setupPaymentInfo2(View rootView) {
		View v = rootView.findViewById(R.id.layoutDeliverInfo2);
		
		Spinner spinnerSalutation = (Spinner) v.findViewById(R.id.spinnerSalutation);
		
		Spinner spinner = (Spinner) v.findViewById(R.id.spinnerRegion);
		adapterRegionLocal = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.arr_receipt_region_local));
		adapterRegionLocal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterRegionForeign = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.arr_receipt_region_foreign));
		adapterRegionForeign.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		if (deliverInfo == null) {
			spinner.setAdapter(adapterRegionLocal);
		} else if (deliverInfo.shippingInfo == 1 && deliverInfo.shippingMethod > 2) {
			spinner.setAdapter(adapterRegionForeign);
		} else {
			spinner.setAdapter(adapterRegionLocal);
		}
		
	}

	/**
	 * Shows checkConfirm1 for method 0 and checkConfirm2 otherwise, matching the box that the
	 * confirm handler checks for that method.
	 */
	private void showConfirmMsg() {
		Dialog dialog = getDialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerDeliverMethod);
		
		CheckBox checkConfirm1 = (CheckBox) dialog.findViewById(R.id.checkConfirm1);
		CheckBox checkConfirm2 = (CheckBox) dialog.findViewById(R.id.checkConfirm2);
		if (spinner.getSelectedItemPosition() == 0) {
			checkConfirm1.setVisibility(View.VISIBLE);
			checkConfirm2.setVisibility(View.GONE);
		} else {
			checkConfirm1.setVisibility(View.GONE);
			checkConfirm2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the "Others" entry at position 2 shows the typed-address fields.
	 */
	private void onAddressChoiceChanged(Dialog dialog, int position) {
		if (position == 2) {
			dialog.findViewById(R.id.layoutOtherAddress).setVisibility(View.VISIBLE);
		} else {
			dialog.findViewById(R.id.layoutOtherAddress).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The point and non-member spinners have their own listeners, so only these three ids
		// arrive here; any other id is ignored.
		switch (parent.getId()) {
		case R.id.spinnerAddressChoice:
			onAddressChoiceChanged(getDialog(), position);
			break;
		
		case R.id.spinnerDeliverInfo:
			onPaymentInfoChanged(getDialog(), position);
			break;
		
		case R.id.spinnerDeliverMethod:
			onPaymentMethodChanged(getDialog(), position);
			break;
		
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * A new instance is created for each confirm, so the pattern is compiled once per validation.
	 */
	public class EmailValidator {

		private Pattern pattern;
		private Matcher matcher;

		private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		public EmailValidator() {
			pattern = Pattern.compile(EMAIL_PATTERN);
		}

		/**
		 * Validate an e-mail address with regular expression
		 * 
		 * @param hex
		 *            e-mail address for validation
		 * @return true valid address, false invalid address
		 */
		public boolean validate(final String hex) {

			// matches() requires the whole string to fit the pattern; the matcher is kept in a
			// field and replaced on each call.
			matcher = pattern.matcher(hex);
			return matcher.matches();

		}
	}

}
