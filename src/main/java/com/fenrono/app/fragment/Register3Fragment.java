/*
 * Runs a membership application form. It reads prices, years and lookup lists from a clsAppData
 * passed in the fragment arguments, and uses them to fill the fee labels and the list-choice
 * dialogs. Radio-group, dialog and date listeners copy each choice into the o-prefixed string
 * fields, while text inputs are read only when the confirm image is tapped. SureClickListener
 * checks the fields in a fixed order and stops at the first failure, then starts AsynSure.
 * AsynSure verifies any guardian or referrer id, encodes the chosen photo as Base64 JPEG and
 * submits everything; a non-empty URL reply opens a WebViewFragment over this form.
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
 * mBaseView, mBaseActivity, mContext, titleBarView, fm, ft and the back and home listeners are not
 * declared here and come from AWCFragment; findView must run before setupView because setupView
 * uses the views findView stores.
 */
public class Register3Fragment extends AWCFragment {
	private clsAppData clsappdata;
	/**
	 * These values are passed to MemberRegister. Defaults such as oGender "M", oLang "0" and
	 * oAgreement "1" are sent as they are unless a listener replaces them. oCountry, oNation,
	 * oLevel, oCareer, oCC, oDay and oPhoto start null and are filled only by their dialogs, date
	 * picker or photo picker.
	 */
	private String oRegion = "", oPeriod = "0",oReceive="0",oChname="",
            oEnname = "",oGender="M",oYear,oMonth,oDay,oLang="0",
            oSize="XS",oGdid="",oGdname="",oID="",oPass="",oLevel,oCareer,oCompany="",
            oBuildname="",oRoad="",oCity="",oCC,oHpzone,oHpnum,oCpzone,oCpnum,
            oMbzone,oMbnum,oFaxzone="",oFaxnum="",oEmail,oMemid,oMemnick,
            oMemname,oAgreement="1",oCountry,oNation,okd="",oPhoto;

	/**
	 * ARGB colours that onDateSet applies to the guardian labels as isAdult changes.
	 */
	private final int regfont = 0xffb5b5b5;
	private final int gray = 0xff969596;
    /**
     * Format strings for the guahao button in its HKD and USD forms. setApplicationFee loads them,
     * and ChechedChageList reuses them when the period changes.
     */
    private String ghhk,ghus;
	private RadioGroup term,radioGroupApplicationYear, express, sex, lang, size;
	private RadioButton termone,termoneus, termfive,termfiveus, guahao, daofu,radioYear1,radioYear2;
	private TextView txtgdid, txtgdname, bridate, livectry, nation, level, profess, ctryorcity, referee, rule;
	private EditText chname, surname, gdid, gdname, idtxt, passtxt, company, buildname, road, 
			city, hpzone, cpzone, mbzone, hpnum, cpnum, mbnum, email, memid,
            memnick, memname;
	private Button btnid, btnpass;
	private ImageView upsel,file,sure;
	private CheckBox agree;
	/**
	 * Built in setupView and shown by AllOnClickListener; each list's item index maps into a
	 * parallel short-code array in clsappdata.
	 */
	private AlertDialog.Builder HKalert, NAalert, LEalert, PRalert, CCalert;
	/**
	 * isAdult decides whether the guardian fields are required. When isJudge is true the card
	 * field idtxt is used, and when false passtxt is used. isAgree only mirrors the agreement
	 * checkbox.
	 */
	private boolean isAdult = true, isJudge = true,isAgree = false;
	/**
	 * Holds the last picked birth date; it is handed to the calendar dialog each time it opens.
	 */
	private final Calendar mSelectDate = Calendar.getInstance();
	private boolean isEnglish=false;
    private RadioButton btnXS,btnS,btnM,btnL,btnXL,btnXXL,btnXXXL,btn4XL;
    private TextView textid,textpass;
    private ProgressDialog mDialog;
    /**
     * When true, findView prefills the text fields with sample values.
     */
    private boolean debugMode=false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle argu=getArguments();
		if(argu != null){
            // Every later method reads prices and lists from clsappdata, so the caller must supply
            // it under the key clsAppData.
            clsappdata =(clsAppData)argu.get("clsAppData");
            // oRegion drives the region-specific text ("cn"), the area-code prefill and the
            // city/country list ("hk"); a missing value leaves it empty, which takes the non-hk,
            // non-cn branches.
            oRegion = argu.getString("region", "");
            isEnglish=argu.getBoolean("isEnglish");
		}

		// Chooses the English or default layout; findView then looks up the same ids in either
		// one.
		if (!isEnglish) {
			mBaseView = inflater.inflate(R.layout.fragment_register3, container, false);
		} else {
			mBaseView = inflater.inflate(R.layout.fragment_regist_hken, container, false);
		}
		// mBaseView must be inflated before this call, because findView and setupView read every
		// view from it.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}
	
