/*
 * Lists system events fetched from the web service, and opens a detail screen for a tapped row.
 * setupView creates the adapter and starts GetEventListTask only when mAdapter is still null, so a
 * reused instance keeps its loaded list without fetching again. The task fetches on a background
 * thread into its own field, and onPostExecute hands that list to the adapter on the UI thread.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.EventListADT;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.SysEventWSHelper;

import java.util.List;

import sanvio.libs.util.DialogUtils;

public class SysEventListFragment extends AWCFragment {

	private ListView listView;
	private EventListADT mAdapter;
	private TextView txtTitle;
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.fragment_system_event_list,
				container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		listView = (ListView) mBaseView.findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's item comes from the adapter; a null item makes the tap do nothing.
				final clsSysEvent oclsSysEvent = (clsSysEvent) parent.getItemAtPosition(position);
				if (oclsSysEvent != null) {
					ft = getFragmentManager().beginTransaction();
					SystemMethod.setFragmentAnim(ft);
					SysEventDetalFragment fragment = new SysEventDetalFragment();
					Bundle oArguments = new Bundle();
					oArguments.putParcelable("clsSysEvent", oclsSysEvent);
					fragment.setArguments(oArguments);
					ft.add(R.id.lyFragment, fragment);
					// The list is hidden rather than removed, so back returns to it with its
					// scroll and data kept.
					ft.hide(SysEventListFragment.this);
					ft.addToBackStack("");
					ft.commit();
				}
			}
		});
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_calendar);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, R.drawable.awc_app_event, null);

		// Reached again when the fragment's view is recreated; the adapter surviving on the
		// instance is what prevents a second fetch.
		if (mAdapter == null) {
			mAdapter = new EventListADT(getActivity());
			new GetEventListTask().execute();
		}
		
		// The adapter is attached on every setupView call because the ListView is new each time
		// the view is inflated.
		listView.setAdapter(mAdapter);
	}
	
	class GetEventListTask extends AsyncTask<Void, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute.
		 */
		private List<clsSysEvent> clsSysEvents;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
			mDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				SysEventWSHelper mSysEventWSHelper =  new  SysEventWSHelper(mContext);
				// If this throws, clsSysEvents stays null and that null is what onPostExecute
				// passes to setData.
				clsSysEvents = mSysEventWSHelper.getSysEventList();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}	

			mAdapter.setData(clsSysEvents);
			mAdapter.notifyDataSetChanged();
		}
	}
}
