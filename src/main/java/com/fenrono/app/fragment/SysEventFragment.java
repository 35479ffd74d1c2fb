/*
 * Shows a month calendar of system events, with a list below it of the events stored for one
 * chosen day, and pushes a detail screen or a list-mode screen on top of itself. setupView wires
 * the header and the month arrows, then either starts AsyncGetDate to sync events from the web
 * service or, when offline, goes straight to bindData. bindData gives every locally stored event
 * to the calendar and lists today's events, and tapping a day calls bindList for that date. When
 * online, the local reads run only after the sync task has finished, because bindData is called
 * from its onPostExecute.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.itemview.SysEventItemView;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.dbhelper.SysEventsHandler;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.SysEventView;
import com.fenrono.app.webservice.SysEventWSHelper;

import java.util.Date;
import java.util.List;

import sanvio.libs.util.DateUtils;
import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;
import sanvio.libs.view.SanvioCalendarView;

public class SysEventFragment extends AWCFragment {

	private SysEventView calendarView;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private LinearLayout lyEvents;
	private ImageView btnChangeCalendarMode;
	/**
	 * Local event store, read by bindData and bindList and asked for the last update date by the
	 * sync task.
	 */
	private SysEventsHandler mSysEventsHandler;
	private SysEventWSHelper mSysEventWSHelper;
	private ProgressDialog mDialog;
	/**
	 * Created on the first mode-switch tap and then reused, so later taps show the same instance
	 * with its already loaded adapter.
	 */
	private SysEventListFragment sysEventListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in mBaseView before the super call, whose return value becomes this fragment's
		// view.
		mBaseView = inflater
				.inflate(R.layout.f_sysevent, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		// Registers at level 0, as TrackFragment does, while the screens pushed from here register
		// at level 1.
		mBaseActivity.setLevel(0, this);
	}

	@Override
	protected void findView() {
		calendarView = (SysEventView) mBaseView.findViewById(R.id.calendarView);
		calendarCenter = (TextView) mBaseView.findViewById(R.id.calendarCenter);
		calendarLeft = (ImageButton) mBaseView.findViewById(R.id.calendarLeft);
		calendarRight = (ImageButton) mBaseView.findViewById(R.id.calendarRight);
		lyEvents = (LinearLayout) mBaseView.findViewById(R.id.lyEvents);
		btnChangeCalendarMode = (ImageView) mBaseView.findViewById(R.id.btnChangeCalendarMode);
	}

	@Override
	protected void setupView() {
		/*--------- Menu ---------*/
		mBaseView.findViewById(R.id.img_menu).setOnClickListener(menuClickListener);
		mBaseView.findViewById(R.id.img_home).setOnClickListener(homeClickListener);
		// Handler and helper are built here, before the sync task that uses both can start below.
		mSysEventsHandler = new SysEventsHandler(mContext);
		mSysEventWSHelper = new SysEventWSHelper(mContext);
		calendarView.setupView();
		calendarView.setOnItemClickListener(calendarItemClickListener);
		calendarCenter.getPaint().setFakeBoldText(true);
		// The header is filled only after calendarView.setupView(), so it shows the month the
		// calendar starts on.
		calendarCenter.setText(calendarView.getYearAndmonth());
		calendarLeft.setOnClickListener(calendarLeftlListener);
		calendarRight.setOnClickListener(calendarRightListener);
		btnChangeCalendarMode.setOnClickListener(changeCalendarListener);
		// State 3 means no network: fall back to the locally stored events
		if (NetworkUtils.getNetWorkState(mContext) != 3) {
			// The argument is not read by doInBackground.
			new AsyncGetDate().execute(0);
		} else {
			bindData();
		}
	}

	/***************************************************************************************************************************************************************/
	/******************************************************************************** FUNCTION *********************************************************************/
	/***************************************************************************************************************************************************************/
	private void bindData() {
		List<clsSysEvent> oColSysEvents = mSysEventsHandler.getAllSysEvents();
			// The calendar gets all stored events, while the list below gets only one day's.
			calendarView.setDataSource(oColSysEvents);
			bindList(new Date());
	}

	private void bindList(Date date) {
		// Clears the previous day's rows so each call replaces the list rather than appending to
		// it.
		lyEvents.removeAllViews();
		// The date is reduced to a year-month-day string, so any time of day in the Date is
		// ignored when matching events.
		List<clsSysEvent> oColSysEvents = mSysEventsHandler.getSysEvents(DateUtils.FormatDate("yyyy-MM-dd", date));
		// The loop variable is final so each row's click listener captures its own event.
		for (final clsSysEvent oclsSysEvent : oColSysEvents) {
			SysEventItemView itemView = new SysEventItemView(mContext);
			itemView.setData(oclsSysEvent);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (oclsSysEvent != null) {
						ft = getFragmentManager().beginTransaction();
						SystemMethod.setFragmentAnim(ft);
						SysEventDetalFragment fragment = new SysEventDetalFragment();
						Bundle oArguments = new Bundle();
						oArguments.putParcelable("clsSysEvent", oclsSysEvent);
						fragment.setArguments(oArguments);
						// The detail screen is added and this one hidden rather than replaced, so
						// popping the back stack shows this fragment again with its calendar month
						// and list intact.
						ft.add(R.id.lyFragment, fragment);
						ft.hide(SysEventFragment.this);
						ft.addToBackStack("");
						ft.commit();
					}
				}
			});
			lyEvents.addView(itemView);
		}
	}

	/***************************************************************************************************************************************************************/
	/******************************************************************************** ACTION ***********************************************************************/
	/***************************************************************************************************************************************************************/

	class AsyncGetDate extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created for each run and stored in the shared field that
			// onPostExecute closes.
			mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Nothing sets this to true, so the task always returns false, and onPostExecute does
			// not read the result.
			boolean bReturn = false;
			try {
				// The stored update date is passed to the web service call.
				String pUpdateDateTime = mSysEventsHandler.getUpdateDate();
				mSysEventWSHelper.getSysEvents(pUpdateDateTime);
				// The flag is set only when the web call returns without throwing.
				DataManager.hasSysEvent = true;
			} catch (Exception e) {
				// A failed sync is only logged; onPostExecute still closes the dialog and shows
				// whatever is stored locally.
				e.printStackTrace();
			}
			return bReturn;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
			// Runs whether or not the sync succeeded.
			bindData();
		}
	}

	/***************************************************************************************************************************************************************/
	/******************************************************************************** Listener *********************************************************************/
	/***************************************************************************************************************************************************************/
	private View.OnClickListener changeCalendarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ft = getFragmentManager().beginTransaction();
			SystemMethod.setFragmentAnim(ft);
			if (sysEventListFragment == null) {
				sysEventListFragment = new SysEventListFragment();
			}
			// Added on top and this fragment hidden, with a back stack entry, so back returns to
			// the calendar.
			ft.add(R.id.lyFragment, sysEventListFragment);
			ft.hide(SysEventFragment.this);
			ft.addToBackStack("");
			ft.commit();
		}
	};
	
	private View.OnClickListener calendarRightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			calendarView.clickRightMonth();
			// The header text is refreshed after every month change so it matches the calendar.
			calendarCenter.setText(calendarView.getYearAndmonth());
		}
	};

	private View.OnClickListener calendarLeftlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			calendarView.clickLeftMonth();
			calendarCenter.setText(calendarView.getYearAndmonth());
		}
	};

	private SanvioCalendarView.OnItemClickListener calendarItemClickListener = new SanvioCalendarView.OnItemClickListener() {

		@Override
		public void OnItemClick(Date date) {
			// A tapped day only rebuilds the list; the calendar's data source is left as it is.
			bindList(date);
		}
	};
}
