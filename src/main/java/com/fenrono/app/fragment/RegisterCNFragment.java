/*
 * Collects a new-member application, or a renewal when a user is passed in, checks it field by
 * field, then uploads it with a shrunken photo and opens the returned URL in a web view.
 * onCreateView reads the arguments, findView binds the widgets, and setupView fills the fee labels
 * through setApplicationFee, wires the listeners and pick lists, and disables T-shirt sizes that
 * are not available. Radio groups, pick lists and the date picker write their choices into the
 * o-prefixed fields. SureClickListener adds the typed text to those fields, stops at the first
 * invalid one, and then starts AsynSure, which checks member IDs, encodes the photo and calls
 * MemberRegister.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.fenrono.app.unit.webservice.model.ApplicationPrice;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sanvio.libs.util.DialogUtils;

/**
 * Registration form fragment. Every value sent to the server sits in an o-prefixed String field.
 * Listeners fill these as the user picks options, and the submit handler fills them from the text
 * boxes, so the background task reads one finished set of values.
 */
public class RegisterCNFragment extends AWCFragment {

	private RadioGroup term;
	private RadioButton termone;
	private RadioButton termfive;
	private String nonkd;
	private RadioGroup radioGroupApplicationYear;
	private RadioButton radioYear1;
	private RadioButton radioYear2;
	private RadioGroup express;
	private RadioButton guahao;
	/**
	 * Format templates for the registered-mail label in HKD and USD. setApplicationFee loads them,
	 * and ChechedChageList reuses them whenever the period or currency changes.
	 */
	private String ghHK, ghUS;
	/**
	 * Templates for the courier postage message. They are loaded in findView and formatted in
	 * KRAlearListener with the one-year and five-year postage.
	 */
	private String kdHK, kdUS;
	/**
	 * Courier messages already formatted for the chosen courier option. ChechedChageList swaps
	 * between them when the currency changes while courier delivery is on.
	 */
	private String hkkdmes, uskdmes;
	/**
	 * True only while the courier radio (btnkuaidi) is checked. While it is true, submission
	 * requires a courier pick, oKD.
	 */
	private boolean iskd = false;
	private TextView txtkd;
	private EditText chname, surname;
	private RadioGroup sex;
	private TextView bridate;
	private TextView txtgdid, txtgdname;
	private EditText gdid, gdname;
	private TextView livectry;
	private TextView nation;
	private Button btnid, btnpass;
	private TextView textid, textpass;
	private EditText idtxt, passtxt;
	private TextView level;
	private TextView profess;
	private EditText company, buildname, road, city;
	private EditText youbian;
	private EditText hpnum, cpnum, mbnum, faxnum, email;
	private EditText memid, memnick, memname;
	private EditText hpzone, cpzone, mbzone, faxzone;
	private RadioGroup size;
	private RadioButton btnXS;
	private RadioButton btnS;
	private RadioButton btnM;
	private RadioButton btnL;
	private RadioButton btnXL;
	private RadioButton btnXXL;
	private RadioButton btnXXXL;
	private RadioButton btn4XL;
	private ImageView upsel;
	private ImageView file;
	private TextView referee;
	private TextView rule;
	private CheckBox agree;
	private ImageView sure;

	private Button btnqq, btnsms;
	private EditText qq, sms;
	private TextView txtqq, txtsms;
	/**
	 * Opt-in flags for the qq and sms contacts. QQSMSClickListener toggles them, and the submit
	 * handler turns them into "1"/"0" in oQQu and oSMSu.
	 */
	private boolean useqq = false, usesms = false;

	private AlertDialog.Builder HKalert, NAalert, LEalert, PRalert, KRalert;
	/**
	 * isAdult is set by the date picker and decides whether guardian fields are required. isJudge
	 * picks ID card (true) or passport (false). isAgree mirrors the agreement checkbox.
	 */
	private boolean isAdult = true, isJudge = true, isAgree = false;
	private ProgressDialog mDialog;

	private clsAppData clsappdata;

	private String oRegion = "cn";
	/**
	 * Period code: "0" HKD one year, "1" USD one year, "2" HKD five years, "3" USD five years, as
	 * set in ChechedChageList.
	 */
	private String oPeriod = "0";
	/**
	 * Delivery code: "0" for btnNormal, "1" for registered mail (btnGuahao), "2" for courier
	 * (btnkuaidi).
	 */
	private String oReceive = "0";
	private String oChname = "";
	private String oEnname = "";
	private String oGender = "M";
	private String oMonth, oYear, oDay;
	private String oGdid = "";
	private String oGdname = "";
	private String oCountry, oNation, oID = "", oPass = "", oKD = "", oLevel,
			oCareer, oCompany, oBuildname, oRoad, oCity, oCC, oHpzone,
			oCpzone, oMbzone, oFaxzone, oHpnum, oCpnum, oMbnum, oFaxnum,
			oEmail;
	private String oPhoto, oMemid, oMemnick, oMemname;
	private String oLang = "0";
	private String oSize = "XS";
	private String oAgreement = "1";
	private String oQQ = "", oSMS = "";
	private String oQQu = "0", oSMSu = "0";

	/**
	 * ARGB colours for the guardian labels. The date listener picks one or the other depending on
	 * isAdult.
	 */
	private final int regfont = 0xffb5b5b5;
	private final int gray = 0xff969696;
	/**
	 * Holds the last picked birth date. It is handed to the calendar dialog so the dialog reopens
	 * on that date.
	 */
	private final Calendar mSelectDate = Calendar.getInstance();

