/*
 * Registration form screen that collects a new member's term, card delivery method, personal
 * details, address, phone numbers, e-mail, uniform size, photo and optional referrer, then submits
 * them to the member web service. Radio groups, list dialogs, the date picker and the photo picker
 * each write their choice into one of the o* string fields as it is made. The confirm button reads
 * the free-text fields, checks every field in a fixed order and stops at the first gap. It then
 * starts AsynSure, which verifies any guardian and referrer membership numbers in the background
 * before it calls MemberRegister. A non-empty result string is opened as a URL in a
 * WebViewFragment stacked over this screen. clsappdata and oRegion come from the fragment
 * arguments and must be in place before findView and setupView read them.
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
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sanvio.libs.util.DialogUtils;

@Deprecated
public class RegisterHKEnFragment extends AWCFragment {
	/**
	 * Source of every fee, year, list and code used on this screen: display lists paired
	 * index-for-index with short-code arrays, uniform sizes, unavailable sizes and the rule URL.
	 * setupView dereferences it with no null check, so the arguments must carry it.
	 */
	private clsAppData clsappdata;
	
	private RadioGroup term;
	private RadioButton termone;
	private RadioButton termfive;
	private RadioButton termoneus;
	private RadioButton termfiveus;
	private RadioGroup express;
	private RadioButton guahao;
	private RadioButton daofu;
	private EditText chname;
	private EditText surname;
	private RadioGroup sex;
	private TextView bridate;
	private TextView txtgdid;
	private TextView txtgdname;
	private EditText gdid;
	private EditText gdname;
	private TextView livectry;
	private TextView nation;
	private Button btnid;
	private Button btnpass;
	private TextView textid;
	private TextView textpass;
	private EditText idtxt;
	private EditText passtxt;
	private TextView level;
	private TextView profess;
	private EditText company;
	private EditText buildname;
	private EditText road;
	private EditText city;
	private TextView ctryorcity;
	private EditText hpzone;
	private EditText cpzone;
	private EditText mbzone;
	private EditText hpnum;
	private EditText cpnum;
	private EditText mbnum;
	private EditText email;
	private RadioGroup lang;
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
	private EditText memid;
	private EditText memnick;
	private EditText memname;
	private TextView rule;
	private CheckBox agree;
	private ImageView sure;
	
	private ProgressDialog mDialog;
	
	/**
	 * "hk" selects the Hong Kong city list and its short codes for the residence picker and keeps
	 * the layout's preset phone zone codes. Any other value clears those zones and uses the
	 * country list. The region is also sent to MemberRegister.
	 */
	private String oRegion = "";	//地區
	/**
	 * Term code set by the shared radio listener: "0" is one year in HKD, "1" is one year in USD,
	 * "2" is five years in HKD and "3" is five years in USD.
	 */
	private String oPeriod = "0";	//年期
	/**
	 * Delivery code: "0" for btnNormal, "1" for btnGuahao and "2" for btnDaofu.
	 */
	private String oReceive = "0";	//領卡方法
	private String oChname = "";	//中文名字
	private String oEnname = "";	//英文名字
	private String oGender = "M";	//性別
	/**
	 * Set only by oOnDateSetListener. A null oDay means no birth date has been picked, which is
	 * how the confirm check detects it. oMonth is stored zero-based, as the picker delivers it.
	 */
	private String oDay;			//生日
	private String oMonth;
	private String oYear;
	/**
	 * oCountry, oNation, oLevel, oCareer and oCC hold short codes taken from the parallel arrays,
	 * not the text shown to the user.
	 */
	private String oCountry;		//現居住地
	private String oNation;			//國籍
	/**
	 * After validation exactly one of these is non-empty, chosen by isJudge.
	 */
	private String oID = "";		//香港證
	private String oPass = "";		//護照
	private String oLevel;			//學歷
	private String oCareer;			//職業
	private String oCompany;		//公司
	private String oBuildname;		//大廈
	private String oRoad;			//街道
	private String oCity;			//地區
	private String oCC;				//國家
	private String oHpzone;			//住宅電話
	private String oHpnum;			//住宅電話號碼
	private String oCpzone;			//公司電話
	private String oCpnum;			//公司電話號碼
	private String oMbzone;			//手提電話
	private String oMbnum;			//手提電話號碼
	/**
	 * No view sets the fax fields, so they are always sent empty.
	 */
	private String oFaxzone = "";	//傳真
	private String oFaxnum = "";	//傳真號碼
	private String oEmail;			//Email
	private String oLang = "0";		//語言選擇
	private String oSize = "XS";		//大細碼
	/**
	 * Base64 text of a PNG re-encoding of the picked photo. It stays null until a photo is chosen,
	 * and confirm refuses to continue while it is empty.
	 */
	private String oPhoto;			//上載照片
	private String oMemid;			//會員號碼
	private String oMemnick;		//會員暱稱
	private String oMemname;		//推薦人姓名
	private String oAgreement = "1";		//接受協議
	/**
	 * Read from the views only while isAdult is false. AsynSure checks oGdid against the
	 * membership service whenever it is non-empty.
	 */
	private String oGdid = "";		//監護人證件號
	private String oGdname = "";	//監護人姓名
	/**
	 * Passed unchanged to MemberRegister; nothing on this screen assigns it.
	 */
	private String okd = "";

	/**
	 * ARGB colours applied directly to the guardian labels when the birth date changes.
	 */
	private final int regfont = 0xffb5b5b5; //semi white
	private final int gray = 0xff969696;
	private String ghHK;
	private String ghUS;
	
	/**
	 * Cleared by the date listener when the birth year is fewer than 12 years before the
	 * clsappdata year. False enables the guardian fields and makes them required.
	 */
	private boolean isAdult = true;
	/**
	 * True means the ID card number is used and false means the passport number. Toggled by
	 * JudgeClickListener.
	 */
	private boolean isJudge = true;
	/**
	 * Mirrors the agreement checkbox. The confirm image only has a click listener while this is
	 * true.
	 */
	private boolean isAgree = false;
	
	/**
	 * Builders for the five list pickers, filled in setupView and shown by AllOnClickListener.
	 * Each item listener maps the tapped index back to a short code.
	 */
	private AlertDialog.Builder HKalert;
	private AlertDialog.Builder NAalert;
	private AlertDialog.Builder LEalert;
	private AlertDialog.Builder PRalert;
	private AlertDialog.Builder CCalert;
	
	/**
	 * Holds the last chosen birth date so that reopening the calendar starts from it.
	 */
	private final Calendar mSelectDate = Calendar.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mBaseView = inflater.inflate(R.layout.fragment_regist_hken, container, false);
		
		// Missing arguments leave clsappdata null and oRegion as "". setupView then fails on its
		// first clsappdata call.
		Bundle argu = getArguments();
		if(argu != null){
			clsappdata = (clsAppData)argu.get("clsAppData");
			oRegion = argu.getString("region");
	    }
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1,this);
	}

	@Override
	protected void findView() {
		// Binds every widget. Must run after onCreateView has stored oRegion, because the zone
		// reset below reads it.
		titleBarView = (TitleBarView)mBaseView.findViewById(R.id.titlebarview);		
		term = (RadioGroup) mBaseView.findViewById(R.id.radioGroup1);
		termone = (RadioButton) mBaseView.findViewById(R.id.btnOneHKD);
		termfive = (RadioButton) mBaseView.findViewById(R.id.btnFiveHKD);
		termoneus = (RadioButton) mBaseView.findViewById(R.id.btnOneUSD);
		termfiveus = (RadioButton) mBaseView.findViewById(R.id.btnFiveUSD);
		express = (RadioGroup) mBaseView.findViewById(R.id.radioGroup2);
		guahao = (RadioButton) mBaseView.findViewById(R.id.btnGuahao);
		daofu = (RadioButton) mBaseView.findViewById(R.id.btnDaofu);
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
		// Outside Hong Kong the zone fields start empty, so the user must type them; confirm later
		// requires the home and company zones.
		if(!oRegion.equals("hk")){
			hpzone.setText("");
			cpzone.setText("");
			mbzone.setText("");
		}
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
		file = (ImageView) mBaseView.findViewById(R.id.imgfile);
		referee = (TextView) mBaseView.findViewById(R.id.txtRegister56);
		memid = (EditText) mBaseView.findViewById(R.id.txtRegister58);
		memnick = (EditText) mBaseView.findViewById(R.id.txtRegister60);
		memname = (EditText) mBaseView.findViewById(R.id.txtRegister62);
		rule = (TextView) mBaseView.findViewById(R.id.txtRegister63);
		agree = (CheckBox) mBaseView.findViewById(R.id.btnAgree);
		sure = (ImageView) mBaseView.findViewById(R.id.imgSure);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_rege);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back,backClickListener);
		titleBarView.setupImgBarRight(0,R.drawable.awc_home,homeClickListener);
		
		// Term labels are format strings. The one-year label gets the year twice and the one-year
		// fee; the five-year label gets the year, year + 5 and the five-year fee. For example, a
		// year of "30" gives fiveyear "35". parseInt throws if getYear(0) is not numeric.
		String one = getString(R.string.str_rege6);
		int year = Integer.parseInt(clsappdata.getYear(0));
		String fiveyear= new StringBuilder(String.valueOf(year + 5)).toString();
		one = String.format(one, clsappdata.getYear(0), clsappdata.getYear(0), clsappdata.getOneYearFee(0));
		String five = getString(R.string.str_rege7);
		five = String.format(five, clsappdata.getYear(0), fiveyear, clsappdata.getFiveYearfee(0));
		
		termone.setText(one);
		termfive.setText(five);
		ghHK = getString(R.string.str_rege11);
		ghUS = getString(R.string.str_rege11_1);
		
		// The initial registered-mail label uses the HKD one-year and five-year fees, matching the
		// HKD term default.
		String hkgh = String.format(ghHK , clsappdata.getOneguahao_hkd(0), clsappdata.getFiveguahao_hkd(0));
		guahao.setText(hkgh);
		
		// A null one-year USD fee hides both USD terms and the daofu delivery option, so only HKD
		// choices remain.
		String oneus = clsappdata.getOneYearFeeUsd(0);
		if(oneus == null){
			termoneus.setVisibility(View.GONE);
			termfiveus.setVisibility(View.GONE);
			daofu.setVisibility(View.GONE);
		}else{
			one = String.format(getString(R.string.str_rege6), clsappdata.getYear(0), clsappdata.getYear(0), clsappdata.getOneYearFeeUsd(0));
			termoneus.setText(one);
			five = String.format(getString(R.string.str_rege7), clsappdata.getYear(0), fiveyear, clsappdata.getFiveYearfeeUsd(0));
			termfiveus.setText(five);
		}
		
		// One listener serves all five radio groups. It switches on the checked button id rather
		// than on the group, so button ids must be unique across groups. A term change also
		// rewrites the registered-mail label in HKD or USD; the label always shows both the
		// one-year and five-year fee.
		ChechedChageList = new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		      int radioButtonId = group.getCheckedRadioButtonId();
			   	switch(radioButtonId){
			   	case R.id.btnOneHKD: //一年
		   			oPeriod = "0";
		   			String hkonegh = String.format(ghHK , clsappdata.getOneguahao_hkd(0), clsappdata.getFiveguahao_hkd(0));
		   			guahao.setText(hkonegh);
		    		break;
				case R.id.btnOneUSD: //一年
		   			oPeriod = "1";
		   			String usonegh = String.format(ghUS , clsappdata.getOneguahao_usd(0), clsappdata.getFiveguahao_usd(0));
		   			guahao.setText(usonegh);
		   			break;
				case R.id.btnFiveHKD: //五年
		   			oPeriod = "2";
		   			String hkfivegh = String.format(ghHK , clsappdata.getOneguahao_hkd(0), clsappdata.getFiveguahao_hkd(0));
		   			guahao.setText(hkfivegh);
		   			break;
				case R.id.btnFiveUSD: //五年
		   			oPeriod = "3";
		   			String usfivegh = String.format(ghUS , clsappdata.getOneguahao_usd(0), clsappdata.getFiveguahao_usd(0));
		   			guahao.setText(usfivegh);
			   		break;
				case R.id.btnNormal: //领证方式
			   		oReceive = "0";
				   break;
			    case R.id.btnGuahao:
			   		oReceive = "1";
               	  	break;
			    case R.id.btnDaofu:
			   		oReceive = "2";
			   		break;
				case R.id.btnMan: //男
				  	oGender = "M";
	              	break;
				case R.id.btnWoman: //女
			   		oGender = "F";
               	  	break;
				case R.id.btnch: //接收资料语言
				   	oLang = "0";
				   	break;
				case R.id.btnen: 
				   	oLang = "1";
	              	break;
				case R.id.btnjp: 
			   		oLang = "2";
	             	break;
				// Buttons XS to 4XL map to indexes 0 to 7 of getUniform_size(). The array needs an
				// entry at each index whose button can be checked.
				case R.id.btnXS: //制服大小细码
					oSize = clsappdata.getUniform_size()[0];
					break;
				case R.id.btnS: 
					oSize = clsappdata.getUniform_size()[1];
					break;
				case R.id.btnM: 
					oSize = clsappdata.getUniform_size()[2];
					break;
				case R.id.btnL: 
					oSize = clsappdata.getUniform_size()[3];
					break;
				case R.id.btnXL: 
					oSize = clsappdata.getUniform_size()[4];
					break;
				case R.id.btnXXL: 
					oSize = clsappdata.getUniform_size()[5];
					break;
				case R.id.btnXXXL: 
					oSize = clsappdata.getUniform_size()[6];
					break;
				case R.id.btn4XL: 
					oSize = clsappdata.getUniform_size()[7];
					break;
				default:
					break;
		   	 	}	
			}
		};
		
		//把不对的商品unavail标注为不能点击
		term.setOnCheckedChangeListener(ChechedChageList);
		express.setOnCheckedChangeListener(ChechedChageList);
		sex.setOnCheckedChangeListener(ChechedChageList);
		lang.setOnCheckedChangeListener(ChechedChageList);
		size.setOnCheckedChangeListener(ChechedChageList);
		// Each entry of getUnavail() is parsed as an index 0 to 7 and disables and greys the
		// matching size button. Other numbers are ignored, and non-numeric text throws. Example:
		// {"1","7"} disables S and 4XL.
		for(int i = 0; i < clsappdata.getUnavail().length;i++){
			switch(Integer.parseInt(clsappdata.getUnavail()[i])){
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
		
		bridate.setOnClickListener(DateDialogListener);
		
		//香港地区
		HKalert = new AlertDialog.Builder(mContext);
		// The region test here must match the one in HKAlearListener, which uses the same check to
		// pick the code array for the tapped index.
		if(oRegion.equals("hk")){
			HKalert.setItems(clsappdata.getHk_city(),HKAlearListener);
		}else{
			HKalert.setItems(clsappdata.getCountry(),HKAlearListener);
		}
		// create() result is discarded; AllOnClickListener calls show() on the builder, which
		// builds a new dialog each time.
		HKalert.create();
		livectry.setOnClickListener(AllOnClickListener);
		//国籍
		NAalert = new AlertDialog.Builder(mContext);
		NAalert.setItems(clsappdata.getNation(),NAAlearListener);
		NAalert.create();
		nation.setOnClickListener(AllOnClickListener);		
		//学历
		LEalert = new AlertDialog.Builder(mContext);
		LEalert.setItems(clsappdata.getEd_level(),LEAlearListener);
		LEalert.create();
		level.setOnClickListener(AllOnClickListener);
		//职业
		PRalert = new AlertDialog.Builder(mContext);
		PRalert.setItems(clsappdata.getCareer(),PRAlearListener);
		PRalert.create();
		profess.setOnClickListener(AllOnClickListener);
		//国家
		CCalert = new AlertDialog.Builder(mContext);
		CCalert.setItems(clsappdata.getCountry(),CCAlearListener);
		CCalert.create();
		ctryorcity.setOnClickListener(AllOnClickListener);
		//身份证 or 护照
		btnid.setOnClickListener(JudgeClickListener);
		btnpass.setOnClickListener(JudgeClickListener);
		textid.setOnClickListener(JudgeClickListener);
		textpass.setOnClickListener(JudgeClickListener);
		// Starts in ID-card mode, so the passport field is disabled until JudgeClickListener
		// switches modes.
		passtxt.setEnabled(!isJudge);
		
		upsel.setOnClickListener(UpselClickListener);
		// No click listener is set on sure here; it only gets one once the agreement box is
		// checked.
		agree.setOnCheckedChangeListener(AgressClickListener);
		
		//名字下方文字
		String re = getString(R.string.str_rege53);
		// Referee and rule texts are format strings filled with the clsappdata year.
		re = String.format(re, clsappdata.getYear(0));
		referee.setText(re);
		String ru = getString(R.string.str_rege57);
		ru = String.format(ru, clsappdata.getYear(0));
		rule.setText(ru);
		
		//条例
		rule.setOnClickListener(RuleOnClick);
		//进度条对话框
		mDialog = DialogUtils.CreateProgressDialog(getActivity(), R.string.loading);		
	}

	
	
	View.OnClickListener RuleOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Opens the rule URL from clsappdata when the rule text is tapped.
			SystemMethod.openWebsite(mContext, clsappdata.getRule_url(0));
		}
		
	};
	
	CompoundButton.OnCheckedChangeListener AgressClickListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isAgree = isChecked;
			// Unchecking removes the listener, so taps on the confirm image do nothing; the
			// background swaps between the enabled and disabled images.
			sure.setOnClickListener(isAgree? SureClickListener : null);
			sure.setBackgroundResource(isAgree? R.drawable.awc_app_confirm_en : R.drawable.awc_app_confirm01_en);
		}
		
	};
	
	//点击身份证  或者护照使用
	View.OnClickListener JudgeClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each button and its label select the same mode. The visual state is refreshed after
			// the switch even for ids not listed.
			switch(v.getId()){
			case R.id.btncard: 				isJudge = true; 	break;
			case R.id.txtcard: 				isJudge = true; 	break;
			case R.id.btnpass: 				isJudge = false; 	break;
			case R.id.txtpass: 				isJudge = false; 	break;
			}
			btnid.setBackgroundResource(isJudge? R.drawable.awc_app_select001 : R.drawable.awc_app_select002);
			btnpass.setBackgroundResource(!isJudge? R.drawable.awc_app_select001 : R.drawable.awc_app_select002);
			textid.setTextColor(getResources().getColor(isJudge? R.color.regfont1 : R.color.gray));
			textpass.setTextColor(getResources().getColor(!isJudge? R.color.regfont1 : R.color.gray));
			idtxt.setEnabled(isJudge);
			passtxt.setEnabled(!isJudge);
			// Clearing the unused field keeps stale text out of the submission; confirm also
			// blanks the unused field value.
			if(!isJudge){
				idtxt.setText("");
				passtxt.requestFocus();
			}else{
				idtxt.requestFocus();
				passtxt.setText("");
			}
		}	
	};
	
	/**
	 * Checks fields in screen order. The first failure shows its message and refocuses the
	 * offending view, then returns. Values read before the failure stay stored in the o* fields.
	 * Only a full pass starts AsynSure.
	 */
	View.OnClickListener SureClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			oChname = chname.getText().toString().trim();
			if(oChname == null || oChname.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0001, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chname.requestFocus();							
							}
						}, null);
			        return;
			}
			oEnname = surname.getText().toString().trim();
			if(oEnname == null || oEnname.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0002, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								surname.requestFocus();							
							}
						}, null);
			        return;
			}
			if(oDay == null || oDay.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0005, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bridate.requestFocus();							
							}
						}, null);
			        return;
			}
			// Guardian ID and name are required only when the date listener marked the member as
			// under 12.
			if(!isAdult){
				oGdid = gdid.getText().toString().trim();
				if(oGdid == null || oGdid.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0003, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									gdid.requestFocus();							
								}
							}, null);
				        return;
				}
				oGdname = gdname.getText().toString().trim();
				if(oGdname == null || oGdname.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0004, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									gdname.requestFocus();							
								}
							}, null);
				        return;
				}
			}
			// Residence, nationality, education, career and country can only be filled through
			// their list dialogs, so a null code means that dialog was never used.
			if(oCountry == null || oCountry.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0006, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								livectry.requestFocus();
								livectry.requestFocusFromTouch();
							}
						}, null);
			        return;
			}
			if(oNation == null || oNation.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0007, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								nation.requestFocus();
								nation.requestFocusFromTouch();
							}
						}, null);
			        return;
			}
			//判断用身份证或签证登入
			if(isJudge){
				oID = idtxt.getText().toString().trim();
				oPass = "";
				if(oID.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0008, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									idtxt.requestFocus();
								}
							}, null);
					return;
				}
			}else{
				oPass = passtxt.getText().toString().trim();
				oID = "";
				if(oPass.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0009, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									passtxt.requestFocus();
								}
							}, null);
					return;
				}
			}
			
			if(oLevel == null || oLevel.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0010, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								level.requestFocus();
								level.requestFocusFromTouch();
							}
						}, null);
				return;
			}			
			if(oCareer == null || oCareer.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0023, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								profess.requestFocus();
								profess.requestFocusFromTouch();
							}
						}, null);
				return;
			}
			// All four address fields are read up front so their GBK byte lengths can be measured
			// together below.
			oCompany = company.getText().toString().trim();
			oBuildname = buildname.getText().toString().trim();
			oRoad = road.getText().toString().trim();
			oCity = city.getText().toString().trim();
			if(oCompany == null || oCompany.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0011, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								company.requestFocus();
							}
						}, null);
				return;
			}
			
			//判断长度 注意是byte
			byte[] cpy_gbk = null, bd_gbk = null, road_gbk = null, city_gbk = null;
			try {
				cpy_gbk = oCompany.getBytes("GBK");
				bd_gbk = oBuildname.getBytes("GBK");
				road_gbk = oRoad.getBytes("GBK");
				city_gbk= oCity.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(cpy_gbk.length > 36){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0027, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								company.requestFocus();
							}
						}, null);
				return;
			}else if(oBuildname == null || oBuildname.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0012, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								buildname.requestFocus();
							}
						}, null);
				return;
			}else if(bd_gbk.length > 36){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0027, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								buildname.requestFocus();
							}
						}, null);
				return;
			}else if(road_gbk.length > 36){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0027, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								road.requestFocus();
							}
						}, null);
				return;
			}else if(city_gbk.length > 36){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0027, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								city.requestFocus();
							}
						}, null);
				return;
			}else if(oCC == null || oCC.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0022, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctryorcity.requestFocus();
								ctryorcity.requestFocusFromTouch();
							}
						}, null);
				return;
			}
			
			//区号和电话号
			oHpzone = hpzone.getText().toString().trim();
			oCpzone = cpzone.getText().toString().trim();
			oMbzone = mbzone.getText().toString().trim();
			if(oHpzone == null || oHpzone.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0013, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								hpzone.requestFocus();
							}
						}, null);
				return;
			}
			if(oCpzone == null || oCpzone.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0013, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cpzone.requestFocus();
							}
						}, null);
				return;
			}
			// All three phone numbers and the e-mail are required; the e-mail format is checked
			// only after it is known to be non-empty.
			oHpnum = hpnum.getText().toString().trim();
			oCpnum = cpnum.getText().toString().trim();
			oMbnum = mbnum.getText().toString().trim();
			oEmail = email.getText().toString().trim();
			if(oHpnum == null || oHpnum.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0014, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								hpnum.requestFocus();
							}
						}, null);
				return;
			}
			if(oCpnum == null || oCpnum.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0015, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cpnum.requestFocus();
							}
						}, null);
				return;
			}
			if(oMbnum == null || oMbnum.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0016, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mbnum.requestFocus();
							}
						}, null);
				return;
			}
			if(oEmail == null || oEmail.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0019, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								email.requestFocus();
							}
						}, null);
				return;
			}
			if(!isEmail(oEmail)){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0020, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								email.requestFocus();
							}
						}, null);
				return;
			}
			if(oPhoto == null || oPhoto.equals("")){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0021, R.string.ok, -1, new DialogInterface.OnClickListener() {						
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
			// Referrer fields are optional as a group. Once a member number is entered, the
			// nickname and name become required.
			if(oMemid != null && !oMemid.equals("")){
				if(oMemnick == null || oMemnick.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0025, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									memnick.requestFocus();
								}
							}, null);
					return;
				}
				if(oMemname == null || oMemname.equals("")){
					MessageUtils.showMessageDialog(mContext, -1
							,R.string.str_rege_mes0026, R.string.ok, -1, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									memname.requestFocus();
								}
							}, null);
					return;
				}
			}
			
			// A new task is started on each successful tap.
			new AsynSure().execute();
		}
		
	};
	
	/**
	 * Runs the membership checks and the registration call off the UI thread. The two flags tell
	 * onPostExecute which check failed.
	 */
	private class AsynSure extends AsyncTask<Integer, Integer, String>{
		List<String> member;
		boolean isID = true;
		boolean isgdid = true;
		
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The guardian number is checked first. A null reply marks it invalid and returns null
			// at once, so the referrer is not checked and nothing is registered.
			if(oGdid != null && !oGdid.equals("")){
				member = new UserWSHelper(mContext).CheckMembership(oGdid);
				if(member == null){
					isgdid = false;
					return null;
				}else{
					isgdid = true;
				}
			}
			if(oMemid != null && !oMemid.equals("")){
				member = new UserWSHelper(mContext).CheckMembership(oMemid);
				if(member == null){
					isID = false;
					return null;
				}else{
					isID = true;
				}
			}
			// Each flag is set false only just before an immediate return, so reaching this line
			// means both are true and MemberRegister is called. The literal "0" and "" arguments
			// are fixed values this screen always sends.
			return isgdid && isID ? new UserWSHelper(mContext).MemberRegister(oPeriod, oReceive, oChname, oEnname, oGender, oDay, oMonth, oYear
					, oGdid, oGdname, oCountry, oNation, oID, oPass, oLevel, oCareer, oCompany, oBuildname, oRoad, oCity, oCC, oHpzone, oHpnum,
					oCpzone, oCpnum, oMbzone, oMbnum, oFaxzone, oFaxnum, oEmail, "0", "", "0", "", oLang, oSize, oPhoto, oMemid, oMemnick, oMemname, oAgreement, oRegion, okd, 0) : "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is closed before any message, whatever the outcome.
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			// Reports the guardian failure before the referrer failure. A null or empty
			// registration result shows nothing and leaves the form as it was.
			if(!isgdid){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0003_1, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gdid.requestFocus();
							}
						}, null);
			}else if(!isID){
				MessageUtils.showMessageDialog(mContext, -1
						,R.string.str_rege_mes0024, R.string.ok, -1, new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								memname.requestFocus();
							}
						}, null);
			}else if(result != null && !result.equals("")){
				// Adds the WebViewFragment on top and hides this one, with a back-stack entry so
				// Back returns to the filled form. commitAllowingStateLoss avoids an exception if
				// state was saved while the task ran.
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				
				WebViewFragment fragment = new WebViewFragment();

				Bundle oArguments = new Bundle();
				oArguments.putString("Url", result);
				oArguments.putString("Title", mContext.getString(R.string.str_regc));
				oArguments.putInt("Type", 1);
				fragment.setArguments(oArguments);
				
				ft.add(R.id.lyFragment, fragment);
				ft.hide(RegisterHKEnFragment.this);
				ft.addToBackStack("");
				ft.commitAllowingStateLoss();
			}
		}
		
	}
	
	View.OnClickListener UpselClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			SelPhotoFragment mSelPhotoFragment = new SelPhotoFragment();
	    	// Opens the photo picker with cropping turned off; the choice arrives in
	    	// mOnResultListener.
	    	mSelPhotoFragment.setCutPicture(false,0,0);
	    	mSelPhotoFragment.setOnResultListener(mOnResultListener);
	    	mSelPhotoFragment.show(getFragmentManager(), "SelPhotoFragment");
		}
		
	};
	
	/**
	 * Returns false for null or empty input; otherwise the whole string must match the pattern.
	 * Example: "a.b@c-d.com" matches, while "a@b" fails because the part after @ needs a dot
	 * followed by more word characters.
	 */
	public static boolean isEmail(String email) {
	    boolean flag = false;
	    if (email != null && (!"".equals(email))) {
	    	String verificationEmails = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	    	Pattern p = Pattern.compile(verificationEmails);
	    	Matcher m = p.matcher(email);
	    	flag = m.matches();
	    }
	    return flag;
    }
	
	private SelPhotoFragment.OnResultListener mOnResultListener = new SelPhotoFragment.OnResultListener() {
		@Override
		public void onResultFun(String pictureName, String rootPath) {		
			// Decodes the chosen file, shows it in the preview, then re-encodes it as PNG (the
			// quality argument has no effect on PNG). Base64.DEFAULT output includes line breaks.
			Bitmap bitmap = BitmapFactory.decodeFile(rootPath + "/"
					+ pictureName, null); 
			file.setImageBitmap(bitmap);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			oPhoto = Base64.encodeToString(bytes, Base64.DEFAULT);
		}		
	};
	
	View.OnClickListener AllOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Routes each tappable label to its list dialog by view id.
			switch(v.getId()){
			case R.id.txtRegister17: HKalert.show();	break;
			case R.id.txtRegister19: NAalert.show();	break;
			case R.id.txtRegister23: LEalert.show();	break;
			case R.id.txtRegister25: PRalert.show();	break;
			case R.id.txtRegister37: CCalert.show();	break;
			default:
				break;
			}	
		}
		
	};
	
	DialogInterface.OnClickListener HKAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			//不同地区用不同CODE
			if(oRegion.equals("hk")){
				livectry.setText(clsappdata.getHk_city()[which]);
				oCountry = clsappdata.getHK_short()[which];
			}else{
				livectry.setText(clsappdata.getCountry()[which]);
				oCountry = clsappdata.getCC()[which];
			}
		}
	};
	
	DialogInterface.OnClickListener NAAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the nationality name and stores the code at the same index.
			nation.setText(clsappdata.getNation()[which]);
			oNation = clsappdata.getNa_short()[which];
		}
	};
	
	
	DialogInterface.OnClickListener LEAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the education level and stores the code at the same index.
			level.setText(clsappdata.getEd_level()[which]);
			oLevel = clsappdata.getED_short()[which];
		}
	};
	
	DialogInterface.OnClickListener PRAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the career and stores the code at the same index.
			profess.setText(clsappdata.getCareer()[which]);
			oCareer = clsappdata.getCa_short()[which];
		}
	};
	
	DialogInterface.OnClickListener CCAlearListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the address country and stores the code at the same index in getCC().
			ctryorcity.setText(clsappdata.getCountry()[which]);
			oCC = clsappdata.getCC()[which];
		}
	};
	
	View.OnClickListener DateDialogListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The calendar dialog opens at mSelectDate and reports back through
			// oOnDateSetListener.
			CalendarDialogFragment oCalendarDialogFragment = new CalendarDialogFragment();
			oCalendarDialogFragment.SetDialog(mSelectDate, R.string.str_rege19, oOnDateSetListener);
			oCalendarDialogFragment.show(getFragmentManager(), "");
			
		}
		
	};
	
	DatePickerDialog.OnDateSetListener oOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {						
			
			// Age is the difference between whole years only; month and day are ignored. With a
			// clsappdata year of 30, a birth year of 19 gives 11, so the member is marked a minor;
			// a birth year of 18 gives 12, so the member is an adult.
			if(Integer.parseInt(clsappdata.getYear(0)) - year < 12){
				isAdult = false;
			}else{
				isAdult = true;
			}
			mSelectDate.set(Calendar.YEAR, year);
			mSelectDate.set(Calendar.MONTH, monthOfYear);
			mSelectDate.set(Calendar.DATE, dayOfMonth);

			// Both guardian labels end up regfont for adults and gray for minors. The guardian
			// fields become focusable, and so editable, only for minors; their text is not cleared
			// when switching back to adult.
			txtgdid.setTextColor(isAdult? regfont : gray);
			txtgdname.setTextColor(!isAdult? gray : regfont);
			gdid.setFocusable(!isAdult); //不能獲取焦點 不能編輯
			gdname.setFocusable(!isAdult);
			gdid.setFocusableInTouchMode(!isAdult);//可以獲取焦點 可以編輯
			gdname.setFocusableInTouchMode(!isAdult);

			// The label shows the month one-based, while oMonth keeps the picker's zero-based
			// value. Picking the first month shows "-1-" but sends "0".
			bridate.setText(new StringBuilder(String.valueOf(year))
					.append("-").append(monthOfYear + 1).append("-")
					.append(dayOfMonth));
			
			oYear = new StringBuilder(String.valueOf(year)).toString();
			oMonth = new StringBuilder(String.valueOf(monthOfYear)
					).toString();
			oDay = new StringBuilder(String.valueOf(dayOfMonth)
					).toString();
		}
	};
	/**
	 * Assigned in setupView and null before it runs.
	 */
	RadioGroup.OnCheckedChangeListener ChechedChageList;
}
