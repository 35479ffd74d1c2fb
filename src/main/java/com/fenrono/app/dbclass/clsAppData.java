/*
 * Parses one JSON response into form option lists, comma-joined URL strings and per-year price
 * data, then serves them through getters and setters. The JSON constructor reads fixed sections in
 * order. First come the form and rule URLs from get_download_url. Next are the option arrays from
 * get_option_value, where in most arrays the first element supplies a title and later elements
 * supply parallel name/value arrays. Then come the unavailable sizes, and finally get_price. Each
 * get_price element becomes an ApplicationPrice, and the last one is also copied into flat fee
 * fields. Year-indexed getters read the list and fall back to those fields when the lookup throws.
 * The region argument picks which delivery-fee keys are read.
 */
package com.fenrono.app.dbclass;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrono.app.unit.webservice.model.ApplicationPrice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ class clsAppData
 *
 * Class contains APP related data.
 *
 */
@SuppressLint("ParcelCreator")
public class clsAppData extends BaseClass implements Parcelable
{
	/**
	 * Titles come from the key of element 0 of the matching option array, and stay null when that
	 * array is empty.
	 */
	private String						mHKtitle, mCNtitle, mOTtitle, mEDtitle, mCAtitle, mNAtitle, mCTtitle;
	/**
	 * City names are the JSON keys of each option element; the HK and CN arrays line up index by
	 * index with mHK_short and mCn_short.
	 */
	private String[]					mHk_city, mCn_city, mOt_city;
	/**
	 * Values are paired with the key of the same option element, so mHK_short[k] belongs to
	 * mHk_city[k], mCn_short to mCn_city, mNa_short to mNation, mED_short to mEd_level, mCa_short
	 * to mCareer and mCC to mCountry.
	 */
	private String[]					mHK_short, mCn_short, mNa_short, mED_short, mCa_short, mCC;
	private String[]					mGender, mEd_level, mCareer, mNation, mUniform_size, mCountry;
	/**
	 * These are filled only when region is cn, as four parallel arrays with one slot per
	 * get_china_speed_post entry holding its name, HKD price, USD price and id; they stay null for
	 * other regions.
	 */
	private String[]					mCn_post, mHKpost, mUSpost, mCn_postID;
	/**
	 * The value is a comma-joined list of URLs, and getRule_url splits mRule_url back apart.
	 */
	private String						mForm_url;
	private String						mRule_url;
	private String[]					mUnavail;
	/**
	 * These fields are flat copies of the last get_price entry, used as fallbacks by the
	 * year-indexed getters; which ones are set depends on region, and hk leaves the USD ones null.
	 */
	private String						mYear;
	private String						mOneYearFee, mFiveYearfee, mOneYearFeeUsd, mFiveYearfeeUsd;
	private String						mOneguahao_hkd, mOneguahao_usd, mFiveguahao_hkd, mFiveguahao_usd;
	private String[]					mFee;

	/**
	 * The list holds one ApplicationPrice per get_price element, in JSON order; yearIndex
	 * arguments index into it.
	 */
	private List<ApplicationPrice> applicationPrices;