	private clsUser clsUser;

	/**
	 * When true, findView fills the text fields with sample values.
	 */
	private boolean debugMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated here before the arguments are read. findView and setupView use
		// clsUser and clsappdata, so both must be set before delegating to super.onCreateView.
		mBaseView = inflater.inflate(R.layout.fragment_register_cn, container, false);

		Bundle argu = getArguments();
		if (argu != null) {
			// setupView uses clsappdata with no null check, so the clsAppData argument is
			// effectively required.
			clsappdata = argu.getParcelable("clsAppData");
			// 讀取續會會員資料
			clsUser = argu.getParcelable("clsUser");

			// If the bundle has no "region" entry, Bundle.getString returns null and replaces the
			// "cn" default.
			oRegion = argu.getString("region");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {

		// Renewal mode shows the member number and expiry date and hides the application note.
		// Without a clsUser the reverse happens.
		if (clsUser != null) {
			mBaseView.findViewById(R.id.layoutRenewalInfo)
					.setVisibility(View.VISIBLE);
			mBaseView.findViewById(R.id.layoutAppNote).setVisibility(View.GONE);
			((TextView) mBaseView.findViewById(R.id.memborNo)).setText(clsUser
					.getMemberID());
			((TextView) mBaseView.findViewById(R.id.membordate))
					.setText(clsUser.getClsUserInfo().getExpiry_date());
		} else {
			mBaseView.findViewById(R.id.layoutRenewalInfo)
					.setVisibility(View.GONE);
			mBaseView.findViewById(R.id.layoutAppNote)
					.setVisibility(View.VISIBLE);
		}

		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titlebarview);
		// Loaded here so that KRAlearListener can format them later, without looking up the
		// resources again.
		kdHK = getString(R.string.str_regckd_mes1);
		kdUS = getString(R.string.str_regckd_mes2);

		// 年份
		term = (RadioGroup) mBaseView.findViewById(R.id.radioGroup1);
		// 抽會年份
		radioGroupApplicationYear = (RadioGroup) mBaseView
				.findViewById(R.id.radioGroupApplicationYear);

		// term選單
		termone = (RadioButton) mBaseView.findViewById(R.id.btnOneHKD);
		// Four period buttons, HKD and USD in one-year and five-year forms. They map to oPeriod
		// "0" to "3" in ChechedChageList.
		termfive = (RadioButton) mBaseView.findViewById(R.id.btnFiveHKD);
		termoneus = (RadioButton) mBaseView.findViewById(R.id.btnOneUSD);
		termfiveus = (RadioButton) mBaseView.findViewById(R.id.btnFiveUSD);
		// 抽會年份
		radioYear1 = (RadioButton) mBaseView.findViewById(R.id.radioYear1);
		radioYear2 = (RadioButton) mBaseView.findViewById(R.id.radioYear2);

		// 刊物交付
		express = (RadioGroup) mBaseView.findViewById(R.id.radioGroup2);
		guahao = (RadioButton) mBaseView.findViewById(R.id.btnGuahao);
		// Courier delivery option. setApplicationFee hides it when there is no USD fee, and
		// KRAlearListener clicks it in code.
		daofu = (RadioButton) mBaseView.findViewById(R.id.btnkuaidi);
		txtkd = (TextView) mBaseView.findViewById(R.id.txtkd);
		txtkdmes = (TextView) mBaseView.findViewById(R.id.txtkdmes);

		// 基本資料
		chname = (EditText) mBaseView.findViewById(R.id.txtRegister10);
		surname = (EditText) mBaseView.findViewById(R.id.txtRegister12);
		sex = (RadioGroup) mBaseView.findViewById(R.id.radioGroup3);
		bridate = (TextView) mBaseView.findViewById(R.id.txtRegister15);
		txtgdid = (TextView) mBaseView.findViewById(R.id.txtguarderid);
		txtgdname = (TextView) mBaseView.findViewById(R.id.txtguardername);
		gdid = (EditText) mBaseView.findViewById(R.id.guarderedit);
		gdname = (EditText) mBaseView.findViewById(R.id.guardernameedit);
		livectry = (TextView) mBaseView.findViewById(R.id.txtRegister17);
		nation = (TextView) mBaseView.findViewById(R.id.txtRegister19);
		btnid = (Button) mBaseView.findViewById(R.id.btncard);
		btnpass = (Button) mBaseView.findViewById(R.id.btnpass);
		textid = (TextView) mBaseView.findViewById(R.id.txtcard);
		textpass = (TextView) mBaseView.findViewById(R.id.txtpass);
		idtxt = (EditText) mBaseView.findViewById(R.id.cardedit);
		passtxt = (EditText) mBaseView.findViewById(R.id.passedit);

		// 專業資料
		level = (TextView) mBaseView.findViewById(R.id.txtRegister23);
		profess = (TextView) mBaseView.findViewById(R.id.txtRegister25);
		company = (EditText) mBaseView.findViewById(R.id.txtRegister28);
		buildname = (EditText) mBaseView.findViewById(R.id.txtRegister30);
		road = (EditText) mBaseView.findViewById(R.id.txtRegister32);
		city = (EditText) mBaseView.findViewById(R.id.txtRegister35);
		youbian = (EditText) mBaseView.findViewById(R.id.txtRegisteryb);

		// 聯絡資料
		hpzone = (EditText) mBaseView.findViewById(R.id.txtRegister41);
		cpzone = (EditText) mBaseView.findViewById(R.id.txtRegister44);
		mbzone = (EditText) mBaseView.findViewById(R.id.txtRegister47);
		faxzone = (EditText) mBaseView.findViewById(R.id.txtRegister50);

		hpnum = (EditText) mBaseView.findViewById(R.id.txtRegister40);
		cpnum = (EditText) mBaseView.findViewById(R.id.txtRegister43);
		mbnum = (EditText) mBaseView.findViewById(R.id.txtRegister46);
		faxnum = (EditText) mBaseView.findViewById(R.id.txtRegister49);
		email = (EditText) mBaseView.findViewById(R.id.txtRegister52);

		// Tshirt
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
		file = (ImageView) mBaseView.findViewById(R.id.imgfile);

		// 推薦人資料
		referee = (TextView) mBaseView.findViewById(R.id.txtRegister56);
		memid = (EditText) mBaseView.findViewById(R.id.txtRegister58);
		memnick = (EditText) mBaseView.findViewById(R.id.txtRegister60);
		memname = (EditText) mBaseView.findViewById(R.id.txtRegister62);

		// 確認
		rule = (TextView) mBaseView.findViewById(R.id.txtRegister63);
		agree = (CheckBox) mBaseView.findViewById(R.id.btnAgree);
		sure = (ImageView) mBaseView.findViewById(R.id.imgSure);

		btnqq = (Button) mBaseView.findViewById(R.id.btnqq);
		btnsms = (Button) mBaseView.findViewById(R.id.btnsms);
		qq = (EditText) mBaseView.findViewById(R.id.qqedit);
		sms = (EditText) mBaseView.findViewById(R.id.smsedit);
		txtqq = (TextView) mBaseView.findViewById(R.id.txtqq);
		txtsms = (TextView) mBaseView.findViewById(R.id.txtsms);

		// Sample values fill only the text fields. Pick lists, the date and the photo still have
		// to be chosen by hand.
		if (debugMode) {
			chname.setText("test");
			surname.setText("test");
			idtxt.setText("z12345678");
			company.setText("test1");
			buildname.setText("test2");
			road.setText("test3");
			city.setText("test4");
			youbian.setText("888");
			hpnum.setText("12345678");
			cpnum.setText("12345678");
			mbnum.setText("12345678");
			faxnum.setText("12345678");
			hpzone.setText("86");
			cpzone.setText("86");
			mbzone.setText("86");
			faxzone.setText("86");
			email.setText("a@a.com");
		}

	}