	@Override
	protected void findView() {
		titleBarView = (TitleBarView)mBaseView.findViewById(R.id.titlebarview);
		term = (RadioGroup)mBaseView.findViewById(R.id.radioGroup1);
        radioGroupApplicationYear = (RadioGroup)mBaseView.findViewById(R.id.radioGroupApplicationYear);
		termone = (RadioButton)mBaseView.findViewById(R.id.btnOneHKD);
		termfive = (RadioButton)mBaseView.findViewById(R.id.btnFiveHKD);
		termoneus = (RadioButton)mBaseView.findViewById(R.id.btnOneUSD);
		termfiveus = (RadioButton)mBaseView.findViewById(R.id.btnFiveUSD);
        radioYear1 = (RadioButton)mBaseView.findViewById(R.id.radioYear1);
        radioYear2 = (RadioButton)mBaseView.findViewById(R.id.radioYear2);
		express = (RadioGroup)mBaseView.findViewById(R.id.radioGroup2);
		guahao = (RadioButton)mBaseView.findViewById(R.id.btnGuahao);
		daofu = (RadioButton)mBaseView.findViewById(R.id.btnDaofu);
		chname = (EditText)mBaseView.findViewById(R.id.txtRegister10);
		surname = (EditText)mBaseView.findViewById(R.id.txtRegister12);
		sex = (RadioGroup)mBaseView.findViewById(R.id.radioGroup3);
		bridate = (TextView)mBaseView.findViewById(R.id.txtRegister15);
		txtgdid = (TextView)mBaseView.findViewById(R.id.txtguarderid);
		txtgdname = (TextView)mBaseView.findViewById(R.id.txtguardername);
		gdid = (EditText)mBaseView.findViewById(R.id.guarderedit);
		gdname = (EditText)mBaseView.findViewById(R.id.guardernameedit);
		livectry = (TextView)mBaseView.findViewById(R.id.txtRegister17);
		nation = (TextView)mBaseView.findViewById(R.id.txtRegister19);
		btnid = (Button)mBaseView.findViewById(R.id.btncard);
		btnpass = (Button)mBaseView.findViewById(R.id.btnpass);
        textid=(TextView)mBaseView.findViewById(R.id.txtcard);
        textpass=(TextView)mBaseView.findViewById(R.id.txtpass);
		idtxt = (EditText)mBaseView.findViewById(R.id.cardedit);
		passtxt = (EditText)mBaseView.findViewById(R.id.passedit);
		level = (TextView)mBaseView.findViewById(R.id.txtRegister23);
		profess = (TextView)mBaseView.findViewById(R.id.txtRegister25);
		company = (EditText)mBaseView.findViewById(R.id.txtRegister28);
		buildname = (EditText)mBaseView.findViewById(R.id.txtRegister30);
		road = (EditText)mBaseView.findViewById(R.id.txtRegister32);
		city = (EditText)mBaseView.findViewById(R.id.txtRegister35);
		ctryorcity = (TextView)mBaseView.findViewById(R.id.txtRegister37);
		hpzone = (EditText)mBaseView.findViewById(R.id.txtRegister41);
		cpzone = (EditText)mBaseView.findViewById(R.id.txtRegister44);
		mbzone = (EditText)mBaseView.findViewById(R.id.txtRegister47);
        // For every region except hk the three area-code fields are emptied, so the user must type
        // them; submit rejects an empty home or mobile code.
        if(!oRegion.equals("hk")) {
            hpzone.setText("");
            cpzone.setText("");
            mbzone.setText("");
        }
		hpnum = (EditText)mBaseView.findViewById(R.id.txtRegister40);
		cpnum = (EditText)mBaseView.findViewById(R.id.txtRegister43);
		mbnum = (EditText)mBaseView.findViewById(R.id.txtRegister46);
		email = (EditText)mBaseView.findViewById(R.id.txtRegister52);
		lang = (RadioGroup)mBaseView.findViewById(R.id.radiolang);
		size = (RadioGroup)mBaseView.findViewById(R.id.radioGroup4);
		btnXS = (RadioButton)mBaseView.findViewById(R.id.btnXS);
		btnS = (RadioButton)mBaseView.findViewById(R.id.btnS);
		btnM = (RadioButton)mBaseView.findViewById(R.id.btnM);
		btnL = (RadioButton)mBaseView.findViewById(R.id.btnL);
		btnXL = (RadioButton)mBaseView.findViewById(R.id.btnXL);
		btnXXL = (RadioButton)mBaseView.findViewById(R.id.btnXXL);
		btnXXXL = (RadioButton)mBaseView.findViewById(R.id.btnXXXL);
		btn4XL = (RadioButton)mBaseView.findViewById(R.id.btn4XL);
        upsel = (ImageView)mBaseView.findViewById(R.id.imgUploadfile);
        file = (ImageView)mBaseView.findViewById(R.id.imgfile);
		referee = (TextView) mBaseView.findViewById(R.id.txtRegister56);
		memid = (EditText) mBaseView.findViewById(R.id.txtRegister58);
		memnick = (EditText) mBaseView.findViewById(R.id.txtRegister60);
		memname = (EditText) mBaseView.findViewById(R.id.txtRegister62);
		rule = (TextView) mBaseView.findViewById(R.id.txtRegister63);
		agree = (CheckBox) mBaseView.findViewById(R.id.btnAgree);
		sure = (ImageView)mBaseView.findViewById(R.id.imgSure);

        // Sample data fills all required text inputs. Birth date, list choices and photo still
        // have to be picked by hand.
        if(debugMode) {
            chname.setText("test");
            surname.setText("test");
            idtxt.setText("z12345678");
            company.setText("test1");
            buildname.setText("test2");
            road.setText("test3");
            city.setText("test4");
            hpnum.setText("12345678");
            cpnum.setText("12345678");
            mbnum.setText("12345678");
            email.setText("a@a.com");
        }
	}
    /**
     * Returns the position of the checked period button among the visible buttons only, so hidden
     * USD buttons do not shift the count. Example: with four visible buttons and the third
     * checked, the loop increments twice and returns 2. If nothing is checked, it returns the
     * number of visible buttons. Any exception (for example a child that is not a RadioButton)
     * ends the count at its current value.
     */
    private int getSelectedPeriod() {
        int period=0;
        try{
            for(int i = 0; i < term.getChildCount(); i++) {
                RadioButton radioButton=((RadioButton)term.getChildAt(i));
                if(radioButton.getVisibility()==View.VISIBLE) {
                    if (radioButton.isChecked()) {
                        break;
                    }
                    period++;
                }
            }
        }catch (Exception e){
        }
        return period;
    }
    /**
     * Redraws every year-dependent label for yearChoice, which is 0 or 1 and indexes clsappdata's
     * per-year data. Each format string is chosen in the same order: English first, then region
     * cn, then the default.
     */
    private void setApplicationFee(final int yearChoice){

        // getYear must return a decimal integer string, or parseInt throws.
        int year=Integer.parseInt(clsappdata.getYear(yearChoice));
        String oneYearFormat=isEnglish?getString(R.string.str_rege6):"cn".equals(oRegion)?getString(R.string.str_regc6):getString(R.string.str_regf6);
        String fiveYearFormat=isEnglish?getString(R.string.str_rege7):"cn".equals(oRegion)?getString(R.string.str_regc7):getString(R.string.str_regf7);
        // The five-year span ends four years after the start year: a start year Y gives Y+4, so
        // the label covers the five years Y through Y+4.
        String fiveyear=new StringBuilder().append((year+4)).toString();
        String one =String.format(oneYearFormat, year,year,clsappdata.getOneYearFee(yearChoice));
        String five =String.format(fiveYearFormat, year,fiveyear,clsappdata.getFiveYearfee(yearChoice));
        termone.setText(one);
        termfive.setText(five);

        ghhk=isEnglish?getString(R.string.str_rege11):"cn".equals(oRegion)?getString(R.string.str_regc11):getString(R.string.str_regf11);
        ghus=isEnglish?getString(R.string.str_rege11_1):"cn".equals(oRegion)?getString(R.string.str_regc11_1):getString(R.string.str_regf11_1);
        // The guahao label starts in the HKD form; ChechedChageList switches it to the USD form
        // when a USD period is picked.
        String hkgh=String.format(ghhk,clsappdata.getOneguahao_hkd(yearChoice),clsappdata.getFiveguahao_hkd(yearChoice));
        guahao.setText(hkgh);
        // A null USD one-year fee hides both USD period buttons. Because getSelectedPeriod counts
        // only visible buttons, this changes the period index sent on submit. daofu is hidden in
        // both branches.
        String oneus = clsappdata.getOneYearFeeUsd(yearChoice);
        if(oneus==null){
            termoneus.setVisibility(View.GONE);
            termfiveus.setVisibility(View.GONE);
            daofu.setVisibility(View.GONE);
        }else{
            termoneus.setVisibility(View.VISIBLE);
            termfiveus.setVisibility(View.VISIBLE);
            // The USD labels use the same formats as the HKD ones but pass the year as the raw
            // getYear string.
            String one1 = String.format(oneYearFormat, clsappdata.getYear(yearChoice),clsappdata.getYear(yearChoice),clsappdata.getOneYearFeeUsd(yearChoice));
            termoneus.setText(one1);
            String five1 = String.format(fiveYearFormat, clsappdata.getYear(yearChoice),fiveyear,clsappdata.getFiveYearfeeUsd(yearChoice));
            termfiveus.setText(five1);
            daofu.setVisibility(View.GONE);
        }

        // Referee and rule texts embed the selected year, so they are refreshed together with the
        // fees.
        String re = String.format(isEnglish?getString(R.string.str_rege53):"cn".equals(oRegion)?getString(R.string.str_regc53):getString(R.string.str_regf53), clsappdata.getYear(yearChoice));
        referee.setText(re);
        String ru = isEnglish?getString(R.string.str_rege57):"cn".equals(oRegion)?getString(R.string.str_regc57):getString(R.string.str_regf57);
        ru = String.format(ru, clsappdata.getYear(yearChoice));
        rule.setText(ru);

    }
	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_regf);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_home, homeClickListener);
        // The year selector appears only when there are at least two price entries, and only the
        // first two are used. With no list or a single entry the layout stays hidden, so
        // radioYear1's checked state alone decides the year index.
        List<ApplicationPrice>applicationPrices =clsappdata.getApplicationPrices();
        String yearPostfix=isEnglish?getString(R.string.application_year_unit_eng):getString(R.string.application_year_unit);

        if(applicationPrices==null){
            mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(View.GONE);
            int year=Integer.parseInt(clsappdata.getYear(0));
        }else if(applicationPrices.size()>1){
            mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(View.VISIBLE);
            radioYear2.setVisibility(View.VISIBLE);
            radioYear1.setText(new StringBuilder().append(applicationPrices.get(0).year).append(yearPostfix).toString());
            radioYear2.setText(new StringBuilder().append(applicationPrices.get(1).year).append(yearPostfix).toString());
            int year=applicationPrices.get(0).year;
        }else {
            mBaseView.findViewById(R.id.layoutApplicationYear).setVisibility(View.GONE);
            radioYear2.setVisibility(View.GONE);
            radioYear1.setText(new StringBuilder().append(applicationPrices.get(0).year).append(yearPostfix).toString());
            int year=applicationPrices.get(0).year;
        }
        // Runs before any listener is attached, so ghhk and ghus are loaded before a period change
        // can read them, and the labels show year index 0 at first.
        setApplicationFee(0);
        // One listener serves all six groups. It switches on the checked button id, so every id
        // across these groups must be distinct.
        radioGroupApplicationYear.setOnCheckedChangeListener(ChechedChageList);
		term.setOnCheckedChangeListener(ChechedChageList);
		express.setOnCheckedChangeListener(ChechedChageList);
		sex.setOnCheckedChangeListener(ChechedChageList);
		lang.setOnCheckedChangeListener(ChechedChageList);
		size.setOnCheckedChangeListener(ChechedChageList);

        // Disable unavailable sizes and pick the first available one as default
        int defaultSelectedSize=0;
        // defaultSelectedSize moves forward only when an unavailable code equals the current
        // candidate, so getUnavail must be in ascending order for the default to skip every
        // disabled size. Example: ["0","1","3"] gives 0→1 at "0", 1→2 at "1", and no change at
        // "3", so M (2) becomes the default.
        for(int i = 0; i < clsappdata.getUnavail().length; i++) {
            if(Integer.parseInt(clsappdata.getUnavail()[i])==defaultSelectedSize){
                defaultSelectedSize++;
            }
            // Codes 0–7 map to XS through 4XL, the same codes ChechedChageList stores in oSize;
            // any other code is parsed but changes nothing.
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

        // The listener is already attached, so checking a button here normally runs
        // ChechedChageList and replaces oSize's initial text with the digit code. Any count
        // outside 1–7, including 8 when every size is unavailable, falls back to XS.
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
		// For hk the list shows HK cities, otherwise countries. HKAlearListener branches on
		// oRegion the same way, so each index lands in the matching short-code array.
		HKalert = new AlertDialog.Builder(mContext);
        if(oRegion.equals("hk")) HKalert.setItems(clsappdata.getHk_city(), HKAlearListener);
		else HKalert.setItems(clsappdata.getCountry(), HKAlearListener);
		// The created dialog is not kept. AllOnClickListener calls show() on the builder, which
		// builds a new dialog on each tap.
		HKalert.create();
		// The title text only labels the field; oCountry stays null until an item is picked, so
		// submit rejects an untouched field.
		livectry.setText(clsappdata.getHKtitle());
		livectry.setOnClickListener(AllOnClickListener);
		NAalert = new AlertDialog.Builder(mContext);
		NAalert.setItems(clsappdata.getNation(), NAAlearListener);
		NAalert.create();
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
		CCalert = new AlertDialog.Builder(mContext);
		// Uses the same country list and getCC codes as the non-hk branch of HKalert, but stores
		// the result in oCC.
		CCalert.setItems(clsappdata.getCountry(), CCAlearListener);
		CCalert.create();
		ctryorcity.setText(clsappdata.getCTtitle());
		ctryorcity.setOnClickListener(AllOnClickListener);
		// The button and the text beside it toggle the same choice, so both the button and its
		// label react to taps.
		btnid.setOnClickListener(JudgeClickListener);
		btnpass.setOnClickListener(JudgeClickListener);
        textid.setOnClickListener(JudgeClickListener);
        textpass.setOnClickListener(JudgeClickListener);
		// Matches the initial isJudge of true: only the card field can be edited until the
		// passport option is chosen.
		passtxt.setEnabled(!isJudge);
        upsel.setOnClickListener(UpselClickListener);
		// The confirm image gets its click listener only after the agreement box is checked.
		agree.setOnCheckedChangeListener(AgressClickListener);
		agree.setText((isEnglish?R.string.str_rege58:R.string.str_regf58));
        String re = isEnglish?getString(R.string.str_rege53):"cn".equals(oRegion)?getString(R.string.str_regc53):getString(R.string.str_regf53);
        re = String.format(re, clsappdata.getYear(0));
        referee.setText(re);
        
        String ru = String.format((isEnglish?getString(R.string.str_rege57):"cn".equals(oRegion)?getString(R.string.str_regc57):getString(R.string.str_regf57)), clsappdata.getYear(0));
        rule.setText(ru);
        // Opens the rules page for the year selected at tap time.
        rule.setOnClickListener(RuleOnClick);
		
        // Shown and dismissed by AsynSure around the network calls.
        mDialog = DialogUtils.CreateProgressDialog(this.getActivity(), R.string.loading);

	}
	View.OnClickListener RuleOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // Index 0 when radioYear1 is checked, otherwise 1, matching how fees and the submit
            // year are chosen.
            SystemMethod.openWebsite(mContext, clsappdata.getRule_url(radioYear1.isChecked()?0:1));
		}
	};
	CompoundButton.OnCheckedChangeListener AgressClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isAgree = isChecked;
			// Setting the listener to null makes the confirm image ignore taps while the box is
			// unchecked; the background switches to show which state is active.
			sure.setOnClickListener(isAgree?SureClickListener:null);
			if(!isEnglish)
				sure.setBackgroundResource(isAgree?R.drawable.awc_app_confirm:R.drawable.awc_app_confirm01);
			else
				sure.setBackgroundResource(isAgree?R.drawable.awc_app_confirm_en:R.drawable.awc_app_confirm01_en);
		}
	};
	View.OnClickListener JudgeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Card button and card label select the card field; passport button and passport label
			// select the passport field.
			switch(v.getId()) {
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

			btnid.setBackgroundResource(isJudge?R.drawable.awc_app_select001:R.drawable.awc_app_select002);
			btnpass.setBackgroundResource(!isJudge?R.drawable.awc_app_select001:R.drawable.awc_app_select002);
            textid.setTextColor(getResources().getColor(isJudge?R.color.regfont1:R.color.gray));
			textpass.setTextColor(getResources().getColor(!isJudge?R.color.regfont1:R.color.gray));
			// Only one of the two fields can be edited at a time. The other is cleared below so a
			// stale value is not left in it.
			idtxt.setEnabled(isJudge);
			passtxt.setEnabled(!isJudge);

            if(!isJudge) {
                idtxt.setText("");
                passtxt.requestFocus();
            }
            else {
                idtxt.requestFocus();
                passtxt.setText("");
            }
		}
	}; 

	/**
	 * Checks the fields in display order and stops at the first failure. Each failure shows a
	 * dialog whose OK button moves focus to the field at fault. Text inputs are read here, while
	 * list choices, date and photo come from fields set earlier by listeners. Only when every
	 * check passes does AsynSure start.
	 */
	View.OnClickListener SureClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			oChname = chname.getText().toString().trim();
			// trim() runs first, so an entry of only spaces counts as empty.
			if(oChname == null || oChname.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0001, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chname.requestFocus();
					}
				}, null);
				return;
			}
			oEnname = surname.getText().toString().trim();
            if(oEnname == null || oEnname.equals("")) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0002, R.string.ok, -1, 
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                surname.requestFocus();
                            }
                        }, null);
                return;
            }
			// oDay is set only by onDateSet, so it stays null until a birth date is picked.
			if(oDay == null || oDay.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0005, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bridate.requestFocus();
					}
				}, null);
				return;
			}
			// isAdult comes from the birth year in onDateSet; guardian id and name are required
			// only when it is false.
			if(!isAdult) {
				oGdid = gdid.getText().toString().trim();
				if(oGdid == null || oGdid.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0003, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gdid.requestFocus();
						}
					}, null);
					return;
				}
				oGdname = gdname.getText().toString().trim();
				if(oGdname == null || oGdname.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0004, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gdname.requestFocus();
						}
					}, null);
					return;
				}
			} else {
				// Emptied for adults so AsynSure skips the guardian lookup.
				oGdid = "";
				oGdname = "";
			}
			if(oCountry == null || oCountry.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0006, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						livectry.requestFocus();
						livectry.requestFocusFromTouch();
					}
				}, null);
				return;
			}
			if(oNation == null || oNation.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0007, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nation.requestFocus();
						nation.requestFocusFromTouch();
					}
				}, null);
				return;
			}
			
			// Only the active identity field is read, and the other value is sent as an empty
			// string.
			if(isJudge) {
				oID = idtxt.getText().toString().trim();
				oPass = "";
				if(oID.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0008, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							idtxt.requestFocus();
						}
					}, null);
					return;
				}
			} else {
				oPass = passtxt.getText().toString().trim();
				oID = "";
				if(oPass.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0009, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							passtxt.requestFocus();
						}
					}, null);
					return;
				}
			}
			
			if(oLevel == null || oLevel.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0010, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						level.requestFocus();
						level.requestFocusFromTouch();
					}
				}, null);
				return;
			}
			if(oCareer == null || oCareer.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0023, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						profess.requestFocus();
						profess.requestFocusFromTouch();
					}
				}, null);
				return;
			}
			oCompany = company.getText().toString().trim();
			oBuildname = buildname.getText().toString().trim();
			oRoad = road.getText().toString().trim();
			oCity = city.getText().toString().trim();
			if(oCompany == null || oCompany.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0011, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						company.requestFocus();
					}
				}, null);
				return;
			}
            // Address lines are limited to 36 bytes in GBK encoding
            byte[]addr_cpy=null,addr_bd=null,addr_r=null,addr_s=null;
			try {
                 addr_cpy = oCompany.getBytes("GBK");
                 addr_bd = oBuildname.getBytes("GBK");
                 addr_r = oRoad.getBytes("GBK");
                 addr_s = oCity.getBytes("GBK");
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            // The company length check follows its empty check, while the building name is checked
            // for emptiness before its length; road and city are length-checked but may be empty.
            if(addr_cpy.length > 36) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                company.requestFocus();
                            }
                        }, null);
                return;
            }
			if(oBuildname == null || oBuildname.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0012, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buildname.requestFocus();
					}
				}, null);
				return;
			}
            if(addr_bd.length > 36) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                buildname.requestFocus();
                            }
                        }, null);
                return;
            }
            if(addr_r.length > 36) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                road.requestFocus();
                            }
                        }, null);
                return;
            }
            if(addr_s.length > 36) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0027, R.string.ok, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                city.requestFocus();
                            }
                        }, null);
                return;
            }
			// oCC is set only by picking an item in CCalert.
			if(oCC == null || oCC.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0022, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctryorcity.requestFocus();
						ctryorcity.requestFocusFromTouch();
					}
				}, null);
				return;
			}
            oHpzone = hpzone.getText().toString().trim();
            oCpzone = cpzone.getText().toString().trim();
            oMbzone = mbzone.getText().toString().trim();
			
			// Only the home and mobile codes are required; cpzone and cpnum are read and sent but
			// never checked.
			if(oHpzone == null || oHpzone.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0013, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hpzone.requestFocus();
					}
				}, null);
				return;
			}
			if(oMbzone == null || oMbzone.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0013, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mbzone.requestFocus();
					}
				}, null);
				return;
			}
			oHpnum = hpnum.getText().toString().trim();
			oCpnum = cpnum.getText().toString().trim();
			oMbnum = mbnum.getText().toString().trim();
			oEmail = email.getText().toString().trim();
			if(oHpnum == null || oHpnum.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0014, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hpnum.requestFocus();
					}
				}, null);
				return;
			}
			if(oMbnum == null || oMbnum.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0016, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mbnum.requestFocus();
					}
				}, null);
				return;
			}
			if(oEmail == null || oEmail.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0019, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						email.requestFocus();
					}
				}, null);
				return;
			}
			// A non-empty address must also pass isEmail's pattern.
			if(!isEmail(oEmail)) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0020, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						email.requestFocus();
					}
				}, null);
				return;
			}
			// oPhoto is the path stored by mOnResultListener; the image itself is decoded and
			// encoded later in AsynSure.
			if(oPhoto == null || oPhoto.equals("")) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0021, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						upsel.requestFocus();
					}
				}, null);
				return;
			}
			oMemid = memid.getText().toString().trim();
			oMemnick = memnick.getText().toString().trim();
			oMemname = memname.getText().toString().trim();
			// Referrer details are optional, but once a referrer id is typed the nickname and name
			// become required.
			if(oMemid != null && !oMemid.equals(""))
			{
				if(oMemnick == null || oMemnick.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0025, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							memnick.requestFocus();
						}
					}, null);
					return;
				}
				if(oMemname == null || oMemname.equals("")) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0026, R.string.ok, -1, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							memname.requestFocus();
						}
					}, null);
					return;
				}
			}

			// The guardian and referrer ids are checked against the server in the background
			// before the form is submitted.
			new AsynSure().execute();
		}

	};

	View.OnClickListener UpselClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The picked file comes back through mOnResultListener.
			SelPhotoFragment mSelPhotoFragment = new SelPhotoFragment();
			mSelPhotoFragment.setCutPicture(false, 0, 0);
			mSelPhotoFragment.setOnResultListener(mOnResultListener);
			mSelPhotoFragment.show(getFragmentManager(), "SelPhotoFragment");
        }

	};

	private SelPhotoFragment.OnResultListener mOnResultListener = new SelPhotoFragment.OnResultListener(){

		@Override
		public void onResultFun(String FileName, String TypePath) {

			// Decodes twice: the first pass with inJustDecodeBounds reads only the size, which
			// picks a sample size for a 60×60 preview. Example: a 1000×800 image gives half-sizes
			// 500 and 400, and the loop grows the sample to 8, so the preview decodes at 125×100.
			String fileName = TypePath +"/"+FileName;
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName,options);			
			options.inSampleSize = calculateInSampleSize(options,60,60);
			// try to create bitmap again
			options.inJustDecodeBounds = false;
			Bitmap bitmap1 = BitmapFactory.decodeFile(fileName,options);
			file.setImageBitmap(bitmap1);
			// Only the path is kept; AsynSure decodes it again at a larger size for upload.
			oPhoto = fileName;
		}
	};

	/**
	 * Runs the membership checks and the submission off the UI thread. The two flags tell
	 * onPostExecute which check failed. They start true, so a skipped check counts as passed.
	 */
	private class AsynSure extends AsyncTask<Integer, Integer, String> {
		List<String> member;
		boolean isID = true,isgdid=true;
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Integer... params){
			
			String url = "";
			if(oGdid != null && !oGdid.equals("")) {
				// A null reply from CheckMembership marks the guardian id as invalid and returns
				// at once, so the referrer id is not checked.
				member = new UserWSHelper(mContext).CheckMembership(oGdid);
				if(member == null)
				{
					isgdid = false;
					return null;
				}
				isgdid = true;
			}
			if(oMemid != null && !oMemid.equals("")) {
				member = new UserWSHelper(mContext).CheckMembership(oMemid);
				if(member == null)
				{
					isID = false;
					return null;
				}
				isID = true;
			}
			if(isgdid && isID)
			{
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(oPhoto,options);			
				// Decodes at a size suited to upload. Example: a 4000×3000 image gives half-sizes
				// 2000 and 1500, the loop stops at a sample of 4, and the bitmap decodes at
				// 1000×750.
				options.inSampleSize = calculateInSampleSize(options,640,640);
				// try to create bitmap again
				options.inJustDecodeBounds = false;
				Bitmap bitmap1 = BitmapFactory.decodeFile(oPhoto,options);
				// An unreadable photo returns null; with both flags still true, onPostExecute then
				// only dismisses the progress dialog.
				if(bitmap1 == null)
					return null;
				
				ByteArrayOutputStream bStream = new  ByteArrayOutputStream();
				// Compressed as JPEG at quality 60. Base64.DEFAULT inserts line breaks into the
				// encoded text.
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
				byte[] bytes = bStream.toByteArray();
				String photoBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
				// The period sent is getSelectedPeriod's visible-position index, and the last
				// argument is the year index taken from radioYear1.
				url = new UserWSHelper(mContext).MemberRegister(getSelectedPeriod()+"", oReceive, oChname, oEnname, oGender, oDay, oMonth, oYear, oGdid, oGdname, oCountry, oNation, oID, oPass, oLevel, oCareer, oCompany, oBuildname, oRoad, oCity, oCC, oHpzone, oHpnum, oCpzone, oCpnum, oMbzone, oMbnum, oFaxzone, oFaxnum, oEmail, "0", "", "0", "", oLang, oSize, photoBase64, oMemid, oMemnick, oMemname,  oAgreement, oRegion, okd, (radioYear1.isChecked()?0:1));

			}
			return url;
		}
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed on every outcome before any message or navigation.
			if(mDialog.isShowing())
				mDialog.dismiss();
			// A guardian failure is reported first. Since doInBackground returned right after it,
			// the referrer was not checked in that case.
			if(!isgdid)
			{
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0003_1, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gdid.requestFocus();
					}
				}, null);
			}else if(!isID)
			{
				MessageUtils.showMessageDialog(mContext, -1, R.string.str_reg_mes0024, R.string.ok, -1, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						memname.requestFocus();
					}
				}, null);
			}else
			{
				// A non-empty result is treated as a URL. WebViewFragment is added over this
				// fragment, which is hidden rather than removed and goes on the back stack, so
				// going back restores the filled form. commitAllowingStateLoss lets the commit go
				// through even after the activity has saved its state.
				if(result != null && !result.equals("")) {
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					WebViewFragment oWebViewFragment=new WebViewFragment();
					Bundle oArguments=new Bundle();
					oArguments.putString("Url", result);
					oArguments.putString("Title", mContext.getString(R.string.str_regc));
					oArguments.putInt("Type",1);
					oWebViewFragment.setArguments(oArguments);
					ft.add(R.id.lyFragment, oWebViewFragment);
					ft.hide(Register3Fragment.this);
					ft.addToBackStack("");
					ft.commitAllowingStateLoss();
				}
			}
			
		}	
	}
	
	/**
	 * Returns a power-of-two sample size. It halves both dimensions, then keeps doubling the
	 * sample while both halves divided by it still exceed the request. An image already within the
	 * request, or bounds of -1 from a failed decode, gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
		// Raw height and width of image  
		final int height = options.outHeight;  
		final int width = options.outWidth;  
		int inSampleSize = 1;  
		if (height > reqHeight || width > reqWidth) {  
	        final int heightRatio = height / 2;  
	        final int widthRatio = width / 2;  
	      
	        // Keep doubling the sample size while both halved dimensions
	        // stay larger than the requested height and width.
	        while(heightRatio/inSampleSize > reqHeight && widthRatio/inSampleSize > reqWidth){
	        	inSampleSize *= 2;
	        }
		}  
	   
		return inSampleSize;  
	}

	View.OnClickListener DateDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog opens on mSelectDate, and the picked date comes back through
			// oOnDateSetListener.
			CalendarDialogFragment oCalendarDialogFragment = new CalendarDialogFragment();
			oCalendarDialogFragment.SetDialog(mSelectDate,  R.string.str_regf19, oOnDateSetListener);
			oCalendarDialogFragment.show(getFragmentManager(), "");
		}
	};

	DatePickerDialog.OnDateSetListener oOnDateSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mSelectDate.set(Calendar.YEAR, year);
			mSelectDate.set(Calendar.MONTH, monthOfYear);
			mSelectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Age is judged by year difference from clsappdata's year at index 0, not by full
			// date. With that year Y, a birth year of Y-11 gives 11, so the person is treated as a
			// minor; Y-12 gives 12 and counts as adult whatever the month.
			if(Integer.parseInt(clsappdata.getYear(0))-mSelectDate.get(Calendar.YEAR)<12)
				isAdult = false;
			else
				isAdult = true;
			// Label colours switch between regfont and gray with isAdult. The guardian inputs take
			// focus only for minors.
			txtgdid.setTextColor(isAdult?regfont:gray);
			txtgdname.setTextColor(!isAdult?gray:regfont);
			gdid.setFocusable(!isAdult);
			gdname.setFocusable(!isAdult);
			gdid.setFocusableInTouchMode(!isAdult);
			gdname.setFocusableInTouchMode(!isAdult);
			// DatePicker months are zero-based, so one is added before display and storage; a
			// monthOfYear of 0 is stored as "1".
			bridate.setText(new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
			oYear = new StringBuilder().append(year).toString();
			oMonth = new StringBuilder().append((monthOfYear + 1)).toString();
			oDay = new StringBuilder().append(dayOfMonth).toString();
		}
		
	};
	

	/**
	 * Item selection listeners of the list dialogs
	 */
	DialogInterface.OnClickListener HKAlearListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index in `which` selects the display text and its short code from parallel
			// arrays, which must line up element for element.
			if(oRegion.equals("hk")) {
                livectry.setText(clsappdata.getHk_city()[which]);
                oCountry = clsappdata.getHK_short()[which];
            }
			else {
                livectry.setText(clsappdata.getCountry()[which]);
                oCountry = clsappdata.getCC()[which];
            }
		}	
	};
	
	DialogInterface.OnClickListener NAAlearListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			nation.setText(clsappdata.getNation()[which]);
			// The displayed nation name and the stored code come from parallel arrays at the same
			// index.
			oNation = clsappdata.getNa_short()[which];
		}	
	};
	
	DialogInterface.OnClickListener LEAlearListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			level.setText(clsappdata.getEd_level()[which]);
			// The level text shown and the oLevel code sent share the same index.
			oLevel = clsappdata.getED_short()[which];
		}	
	};

	DialogInterface.OnClickListener PRAlearListener = new DialogInterface.OnClickListener(){

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			profess.setText(clsappdata.getCareer()[which]);
			// The career text shown and the oCareer code sent share the same index.
			oCareer = clsappdata.getCa_short()[which];
		}	
	};
	
	DialogInterface.OnClickListener CCAlearListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ctryorcity.setText(clsappdata.getCountry()[which]);
			// Same country arrays as the non-hk HKalert branch, but the code goes to oCC.
			oCC = clsappdata.getCC()[which];
		}	
	};
	
	/*
	radiogroup listener
	*/
	RadioGroup.OnCheckedChangeListener ChechedChageList = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switches on the group's current checked id, so one switch handles every group.
			int radioButtonId = group.getCheckedRadioButtonId();
			switch (radioButtonId) {
			    // Changing the year redraws all year-dependent labels through setApplicationFee.
			    case R.id.radioYear1:
                    setApplicationFee(0);
                    break;
                case R.id.radioYear2:
                    setApplicationFee(1);
                    break;
				case R.id.btnOneHKD:
                    oPeriod="0";
					// A period change refreshes the guahao label in the matching currency, using
					// the fee pair for the year currently selected.
					String hkonegh=String.format(ghhk,clsappdata.getOneguahao_hkd(radioYear1.isChecked()?0:1),clsappdata.getFiveguahao_hkd(radioYear1.isChecked()?0:1));
					guahao.setText(hkonegh);
					break;
				case R.id.btnOneUSD:
                    oPeriod="1";
					String usonegh=String.format(ghus, clsappdata.getOneguahao_usd(radioYear1.isChecked()?0:1),clsappdata.getFiveguahao_usd(radioYear1.isChecked()?0:1));
					guahao.setText(usonegh);
					break;
				case R.id.btnFiveHKD:
                    oPeriod="2";
					String hkfivegh=String.format(ghhk, clsappdata.getOneguahao_hkd(radioYear1.isChecked()?0:1),clsappdata.getFiveguahao_hkd(radioYear1.isChecked()?0:1));
					guahao.setText(hkfivegh);
					break;
				case R.id.btnFiveUSD:
                    oPeriod="3";
					String usfivegh=String.format(ghus,clsappdata.getOneguahao_usd(radioYear1.isChecked()?0:1),clsappdata.getFiveguahao_usd(radioYear1.isChecked()?0:1));
					guahao.setText(usfivegh);
					break;
				case R.id.btnNormal:
                    // Receive codes: "0" for btnNormal, "1" for guahao, "2" for daofu.
                    oReceive="0";
					break;
				case R.id.btnGuahao:
                    oReceive="1";
					break;
				case R.id.btnDaofu:
                    oReceive="2";
					break;
				case R.id.btnMan:
                    oGender="M";
					break;
				case R.id.btnWoman:
                    oGender="F";
					break;
				case R.id.btnch:
                    oLang="0";
					break;
				case R.id.btnen:
                    oLang="1";
					break;
				case R.id.btnjp:
                    oLang="2";
					break;
				// Size codes 0–7 match the unavailable-size codes handled in setupView.
				case R.id.btnXS:
                    oSize="0";
					break;
				case R.id.btnS:
                    oSize="1";
					break;
				case R.id.btnM:
                    oSize="2";
					break;
				case R.id.btnL:
                    oSize="3";
					break;
				case R.id.btnXL:
                    oSize="4";
					break;
				case R.id.btnXXL:
                    oSize="5";
					break;
				case R.id.btnXXXL:
                    oSize="6";
					break;
				case R.id.btn4XL:
                    oSize="7";
					break;
			}
		}
	};
	View.OnClickListener AllOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // Each selectable text opens its own list dialog; the item picked is handled by that
            // dialog's listener.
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
                default:
                    break;
            }
        }

	};

	/**
	 * Null or empty gives false. Otherwise the whole string must match a local part, "@", a domain
	 * part and at least one dot-separated suffix. "a.b@c-d.com" matches, while "a@b" fails because
	 * there is no dot suffix.
	 */
	public static boolean isEmail(String email) {
		boolean res = false;
		if (email == null || "".equals(email)) {
			res = false;
		} else {
			Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher matcher = pattern.matcher(email);
			res = matcher.matches();
		}
		return res;
	}

}
