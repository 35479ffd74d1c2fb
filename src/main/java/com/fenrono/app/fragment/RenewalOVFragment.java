/*
 * Lets a logged-in member review their stored profile, correct it and submit a membership renewal.
 * onCreateView reads clsAppData, clsUser, the region and the English flag from the arguments.
 * findView binds the widgets and relabels the form for the "cn" region or for the English or other
 * text set. setupView then fills in fees, picker dialogs and the stored profile values. UI
 * listeners write each choice into the o-prefixed fields, which are the state shared with the
 * submit path. Once the agreement box is ticked, the confirm image runs a fixed validation chain
 * and then AsynSure, which calls UserWSHelper.memberRenewal in the background and opens
 * WebViewFragment with a non-empty result.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAppData;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sanvio.libs.util.DialogUtils;

/**
 * Renewal form built on AWCFragment. setupView uses the widgets and the fee message templates that
 * findView binds, so findView must run before it.
 */
public class RenewalOVFragment extends AWCFragment {
	/**
	 * Holds the parallel label and short-code arrays and the fee data. It comes only from the
	 * arguments bundle, and every picker, fee label and size check reads from it.
	 */
	private clsAppData clsappdata;
	private clsUser clsuser;

	/**
	 * All four groups share ChechedChageList, which tells them apart only by the checked button
	 * id.
	 */
	private RadioGroup term, express, lang, size;
	private RadioButton termone, termfive, guahao, daofu, sex, btnXS, btnS,
			btnM, btnL, btnXL, btnXXL, btnXXXL, btn4XL,termoneus,termfiveus;
	private EditText chname, surname, qq, sms, company, buildname, road, city,
			hpzone, cpzone, mbzone, hpnum, cpnum, mbnum, email, idtxt, passtxt;

	private TextView bridate, livectry, nation, level, profess, ctryorcity,
			txtqq, txtsms, memberno, memberdate, txtkd, txtkdmes, textid, textpass, rule;

	private ImageView upsel, file, sure;
	private Button btnid, btnpass, btnqq, btnsms;
	private AlertDialog.Builder HKalert, NAalert, LEalert, PRalert, CCalert,
			KRalert;
	private CheckBox agree, oldimage;

