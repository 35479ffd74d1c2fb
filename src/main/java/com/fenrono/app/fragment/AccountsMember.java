/*
 * Checkout screen for the members passed in the arguments under "clsMember". It lists them, adds
 * up their cost, and when the price view is tapped runs checkoutTask, which joins the member
 * fields into comma-separated strings for InsertMemberHelper.checkout. When the total is zero and
 * a result comes back, it removes itself and the registration fragments and shows the event detail
 * fragment again with a success message. Otherwise a non-empty result is opened as the URL of a
 * WebViewFragment, and a null or empty result shows an error dialog.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.AccountsMemberADT;
import com.fenrono.app.dbclass.clsMember;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.InsertMemberHelper;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;

public class AccountsMember extends AWCFragment {


	private List<clsMember> list ;
	public static final String TAG = "AccountsMember";
	private AccountsMemberADT imadt ;
	private TextView price,accountsmembe_price ;
	private String moneyType = "";
	/**
	 * Running total built by sumPrice. onPostExecute reads it to choose the free-registration
	 * path.
	 */
	private  int sum=0;
	private ListView accountsmembe_list;
	private ProgressDialog mDialog;
	private View.OnClickListener accountsmembeprice = new View.OnClickListener() {
		public void onClick(View v) {

			new checkoutTask().execute("");
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_accountsmember, container, false);
		
		Bundle oArguments = getArguments();
        // The arguments are required: without them list stays null, and sumPrice and the adapter
        // fail.
        if (oArguments != null) {
            list = new ArrayList<clsMember>();
            list = oArguments.getParcelableArrayList("clsMember");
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
		price 				= (TextView) mBaseView.findViewById(R.id.price);
		accountsmembe_price = (TextView) mBaseView.findViewById(R.id.accountsmembe_price);
		accountsmembe_list 	= (ListView) mBaseView.findViewById(R.id.accountsmembe_list);
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_onlineRegistration);
		titleBarView.setupImgBarLeft(0,R.drawable.awc_back , backClickListener);
		titleBarView.setupImgBarRight(8, R.drawable.awc_app_join, null);
		imadt =new AccountsMemberADT(mContext, list);
		accountsmembe_list.setAdapter(imadt);
		accountsmembe_price.setOnClickListener(accountsmembeprice);

		sumPrice();

	}

	/**
	 * 計算Price
	 */
	public void sumPrice(){
		for(int i = 0; i<list.size();i++) {
			clsMember cm = list.get(i);
			// Each cost is expected to be a five-character prefix followed by an integer. For
			// example, "ABCDE100" and "ABCDE50" give the prefix "ABCDE" and a total of 150, shown
			// as "ABCDE150". A shorter string or a non-numeric tail throws.
			String str = cm.getMember_cost().substring(5, cm.getMember_cost().length());
			moneyType = cm.getMember_cost().substring(0, 5);
			sum += Integer.parseInt(str);
		}
		price.setText(moneyType+sum);
	}

	class checkoutTask extends AsyncTask<String, Integer, String>{


		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String mem_number = "";
			String id = "";
			String name = "";
			String contact = "";
			String cur = "";
			String pid = "";
			// pid and the currency code come from the last member only; the code is the first
			// three characters of its cost, in lower case.
			for (int i = 0; i < list.size(); i++) {
				clsMember cm = list.get(i);
				mem_number = mem_number + cm.getMem_number() + ",";
				id = id + cm.getID() + ",";
				name = name + cm.getName() + ",";
				contact = contact + cm.getContact() + "," ;
				pid = cm.getPid();
				cur = cm.getMember_cost().substring(0,3).toLowerCase();
			}
			// Removes the trailing comma, so ids 7 and 9 become "7,9," and then "7,9". An empty
			// list would make substring(0, -1) throw.
			mem_number = mem_number.substring(0,mem_number.length()-1);
			id = id.substring(0,id.length()-1);
			name = name.substring(0,name.length()-1);
			contact = contact.substring(0,contact.length()-1);

			// Runs off the main thread. The helper's string result goes to onPostExecute.
			return new InsertMemberHelper(mContext).checkout(mem_number, id, name, contact, cur,pid ,UserKeeper.getLoginID(mContext));
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Free path: nothing to pay and the call returned something, so registration ends
			// without a payment page.
			if (sum == 0 && result != null) {
				Fragment preFragment = fm.findFragmentByTag("EventDetalFragment");
				if (preFragment != null) {
					ft = fm.beginTransaction();
					SystemMethod.setFragmentAnim(ft, 0);
					ft.remove(AccountsMember.this);

					MessageUtils.showMessageDialog(mContext, -1, R.string.accountsmembe_success, R.string.ok,	-1, null, null);
					ft.show(preFragment);

					// This local list shadows the member list field and holds the registration
					// fragments to remove in the same transaction.
					List<Fragment> list = new ArrayList<Fragment>();
					list.add(fm.findFragmentByTag("OnlineRegistration"));
					list.add(fm.findFragmentByTag("InsertMember"));

					for (int i=0 ;i<list.size() ;i++){
						Log.d("TAG",""+list.get(i));
						if (list.get(i) != null) {
							ft.remove(list.get(i));
						}
					}
					ft.commitAllowingStateLoss();
				}else {
					// Without the event detail fragment, it just goes back one step.
					mBaseActivity.onBackPressed();
				}
			}else {
				if (result != null && result.length()>0) {
					Log.d("TGA",result);
					// Adds to the back stack, so Back returns to this hidden checkout screen.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					WebViewFragment fragment = new WebViewFragment();
					Bundle oArguments = new Bundle();
					oArguments.putString("Url", result);
					oArguments.putString("Title", getString(R.string.str_onlineRegistration));
					oArguments.putInt("Type", 2);
					fragment.setArguments(oArguments);
					ft.add(R.id.lyFragment, fragment);
					ft.hide(AccountsMember.this);
					ft.addToBackStack("");
					ft.commit();
				}else {
						MessageUtils.showMessageDialog(mContext, -1, R.string.dateError, R.string.ok,	-1, null, null);
				}
			}

			super.onPostExecute(result);
		}
	}

}