	/**
	 * Rebuilds every year-dependent label for the year at index yearChoice (0 or 1) in
	 * clsappdata's per-year data. The five-year label spans year to year+4, so if getYear returns
	 * "20" the label shows 20 to 24. The year string must parse as an integer, or parseInt throws
	 * NumberFormatException.
	 */
	private void setApplicationFee(int yearChoice) {
		int year = Integer.parseInt(clsappdata.getYear(yearChoice));
		String one = getString(R.string.str_regf6);
		String fiveyear = (year + 4) + "";
		// The one-year label passes the same year twice, as the start and the end of the term.
		one = String.format(one, year, year,
				clsappdata.getOneYearFee(yearChoice));
		String five = getString(R.string.str_regf7);
		five = String.format(five, year, fiveyear,
				clsappdata.getFiveYearfee(yearChoice));
		termone.setText(one);
		termfive.setText(five);

		// Stored in fields because the period-change cases in ChechedChageList format them again.
		ghHK = getString(R.string.str_regf11);
		ghUS = getString(R.string.str_regf11_1);
		String hkgh = String.format(ghHK,
				clsappdata.getOneguahao_hkd(yearChoice),
				clsappdata.getFiveguahao_hkd(yearChoice));
		guahao.setText(hkgh);

		String oneus;
		oneus = clsappdata.getOneYearFeeUsd(yearChoice);
		// A null USD one-year fee hides both USD period buttons and the courier option. Otherwise
		// all three are shown with USD prices.
		if (oneus == null) {
			termoneus.setVisibility(View.GONE);
			termfiveus.setVisibility(View.GONE);
			daofu.setVisibility(View.GONE);
		} else {
			one = String.format(getString(R.string.str_regf6),
					clsappdata.getYear(yearChoice),
					clsappdata.getYear(yearChoice),
					clsappdata.getOneYearFeeUsd(yearChoice));
			termoneus.setVisibility(View.VISIBLE);
			termfiveus.setVisibility(View.VISIBLE);
			daofu.setVisibility(View.VISIBLE);
			termoneus.setText(one);
			five = String.format(getString(R.string.str_regf7),
					clsappdata.getYear(yearChoice), fiveyear,
					clsappdata.getFiveYearfeeUsd(yearChoice));
			termfiveus.setText(five);
		}

		// The referee and rule labels also carry the selected year, so they are rebuilt here on
		// every year change.
		String re = getString(R.string.str_regc53);
		re = String.format(re, clsappdata.getYear(yearChoice));
		referee.setText(re);

		String ru = getString(R.string.str_regc57);
		ru = String.format(ru, clsappdata.getYear(yearChoice));
		rule.setText(ru);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_regc);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_home, homeClickListener);

		// 抽年分
		List<ApplicationPrice> applicationPrices = clsappdata
				.getApplicationPrices();
		String yearPostfix = getString(R.string.application_year_unit);
		// Year selector: no price list hides it. Two or more entries show both radios labelled
		// from entries 0 and 1 only. Exactly one entry hides it and keeps radioYear1. That last
		// branch expects at least one entry, since it reads get(0).
		if (applicationPrices == null) {
			mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(
					View.GONE);
			int year = Integer.parseInt(clsappdata.getYear(0));
		} else if (applicationPrices.size() > 1) {
			mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(
					View.VISIBLE);
			radioYear2.setVisibility(View.VISIBLE);
			radioYear1.setText(applicationPrices.get(0).year + yearPostfix);
			radioYear2.setText(applicationPrices.get(1).year + yearPostfix);

			int year = applicationPrices.get(0).year;
		} else {
			mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(
					View.GONE);
			radioYear2.setVisibility(View.GONE);
			radioYear1.setText(applicationPrices.get(0).year + yearPostfix);
			int year = applicationPrices.get(0).year;
		}
		// Fills the labels for the first year before any listener is attached.
		setApplicationFee(0);
		// One listener serves all five groups. It switches on the checked button's id, so button
		// ids must be unique across the groups.
		radioGroupApplicationYear
				.setOnCheckedChangeListener(ChechedChageList);
		term.setOnCheckedChangeListener(ChechedChageList);
		express.setOnCheckedChangeListener(ChechedChageList);
		sex.setOnCheckedChangeListener(ChechedChageList);
		size.setOnCheckedChangeListener(ChechedChageList);

		// Picks the first available size as the default. It only moves past an entry equal to the
		// current candidate, so unavailable codes must be in ascending order. Example:
		// ["0","1","3"] moves 0 to 1 to 2, then "3" does not match, so the default is 2 (M).
		int defaultSelectedSize = 0;
		for (int i = 0; i < clsappdata.getUnavail().length; i++) {
			if (Integer.parseInt(clsappdata.getUnavail()[i]) == defaultSelectedSize) {
				defaultSelectedSize++;
			}
			// Codes 0 to 7 mean XS to 4XL, the same codes ChechedChageList stores in oSize. Any
			// other number disables nothing.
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
			}
		}
		// The default case covers 0 and also 8, which happens when all eight sizes are listed as
		// unavailable. In that case XS is checked. The size listener is already attached, so this
		// setChecked also sets oSize.
		switch (defaultSelectedSize) {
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

		bridate.setOnClickListener(DateDialogListener);
		// Each pick list shows a display array. Its listener maps the chosen position into a
		// parallel short-code array. AlertDialog.Builder.show builds a new dialog each time, so
		// the create() results here are not needed for showing.
		HKalert = new AlertDialog.Builder(mContext);
		HKalert.setItems(clsappdata.getCn_city(), HKAlearListener);
		HKalert.create();
		livectry.setOnClickListener(AllOnClickListener);
		NAalert = new AlertDialog.Builder(mContext);
		NAalert.setItems(clsappdata.getNation(), NAAlearListener);
		NAalert.create();
		nation.setOnClickListener(AllOnClickListener);
		LEalert = new AlertDialog.Builder(mContext);
		LEalert.setItems(clsappdata.getEd_level(), LEAlearListener);
		LEalert.create();
		level.setOnClickListener(AllOnClickListener);
		PRalert = new AlertDialog.Builder(mContext);
		PRalert.setItems(clsappdata.getCareer(), PRAlearListener);
		PRalert.create();
		profess.setOnClickListener(AllOnClickListener);

		KRalert = new AlertDialog.Builder(mContext);
		KRalert.setItems(clsappdata.getCn_post(), KRAlearListener);
		KRalert.create();
		txtkd.setOnClickListener(AllOnClickListener);

		btnid.setOnClickListener(JudgeClickListener);
		btnpass.setOnClickListener(JudgeClickListener);
		textid.setOnClickListener(JudgeClickListener);
		textpass.setOnClickListener(JudgeClickListener);
		// Starts disabled because isJudge begins true, which means the ID-card path.
		passtxt.setEnabled(!isJudge);
		upsel.setOnClickListener(UpselClickListener);

		// The confirm image gets no click listener until the box is checked, so submission is
		// impossible without agreeing.
		agree.setOnCheckedChangeListener(AgressClickListener);

		// These run after setApplicationFee(0), which sets the same regc texts.
		String re = getString(R.string.str_regc53);
		re = String.format(re, clsappdata.getYear(0));
		referee.setText(re);

		String ru = getString(R.string.str_regc57);
		ru = String.format(ru, clsappdata.getYear(0));
		rule.setText(ru);
		// Opens the rule page for the year in use: index 0 when radioYear1 is checked, otherwise
		// 1.
		rule.setOnClickListener(RuleOnClick);

		// Shown and dismissed by AsynSure around the network work.
		mDialog = DialogUtils.CreateProgressDialog(getActivity(),
				R.string.loading);

		btnqq.setOnClickListener(QQSMSClickListener);
		btnsms.setOnClickListener(QQSMSClickListener);
		txtqq.setOnClickListener(QQSMSClickListener);
		txtsms.setOnClickListener(QQSMSClickListener);

	}

	View.OnClickListener RuleOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			SystemMethod.openWebsite(mContext,
					clsappdata.getRule_url(radioYear1.isChecked() ? 0 : 1));
		}
	};
	/**
	 * Courier-related widgets and postage strings, declared here and used by setApplicationFee,
	 * KRAlearListener and ChechedChageList.
	 */
	private RadioButton daofu;
	private TextView txtkdmes;
	private RadioButton termoneus;
	private RadioButton termfiveus;
	private String fivehk, fiveus, onehk, oneus;

	/**
	 * Returns the largest power-of-two divisor that keeps both halved sides above the requested
	 * size. Example: 4000x3000 with 640x640 gives 2, then 4 (1000 and 750 still exceed 640), then
	 * stops because 500 does not, so the result is 4 and the decode is 1000x750. It returns 1 when
	 * the image already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (((halfHeight / inSampleSize) > reqHeight)
					&& ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static boolean isEmail(String email) {
		if (email == null || "".equals(email)) {
			return false;
		} else {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = p.matcher(email);
			return m.matches();
		}
	}

	/**
	 * Does the remote work off the main thread. The isgdid and isID flags record which member
	 * lookup failed, so onPostExecute can show the matching message.
	 */
	private class AsynSure extends AsyncTask<Integer, Integer, String> {

		boolean isID = true;
		boolean isgdid = true;
		List<String> member;

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String s = "";
			// The guardian ID is looked up first, and only when one was given. A null reply means
			// the lookup failed, and the task ends with null.
			if (oGdid != null && !oGdid.equals("")) {
				member = new UserWSHelper(mContext).CheckMembership(oGdid);
				if (member == null) {
					isgdid = false;
					return null;
				} else
					isgdid = true;
			}
			// The referee ID is checked in the same way. Adults and forms without a referee skip
			// these calls because the submit handler leaves the IDs empty.
			if (oMemid != null && !oMemid.equals("")) {
				member = new UserWSHelper(mContext).CheckMembership(oMemid);
				if (member == null) {
					isID = false;
					return null;
				} else
					isID = true;
			}
			if (isgdid && isID) {
				// Two-pass decode: the first pass reads only the bounds, and the second pass
				// subsamples to about 640 px. The bitmap is then compressed to JPEG at quality 60
				// and Base64-encoded for MemberRegister.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(oPhoto, options);
				options.inSampleSize = calculateInSampleSize(options, 640, 640);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(oPhoto, options);
				// If the photo cannot be decoded the task returns null. Both flags are still true,
				// so onPostExecute only closes the progress dialog.
				if (bitmap == null)
					return null;

				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
				byte[] bytes = bStream.toByteArray();
				// Base64.DEFAULT wraps the output with line breaks.
				String data = Base64.encodeToString(bytes, Base64.DEFAULT);
				// The final argument sends the chosen year index, 0 or 1, taken from radioYear1 in
				// the same way as RuleOnClick.
				s = new UserWSHelper(mContext).MemberRegister(oPeriod,
						oReceive, oChname, oEnname, oGender, oDay, oMonth,
						oYear, oGdid, oGdname, oCountry, oNation, oID, oPass,
						oLevel, oCareer, oCompany, oBuildname, oRoad, oCity,
						oCC, oHpzone, oHpnum, oCpzone, oCpnum, oMbzone,
						oMbnum, oFaxzone, oFaxnum, oEmail, oQQu, oQQ, oSMSu,
						oSMS, oLang, oSize, data, oMemid, oMemnick, oMemname,
						oAgreement, oRegion, oKD, radioYear1.isChecked() ? 0 : 1);
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// A guardian failure is reported ahead of a referee failure. Only one message is
			// shown, and its OK button moves focus to the field involved.
			if (!isgdid) {

				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0003_1,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								gdid.requestFocus();

							}
						}, null);
				return;
			} else if (!isID) {

				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0024,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								memname.requestFocus();

							}
						}, null);
				return;
			} else if (result != null && !result.equals("")) {
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				WebViewFragment fragment = new WebViewFragment();
				
				Bundle oArguments = new Bundle();
				oArguments.putString("Url", result);
				oArguments.putString("Title", mContext.getString(R.string.str_regc));
				// 1=申請會員
				oArguments.putInt("Type", 1);
				fragment.setArguments(oArguments);
				
				ft.add(R.id.lyFragment, fragment);
				// This fragment is hidden, not removed, and the web view goes on the back stack,
				// so Back returns to the filled-in form. commitAllowingStateLoss lets the commit
				// go ahead even if the activity state has already been saved.
				ft.hide(RegisterCNFragment.this);
				
				ft.addToBackStack("");
				ft.commitAllowingStateLoss();
				
			}
		}

	}

	/**
	 * The button and its text label toggle the same flag. Both buttons are then redrawn from their
	 * flags.
	 */
	View.OnClickListener QQSMSClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnqq:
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
			}
			btnqq.setBackgroundResource(useqq ? R.drawable.awc_app_select001
					: R.drawable.awc_app_select002);
			btnsms.setBackgroundResource(usesms ? R.drawable.awc_app_select001
					: R.drawable.awc_app_select002);
		}
	};

	/**
	 * Clearing the box sets the confirm listener to null and shows the other confirm image, which
	 * turns submission off again.
	 */
	CompoundButton.OnCheckedChangeListener AgressClickListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isAgree = isChecked;
			sure.setOnClickListener(isAgree ? SureClickListener : null);
			sure.setBackgroundResource(isAgree ? R.drawable.awc_app_confirm_cn
					: R.drawable.awc_app_confirm01_cn);
		}
	};

	/**
	 * The card and passport buttons and labels switch between the two ID paths. The field being
	 * left is cleared, so only one of idtxt and passtxt holds text, and submission sends the other
	 * as "".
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
			}
			btnid.setBackgroundResource(isJudge ? R.drawable.awc_app_select001
					: R.drawable.awc_app_select002);
			btnpass.setBackgroundResource(isJudge ? R.drawable.awc_app_select002
					: R.drawable.awc_app_select001);
			textid.setTextColor(getResources().getColor(
					isJudge ? R.color.regfont1 : R.color.gray));
			textpass.setTextColor(getResources().getColor(
					isJudge ? R.color.gray : R.color.regfont1));
			idtxt.setEnabled(isJudge);
			passtxt.setEnabled(!isJudge);

			if (!isJudge) {
				idtxt.setText("");
				passtxt.requestFocus();
			} else {
				idtxt.requestFocus();
				passtxt.setText("");
			}
		}
	};

	/**
	 * Checks fields in screen order. On the first failure it shows a message whose OK button
	 * focuses that field, then returns. Only when every check passes does it start AsynSure with
	 * the values copied into the o-fields.
	 */
	View.OnClickListener SureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			oChname = chname.getText().toString().trim();
			if (oChname == null || oChname.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0001,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								chname.requestFocus();
							}
						}, null);
				return;
			}

			oEnname = surname.getText().toString().trim();
			if (oEnname == null || oEnname.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0002,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								surname.requestFocus();
							}
						}, null);
				return;
			}

			// oDay is set only by the date picker, so an empty oDay means no birth date was
			// picked.
			if (oDay == null || oDay.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0005,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bridate.requestFocus();
							}
						}, null);
				return;
			}

			// 未成年需填寫監護人資料
			if (!isAdult) {
				oGdid = gdid.getText().toString().trim();
				if (oGdid == null || oGdid.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0003,
							R.string.ok, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									gdid.requestFocus();
								}
							}, null);
					return;
				}

				oGdname = gdname.getText().toString().trim();
				if (oGdname == null || oGdname.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0004,
							R.string.ok, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									gdname.requestFocus();
								}
							}, null);
					return;
				}
			} else {
				// Adults send empty guardian values, which makes AsynSure skip the guardian
				// lookup.
				oGdid = "";
				oGdname = "";
			}

			// Country and nationality come only from the pick lists. requestFocusFromTouch is
			// added because these are TextViews and not edit boxes.
			if (oCountry == null || oCountry.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0006,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								livectry.requestFocus();
								livectry.requestFocusFromTouch();
							}
						}, null);
				return;
			} else if (oNation == null || oNation.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0007,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								nation.requestFocus();
								nation.requestFocusFromTouch();
							}
						}, null);
				return;
			}
			if (isJudge) {
				oID = idtxt.getText().toString().trim();
				oPass = "";
				if (oID.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0008,
							R.string.ok, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									idtxt.requestFocus();
								}
							}, null);
					return;
				}
			} else {
				oID = "";
				oPass = passtxt.getText().toString().trim();
				if (oPass.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0009,
							R.string.ok, -1,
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
			if (oLevel == null || oLevel.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0010,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								level.requestFocus();
								level.requestFocusFromTouch();
							}
						}, null);
				return;
			}
			if (oCareer == null || oCareer.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0023,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								profess.requestFocus();
								profess.requestFocusFromTouch();
							}
						}, null);
				return;
			}

			// All four address parts are read first, so the GBK byte lengths can be checked
			// together below.
			oCompany = company.getText().toString().trim();
			oBuildname = buildname.getText().toString().trim();
			oRoad = road.getText().toString().trim();
			oCity = city.getText().toString().trim();

			if (oCompany == null || oCompany.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0011,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								company.requestFocus();
							}
						}, null);
				return;
			}
			// 地址欄位以 GBK 編碼計算長度
			byte[] cpy_gbk = null, bd_gbk = null, road_gbk = null, city_gbk = null;
			try {
				cpy_gbk = oCompany.getBytes("GBK");
				bd_gbk = oBuildname.getBytes("GBK");
				road_gbk = oRoad.getBytes("GBK");
				city_gbk = oCity.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Each part may be at most 36 GBK bytes. A Chinese character takes 2 bytes and ASCII
			// takes 1, so 18 Chinese characters fit and 20 (40 bytes) do not. Company and building
			// must also be non-empty, while road and city are only length-checked.
			if (cpy_gbk.length > 36) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0028,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								company.requestFocus();
							}
						}, null);
				return;
			} else if (oBuildname == null || oBuildname.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0012,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								buildname.requestFocus();
							}
						}, null);
				return;
			} else if (bd_gbk.length > 36) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0028,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								buildname.requestFocus();
							}
						}, null);
				return;
			} else if (road_gbk.length > 36) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0028,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								road.requestFocus();
							}
						}, null);
				return;
			} else if (city_gbk.length > 36) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0028,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								city.requestFocus();
							}
						}, null);
				return;
			}

			// The postal code is required but its format is not checked.
			oCC = youbian.getText().toString().trim();
			if (oCC == null || oCC.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0022_1,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								youbian.requestFocus();
							}
						}, null);
				return;
			}

			oHpzone = hpzone.getText().toString().trim();
			oCpzone = cpzone.getText().toString().trim();
			oMbzone = mbzone.getText().toString().trim();
			oFaxzone = faxzone.getText().toString().trim();

			// Home and mobile area codes are required. Office and fax codes are read but may be
			// empty.
			if (oHpzone == null || oHpzone.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0022,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								hpzone.requestFocus();
							}
						}, null);
				return;
			} else if (oMbzone == null || oMbzone.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0022,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mbzone.requestFocus();
							}
						}, null);
				return;
			}
			oHpnum = hpnum.getText().toString().trim();
			oCpnum = cpnum.getText().toString().trim();
			oMbnum = mbnum.getText().toString().trim();
			oFaxnum = faxnum.getText().toString().trim();
			oEmail = email.getText().toString().trim();

			// Home number, mobile number and e-mail are required, and the e-mail must also pass
			// isEmail. Office and fax numbers are optional.
			if (oHpnum == null || oHpnum.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0014,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								hpnum.requestFocus();
							}
						}, null);
				return;
			} else if (oMbnum == null || oMbnum.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0016,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mbnum.requestFocus();
							}
						}, null);
				return;
			} else if (oEmail == null || oEmail.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0019,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								email.requestFocus();
							}
						}, null);
				return;
			} else if (!isEmail(oEmail)) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0020,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								email.requestFocus();
							}
						}, null);
				return;
			}
			// oPhoto holds the file path set by mOnResultListener. The image itself is decoded
			// only at upload time.
			if (oPhoto == null || oPhoto.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0021,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								upsel.requestFocus();
							}
						}, null);
				return;
			}

			oMemid = memid.getText().toString().trim();
			oMemnick = memnick.getText().toString().trim();
			oMemname = memname.getText().toString().trim();
			// Referee nickname and name are required only when a referee member ID is given.
			if (oMemid != null && !oMemid.equals("")) {
				if (oMemnick == null || oMemnick.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0025,
							R.string.ok, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									memnick.requestFocus();
								}
							}, null);
					return;
				}
				if (oMemname == null || oMemname.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1,
							R.string.str_reg_mesc0026,
							R.string.ok, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									memname.requestFocus();
								}
							}, null);
					return;
				}
			}

			if (useqq && qq.getText().length() == 0) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.error_empty_qq,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								qq.requestFocus();
							}
						}, null);
				return;
			} else if (usesms && sms.getText().length() == 0) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.error_empty_wechat,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sms.requestFocus();
							}
						}, null);
				return;
			}
			// Contacts the user did not opt into are sent as "" with their flag "0", even if their
			// boxes still hold text.
			oQQ = (useqq) ? qq.getText().toString().trim() : "";
			oQQu = (useqq) ? "1" : "0";
			oSMS = (usesms) ? sms.getText().toString().trim() : "";
			oSMSu = (usesms) ? "1" : "0";

			// With courier delivery chosen, a courier must also be picked from the KRalert list.
			if (iskd && (oKD == null || oKD.equals(""))) {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.str_reg_mesc0027,
						R.string.ok, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								txtkd.requestFocus();
								txtkd.requestFocusFromTouch();
							}
						}, null);
				return;
			}

			// A new task is created for each submission, because an AsyncTask instance can run
			// only once.
			new AsynSure().execute();

		}
	};

	/**
	 * Opens the photo picker. The chosen file arrives in mOnResultListener.
	 */
	View.OnClickListener UpselClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelPhotoFragment mSelPhotoFragment = new SelPhotoFragment();

			mSelPhotoFragment.setCutPicture(false, 0, 0);
			mSelPhotoFragment.setOnResultListener(mOnResultListener);
			mSelPhotoFragment
					.show(getFragmentManager(), "SelPhotoFragment");
		}
	};
	/**
	 * Decodes a small preview of about 60 px and keeps the path for the later full-size upload.
	 * Example: 640x480 gives a sample size of 4 (the halves 80 and 60 stop the loop because 60 is
	 * not above 60), so the preview is 160x120.
	 */
	private SelPhotoFragment.OnResultListener mOnResultListener = new SelPhotoFragment.OnResultListener() {

		@Override
		public void onResultFun(String pictureName, String rootPath) {

			String filePath = rootPath + "/" + pictureName;
			Log.d("TEST", "file path: " + filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			options.inSampleSize = calculateInSampleSize(options, 60, 60);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

			file.setImageBitmap(bitmap);
			oPhoto = filePath;

		}
	};

	/**
	 * Maps each tappable TextView to its pick-list builder. Ids not listed do nothing.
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
			case R.id.txtkd:
				KRalert.show();
				break;
			}
		}
	};
	/**
	 * which indexes both the display array and the short-code array, so the two must match in
	 * order and length. The same holds for the other pick-list listeners below.
	 */
	DialogInterface.OnClickListener HKAlearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			livectry.setText(clsappdata.getCn_city()[which]);
			oCountry = clsappdata.getCn_short()[which];

		}
	};
	DialogInterface.OnClickListener NAAlearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			nation.setText(clsappdata.getNation()[which]);
			oNation = clsappdata.getNa_short()[which];

		}
	};
	DialogInterface.OnClickListener LEAlearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			level.setText(clsappdata.getEd_level()[which]);
			oLevel = clsappdata.getED_short()[which];

		}
	};
	DialogInterface.OnClickListener PRAlearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			profess.setText(clsappdata.getCareer()[which]);
			oCareer = clsappdata.getCa_short()[which];

		}
	};
	/**
	 * Stores the courier code and its HKD and USD one-year postage. Five-year postage is five
	 * times one year, so "30" gives "150". Both postage strings must parse as integers. Clicking
	 * the courier radio in code fires ChechedChageList, which sets oReceive to "2" and iskd to
	 * true.
	 */
	DialogInterface.OnClickListener KRAlearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			txtkd.setText(clsappdata.getCn_post()[which]);
			oKD = clsappdata.getCn_postID()[which];
			onehk = clsappdata.getHKpost()[which];
			oneus = clsappdata.getUSpost()[which];
			int post = Integer.parseInt(onehk);
			int postus = Integer.parseInt(oneus);
			fivehk = post * 5 + "";
			fiveus = postus * 5 + "";
			hkkdmes = String.format(kdHK, onehk, fivehk);
			uskdmes = String.format(kdUS, oneus, fiveus);
			daofu.performClick();
			// The USD message is shown for periods "1" and "3", the USD choices. Any other period
			// shows the HKD message.
			if (!oPeriod.equals("1") && !oPeriod.equals("3"))
				txtkdmes.setText(hkkdmes);
			else
				txtkdmes.setText(uskdmes);

		}
	};

	/**
	 * Passes mSelectDate so the calendar opens on the last chosen date. oOnDateSetListener gets
	 * the result.
	 */
	View.OnClickListener DateDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CalendarDialogFragment mCalendarDialogFragment = new CalendarDialogFragment();
			mCalendarDialogFragment.SetDialog(mSelectDate,
					R.string.str_regc19, oOnDateSetListener);
			mCalendarDialogFragment.show(getFragmentManager(), "");
		}
	};

	DatePickerDialog.OnDateSetListener oOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Age is judged by year alone: the first application year minus the birth year. If
			// getYear(0) is "30", birth year 19 gives 11 (a minor) and 18 gives 12 (an adult),
			// whatever the month.
			if (Integer.parseInt(clsappdata.getYear(0)) - year < 12) {
				isAdult = false;
			} else {
				isAdult = true;
			}
			System.out.println(isAdult);
			mSelectDate.set(Calendar.YEAR, year);
			mSelectDate.set(Calendar.MONTH, monthOfYear);
			mSelectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			txtgdid.setTextColor(isAdult ? regfont : gray);
			txtgdname.setTextColor(isAdult ? regfont : gray);
			// Guardian fields can take focus only for minors, which matches the guardian checks in
			// the submit handler.
			gdid.setFocusable(!isAdult);
			gdname.setFocusable(!isAdult);
			gdid.setFocusableInTouchMode(!isAdult);
			gdname.setFocusableInTouchMode(!isAdult);
			// DatePicker months start at 0, so 1 is added for both the label and oMonth.
			bridate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			oYear = year + "";
			oMonth = (monthOfYear + 1) + "";
			oDay = dayOfMonth + "";

		}
	};

	/**
	 * Reads the group's checked id instead of checkedId. When a group is cleared, that id is -1
	 * and no case matches. Year changes rebuild the labels, while period, delivery, gender and
	 * size cases only update their o-field and related text.
	 */
	RadioGroup.OnCheckedChangeListener ChechedChageList = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
			case R.id.radioYear1:
				setApplicationFee(0);
				break;
			case R.id.radioYear2:
				setApplicationFee(1);
				break;
			// 雜誌種類
			case R.id.btnOneHKD:
				oPeriod = "0";
				String hkonegh = String.format(ghHK, clsappdata
						.getOneguahao_hkd(radioYear1.isChecked() ? 0 : 1),
						clsappdata.getFiveguahao_hkd(radioYear1.isChecked() ? 0
								: 1));
				guahao.setText(hkonegh);
				txtkdmes.setText(iskd ? hkkdmes : nonkd);
				break;
			case R.id.btnOneUSD:
				oPeriod = "1";
				String usonegh = String.format(ghUS, clsappdata
						.getOneguahao_usd(radioYear1.isChecked() ? 0 : 1),
						clsappdata.getFiveguahao_usd(radioYear1.isChecked() ? 0
								: 1));
				guahao.setText(usonegh);
				txtkdmes.setText(iskd ? uskdmes : nonkd);
				break;
			case R.id.btnFiveHKD:
				oPeriod = "2";
				String hkfivegh = String.format(ghHK, clsappdata
						.getOneguahao_hkd(radioYear1.isChecked() ? 0 : 1),
						clsappdata.getFiveguahao_hkd(radioYear1.isChecked() ? 0
								: 1));
				guahao.setText(hkfivegh);
				txtkdmes.setText(iskd ? hkkdmes : nonkd);
				break;
			case R.id.btnFiveUSD:
				oPeriod = "3";
				String usfivegh = String.format(ghUS, clsappdata
						.getOneguahao_usd(radioYear1.isChecked() ? 0 : 1),
						clsappdata.getFiveguahao_usd(radioYear1.isChecked() ? 0
								: 1));
				guahao.setText(usfivegh);
				txtkdmes.setText(iskd ? uskdmes : nonkd);
				break;

			// Non-courier choices clear iskd, so the courier pick is no longer required at
			// submission.
			case R.id.btnNormal:
				oReceive = "0";
				iskd = false;
				break;
			case R.id.btnGuahao:
				oReceive = "1";
				iskd = false;
				break;

			// 性別
			case R.id.btnMan:
				oGender = "M";
				break;
			case R.id.btnWoman:
				oGender = "F";
				break;
			// T恤尺寸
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
			// Also reached when KRAlearListener clicks the courier radio, so picking a courier
			// always turns courier delivery on.
			case R.id.btnkuaidi:
				oReceive = "2";
				iskd = true;
				break;
			}
		}
	};
}