	/**
	 * Toggled by QQSMSClickListener. They are turned into "1"/"0" flags only when the QQ/WeChat
	 * layout is visible at submit time.
	 */
	private boolean useqq = false, usesms = false;
	/**
	 * Values later passed to memberRenewal. Those with no initializer start null, which is why the
	 * validation checks test for null as well as empty. oFaxzone and oFaxnum keep their empty
	 * defaults and fill the second-mobile arguments when the QQ/WeChat layout is hidden. oGdid,
	 * oGdname and the oMem fields are passed as they start.
	 */
	private String oRegion = "", oPeriod = "0", oReceive = "0", oChname = "",
			oEnname = "", oGender = "M", oLang = "0", oPhoto = "", oSize = "XS",
			oGdid = "", oGdname = "", oID = "", oPass = "", oKD = "", oAgreement = "1",
			oCompany = "", oBuildname = "", oRoad = "", oCity = "", oFaxzone = "",
			oFaxnum = "",oEmail,oCC, oCpzone,oHpzone, oMbzone, oHpnum, oCpnum, oMbnum,oMemid="",
			oMemnick="", oMemname="";
	/**
	 * The birthday parts come from the stored profile in setupView and are sent as three separate
	 * arguments.
	 */
	private String oYear;
	private String oMonth;
	private String oDay;
	/**
	 * Each starts as the profile code and is replaced by a short code when the user picks from the
	 * matching dialog. Validation only checks that it is non-empty.
	 */
	private String oCountry;
	private String oNation;
	private String oLevel;
	private String oCareer;
	/**
	 * kdHK and kdUS are format templates loaded in findView. hkkdmes and uskdmes are built from
	 * them by KRAlearListener. ghHK and ghUS are templates set in setApplicationFee and reused
	 * whenever the period changes.
	 */
	private String uskdmes,hkkdmes,fivehk,fiveus,onehk,oneus,ghHK,ghUS,nonkd,kdUS,kdHK;
	/**
	 * isold mirrors the old-image checkbox. When isJudge is true the card field (idtxt) is used,
	 * and when false the pass field (passtxt). isAgree gates the confirm image. iskd is true only
	 * while btnDaofu is selected.
	 */
	private boolean isold = false, isJudge = true,isAgree = false,iskd = false;
	/**
	 * Selects the English string and drawable set, but only where the region is not "cn". Every
	 * three-way choice in this class tests the region first.
	 */
	private boolean isEnglish;
	/**
	 * Reusing the old image turns off photo selection: the upload image loses its click listener
	 * and switches to the disabled drawable. Unchecking restores the same region/language drawable
	 * that setupCNForm chooses. SureClickListener then skips the photo check, and AsynSure sends
	 * no image data.
	 */
	CompoundButton.OnCheckedChangeListener OldClickListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isold = isChecked;
			// Passing null removes the listener, so taps on the upload image do nothing while the
			// old image is reused.
			upsel.setOnClickListener(isold?null:UpselClickListener);
			upsel.setBackgroundResource(isold?R.drawable.awc_uploadfile_no:("cn".equalsIgnoreCase(oRegion)?R.drawable.awc_uploadfile_cn:(isEnglish?R.drawable.awc_uploadfile_en:R.drawable.awc_uploadfile)));
		}
	};

	/**
	 * The button and its label flip the same flag, so tapping either one toggles that option.
	 */
	View.OnClickListener QQSMSClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnqq:
				// Each tap inverts the flag. Two taps on the button, or one on the button and one
				// on the label, leave it unchanged.
				useqq = useqq ? false : true;
				break;
			case R.id.txtqq:
				useqq = useqq ? false : true;
				break;
			case R.id.btnsms:
				usesms = usesms ? false : true;
				break;
			case R.id.txtsms:
				usesms = usesms ? false : true;
				break;
			default:
				break;
			}

			// Both backgrounds are redrawn after any tap so the two indicators always match useqq
			// and usesms.
			btnqq.setBackgroundResource(useqq?R.drawable.awc_app_select001:R.drawable.awc_app_select002);
			btnsms.setBackgroundResource(usesms?R.drawable.awc_app_select001:R.drawable.awc_app_select002);
		}
	};
	/**
	 * Opens the rules page in the browser using the URL that clsAppData gives for index -1, the
	 * same index used by the other fee getters here.
	 */
	View.OnClickListener RuleOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SystemMethod.openWebsite(mContext, clsappdata.getRule_url(-1));
		}
	};
	/**
	 * The only place the submit handler is attached. Unchecking the agreement detaches it again,
	 * so SureClickListener can run only while the box is ticked.
	 */
	CompoundButton.OnCheckedChangeListener AgressClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isAgree = isChecked;
			sure.setOnClickListener(isAgree?SureClickListener:null);
			sure.setBackgroundResource(isAgree?R.drawable.awc_app_confirm:R.drawable.awc_app_confirm01);
		}
	};
	/**
	 * Switches between the card and pass entry. Exactly one of idtxt and passtxt is enabled
	 * afterwards, and the indicator buttons and label colours show which one.
	 */
	View.OnClickListener JudgeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btncard:
				isJudge = true;
				break;
			case R.id.txtcard:
				isJudge = true;
				break;
			case R.id.btnpass:
				isJudge = false;
				break;
			case R.id.txtpass:
				isJudge = false;
				break;
			default:
				break;
			}

			btnid.setBackgroundResource(isJudge?R.drawable.awc_app_select001:R.drawable.awc_app_select002);
			btnpass.setBackgroundResource(isJudge?R.drawable.awc_app_select002:R.drawable.awc_app_select001);
			textid.setTextColor(getResources().getColor(isJudge?R.color.regfont1:R.color.gray));
			textpass.setTextColor(getResources().getColor(isJudge?R.color.gray:R.color.regfont1));
			idtxt.setEnabled(isJudge);
			passtxt.setEnabled(!isJudge);
			// The field being left is cleared and focus moves to the other, so only the selected
			// kind of document keeps a value. SureClickListener also reads only the selected
			// field.
			if (!isJudge) {
				idtxt.setText("");
				passtxt.requestFocus();
			}else {
				idtxt.requestFocus();
				passtxt.setText("");
			}
		}
	};
	/**
	 * Validates the form in a fixed order: Chinese name, English name, birthday, country, nation,
	 * card or pass, level, career, company and address lengths, building, road, city, country/city
	 * (outside "cn"), phone zones, phone numbers, email, photo, then the post choice. The first
	 * failure shows a dialog whose OK button focuses the offending field, and nothing after it is
	 * checked. Only a fully valid form reaches AsynSure.
	 */
	View.OnClickListener SureClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Trimming makes whitespace-only input count as empty. The trimmed value is also what
			// gets sent.
			oChname = chname.getText().toString().trim();
			if(oChname == null || oChname.equals("")){
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0001, R.string.ok,
						-1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								chname.requestFocus();
							}
						}, null);
			}else {
				oEnname = surname.getText().toString().trim();
				if(oEnname == null || oEnname.equals("")){
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0002, R.string.ok,
							-1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									surname.requestFocus();
								}
							}, null);
				}else {
					if(oDay == null || oDay.equals("")){
						MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0005, R.string.ok,
								-1,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										bridate.requestFocus();
									}
								}, null);
					}else {
						// Filled from the profile or from HKalert. A profile code with no match in
						// the lookup arrays still passes this check.
						if(oCountry == null || oCountry.equals("")){
							MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0006, R.string.ok,
									-1,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											livectry.requestFocus();
											livectry.requestFocusFromTouch();
										}
									}, null);
						}else {
							if(oNation == null || oNation.equals("")){
								MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0007, R.string.ok,
										-1,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												nation.requestFocus();
												nation.requestFocusFromTouch();
											}
										}, null);
							}else {
								// Only the selected document field is read. The return exits the
								// whole handler, so later checks do not run on a missing document.
								if ( isJudge ) {
									oID = idtxt.getText().toString().trim();
									// The other document value is cleared so that memberRenewal
									// receives only one of oID and oPass.
									oPass = "";
									if (oID.equals("")) {
										MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0008, R.string.ok,
												-1,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														idtxt.requestFocus();
													}
												}, null);
										return;
									}
								}else {
									oPass = passtxt.getText().toString().trim();
									oID = "";
									if (oPass.equals("")) {
										MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0009, R.string.ok,
												-1,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														passtxt.requestFocus();
													}
												}, null);
										return;
									}
								}
								if(oLevel == null || oLevel.equals("")){
									MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0010, R.string.ok,
											-1,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													level.requestFocus();
													level.requestFocusFromTouch();
												}
											}, null);
								}else {
									if(oCareer == null || oCareer.equals("")){
										MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0023, R.string.ok,
												-1,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														profess.requestFocus();
														profess.requestFocusFromTouch();
													}
												}, null);
									}else {
										// All four address lines are read before any check because
										// their GBK lengths are computed together below.
										oCompany = company.getText().toString().trim();
										oBuildname = buildname.getText().toString().trim();
										oRoad = road.getText().toString().trim();
										oCity = city.getText().toString().trim();
										if(oCompany == null || oCompany.equals("")){
											// The "cn" region uses its own wording for the same
											// missing-company message.
											int errorMsg = R.string.str_reg_mes0011;
											if ("cn".equals(oRegion)){
												errorMsg = R.string.str_reg_mesc0011;
											}
											MessageUtils.showMessageDialog(mContext, -1, errorMsg, R.string.ok,
													-1,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															company.requestFocus();
														}
													}, null);
										}else{
											// The limit is a GBK byte count, not a character
											// count. GBK uses one byte per ASCII character and two
											// per Chinese character. For example, 36 letters or 18
											// Chinese characters pass, but 19 Chinese characters
											// give 38 bytes and fail with message 0027.
											byte[] cpy_gbk = null;
											byte[] bd_gbk = null;
											byte[] road_gbk = null;
											byte[] city_gbk = null;
											try {
												cpy_gbk = oCompany.getBytes("GBK");
												bd_gbk = oBuildname.getBytes("GBK");
												road_gbk = oRoad.getBytes("GBK");
												city_gbk = oCity.getBytes("GBK");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											// Company is length-checked before the building's
											// emptiness check. Road and city are only
											// length-checked, so they may be left empty.
											if (cpy_gbk.length>36) {
												MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																company.requestFocus();
															}
														}, null);
											}else if(oBuildname == null || oBuildname.equals("")){
												int errorMsg = R.string.str_reg_mes0012;
												if ("cn".equals(oRegion)){
													errorMsg = R.string.str_reg_mesc0012;
												}
												MessageUtils.showMessageDialog(mContext, -1, errorMsg, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																buildname.requestFocus();
															}
														}, null);
											}else if(bd_gbk.length>36){
												MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																buildname.requestFocus();
															}
														}, null);
											}else if(road_gbk.length>36){
												MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																road.requestFocus();
															}
														}, null);
											}else if(city_gbk.length > 36){
												MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																city.requestFocus();
															}
														}, null);
											}else if(!"cn".equals(oRegion) && (oCC == null || oCC.equals(""))){
												MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0022, R.string.ok,
														-1,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																ctryorcity.requestFocus();
																ctryorcity.requestFocusFromTouch();
															}
														}, null);
											}else {
												// The office zone is read but not required. Only the
												// home and mobile zones must be filled, and both use
												// message 0013.
												oHpzone = hpzone.getText().toString().trim();
												oCpzone = cpzone.getText().toString().trim();
												oMbzone = mbzone.getText().toString().trim();

												if(oHpzone == null || oHpzone.equals("")){
													MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0013, R.string.ok,
															-1,
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog,
																		int which) {
																	hpzone.requestFocus();
																}
															}, null);
												}else if(oMbzone == null || oMbzone.equals("")){
													MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0013, R.string.ok,
															-1,
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog,
																		int which) {
																	mbzone.requestFocus();
																}
															}, null);
												}else {
													// Office number and email are read together with the
													// required numbers. cpnum may stay empty, like
													// cpzone.
													oHpnum = hpnum.getText().toString().trim();
													oCpnum = cpnum.getText().toString().trim();
													oMbnum = mbnum.getText().toString().trim();
													oEmail = email.getText().toString().trim();

													if(oHpnum == null || oHpnum.equals("")){
														MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0014, R.string.ok,
																-1,
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {
																		hpnum.requestFocus();
																	}
																}, null);
													}else if(oMbnum == null || oMbnum.equals("")){
														MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0016, R.string.ok,
																-1,
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {
																		mbnum.requestFocus();
																	}
																}, null);
													}else {
														if(oEmail == null || oEmail.equals("")){
															MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0019, R.string.ok,
																	-1,
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			email.requestFocus();
																		}
																	}, null);
														}else {
															// An email must pass isEmail's pattern as well as be
															// non-empty. Both failures refocus the email field
															// but with different messages.
															if(!isEmail(oEmail)){
																MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0020, R.string.ok,
																		-1,
																		new DialogInterface.OnClickListener() {

																			@Override
																			public void onClick(DialogInterface dialog,
																					int which) {
																				email.requestFocus();
																			}
																		}, null);

															}else{
																// A new photo path is required unless the old image
																// is reused. oPhoto is set only by
																// mOnResultListener.
																if(!isold){
																	if(oPhoto == null || oPhoto.equals("")){
																		MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0021, R.string.ok,
																				-1,
																				new DialogInterface.OnClickListener() {

																					@Override
																					public void onClick(DialogInterface dialog,
																							int which) {
																						upsel.requestFocus();
																					}
																				}, null);
																	}else {
																		// When the post option is selected, a post choice
																		// from KRalert must also exist. The same check is
																		// repeated in the old-image branch below so that
																		// both paths apply it.
																		if(iskd && (oKD==null || oKD.equals(""))){
																			MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mesc0027, R.string.ok,
																					-1,
																					new DialogInterface.OnClickListener() {

																						@Override
																						public void onClick(DialogInterface dialog,
																								int which) {
																							txtkd.requestFocus();
																							txtkd.requestFocusFromTouch();
																						}
																					}, null);
																		}else {
																			new AsynSure().execute();
																		}
																	}
																}else{
																	if(iskd && (oKD==null || oKD.equals(""))){
																		MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mesc0027, R.string.ok,
																				-1,
																				new DialogInterface.OnClickListener() {

																					@Override
																					public void onClick(DialogInterface dialog,
																							int which) {
																						txtkd.requestFocus();
																						txtkd.requestFocusFromTouch();
																					}
																				}, null);
																	}else {
																		new AsynSure().execute();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

		}
	};
	/**
	 * Opens SelPhotoFragment with cropping off. The chosen file comes back through
	 * mOnResultListener.
	 */
	View.OnClickListener UpselClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelPhotoFragment mSelPhotoFragment = new SelPhotoFragment();
			mSelPhotoFragment.setCutPicture(false,0,0);
			mSelPhotoFragment.setOnResultListener(mOnResultListener);
			mSelPhotoFragment.show(getFragmentManager(), "SelPhotoFragment");
		}
	};
	/**
	 * Shows a small preview of the chosen file and stores its full path in oPhoto. AsynSure
	 * decodes the file again at a larger size on submit, so the preview bitmap is not what gets
	 * uploaded.
	 */
	private SelPhotoFragment.OnResultListener mOnResultListener = new SelPhotoFragment.OnResultListener() {
		@Override
		public void onResultFun(String fileName, String path) {
			// The picker returns the folder and file name separately. They are joined into the
			// path used both here and in AsynSure.
			String path1 = path + "/" + fileName;
			BitmapFactory.Options mBitmapFactoryOptions = new BitmapFactory.Options();
			mBitmapFactoryOptions.inJustDecodeBounds = true;//只解码边缘
			Bitmap mBitmap1 = BitmapFactory.decodeFile(path1,
					mBitmapFactoryOptions); // 加载到内存中，此时是只加载了边缘
			// The 60×60 target keeps the preview small. For a 3000×2000 image the halves 1500 and
			// 1000 are divided by 1, 2, 4, 8 and 16 while both stay above 60. At 32 they become 46
			// and 31, so inSampleSize is 32 and the preview decodes to about 93×62.
			mBitmapFactoryOptions.inSampleSize = calculateInSampleSize(
					mBitmapFactoryOptions, 60, 60);
			// The bounds-only flag must be cleared before the second decode, or no bitmap would be
			// returned.
			mBitmapFactoryOptions.inJustDecodeBounds = false;
			mBitmap1 = BitmapFactory.decodeFile(path1, mBitmapFactoryOptions);
			file.setImageBitmap(mBitmap1);
			oPhoto = path1;
		}
	};
	/**
	 * Maps each picker label to its prepared dialog builder. Builder.show() creates and shows a
	 * fresh dialog on every tap.
	 */
	View.OnClickListener AllOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtRegister17:
				HKalert.show();
				break;
			case R.id.txtRegister19:
				NAalert.show();
				break;
			case R.id.txtRegister23:
				LEalert.show();
				break;
			case R.id.txtRegister25:
				PRalert.show();
				break;
			case R.id.txtRegister37:
				CCalert.show();
				break;
			case R.id.txtkd:
				KRalert.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * which indexes parallel arrays: the label array is shown and the short-code array at the same
	 * index is stored. The "cn" region uses the city arrays, matching the list HKalert was built
	 * with in setupView, so the index lines up.
	 */
	DialogInterface.OnClickListener HKAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if("cn".equals(oRegion)) {
				livectry.setText(clsappdata.getCn_city()[which]);
				oCountry = clsappdata.getCn_short()[which];
			}else {
				livectry.setText(clsappdata.getCountry()[which]);
				oCountry = clsappdata.getCC()[which];
			}
		}
	};
	/**
	 * Shows the nation label and stores its short code from the parallel arrays at the same index.
	 */
	DialogInterface.OnClickListener NAAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			nation.setText(clsappdata.getNation()[which]);
			oNation = clsappdata.getNa_short()[which];
		}
	};
	/**
	 * Same label/short-code pairing for the education level.
	 */
	DialogInterface.OnClickListener LEAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			level.setText(clsappdata.getEd_level()[which]);
			oLevel = clsappdata.getED_short()[which];
		}
	};
	/**
	 * Same label/short-code pairing for the career.
	 */
	DialogInterface.OnClickListener PRAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			profess.setText(clsappdata.getCareer()[which]);
			oCareer = clsappdata.getCa_short()[which];
		}
	};
	/**
	 * Records the chosen post option, looks up its one-year fees in both currency lists and
	 * derives the five-year fee as five times the one-year value. For example, a one-year fee of
	 * "30" gives "150". Both fee strings must parse as integers.
	 */
	DialogInterface.OnClickListener KRAlearListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			txtkd.setText(clsappdata.getCn_post()[which]);
			oKD = clsappdata.getCn_postID()[which];
			onehk = clsappdata.getHKpost()[which];
			oneus = clsappdata.getUSpost()[which];
			int post = Integer.parseInt(onehk);
			int postus= Integer.parseInt(oneus);
			fivehk = post*5+"";
			fiveus = postus*5+"";
			// Each template receives the one-year and five-year fee for its currency, so the
			// message shows both amounts.
			hkkdmes = String.format(kdHK, onehk,fivehk);
			uskdmes = String.format(kdUS, oneus,fiveus);
			// Selecting the post option through a click runs ChechedChageList, which sets oReceive
			// to "2" and iskd to true. That branch does not touch txtkdmes, so the fee text is set
			// here.
			daofu.performClick();
			// Periods "1" and "3" are the USD buttons, so they get the USD message and all others
			// the HKD one.
			if(oPeriod.equals("1") || oPeriod.equals("3"))	txtkdmes.setText(uskdmes);
			else{txtkdmes.setText(hkkdmes);}
		}
	};
	/**
	 * Same label/short-code pairing for the country picker, using the country arrays that CCalert
	 * was built with.
	 */
	DialogInterface.OnClickListener CCAlearListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ctryorcity.setText(clsappdata.getCountry()[which]);
			oCC = clsappdata.getCC()[which];
		}
	};
	/**
	 * One listener serves the period, delivery, language and size groups. Because the button ids
	 * are distinct across groups, one switch records the choice into the right field as a numeric
	 * code string.
	 */
	RadioGroup.OnCheckedChangeListener ChechedChageList = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The group's current checked id is used. When the group is cleared this is -1, which
			// falls to the default case and changes nothing.
			int chid = group.getCheckedRadioButtonId();
			switch (chid) {
			case R.id.btnOneHKD:
				oPeriod = "0";
				// Changing the period rewrites the guahao label with the fee template of that
				// currency. Both HKD options format the same one-year and five-year amounts.
				String hkonegh = String.format(ghHK, clsappdata.getOneguahao_hkd(-1), clsappdata.getFiveguahao_hkd(-1));
				guahao.setText(hkonegh);
				// With the post option selected, the post fee message follows the currency of the
				// period.
				txtkdmes.setText(iskd?hkkdmes:nonkd);
				break;
			case R.id.btnOneUSD:
				oPeriod = "1";
				String usonegh = String.format(ghUS, clsappdata.getOneguahao_usd(-1), clsappdata.getFiveguahao_usd(-1));
				guahao.setText(usonegh);
				txtkdmes.setText(iskd?uskdmes:nonkd);
				break;
			case R.id.btnFiveHKD:
				oPeriod = "2";
				String hkfivegh = String.format(ghHK, clsappdata.getOneguahao_hkd(-1), clsappdata.getFiveguahao_hkd(-1));
				guahao.setText(hkfivegh);
				txtkdmes.setText(iskd?hkkdmes:nonkd);
				break;
			case R.id.btnFiveUSD:
				oPeriod = "3";
				String usfivegh = String.format(ghUS, clsappdata.getOneguahao_usd(-1), clsappdata.getFiveguahao_usd(-1));
				guahao.setText(usfivegh);
				txtkdmes.setText(iskd?uskdmes:nonkd);
				break;

			// Only btnDaofu sets iskd, which makes a post choice mandatory on submit.
			case R.id.btnNormal:
				oReceive = "0";
				iskd = false;
				break;
			case R.id.btnGuahao:
				oReceive = "1";
				iskd = false;
				break;
			case R.id.btnDaofu:
				oReceive = "2";
				iskd = true;
				break;

			case R.id.btnch:
				oLang = "0";
				break;
			case R.id.btnen:
				oLang = "1";
				break;
			case R.id.btnjp:
				oLang = "2";
				break;

			// Sizes are sent as codes "0" to "8" in button order. These digit codes replace the
			// default oSize when a size is checked through the group.
			case R.id.btnXS:
				oSize = "0";
				break;
			case R.id.btnS:
				oSize = "1";
				break;
			case R.id.btnM:
				oSize = "2";
				break;
			case R.id.btnL:
				oSize = "3";
				break;
			case R.id.btnXL:
				oSize = "4";
				break;
			case R.id.btnXXL:
				oSize = "5";
				break;
			case R.id.btnXXXL:
				oSize = "6";
				break;
			case R.id.btn4XL:
				oSize = "7";
				break;
			case R.id.btnNO:
				oSize = "8";
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created in setupView, shown in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog mDialog;
	/**
	 * Reads the arguments before inflating so that oRegion and isEnglish are set before findView
	 * relabels the form. The inflated layout is kept in mBaseView, and the returned view is
	 * whatever the base class produces.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle argu = getArguments();
		if (argu != null) {
			clsappdata = (clsAppData) argu.get("clsAppData");
			oRegion = argu.getString("region");
			Log.d("TEST","renewal region: "+oRegion);
			clsuser = (clsUser) argu.getParcelable("clsUser");
			isEnglish = argu.getBoolean("isEnglish");
			Log.d("TEST", "adssad: " + clsuser.getMemberID());
		}
		mBaseView = inflater.inflate(R.layout.fragment_renewal_ov, container,
				false);
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	/**
	 * Passes 1 and this fragment to the activity's setLevel.
	 */
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1,this);
	}

	/**
	 * Binds every widget the listeners use and loads the two post fee templates used by
	 * KRAlearListener. setupCNForm is called last because it needs daofu, btnXS, upsel, oldimage,
	 * agree and sure to be bound already.
	 */
	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titlebarview);

		kdHK = getString(R.string.str_regckd_mes1);
		kdUS = getString(R.string.str_regckd_mes2);

		term = (RadioGroup) mBaseView.findViewById(R.id.radioGroup1);
		termone = (RadioButton) mBaseView.findViewById(R.id.btnOneHKD);
		termfive = (RadioButton) mBaseView.findViewById(R.id.btnFiveHKD);
		termoneus = (RadioButton) mBaseView.findViewById(R.id.btnOneUSD);
		termfiveus = (RadioButton) mBaseView.findViewById(R.id.btnFiveUSD);
		express = (RadioGroup) mBaseView.findViewById(R.id.radioGroup2);
		guahao = (RadioButton) mBaseView.findViewById(R.id.btnGuahao);


		daofu = (RadioButton) mBaseView
				.findViewById(R.id.btnDaofu);

		txtkd = (TextView) mBaseView.findViewById(R.id.txtkd);
		txtkdmes = (TextView) mBaseView.findViewById(R.id.txtkdmes);
		chname = (EditText) mBaseView.findViewById(R.id.txtRegister10);
		surname = (EditText) mBaseView.findViewById(R.id.txtRegister12);
		sex = (RadioButton) mBaseView.findViewById(R.id.btnMan);
		bridate = (TextView) mBaseView.findViewById(R.id.txtRegister15);
		livectry = (TextView) mBaseView.findViewById(R.id.txtRegister17);
		nation = (TextView) mBaseView.findViewById(R.id.txtRegister19);
		btnid = (Button) mBaseView.findViewById(R.id.btncard);
		btnpass = (Button) mBaseView.findViewById(R.id.btnpass);
		textid = (TextView) mBaseView.findViewById(R.id.txtcard);
		textpass = (TextView) mBaseView.findViewById(R.id.txtpass);
		idtxt = (EditText) mBaseView.findViewById(R.id.cardedit);
		passtxt = (EditText) mBaseView.findViewById(R.id.passedit);
		level = (TextView) mBaseView.findViewById(R.id.txtRegister23);
		profess = (TextView) mBaseView.findViewById(R.id.txtRegister25);
		company = (EditText) mBaseView.findViewById(R.id.txtRegister28);
		buildname = (EditText) mBaseView.findViewById(R.id.txtRegister30);
		road = (EditText) mBaseView.findViewById(R.id.txtRegister32);
		city = (EditText) mBaseView.findViewById(R.id.txtRegister35);
		ctryorcity = (TextView) mBaseView.findViewById(R.id.txtRegister37);
		hpzone = (EditText) mBaseView.findViewById(R.id.txtRegister41);
		cpzone = (EditText) mBaseView.findViewById(R.id.txtRegister44);
		mbzone = (EditText) mBaseView.findViewById(R.id.txtRegister47);
		hpnum = (EditText) mBaseView.findViewById(R.id.txtRegister40);
		cpnum = (EditText) mBaseView.findViewById(R.id.txtRegister43);
		mbnum = (EditText) mBaseView.findViewById(R.id.txtRegister46);
		email = (EditText) mBaseView.findViewById(R.id.txtRegister52);

		lang = (RadioGroup) mBaseView.findViewById(R.id.radiolang);

		size = (RadioGroup) mBaseView.findViewById(R.id.radioGroup4);

		btnXS = (RadioButton) mBaseView.findViewById(R.id.btnXS);
		btnS = (RadioButton) mBaseView.findViewById(R.id.btnS);
		btnM = (RadioButton) mBaseView.findViewById(R.id.btnM);
		btnL = (RadioButton) mBaseView.findViewById(R.id.btnL);
		btnXL = (RadioButton) mBaseView.findViewById(R.id.btnXL);
		btnXXL = (RadioButton) mBaseView.findViewById(R.id.btnXXL);
		btnXXXL = (RadioButton) mBaseView.findViewById(R.id.btnXXXL);
		btn4XL = (RadioButton) mBaseView.findViewById(R.id.btn4XL);

		upsel = (ImageView) mBaseView.findViewById(R.id.imgUploadfile);
		oldimage = (CheckBox) mBaseView.findViewById(R.id.btnOldimage);

		file = (ImageView) mBaseView.findViewById(R.id.imgfile);

		rule = (TextView) mBaseView.findViewById(R.id.txtRegister63);

		btnqq = (Button) mBaseView.findViewById(R.id.btnqq);
		btnsms = (Button) mBaseView.findViewById(R.id.btnsms);
		qq = (EditText) mBaseView.findViewById(R.id.qqedit);
		sms = (EditText) mBaseView.findViewById(R.id.smsedit);
		txtqq = (TextView) mBaseView.findViewById(R.id.txtqq);
		txtsms = (TextView) mBaseView.findViewById(R.id.txtsms);

		agree = (CheckBox) mBaseView.findViewById(R.id.btnAgree);
		sure = (ImageView) mBaseView.findViewById(R.id.imgSure);

		memberno = (TextView) mBaseView.findViewById(R.id.memborNo);
		memberdate = (TextView) mBaseView.findViewById(R.id.membordate);

		setupCNForm("cn".equalsIgnoreCase(oRegion));
	}

	/**
	 * In the "cn" region it shows the speed-post, postal-code, second-mobile and QQ/WeChat layouts
	 * and the btnDaofu option, and hides the country/city picker and the language layout.
	 * Otherwise it does the reverse. Each label then takes the "c" string in "cn", the "e" string
	 * when isEnglish is set, and the "f" string otherwise. AsynSure later uses the QQ/WeChat
	 * layout's visibility to choose its argument set.
	 */
	private void setupCNForm(boolean isCN) {
		// The layout-level views are looked up with null checks, so a layout that lacks them is
		// left as it is.
		if(mBaseView.findViewById(R.id.layoutSpeedPost) != null) mBaseView.findViewById(R.id.layoutSpeedPost).setVisibility(isCN ? View.VISIBLE : View.GONE);
		if(mBaseView.findViewById(R.id.layoutPostalCode)!=null)	mBaseView.findViewById(R.id.layoutPostalCode).setVisibility(isCN ? View.VISIBLE : View.GONE);
		if(mBaseView.findViewById(R.id.txtRegister37)!=null)mBaseView.findViewById(R.id.txtRegister37).setVisibility(isCN ? View.GONE : View.VISIBLE );
		if(mBaseView.findViewById(R.id.layoutMobileNumber2)!=null)mBaseView.findViewById(R.id.layoutMobileNumber2).setVisibility(isCN ? View.VISIBLE : View.GONE);
		if(mBaseView.findViewById(R.id.layoutQQWeChat)!=null)mBaseView.findViewById(R.id.layoutQQWeChat).setVisibility(isCN ? View.VISIBLE : View.GONE);
		if(mBaseView.findViewById(R.id.layoutLanguage)!=null)mBaseView.findViewById(R.id.layoutLanguage).setVisibility(isCN ? View.GONE : View.VISIBLE);
		daofu.setVisibility(isCN?View.VISIBLE:View.GONE);
		((TextView)mBaseView.findViewById(R.id.txtmemborNo)).setText(isCN?R.string.str_renfno:(isEnglish?R.string.str_reneno:R.string.str_renfno));
		((TextView)mBaseView.findViewById(R.id.txtmembordate)).setText(isCN?R.string.str_renfdate:(isEnglish?R.string.str_renedate:R.string.str_renfdate));
		((TextView)mBaseView.findViewById(R.id.txtRegister5)).setText(isCN?R.string.str_regc5:(isEnglish?R.string.str_rege5:R.string.str_regf5));
		((TextView)mBaseView.findViewById(R.id.txtRegister6)).setText(isCN?R.string.str_regc8:(isEnglish?R.string.str_rege8:R.string.str_regf8));
		((RadioButton)mBaseView.findViewById(R.id.btnNormal)).setText(isCN?R.string.str_regc10:(isEnglish?R.string.str_rege10:R.string.str_regf10));
		((RadioButton)mBaseView.findViewById(R.id.btnGuahao)).setText(isCN?R.string.str_regc11:(isEnglish?R.string.str_rege11:R.string.str_regf11));
		((TextView)mBaseView.findViewById(R.id.txtRegister8)).setText(isCN?R.string.str_regc12:(isEnglish?R.string.str_rege12:R.string.str_regf12));
		((TextView)mBaseView.findViewById(R.id.txtRegister9)).setText(isCN?R.string.str_regc13:(isEnglish?R.string.str_rege13:R.string.str_regf13));
		((TextView)mBaseView.findViewById(R.id.txtRegister11)).setText(isCN?R.string.str_regc14:(isEnglish?R.string.str_rege14:R.string.str_regf14));
		((TextView)mBaseView.findViewById(R.id.txtRegister13)).setText(isCN?R.string.str_regc15:(isEnglish?R.string.str_rege15:R.string.str_regf15));
		((TextView)mBaseView.findViewById(R.id.txtRegister14)).setText(isCN?R.string.str_regc18:(isEnglish?R.string.str_rege18:R.string.str_regf18));
		((TextView)mBaseView.findViewById(R.id.txtRegister15)).setHint(isCN?R.string.str_regc19:(isEnglish?R.string.str_rege19:R.string.str_regf19));
		((TextView)mBaseView.findViewById(R.id.txtRegister17)).setHint(isCN?R.string.str_regc21:(isEnglish?R.string.str_rege21:R.string.str_regf21)	);
		((TextView)mBaseView.findViewById(R.id.txtRegister19)).setHint(isCN?R.string.str_regc23:(isEnglish?R.string.str_rege23:R.string.str_regf23));
		((TextView)mBaseView.findViewById(R.id.txtRegister23)).setHint(isCN?R.string.str_regc26:(isEnglish?R.string.str_rege26:R.string.str_regf26));
		((TextView)mBaseView.findViewById(R.id.txtRegister25)).setHint(isCN?R.string.str_regc28:(isEnglish?R.string.str_rege28:R.string.str_regf28));
		((TextView)mBaseView.findViewById(R.id.txtRegister16)).setText(isCN?R.string.str_regc20:(isEnglish?R.string.str_rege20:R.string.str_regf20));
		((TextView)mBaseView.findViewById(R.id.txtRegister18)).setText(isCN?R.string.str_regc22:(isEnglish?R.string.str_rege22:R.string.str_regf22));
		((TextView)mBaseView.findViewById(R.id.txtcard)).setText(isCN?R.string.str_regc24:(isEnglish?R.string.str_rege24:R.string.str_regf24));
		((TextView)mBaseView.findViewById(R.id.txtpass)).setText(isCN?R.string.str_regc24_1:(isEnglish?R.string.str_rege24_1:R.string.str_regf24_1));
		((TextView)mBaseView.findViewById(R.id.txtRegister22)).setText(isCN?R.string.str_regc25:(isEnglish?R.string.str_rege25:R.string.str_regf25));
		((TextView)mBaseView.findViewById(R.id.txtRegister24)).setText(isCN?R.string.str_regc27:(isEnglish?R.string.str_rege27:R.string.str_regf27));
		((TextView)mBaseView.findViewById(R.id.txtRegister26)).setText(isCN?R.string.str_regc29:(isEnglish?R.string.str_rege29:R.string.str_regf29));
		((TextView)mBaseView.findViewById(R.id.txtRegister29)).setText(isCN?R.string.str_regc31:(isEnglish?R.string.str_rege31:R.string.str_regf31));
		((TextView)mBaseView.findViewById(R.id.txtRegister31)).setText(isCN?R.string.str_regc32:(isEnglish?R.string.str_rege32:R.string.str_regf32));
		((TextView)mBaseView.findViewById(R.id.txtRegister34)).setText(isCN?R.string.str_regc33:(isEnglish?R.string.str_rege33:R.string.str_regf33));
		((TextView)mBaseView.findViewById(R.id.txtRegister36)).setText(isCN?R.string.str_regc34:(isEnglish?R.string.str_rege34:R.string.str_regf34));
		((TextView)mBaseView.findViewById(R.id.txtRegister38)).setText(isCN?R.string.str_regc36:(isEnglish?R.string.str_rege36:R.string.str_regf36));
		((TextView)mBaseView.findViewById(R.id.txtRegister39)).setText(isCN?R.string.str_regc37:(isEnglish?R.string.str_rege37:R.string.str_regf37));
		((TextView)mBaseView.findViewById(R.id.txtRegister42)).setText(isCN?R.string.str_regc39:(isEnglish?R.string.str_rege39:R.string.str_regf39));
		((TextView)mBaseView.findViewById(R.id.txtRegister45)).setText(isCN?R.string.str_regc40:(isEnglish?R.string.str_rege40:R.string.str_regf40));
		((TextView)mBaseView.findViewById(R.id.txtRegister51)).setText(isCN?R.string.str_regc41:(isEnglish?R.string.str_rege41:R.string.str_regf41));
		((TextView)mBaseView.findViewById(R.id.txtmessgae)).setText(isCN?R.string.str_regc_msg:(isEnglish?R.string.str_rege_msg:R.string.str_regf_msg));
		((TextView)mBaseView.findViewById(R.id.txtRegister53)).setText(isCN?R.string.str_regc42:(isEnglish?R.string.str_rege42:R.string.str_regf42));
		// btnXS is the only size button relabelled per region.
		btnXS.setText(isCN?R.string.str_regc43:(isEnglish?R.string.str_rege43:R.string.str_regf43));
		((TextView)mBaseView.findViewById(R.id.txtRegister54)).setText(isCN?R.string.str_regc51:(isEnglish?R.string.str_rege51:R.string.str_regf51));
		// Same three-way drawable choice as OldClickListener uses when the old-image box is
		// unchecked.
		upsel.setBackgroundResource(isCN?R.drawable.awc_uploadfile_cn:(isEnglish?R.drawable.awc_uploadfile_en:R.drawable.awc_uploadfile));
		oldimage.setText(isCN?R.string.str_renfold:(isEnglish?R.string.str_reneold:R.string.str_renfold));
		((TextView)mBaseView.findViewById(R.id.txtRegister55)).setText(isCN?R.string.str_regc52:(isEnglish?R.string.str_rege52:R.string.str_regf52));
		agree.setText(isCN?R.string.str_regc58:(isEnglish?R.string.str_rege58:R.string.str_regf58));
		sure.setBackgroundResource(isCN?R.drawable.awc_app_confirm01_cn:(isEnglish?R.drawable.awc_app_confirm01_en:R.drawable.awc_app_confirm01));
	}

	/**
	 * Returns the position of the checked period button among visible buttons only. Hidden USD
	 * buttons are skipped, so the index depends on which buttons are shown. For example, with all
	 * four visible and the third one checked it returns 2. If none is checked it returns the
	 * visible count. AsynSure sends this value rather than oPeriod.
	 */
	private int getSelectedPeriod() {
		int j = 0;
		try {
			for (int i = 0; i < term.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton)term.getChildAt(i);
				if(radioButton.getVisibility() == View.VISIBLE) {
					if(radioButton.isChecked()) break;
					j++;
				}
			}
			return j;
		} catch (Exception e) {
			return j;
		}
	}
	/**
	 * Fills the period buttons and the guahao label for one application year. The one-year label
	 * formats the year twice with its fee. The five-year label spans the year to the year plus 4,
	 * so for a year value y it shows y and y + 4.
	 */
	private void setApplicationFee(int yearIndex) {
		int year = Integer.parseInt(clsappdata.getYear(yearIndex));
		String oneYearFormat = "";
		if (isEnglish) oneYearFormat = getString(R.string.str_rege6);
		else if("cn".equals(oRegion)) oneYearFormat = getString(R.string.str_regc6);
		else oneYearFormat = getString(R.string.str_regf6);
		String fiveyear = ((year + 4) + "") ;
		String one = String.format(oneYearFormat, year, year, clsappdata.getOneYearFee(yearIndex));
		String fiveYearFormat = "";
		if (isEnglish) fiveYearFormat = getString(R.string.str_rege7);
		else if("cn".equals(oRegion)) fiveYearFormat = getString(R.string.str_regc7);
		else fiveYearFormat = getString(R.string.str_regf7);
		String five = String.format(fiveYearFormat, year, fiveyear, clsappdata.getFiveYearfee(yearIndex));
		termone.setText(one);
		termfive.setText(five);
		// Kept in fields because ChechedChageList reformats the guahao label with these templates
		// when the period changes.
		ghHK = isEnglish?getString(R.string.str_rege11):("cn".equals(oRegion)?getString(R.string.str_regc11):getString(R.string.str_regf11));
		ghUS = isEnglish?getString(R.string.str_rege11_1):("cn".equals(oRegion)?getString(R.string.str_regc11_1):getString(R.string.str_regf11_1));
		String hkgh = String.format(ghHK, clsappdata.getOneguahao_hkd(yearIndex), clsappdata.getFiveguahao_hkd(yearIndex));
		guahao.setText(hkgh);
		// USD fees; hide the USD options when none are given
		String oneus = clsappdata.getOneYearFeeUsd(yearIndex);
		// Hiding the USD buttons also changes which index getSelectedPeriod reports for the
		// remaining buttons.
		if(oneus == null){
			termoneus.setVisibility(View.GONE);
			termfiveus.setVisibility(View.GONE);
		}else {
			termoneus.setVisibility(View.VISIBLE);
			termfiveus.setVisibility(View.VISIBLE);
			one = String.format(oneYearFormat, clsappdata.getYear(yearIndex), clsappdata.getYear(yearIndex), clsappdata.getOneYearFeeUsd(yearIndex));
			termoneus.setText(one);
			five = String.format(fiveYearFormat, clsappdata.getYear(yearIndex), fiveyear, clsappdata.getFiveYearfeeUsd(yearIndex));
			termfiveus.setText(five);
		}
		// setupView overwrites this rule text straight afterwards with the year for index -1.
		String ru = String.format(isEnglish?getString(R.string.str_rege57):("cn".equals(oRegion)?getString(R.string.str_regc57):getString(R.string.str_regf57)), clsappdata.getYear(yearIndex));
		rule.setText(ru);
	}

	/**
	 * Fees are filled in first. The group listeners are attached before a default size is checked,
	 * so that selection goes through ChechedChageList. Then the picker builders, document switch,
	 * rules link and stored profile values are set up, and the remaining toggles are wired last.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_regf);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0,R.drawable.awc_home, homeClickListener);

		clsappdata.getApplicationPrices();
		getString(R.string.application_year_unit);
		setApplicationFee(clsappdata.getLatestApplicationYearIndex());
		 
		term.setOnCheckedChangeListener(ChechedChageList);
		express.setOnCheckedChangeListener(ChechedChageList);
		lang.setOnCheckedChangeListener(ChechedChageList);
		size.setOnCheckedChangeListener(ChechedChageList);
		// sizeid is meant to end at the first size code not in the unavailable list. It advances
		// only when an entry equals its current value, so it relies on the list being in ascending
		// order. For example, "0","1","3" moves it 0→1→2, and M is checked.
		int sizeid = 0;

		for (int i = 0; i < clsappdata.getUnavail().length; i++) {
			if (Integer.parseInt(clsappdata.getUnavail()[i]) == sizeid) {
				sizeid++;
			}
			// Each unavailable size is disabled and greyed so the user cannot select it.
			switch (Integer.parseInt(clsappdata.getUnavail()[i])) {
			case 0:
				btnXS.setEnabled(false);
				btnXS.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 1:
				btnS.setEnabled(false);
				btnS.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 2:
				btnM.setEnabled(false);
				btnM.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 3:
				btnL.setEnabled(false);
				btnL.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 4:
				btnXL.setEnabled(false);
				btnXL.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 5:
				btnXXL.setEnabled(false);
				btnXXL.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 6:
				btnXXXL.setEnabled(false);
				btnXXXL.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 7:
				btn4XL.setEnabled(false);
				btn4XL.setTextColor(getResources().getColor(R.color.gray));
				break;

			default:
				break;
			}
		}
		// Codes 0 and anything above 7 fall to the default and check XS.
		switch (sizeid) {
		case 1:
			btnS.setChecked(true);
			break;
		case 2:
			btnM.setChecked(true);
			break;
		case 3:
			btnL.setChecked(true);
			break;
		case 4:
			btnXL.setChecked(true);
			break;
		case 5:
			btnXXL.setChecked(true);
			break;
		case 6:
			btnXXXL.setChecked(true);
			break;
		case 7:
			btn4XL.setChecked(true);
			break;

		default:
			btnXS.setChecked(true);
			break;
		}

		// Each builder is created once and shown on demand. The item array passed here must be the
		// same array its listener indexes with which, as with the "cn" city list versus the
		// country list.
		HKalert = new AlertDialog.Builder(mContext);
		if("cn".equals(oRegion) ) HKalert.setItems(clsappdata.getCn_city(), HKAlearListener);
		else HKalert.setItems(clsappdata.getCountry(), HKAlearListener);
		HKalert.create();
		livectry.setOnClickListener(AllOnClickListener);

		NAalert = new AlertDialog.Builder(mContext);
		NAalert.setItems(clsappdata.getNation(), NAAlearListener);
		NAalert.create();
		// The title text is only a placeholder. The profile loop below replaces it when the stored
		// code is found.
		nation.setText(clsappdata.getNAtitle());
		nation.setOnClickListener(AllOnClickListener);

		LEalert = new AlertDialog.Builder(mContext);
		LEalert.setItems(clsappdata.getEd_level(), LEAlearListener);
		LEalert.create();
		level.setText(clsappdata.getEDtitle());
		level.setOnClickListener(AllOnClickListener);

		PRalert = new AlertDialog.Builder(mContext);
		PRalert.setItems(clsappdata.getCareer(), PRAlearListener);
		PRalert.create();
		profess.setText(clsappdata.getCAtitle());
		profess.setOnClickListener(AllOnClickListener);

		KRalert = new AlertDialog.Builder(mContext);
		KRalert.setItems(clsappdata.getCn_post(), KRAlearListener);
		KRalert.create();
		txtkd.setOnClickListener(AllOnClickListener);

		CCalert = new AlertDialog.Builder(mContext);
		CCalert.setItems(clsappdata.getCountry(), CCAlearListener);
		CCalert.create();
		ctryorcity.setText(clsappdata.getCTtitle());
		ctryorcity.setOnClickListener(AllOnClickListener);

		btnid.setOnClickListener(JudgeClickListener);
		btnpass.setOnClickListener(JudgeClickListener);
		textid.setOnClickListener(JudgeClickListener);
		textpass.setOnClickListener(JudgeClickListener);
		// isJudge starts true, so only the card field is editable until the user switches.
		passtxt.setEnabled(!isJudge);
		upsel.setOnClickListener(UpselClickListener);
		agree.setOnCheckedChangeListener(AgressClickListener);

		String re = getString(R.string.str_regf53);
		String.format(re, clsappdata.getYear(-1));

		// Replaces the rule text set by setApplicationFee with the year for index -1.
		String ru = isEnglish?getString(R.string.str_rege57):("cn".equals(oRegion)?getString(R.string.str_regc57):getString(R.string.str_regf57));
		ru = String.format(ru, clsappdata.getYear(-1));
		rule.setText(ru);
		rule.setOnClickListener(RuleOnClick);
		mDialog = DialogUtils.CreateProgressDialog(getActivity(), R.string.loading);
		memberno.setText(clsuser.getMemberID());
		memberdate.setText(clsuser.getClsUserInfo().getExpiry_date());

		chname.setText(clsuser.getClsUserInfo().getMember_name_ch());
		surname.setText(clsuser.getClsUserInfo().getMember_name_en());

		// Any gender value other than "M" is shown as female.
		oGender = clsuser.getClsUserInfo().getGender();
		if(oGender.equals("M"))	sex.setText(isEnglish?"Male":"男");
		else sex.setText(isEnglish?"Female":"女");

		oYear = clsuser.getClsUserInfo().getBirthday_year();
		oMonth = clsuser.getClsUserInfo().getBirthday_month();
		oDay = clsuser.getClsUserInfo().getBirthday_day();

		// The parts are joined with dashes as stored, with no padding.
		bridate.setText(oYear+"-"+oMonth+"-"+oDay);


		// The stored code is matched against the short-code arrays to find the label to show. If
		// nothing matches, the label keeps its earlier text while oCountry keeps the profile code
		// and still passes validation.
		oCountry = clsuser.getClsUserInfo().getCountry();
		if("cn".equals(oRegion)){
			for (int i = 0; i < clsappdata.getCn_short().length; i++) {
				if(clsappdata.getCn_short()[i].equals(oCountry))livectry.setText(clsappdata.getCn_city()[i]);
			}
		}else {
			for (int i = 0; i < clsappdata.getCC().length; i++) {
				if(clsappdata.getCC()[i].equals(oCountry))livectry.setText(clsappdata.getCountry()[i]);
			}
		}


		oNation = clsuser.getClsUserInfo().getNotion();
		for (int i = 0; i < clsappdata.getNa_short().length; i++) {
			if(clsappdata.getNa_short()[i].equals(oNation))nation.setText(clsappdata.getNation()[i]);
		}

		oLevel = clsuser.getClsUserInfo().getEdLevel();
		for (int i = 0; i < clsappdata.getED_short().length; i++) {
			if(clsappdata.getED_short()[i].equals(oLevel))level.setText(clsappdata.getEd_level()[i]);
		}

		oCareer = clsuser.getClsUserInfo().getOccupation();
		for (int i = 0; i < clsappdata.getCa_short().length; i++) {
			if(clsappdata.getCa_short()[i].equals(oCareer))profess.setText(clsappdata.getCareer()[i]);
		}

		// A stored card value equal to the literal text "null" is treated as missing.
		if(clsuser.getClsUserInfo().getIdcard()!=null && !clsuser.getClsUserInfo().getIdcard().equals("null"))idtxt.setText(clsuser.getClsUserInfo().getIdcard());

		if(clsuser.getClsUserInfo().getAddress_1()!=null)company.setText(clsuser.getClsUserInfo().getAddress_1());
		if(clsuser.getClsUserInfo().getAddress_2()!=null)buildname.setText(clsuser.getClsUserInfo().getAddress_2());
		if(clsuser.getClsUserInfo().getAddress_3()!=null)road.setText(clsuser.getClsUserInfo().getAddress_3());
		if(clsuser.getClsUserInfo().getAddress_4()!=null)city.setText(clsuser.getClsUserInfo().getAddress_4());

		if(clsuser.getClsUserInfo().getTel_home()!=null)hpnum.setText(clsuser.getClsUserInfo().getTel_home());
		if(clsuser.getClsUserInfo().getTel_office()!=null)cpnum.setText(clsuser.getClsUserInfo().getTel_office());
		if(clsuser.getClsUserInfo().getTel_mobile()!=null)mbnum.setText(clsuser.getClsUserInfo().getTel_mobile());
		// The second mobile is prefilled even though AsynSure reads it only when the QQ/WeChat
		// layout is visible.
		if(clsuser.getClsUserInfo().getTel_mobile_2()!=null)((EditText)mBaseView.findViewById(R.id.txtRegister49)).setText(clsuser.getClsUserInfo().getTel_mobile_2());
		if(clsuser.getClsUserInfo().getEmail()!=null)email.setText(clsuser.getClsUserInfo().getEmail());

		// The old-image and QQ/WeChat toggles are wired last, after all prefilled values are in
		// place.
		oldimage.setOnCheckedChangeListener(OldClickListener);
		btnqq.setOnClickListener(QQSMSClickListener);
		btnsms.setOnClickListener(QQSMSClickListener);
		txtqq.setOnClickListener(QQSMSClickListener);
		txtsms.setOnClickListener(QQSMSClickListener);
	}

	/**
	 * Picks the largest power-of-two sample size that still leaves both decoded sides above the
	 * request. Both halves must exceed the request for the value to double. For a 4000×3000 photo
	 * at 640×640, the halves 2000 and 1500 pass at 1 and 2 but not at 4, so it returns 4 and
	 * decodes to 1000×750. Sizes that are unknown or already small return 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options mBitmapFactoryOptions, int reqWidth,
			int reqHeight) {
		final int mHeight = mBitmapFactoryOptions.outHeight;
		final int mWidth = mBitmapFactoryOptions.outWidth;
		int inSampleSize = 1;// 缩放比例
		if (mHeight > reqHeight || mWidth > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int halfHeight = mHeight / 2;
			final int halfWidth = mWidth / 2;
			// 计算出最大比例的inSampleSize值，保证结果是2的倍数，并且高宽比\次高宽比结果仍然大于需要的值。
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	/**
	 * onPreExecute shows the progress dialog and onPostExecute dismisses it on the UI thread.
	 * doInBackground encodes the photo and calls the web service. A null or empty result leaves
	 * the user on this form with no message.
	 */
	private class AsynSure extends  AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Integer... params) {
			String data = "";
			// The checkbox, not isold, decides whether a photo is sent. When the old image is
			// reused, data stays empty.
			if (!oldimage.isChecked()) {
				Bitmap mBitmap1 = null;
				BitmapFactory.Options mfacopt = new BitmapFactory.Options();
				mfacopt.inJustDecodeBounds = true;//只解码边缘
				mBitmap1 = BitmapFactory.decodeFile(oPhoto, mfacopt); // 加载到内存中，此时是只加载了边缘
				// Uploads are sampled against 640×640, ten times the preview target, using the
				// same two-pass decode.
				mfacopt.inSampleSize = calculateInSampleSize(mfacopt, 640, 640);
				mfacopt.inJustDecodeBounds = false;
				mBitmap1 = BitmapFactory.decodeFile(oPhoto, mfacopt);
				// A file that cannot be decoded ends the task with null, so nothing is submitted.
				if (mBitmap1 == null)
					return null;
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				// Compressed to JPEG at quality 60 before Base64 encoding.
				mBitmap1.compress(Bitmap.CompressFormat.JPEG,60,bStream);
				byte[] bytes = bStream.toByteArray();
				// Base64.DEFAULT inserts line breaks into the encoded text.
				data = Base64.encodeToString(bytes, Base64.DEFAULT);
			}
			String hasWeChat, hasQQ, wechatNO, qqNO, postalCode, mobileNumberZone2, mobileNumber2;
			// Outside the "cn" layout, QQ and WeChat are sent as "0" with empty numbers, the
			// country/city code oCC goes in the postal-code slot, and the second mobile takes the
			// empty oFaxzone and oFaxnum. Inside it, an unticked option sends "0" as its number.
			if(mBaseView.findViewById(R.id.layoutQQWeChat).getVisibility() != View.VISIBLE){
				hasWeChat = "0";
				hasQQ = "0";
				wechatNO = "";
				qqNO = "";
				postalCode = oCC;
				mobileNumberZone2 = oFaxzone;
				mobileNumber2 = oFaxnum;
			}else {
				hasQQ = useqq?"1":"0";
				qqNO = useqq?qq.getText().toString().trim():"0";
				hasWeChat = usesms?"1":"0";
				wechatNO = usesms?sms.getText().toString().trim():"0";
				postalCode = ((EditText)mBaseView.findViewById(R.id.txtRegisteryb)).getText().toString().trim();
				mobileNumberZone2 = ((EditText)mBaseView.findViewById(R.id.txtRegister50)).getText().toString().trim();
				mobileNumber2 = ((EditText)mBaseView.findViewById(R.id.txtRegister49)).getText().toString().trim();
			}
			// The period sent is getSelectedPeriod's visible-button index, not oPeriod. The
			// old-image flag goes as "1" or "0". The argument order must match memberRenewal's
			// parameter list exactly, since every argument is a String.
			return new UserWSHelper(mContext).memberRenewal
					(String.valueOf(getSelectedPeriod()),
							oReceive , oChname, oEnname,
							oGender, oDay,oMonth,oYear,
							oGdid, oGdname,oCountry,oNation,oID,
							oPass, oLevel, oCareer, oCompany, oBuildname, oRoad, oCity, postalCode, oHpzone, oHpnum, oCpzone,
							oCpnum, oMbzone, oMbnum, mobileNumberZone2, mobileNumber2, oEmail, hasQQ,
							qqNO, hasWeChat, wechatNO, oLang, oSize, data, oMemid, oMemnick,
							oMemname, oAgreement,oRegion,oKD,oldimage.isChecked()?"1":"0",clsuser.getMemberID());
		}

		/**
		 * A non-empty result is used as the URL of a WebViewFragment of type 2. This fragment is
		 * hidden rather than removed and the change is added to the back stack, so going back
		 * shows the filled form again. commitAllowingStateLoss lets the transaction commit even
		 * after the activity has saved its state.
		 */
		@Override
		protected void onPostExecute(String Result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (Result != null && !Result.equals("")) {
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);

				WebViewFragment fragment = new WebViewFragment();
                Bundle oArguments = new Bundle();
				oArguments.putString("Url", Result);
				oArguments.putString("Title", mContext.getString(R.string.str_regc));
				oArguments.putInt("Type",2);
				fragment.setArguments(oArguments);
                ft.add(R.id.lyFragment, fragment);
				ft.hide(RenewalOVFragment.this);
				ft.addToBackStack("");
				ft.commitAllowingStateLoss();
			} 

		}

	}

	public static boolean isEmail(String email) {  
		if (null==email || "".equals(email)) return false;  
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //复杂匹配  
		Matcher m = p.matcher(email);  
		return m.matches();  
	}
}
