/*
 * Shows the logged-in member's number, expiry date and renewal history list. It offers a renewal
 * button only when the expiry year falls before the year of the last price entry. setupView reads
 * the stored user: with none, it runs the inherited home listener and removes itself; otherwise
 * Asynchick loads the history and prices in the background and fills the header and list on the UI
 * thread. The renewal button routes by region, either through GetAppFormTask to RenewalOVFragment
 * or directly to RenewalFragment.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.MinfomationADT;
import com.fenrono.app.dbclass.clsAppData;
import com.fenrono.app.dbclass.clsOnline;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.unit.webservice.RegisterAPIHelper;
import com.fenrono.app.unit.webservice.model.ApplicationPrice;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import sanvio.libs.util.DialogUtils;

public class MinfomationFragment extends AWCFragment{

	/**
	 * Inflated from its own layout; it holds the member number, expiry date and empty-history
	 * text, and is attached to minList only after loading.
	 */
	private View mHeadView;

	private List<clsOnline> mclsOnline;

	private TextView dateDetail;

	private TextView numDetail;
	private ListView minList;
	private RelativeLayout headLayout;
	private RelativeLayout keeplayout;
	private RelativeLayout minlayout;
	private ProgressDialog mDialog;
	private clsUser mclsUser;
	private TextView renewal;
	private TextView nowNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_minformation, container, false);
		mHeadView = inflater.inflate(R.layout.fragment_minformation_head, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		numDetail =(TextView)mHeadView.findViewById(R.id.numDetail);
		dateDetail =(TextView)mHeadView.findViewById(R.id.dateDetail);
		nowNo =(TextView)mHeadView.findViewById(R.id.nowNo);
		keeplayout = (RelativeLayout)mHeadView.findViewById(R.id.linear);
		headLayout = (RelativeLayout)mHeadView.findViewById(R.id.headLayout);
		titleBarView = (TitleBarView)mBaseView.findViewById(R.id.titleBarView1);
		minList = (ListView)mBaseView.findViewById(R.id.minList);
		minlayout = (RelativeLayout)mBaseView.findViewById(R.id.minlayout);
		renewal = (TextView) mBaseView.findViewById(R.id.renewal);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_adatabar);
		titleBarView.setupImgBarLeft(View.VISIBLE,R.drawable.awc_back,backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);

		mDialog = DialogUtils.CreateProgressDialog(mContext, 
				R.string.loading);
		mclsUser = UserKeeper.getClsUser(mContext);
		// The header stays invisible until Asynchick fills it, so empty fields never show.
		headLayout.setVisibility(View.INVISIBLE);
		if(mclsUser == null){
			// A throwaway Button receives homeClickListener and is clicked in code so the
			// inherited home navigation runs; then this fragment removes itself.
			Button btn = new Button(mContext);
			btn.setOnClickListener(homeClickListener);
			btn.performClick();
			ft = fm.beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
		}else{
			renewal.setOnClickListener(RenewalListener);
			// The renewal button stays hidden until the price check in Asynchick decides to show
			// it.
			renewal.setVisibility(View.GONE);
			new Asynchick().execute();
		}

	}
	//設置Listview顯示內容
	public void setData(){
		keeplayout.setVisibility(View.VISIBLE);
		nowNo.setVisibility(View.INVISIBLE);
		// The header gets list layout params that fill the width. It is added before setAdapter,
		// the order that older ListView versions require.
		AbsListView.LayoutParams ff = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(ff);
		minList.addHeaderView(mHeadView);
		MinfomationADT adt = new MinfomationADT(mContext,mclsOnline);
		minList.setAdapter(adt);
		minList.setDivider(null);
	}

	private class Asynchick extends AsyncTask<Integer, Integer, String>{
		
		private boolean showRenewal = false;
		@Override
		protected  void onPreExecute(){
			mDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Integer... params) {
			// The history request sits outside the try, so its exceptions are not caught here; the
			// list is read in onPostExecute.
			mclsOnline = new UserWSHelper(mContext).getUserOnlineRenewHistory(mclsUser.getMemberID());
			try{
				RegisterAPIHelper rAPIhelper= new RegisterAPIHelper();

				List<ApplicationPrice> applicationPrices =rAPIhelper.getPrice(UserKeeper.getClsUser(getActivity()).getClsUserInfo().getApplicationRegion());
				// The last price entry is taken as the current one. An empty list makes get(-1)
				// throw, the catch absorbs it, and showRenewal stays false.
				final ApplicationPrice applicationPrice = applicationPrices.get(applicationPrices.size()-1);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(mclsUser.getClsUserInfo().getExpiry_date()));

				Log.d("TEST", "Renew year"+ calendar.get(Calendar.YEAR)+" < "+applicationPrice.year);
				// Renewal is offered only when the expiry year is strictly earlier than the
				// entry's year. An expiry year one below shows the button; the same year or later
				// keeps it hidden, as does any parse or lookup failure.
				if(calendar.get(Calendar.YEAR) < applicationPrice.year){
					showRenewal = true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			if(showRenewal)
				renewal.setVisibility(View.VISIBLE);
			else
				renewal.setVisibility(View.GONE);
			headLayout.setVisibility(View.VISIBLE);
			// The number and date come from the stored user, not from the web responses.
			numDetail.setText(mclsUser.getMemberID());
			dateDetail.setText(mclsUser.getClsUserInfo().getExpiry_date());
			// With history, setData shows the keep layout. Without it, the same header and adapter
			// setup runs, but nowNo is shown in place of the keep layout.
			if(mclsOnline!=null&&mclsOnline.size()>0){
				setData();
			}else{				
				keeplayout.setVisibility(View.INVISIBLE );
				nowNo.setVisibility(View.VISIBLE);
				AbsListView.LayoutParams ff = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mHeadView.setLayoutParams(ff);
				minList.addHeaderView(mHeadView);
				MinfomationADT adt = new MinfomationADT(mContext,mclsOnline);
				minList.setAdapter(adt);
				minList.setDivider(null);
			}
		}}
	/**
	 * Fetches renewal form data with fixed arguments, then opens RenewalOVFragment for the current
	 * member, or shows an error whose OK only closes it.
	 */
	class GetAppFormTask  extends AsyncTask<Void, Void, String>{
		private clsAppData oclsapp;

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}	

		@Override
		protected String doInBackground(Void... params) {
			try {
				UserWSHelper ws = new UserWSHelper(mContext);
				oclsapp = ws.GetAppData("sc", "cn");
			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			// Success is judged by oclsapp alone; the exception message returned by doInBackground
			// is not read.
			if(oclsapp!=null){
				RenewalOVFragment Renewal = new RenewalOVFragment();
				Bundle argument = new Bundle();
				argument.putParcelable("clsAppData", oclsapp);
				argument.putParcelable("clsUser", mclsUser);
				argument.putString("region", mclsUser.getClsUserInfo().getApplicationRegion());
				argument.putBoolean("isEnglish", false);
				Renewal.setArguments(argument);
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				ft.replace(R.id.lyFragment, Renewal);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

			}else{
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.Renewal_error, R.string.ok, -1,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, null);

			}

		}

	}
	/**
	 * 续卡
	 */
	View.OnClickListener RenewalListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//續卡
			if("cn".equals(mclsUser.getClsUserInfo().getApplicationRegion()))
			{
				new GetAppFormTask().execute();
			}else{

				RenewalFragment HKen = new RenewalFragment();
				Bundle argument = new Bundle();
				argument.putParcelable("clsUser",mclsUser);
				argument.putString("region",mclsUser.getClsUserInfo().getApplicationRegion());
				HKen.setArguments(argument);
				ft = fm.beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				ft.replace(R.id.lyFragment, HKen);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}

		}
	};
}