	public clsAppData(Parcel in)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
	}

	public static final Parcelable.Creator<clsAppData>	CREATOR	= new Parcelable.Creator<clsAppData>()
																{
																	public clsAppData createFromParcel( Parcel in )
																	{
																		return new clsAppData( in );
																	}
																	
																	public clsAppData[] newArray( int size )
																	{
																		return new clsAppData[size];
																	}
																};

	/**
	 * region must be non-null because equals is called on it, and any missing key or wrong JSON
	 * type throws JSONException and stops construction.
	 */
	public clsAppData(JSONObject jsonObj, String region) throws JSONException
	{
		JSONObject json_data;
		JSONObject option_data;
		JSONArray dateArray;
		List<String> stringList = new ArrayList<String>();
		List<String> str_withValue = new ArrayList<String>();
		Iterator<?> iterator;
		String title;
		StringBuilder sb;
		int i;

		// Download URL
		json_data = jsonObj.getJSONObject("get_download_url");

		// The form_url strings are joined with commas and no separator before the first item, so
		// ["a","b"] gives "a,b".
		JSONArray sub_json_data;
		sub_json_data = json_data.getJSONArray("form_url");
		sb = new StringBuilder();
		for ( i = 0; i < sub_json_data.length(); i++ ) {
			if ( i != 0 )
			{
				sb.append( "," );
			}
			sb.append( sub_json_data.getString( i ) );
		}
		mForm_url = sb.toString();
		// The same join is applied to rule_url, whose parts getRule_url later picks by index.
		sub_json_data = json_data.getJSONArray( "rule_url" );
		sb = new StringBuilder();
		for ( i = 0; i < sub_json_data.length(); i++ )
		{
			if ( i != 0 )
			{
				sb.append( "," );
			}
			sb.append( sub_json_data.getString( i ) );
		}
		mRule_url = sb.toString();
		// Option Value
		option_data = jsonObj.getJSONObject("get_option_value");
		// HK city
		dateArray = option_data.getJSONArray("hk_city");
		// For each option element, index 0 contributes only its key as the section title, while
		// every later element adds its key to the name list and its value to the value list in the
		// same step, keeping the two lists aligned. An element with several keys adds each of
		// them, and at index 0 the last key seen becomes the title.
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mHKtitle = title;
				} else
				{
					str_withValue.add( json_data.getString( title ) );
					stringList.add( title );
				}
			}
		}
		mHK_short=str_withValue.toArray( new String[str_withValue.size()] );
		mHk_city = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		// CN city
		dateArray = option_data.getJSONArray("cn_city");
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mCNtitle = title;
				} else
				{
					stringList.add( title );
					str_withValue.add( json_data.getString( title ) );
				}
			}
		}
		mCn_short=str_withValue.toArray( new String[str_withValue.size()] );
		mCn_city = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		// OT city
		dateArray = option_data.getJSONArray("ot_city");
		// Other cities keep only keys, so their values are ignored and no value array is built.
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mOTtitle = title;
				} else
				{
					stringList.add( title );
				}
			}
		}
		mOt_city = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		// Gender
		dateArray = option_data.getJSONArray("gender");
		// Gender takes values only, from every element including index 0, and has no title.
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				stringList.add( json_data.getString( title ) );
			}
		}
		// When each gender element has exactly one key, the list size equals dateArray.length()
		// and the array is filled exactly.
		mGender = stringList.toArray(new String[dateArray.length()]);
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		// ED Level
		dateArray = option_data.getJSONArray("ed_level");
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mEDtitle = title;
				} else
				{
					str_withValue.add( json_data.getString( title ) );
					stringList.add( title );
				}
			}
		}
		mED_short=str_withValue.toArray( new String[str_withValue.size()] );
		mEd_level = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		// CA Level
		dateArray = option_data.getJSONArray("career");
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mCAtitle = title;
				} else
				{
					str_withValue.add( json_data.getString( title ) );
					stringList.add( title );
				}
			}
		}
		mCa_short=str_withValue.toArray( new String[str_withValue.size()] );
		mCareer = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		// Nation
		dateArray = option_data.getJSONArray("nation");
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mNAtitle = title;
				} else
				{
					str_withValue.add( json_data.getString( title ) );
					stringList.add( title );
				}
			}
		}
		mNa_short=str_withValue.toArray( new String[str_withValue.size()] );
		mNation = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		// Uniform
		dateArray = option_data.getJSONArray("uniform_size");
		// The loop starts at 1, so element 0 is dropped without a title and the rest contribute
		// values only.
		for (i = 1; i < dateArray.length(); i++)
		{// skip the first
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				stringList.add( json_data.getString( title ) );
			}
		}
		mUniform_size = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		str_withValue = new ArrayList<String>();
		// Country
		dateArray = option_data.getJSONArray("country");
		for (i = 0; i < dateArray.length(); i++)
		{
			json_data = dateArray.getJSONObject(i);
			iterator = json_data.keys();
			while (iterator.hasNext())
			{
				title = (String) iterator.next();
				if ( i == 0 )
				{
					mCTtitle = title;
				} else
				{
					str_withValue.add( json_data.getString( title ) );
					stringList.add( title );
				}
			}
		}
		mCC = str_withValue.toArray(new String[str_withValue.size()]);
		mCountry = stringList.toArray(new String[stringList.size()]);
		stringList = new ArrayList<String>();
		// Unavailable Uniform size
		dateArray = jsonObj.getJSONArray("get_unavailable_uniform_size");
		// The unavailable sizes are copied as plain strings in array order.
		mUnavail = new String[dateArray.length()];
		for (i = 0; i < dateArray.length(); i++)
		{
			mUnavail[i] = dateArray.getString(i);

		}
		// Get Price ETC
		dateArray = jsonObj.getJSONArray("get_price");

		applicationPrices = new ArrayList<ApplicationPrice>();

		// Each price element is parsed by ApplicationPrice's JSONObject constructor.
		for (int j = 0; j < dateArray.length(); j++)
		{

			ApplicationPrice applicationPrice = new ApplicationPrice(dateArray.getJSONObject(j));
			applicationPrices.add(applicationPrice);

		}

		// The last price element feeds the flat fallback fields; an empty get_price array makes
		// this index -1, and getJSONObject then throws JSONException.
		json_data = dateArray.getJSONObject(dateArray.length() - 1);

		mYear = json_data.getString("year");
		mOneYearFee = json_data.getString("oneYearFee");
		mFiveYearfee = json_data.getString("fiveYearFee");
		// mFee copies that element's fee array as strings and is read for every region.
		sub_json_data = json_data.getJSONArray("fee");
		mFee = new String[sub_json_data.length()];
		for (i = 0; i < sub_json_data.length(); i++)
		{
			mFee[i] = sub_json_data.getString(i);
		}

		// Region chooses the key prefix: cn reads sc_ keys plus both USD year fees, hk reads only
		// the hk_ HKD delivery fees, and any other value reads ov_ keys and the USD year fees.
		if (region.equals("cn")) {
			mOneYearFeeUsd = json_data.getString("oneYearFeeUsd");
			mFiveYearfeeUsd = json_data.getString("fiveYearFeeUsd");
			mOneguahao_usd = json_data.getString("sc_1_guahao_usd");
			mFiveguahao_usd = json_data.getString("sc_5_guahao_usd");

			mOneguahao_hkd = json_data.getString("sc_1_guahao_hkd");
			mFiveguahao_hkd = json_data.getString("sc_5_guahao_hkd");

			stringList = new ArrayList<String>();
			// for posting list
			str_withValue = new ArrayList<String>();
			List<String> hkd_list = new ArrayList<String>();
			List<String> usd_list = new ArrayList<String>();
			// json_data is reused for speed-post entries below, so every fee read from the last
			// price element must stay above this loop.
			dateArray = jsonObj.getJSONArray("get_china_speed_post");
			// Each entry must have id, name, HKD and USD, and one index k across the four arrays
			// describes the same entry.
			for (i = 0; i < dateArray.length(); i++)
			{
				json_data = dateArray.getJSONObject(i);
				str_withValue.add(json_data.getString("id"));
				stringList.add(json_data.getString("name"));
				// for hkd
				hkd_list.add(json_data.getString("HKD"));
				// for usd
				usd_list.add(json_data.getString("USD"));
			}
			mHKpost = hkd_list.toArray(new String[hkd_list.size()]);
			mUSpost = usd_list.toArray(new String[usd_list.size()]);
			mCn_postID=str_withValue.toArray( new String[str_withValue.size()] );
			mCn_post = stringList.toArray(new String[stringList.size()]);

		} else if (region.equals("hk")) {

			mOneguahao_hkd = json_data.getString("hk_1_guahao_hkd");
			mFiveguahao_hkd = json_data.getString("hk_5_guahao_hkd");
		}
		else {

			mOneYearFeeUsd = json_data.getString("oneYearFeeUsd");
			mFiveYearfeeUsd = json_data.getString("fiveYearFeeUsd");
			mOneguahao_usd = json_data.getString("ov_1_guahao_usd");
			mFiveguahao_usd = json_data.getString("ov_5_guahao_usd");
			mOneguahao_hkd = json_data.getString("ov_1_guahao_hkd");
			mFiveguahao_hkd = json_data.getString("ov_5_guahao_hkd");

		}

	}

	public String[] getHk_city()
	{
		return mHk_city;
	}

	public void setHk_city( String[] mHk_city )
	{
		this.mHk_city = mHk_city;
	}

	public String[] getCn_city()
	{
		return mCn_city;
	}

	public void setCn_city( String[] mCn_city )
	{
		this.mCn_city = mCn_city;
	}

	public String[] getOt_city()
	{
		return mOt_city;
	}

	public void setOt_city( String[] mOt_city )
	{
		this.mOt_city = mOt_city;
	}

	public String[] getGender()
	{
		return mGender;
	}

	public void setGender( String[] mGender )
	{
		this.mGender = mGender;
	}

	public String[] getEd_level()
	{
		return mEd_level;
	}

	public void setEd_level( String[] mEd_level )
	{
		this.mEd_level = mEd_level;
	}

	public String[] getCareer()
	{
		return mCareer;
	}

	public void setCareer( String[] mCareer )
	{
		this.mCareer = mCareer;
	}

	public String[] getNation()
	{
		return mNation;
	}

	public void setNation( String[] mNation )
	{
		this.mNation = mNation;
	}

	public String[] getUniform_size()
	{
		return mUniform_size;
	}

	public void setUniform_size( String[] mUniform_size )
	{
		this.mUniform_size = mUniform_size;
	}

	public String[] getCountry()
	{
		return mCountry;
	}

	public void setCountry( String[] mCountry )
	{
		this.mCountry = mCountry;
	}

	public String getForm_url()
	{
		return mForm_url;
	}

	public void setForm_url( String mForm_url )
	{
		this.mForm_url = mForm_url;
	}

	/**
	 * The method splits the comma-joined rule URLs and returns one entry, where -1 means the last
	 * and other indexes are clamped into range. With "a,b,c", index 5 becomes 2 giving "c", -1
	 * gives "c", and -4 becomes 0 giving "a". If mRule_url is null, the exception is swallowed and
	 * "" is returned.
	 */
	public String getRule_url(int index)
	{
		String s = "";

		try {
			String urls[] = mRule_url.split( "," );
			if (index == -1)
				index = urls.length - 1;
			index = Math.max( 0, index );
			index = Math.min( urls.length - 1, index );
			s = urls[index];
		} catch (Exception e) {

		}

		return s;
	}

	public void setRule_url( String mRule_url )
	{
		this.mRule_url = mRule_url;
	}

	public String[] getUnavail()
	{
		return mUnavail;
	}

	public void setUnavail( String[] mUnavail )
	{
		this.mUnavail = mUnavail;
	}

	/**
	 * The result is size()-1 of the price list, so three entries give 2 and an empty list gives
	 * -1; a null list throws inside the try and 0 is returned.
	 */
	public int getLatestApplicationYearIndex() {
		int yearIndex = 0;

		try {
			yearIndex = applicationPrices.size() - 1;
		} catch (Exception ignored) {

		}
		
		return yearIndex;
	}

	/**
	 * The year is read from the indexed price entry. Any exception, such as index -1 from an empty
	 * list or an index past the end, falls back to mYear from construction.
	 */
	public String getYear(int yearIndex)
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).year);
		} catch (Exception e) {
			s = mYear;
		}

		return s;
	}

	public void setYear( String mYear )
	{
		this.mYear = mYear;
	}

	public String[] getFee()
	{
		return mFee;
	}

	public void setFee( String[] mFee )
	{
		this.mFee = mFee;
	}

	/**
	 * This follows the same lookup-then-fallback pattern as getYear: with three entries, index 1
	 * returns that entry's HKD one-year fee and index 7 returns mOneYearFee.
	 */
	public String getOneYearFee(int yearIndex)
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).appFeeHKDYear1);
		} catch (Exception e) {
			s = mOneYearFee;
		}

		return s;
	}

	public void setOneYearFee( String mOneYearFee )
	{
		this.mOneYearFee = mOneYearFee;
	}

	public String getFiveYearfee( int yearIndex )
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).appFeeHKDYear5);
		} catch (Exception e) {
			s = mFiveYearfee;
		}

		return s;
	}

	public void setFiveYearfee( String mFiveYearfee )
	{
		this.mFiveYearfee = mFiveYearfee;
	}

	/**
	 * The result is null when the entry's USD one-year fee equals "" or when the lookup throws;
	 * there is no fallback value here, so callers must handle null.
	 */
	public String getOneYearFeeUsd( int yearIndex ) {
		String s = null;

		try {
			s = !applicationPrices.get(yearIndex).appFeeUSDYear1.equals("") ?
					String.valueOf(applicationPrices.get(yearIndex).appFeeUSDYear1) : null;
		} catch (Exception ignored) {

		}

		return s;
	}

	public void setOneYearFeeUsd( String mOneYearFeeUsd ) {
		this.mOneYearFeeUsd = mOneYearFeeUsd;
	}

	/**
	 * A failed lookup falls back to mFiveYearfeeUsd, which stays null for region hk.
	 */
	public String getFiveYearfeeUsd( int yearIndex ) {
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).appFeeUSDYear5);
		} catch (Exception e) {
			s = mFiveYearfeeUsd;
		}

		return s;
	}

	public void setFiveYearfeeUsd(String mFiveYearfeeUsd) {
		this.mFiveYearfeeUsd = mFiveYearfeeUsd;
	}

	/**
	 * The delivery-fee getters from here on follow this pattern, each falling back to the matching
	 * flat field set per region in the constructor.
	 */
	public String getOneguahao_hkd( int yearIndex )
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).deliveryFeeHKDYear1);
		} catch (Exception e) {
			s = mOneguahao_hkd;
		}

		return s;
	}

	public void setOneguahao_hkd( String mOneguahao_hkd )
	{
		this.mOneguahao_hkd = mOneguahao_hkd;
	}

	public String getOneguahao_usd( int yearIndex )
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).deliveryFeeUSDYear1);
		} catch (Exception e) {
			s = mOneguahao_usd;
		}

		return s;
	}

	public void setOneguahao_usd( String mOneguahao_usd )
	{
		this.mOneguahao_usd = mOneguahao_usd;
	}

	public String getFiveguahao_hkd( int yearIndex )
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).deliveryFeeHKDYear5);
		} catch (Exception e) {
			s = mFiveguahao_hkd;
		}

		return s;
	}

	public void setFiveguahao_hkd( String mFiveguahao_hkd )
	{
		this.mFiveguahao_hkd = mFiveguahao_hkd;
	}

	public String getFiveguahao_usd( int yearIndex )
	{
		String s;

		try {
			s = String.valueOf(applicationPrices.get(yearIndex).deliveryFeeUSDYear5);
		} catch (Exception e) {
			s = mFiveguahao_usd;
		}

		return s;
	}

	public void setFiveguahao_usd( String mFiveguahao_usd )
	{
		this.mFiveguahao_usd = mFiveguahao_usd;
	}

	public String getHKtitle()
	{
		return mHKtitle;
	}

	public void setHKtitle( String mHKtitle )
	{
		this.mHKtitle = mHKtitle;
	}

	public String getCNtitle()
	{
		return mCNtitle;
	}

	public void setCNtitle( String mCNtitle )
	{
		this.mCNtitle = mCNtitle;
	}

	public String getOTtitle()
	{
		return mOTtitle;
	}

	public void setOTtitle( String mOTtitle )
	{
		this.mOTtitle = mOTtitle;
	}

	public String getEDtitle()
	{
		return mEDtitle;
	}

	public void setEDtitle( String mEDtitle )
	{
		this.mEDtitle = mEDtitle;
	}

	public String getCAtitle()
	{
		return mCAtitle;
	}

	public void setCAtitle( String mCAtitle )
	{
		this.mCAtitle = mCAtitle;
	}

	public String getNAtitle()
	{
		return mNAtitle;
	}

	public void setNAtitle( String mNAtitle )
	{
		this.mNAtitle = mNAtitle;
	}

	public String getCTtitle()
	{
		return mCTtitle;
	}

	public void setCTtitle( String mCTtitle )
	{
		this.mCTtitle = mCTtitle;
	}

	public String[] getHK_short()
	{
		return mHK_short;
	}

	public void setHK_short( String[] mHK_short )
	{
		this.mHK_short = mHK_short;
	}

	public String[] getNa_short()
	{
		return mNa_short;
	}

	public void setNa_short( String[] mNa_short )
	{
		this.mNa_short = mNa_short;
	}

	public String[] getED_short()
	{
		return mED_short;
	}

	public void setED_short( String[] mED_short )
	{
		this.mED_short = mED_short;
	}

	public String[] getCa_short()
	{
		return mCa_short;
	}

	public void setCa_short( String[] mCa_short )
	{
		this.mCa_short = mCa_short;
	}

	public String[] getCC()
	{
		return mCC;
	}

	public void setCC( String[] mCC )
	{
		this.mCC = mCC;
	}

	public String[] getCn_short()
	{
		return mCn_short;
	}

	public void setCn_short( String[] mCn_short )
	{
		this.mCn_short = mCn_short;
	}

	public String[] getCn_post()
	{
		return mCn_post;
	}

	public void setCn_post( String[] mCn_post )
	{
		this.mCn_post = mCn_post;
	}

	public String[] getCn_postID()
	{
		return mCn_postID;
	}

	public void setmn_postID( String[] mCn_postID )
	{
		this.mCn_postID = mCn_postID;
	}

	public String[] getHKpost()
	{
		return mHKpost;
	}

	public void setHKpost( String[] mHKpost )
	{
		this.mHKpost = mHKpost;
	}

	public String[] getUSpost()
	{
		return mUSpost;
	}

	public void setUSpost( String[] mUSpost )
	{
		this.mUSpost = mUSpost;
	}

	/**
	 * The list itself is returned, so changes made by the caller are seen by every year-indexed
	 * getter.
	 */
	public List<ApplicationPrice> getApplicationPrices() {
		return applicationPrices;
	}

	public void setApplicationPrices(List<ApplicationPrice> applicationPrices) {
		this.applicationPrices = applicationPrices;
	}
}
