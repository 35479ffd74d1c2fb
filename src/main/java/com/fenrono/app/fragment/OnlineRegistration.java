/*
 * Collects the members to register for one event, shows the event's local and overseas fees, and
 * uploads the list. Adding opens InsertMember with request code 0 and editing opens it with
 * request code 1. Both results come back through onActivityResult into the shared `list`, which
 * backs the adapter `imadt`. Swipe-delete removes rows and re-enables adding once the count is
 * below `limit`. The title bar's right button runs menberTask, which joins the members' fields
 * into comma-separated strings and sends them through InsertMemberHelper. On an accepted reply it
 * tags each returned member with type, cost and event ID and opens AccountsMember.
 */
package com.fenrono.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.InsertMemberADT;
import com.fenrono.app.adt.itemview.InsertMemberView;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.dbclass.clsInsertMember;
import com.fenrono.app.dbclass.clsMember;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.InsertMemberHelper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;

/**
 * 线上注册用户
 */
public class OnlineRegistration extends AWCFragment {

	/**
	 * Also used as the tag of the AccountsMember fragment added after a successful upload.
	 */
	public static final String TAG = "OnlineRegistration";
	private TextView or_hkprice, or_hwprice, or_adduser, or_conversion;
	private SwipeMenuListView or_list;
	/**
	 * Members entered so far. It stays null until the first add result arrives, and it is read by
	 * the adapter, the swipe handler and the background task.
	 */
	private List<clsInsertMember> list;
	/**
	 * Read from the "clsEvent" argument; setupView dereferences it, so the arguments must carry
	 * it.
	 */
	private clsEvent mclsEvent;
	/**
	 * Zero until the first add result, when it is parsed from the event's per-registration limit.
	 */
	private int limit;
	private ProgressDialog mDialog;
	private List<clsMember> cmlist;
	private InsertMemberADT imadt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_onlineregistration, container, false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {
			// Key must match the one used by whoever opens this fragment.
			mclsEvent = oArguments.getParcelable("clsEvent");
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
		or_hkprice = (TextView) mBaseView.findViewById(R.id.or_hkprice);
		or_hwprice = (TextView) mBaseView.findViewById(R.id.or_hwprice);
		or_adduser = (TextView) mBaseView.findViewById(R.id.or_adduser);
		or_conversion = (TextView) mBaseView.findViewById(R.id.or_conversion);
		or_list = (SwipeMenuListView) mBaseView.findViewById(R.id.or_list);
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_onlineRegistration);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_next, addComplete);
		// Labels start in HKD; conversionOnclick compares against these exact strings to know
		// which currency is showing.
		or_hkprice.setText("HKD$ " + mclsEvent.getWpcf_activity_fee_hkd());
		or_hwprice.setText("HKD$ " + mclsEvent.getWpcf_activity_fee_hkd_oversea());
		or_conversion.setOnClickListener(conversionOnclick);
		or_adduser.setOnClickListener(addUsersOnclick);
		createSwiperMenu();
		or_list.setOnMenuItemClickListener(oc);
	}

	/**
	 * Toggles both fee labels between HKD and USD. If both labels equal the HKD texts, for example
	 * "HKD$ 100" and "HKD$ 150", they switch to the USD fees; any other state resets both to HKD.
	 */
	private View.OnClickListener conversionOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String or_hkpriceStr = or_hkprice.getText().toString();
			String or_hwpriceStr = or_hwprice.getText().toString();
			String hkd = "HKD$ " + mclsEvent.getWpcf_activity_fee_hkd();
			String hkd_oversea = "HKD$ " + mclsEvent.getWpcf_activity_fee_hkd_oversea();
			if (or_hkpriceStr.equals(hkd) && or_hwpriceStr.equals(hkd_oversea)) {
				or_hkprice.setText("USD$ " + mclsEvent.getWpcf_activity_fee_usd());
				or_hwprice.setText("USD$ " + mclsEvent.getWpcf_activity_fee_usd_oversea());
			} else {
				or_hkprice.setText("HKD$ " + mclsEvent.getWpcf_activity_fee_hkd());
				or_hwprice.setText("HKD$ " + mclsEvent.getWpcf_activity_fee_hkd_oversea());
			}
		}
	};

	/**
	 * Opens InsertMember for a new member with request code 0, which onActivityResult treats as an
	 * add. This fragment is hidden rather than removed, and the back stack entry restores it.
	 */
	private View.OnClickListener addUsersOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			SystemMethod.setFragmentAnim(ft);
			InsertMember fragment = new InsertMember();
			fragment.setTargetFragment(OnlineRegistration.this, 0);
			ft.add(R.id.lyFragment, fragment);
			ft.hide(OnlineRegistration.this);
			ft.addToBackStack("");
			ft.commit();
		}
	};
	private View.OnClickListener addComplete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no rows, only the Petmi message is shown and nothing is uploaded.
			if (or_list.getCount() > 0) {
				cmlist = new ArrayList<clsMember>();
				new menberTask().execute(cmlist);
			} else {
				MessageUtils.showMessageDialog(mContext, -1, R.string.Petmi, R.string.ok, -1, null, null);
			}
		}
	};

	/**
	 * 修改人员
	 */
	private AdapterView.OnItemClickListener updatemenber = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			Log.d("TAG", "修改" + position);

			ListView listUpdate = (ListView) adapterView;
			clsInsertMember cm = (clsInsertMember) listUpdate.getItemAtPosition(position);
			// Stores the row position as the member's mid, so getListData can parse it back as the
			// list index; position 2 becomes "2".
			cm.setMid(position + "");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			SystemMethod.setFragmentAnim(ft);
			InsertMember fragment = new InsertMember();
			Bundle oArguments = new Bundle();
			oArguments.putParcelable("cm", cm);
			fragment.setArguments(oArguments);
			fragment.setTargetFragment(OnlineRegistration.this, 1);
			ft.add(R.id.lyFragment, fragment);
			ft.hide(OnlineRegistration.this);
			ft.addToBackStack("");
			ft.commit();
		}
	};

	/**
	 * 上传数据
	 */
	class menberTask extends AsyncTask<List<clsMember>, Integer, InsertMemberHelper.InsertMberResult> {

		@Override
		protected InsertMemberHelper.InsertMberResult doInBackground(List<clsMember>... params) {

			String mem_number = "", id = "", name = "", contact = "", cur = "", pid = "";
			for (int i = 0; i < list.size(); i++) {
				clsInsertMember cm = list.get(i);

				mem_number = mem_number + cm.getEmenberId() + ",";
				id = id + cm.getEmenberCar() + ",";
				name = name + cm.getEmenbersName() + ",";
				contact = contact + cm.getEmenberEamil() + ",";
				// pid and cur are the same on every pass: the event ID and the currency of the fee
				// label currently shown.
				pid = mclsEvent.getID();
				// Keeps the currency prefix before the first space and lowercases it. "HKD$ 100" gives
				// "hkd$", whatever the fee text's length.
				cur = or_hkprice.getText().toString().substring(0, or_hkprice.getText().toString().indexOf(" ")).toLowerCase();
			}

			// Drops the trailing comma left by the loop.
			mem_number = mem_number.substring(0, mem_number.length() - 1);
			id = id.substring(0, id.length() - 1);
			name = name.substring(0, name.length() - 1);
			contact = contact.substring(0, contact.length() - 1);

			// Runs on the background thread; the reply is handled in onPostExecute.
			return new InsertMemberHelper(mContext).insertMber(mem_number, id, name, contact, cur, pid);
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(InsertMemberHelper.InsertMberResult result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// An empty Msg means the server reported no error. The reply counts as accepted only
			// when a member list exists and its first entry's invalid number is "-1".
			if (TextUtils.isEmpty(result.Msg)) {
				if (result.mColMembers != null && result.mColMembers.get(0).getInvalidNumber().equals("-1")) {
					for (int i = 0; i < result.mColMembers.size(); i++) {
						// Type "HKG" gets the local fee label and the local-member name. Any other
						// value, including null, is treated as overseas.
						if (!"HKG".equals(result.mColMembers.get(i).getMember_type())) {
							// Cost is the label text as displayed, so it carries whichever
							// currency is showing, for example "USD$ 50".
							result.mColMembers.get(i).setMember_cost(or_hwprice.getText().toString());
							result.mColMembers.get(i).setMember_type(getString(R.string.OverseasMembers));
							result.mColMembers.get(i).setPid(mclsEvent.getID());
						} else {
							result.mColMembers.get(i).setMember_cost(or_hkprice.getText().toString());
							result.mColMembers.get(i).setMember_type(getString(R.string.hkMembers));
							result.mColMembers.get(i).setPid(mclsEvent.getID());
						}
					}

					FragmentTransaction ft = getFragmentManager().beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					AccountsMember fragment = new AccountsMember();
					Bundle oArguments = new Bundle();
					// The cast requires mColMembers to be an ArrayList at runtime.
					oArguments.putParcelableArrayList("clsMember", (ArrayList<? extends Parcelable>) result.mColMembers);
					fragment.setArguments(oArguments);
					ft.add(R.id.lyFragment, fragment, TAG);
					ft.hide(OnlineRegistration.this);
					ft.addToBackStack("");
					ft.commit();
				} else {
					MessageUtils.showMessageDialog(mContext, -1, R.string.Invalidmember, R.string.ok, -1, null, null);
				}
			} else {
				MessageUtils.showMessageDialog(mContext, "", result.Msg, R.string.ok, -1, null, null);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Applies results from InsertMember. Request code 0 adds a member, creating `list` if needed,
	 * rebuilds the adapter and checks the limit. Other codes edit in place, and only when the list
	 * already has entries.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				if (list != null && list.size() > 0) {
					getListData(data);
				} else {
					list = new ArrayList<clsInsertMember>();
					getListData(data);
				}
				
				// A new adapter is attached on every add result, and the row click handler is
				// attached along with it.
				imadt = new InsertMemberADT(mContext, list);
				or_list.setAdapter(imadt);
				or_list.setOnItemClickListener(updatemenber);
				// The limit text must be numeric or parseInt throws.
				limit = Integer.parseInt(mclsEvent.getWpcf_activity_each_limit());
				// Once the count reaches the limit, the add button is greyed and disabled;
				// swipe-delete turns it back on.
				if (list.size() == limit) {
					or_adduser.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonshape2));
					or_adduser.setEnabled(false);
				}
			} else {
				if (list != null && list.size() > 0) {
					getListData(data);
				}
			}
		}
		listHeght();
	}

	// * 解决listView计算问题
	public void listHeght() {
		int totalHeight = 0;
		for (int i = 0; i < imadt.getCount(); i++) {
			View listItem = imadt.getView(i, null , or_list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = or_list.getLayoutParams();
		params.height = totalHeight + or_list.getDividerHeight() * (or_list.getCount() - 1);
	}

	/**
	 * 从 Intent 中取得 数据
	 * 
	 * @param data
	 */
	private void getListData(Intent data) {
		if (data.getStringExtra("mid").equals("-1")) {
			list.add(new clsInsertMember(data.getStringExtra("mid"), data.getStringExtra("emenberId"), data.getStringExtra("emenberCar"), data.getStringExtra("emenbersName"),
					data.getStringExtra("emenberEamil"), new InsertMemberView(mContext)));
		} else {
			list.get(Integer.parseInt(data.getStringExtra("mid"))).setMid(data.getStringExtra("mid"));
			list.get(Integer.parseInt(data.getStringExtra("mid"))).setEmenberId(data.getStringExtra("emenberId"));
			list.get(Integer.parseInt(data.getStringExtra("mid"))).setEmenberCar(data.getStringExtra("emenberCar"));
			list.get(Integer.parseInt(data.getStringExtra("mid"))).setEmenbersName(data.getStringExtra("emenbersName"));
			list.get(Integer.parseInt(data.getStringExtra("mid"))).setEmenberEamil(data.getStringExtra("emenberEamil"));
			imadt.notifyDataSetChanged();
		}

	}

	// 滑动事件监听
	public SwipeMenuListView.OnMenuItemClickListener oc = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			Log.d("TAG", "刪除" + position);

			switch (index) {
			case 0:
				list.remove(position);
				imadt.notifyDataSetChanged();
				listHeght();
				if (list.size() < limit) {
					or_adduser.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonshape));
					or_adduser.setEnabled(true);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Gives each row one 80dp red delete item, so the swipe handler only ever sees index 0 for
	 * delete.
	 */
	public void createSwiperMenu() {
		// 步骤1：创建一个SwipeMenuCreator对象
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			/**
			 * 步骤2：创建删除按钮
			 */
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// 步骤3：为ListView设置一个创建者
		or_list.setMenuCreator(creator);
	}

	/**
	 * dp转换像素方法
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
