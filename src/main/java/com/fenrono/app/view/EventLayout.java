/*
 * Lists events in a pull-to-refresh list backed by the shared cache DataManager.mColEvents, so
 * other instances see the same events. show() binds that cache when it already holds events, or
 * clears it and starts GetDataTask with a progress dialog. Pulling down empties the cache and
 * reloads from the start; pulling up fetches more at an offset equal to the cache size.
 * GetDataTask merges new events by ID, sorts the cache by date and binds or updates the adapter,
 * and a tap opens EventDetalFragment for that event. setFragment must be called before a tap,
 * because navigation uses that fragment's manager.
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.EventADT;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.fragment.EventDetalFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.webservice.NewsWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

/**
 * 活動列表的 Layout
 *
 */
public class EventLayout extends RelativeLayout {
	private Context mContext;
	private ListView listView;
	private TextView txtNoData;
	private EventADT mAdapter;
	private ProgressDialog mDialog;
	/**
	 * Set once show() has bound the list or started a load, so later calls only make the view
	 * visible.
	 */
	private boolean isSetData = false;
	private PullToRefreshListView mPullRefreshListView;
	private Fragment mFragment;
    public EventLayout(Context context) {
        super(context);
        CreateViews();
    }

    public EventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        CreateViews();
    }

    public EventLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CreateViews();
    }
    
    /** 
     * 建立View
     */
    private void CreateViews(){
    	mContext = getContext();
    	LayoutInflater.from(mContext).inflate(R.layout.layout_newsletter, this);
    	findView();
    	setupView();
    }
    
    /**
     * 取得視圖
     */
	private void findView() {
        txtNoData = (TextView)findViewById(R.id.txtNoData);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listView1); 
        listView = mPullRefreshListView.getRefreshableView();
	}
	
	/**
	 * 視圖內容
	 */
	private void setupView() {
        listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
    	// BOTH enables pull-down and pull-up refreshing on the same list.
    	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//網路狀態 3 表示沒有網路
				if(NetworkUtils.getNetWorkState(mContext) != 3){
					//載入最新的
					DataManager.mColEvents = new ArrayList<clsEvent>();
					// With the cache just emptied its size is 0, so the task requests events from
					// the start.
					new GetDataTask().execute();
				}else{
					// Ends the refresh indicator at once, since no task will run to end it.
					mPullRefreshListView.onRefreshComplete();
					SystemMethod.showNoNetwordToast(mContext);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetworkUtils.getNetWorkState(mContext) != 3){
					//載入更舊的
					//Pull up to refresh call below method to get More data.
					new GetDataTask().execute();
				}else{
					mPullRefreshListView.onRefreshComplete();
					SystemMethod.showNoNetwordToast(mContext);
				}
			}
    	  });
		
		//create loading process dialog. 
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
	}

	/**
	 * 顯示內容
	 */
	public void show(){
		setVisibility(View.VISIBLE);
		if(!isSetData){
			if(NetworkUtils.getNetWorkState(mContext) != 3){
				//有資料的話就不用在載入
				if(DataManager.mColEvents != null && DataManager.mColEvents.size() > 0){
					// The adapter wraps the shared cache list directly.
					mAdapter = new EventADT(mContext, DataManager.mColEvents);
					listView.setAdapter(mAdapter);
				}else{
					//否則就創建一個空間
					DataManager.mColEvents = new ArrayList<clsEvent>();
					//並開始下載資料
					mDialog.show();	
					// The argument is not read; the offset comes from the cache size in
					// doInBackground.
					new GetDataTask().execute(0);
				}
			}
			else{
				SystemMethod.showNoNetwordToast(mContext);
				return;
			}			
			// This is set only once a load was started or the list bound, so a show() after an
			// offline one tries again.
			isSetData = true;
		}
	}

	//隱藏
	public void hide(){
		setVisibility(View.GONE);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			/* 點選後載入至新的Fragment */ 
			clsEvent newsData = mAdapter.getItem(position -1);
			if (newsData != null) {
				FragmentTransaction mFragmentTransaction = mFragment.getFragmentManager().beginTransaction();
	            SystemMethod.setFragmentAnim(mFragmentTransaction);
	            
				EventDetalFragment EventDetalFragment = new EventDetalFragment();
				Bundle args = new Bundle();
				// The event is passed as a Parcelable under the key "clsEvent" for the detail
				// fragment.
				args.putParcelable("clsEvent", newsData);
				EventDetalFragment.setArguments(args);
				mFragmentTransaction.add(R.id.lyFragment, EventDetalFragment,"EventDetalFragment");
				mFragmentTransaction.hide(mFragment);
				mFragmentTransaction.addToBackStack("");
				mFragmentTransaction.commit();
			}
		}
	};

	/**
	 * 執行背景
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, List<clsEvent>> {
		@Override
		protected List<clsEvent> doInBackground(Integer... params) {
			
			if(DataManager.mColEvents == null){
				DataManager.mColEvents = new ArrayList<clsEvent>();
			}
			// The offset is the number of cached events, so with 20 cached a pull-up asks for
			// events starting at 20, and after a pull-down it asks from 0.
			List<clsEvent> products = new NewsWSHelper(mContext).getMemberEvents(DataManager.mColEvents.size());
			return products;
		}
		
		@Override
		protected void onPostExecute(List<clsEvent> result) {
			// Dismissed only when showing, because pull refreshes finish here without having shown
			// it.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();
			// A null or empty result leaves the list as it is, apart from ending the refresh
			// indicator.
			if (result != null && result.size() > 0) {
				//看看目前快取裡面是否有重複的Entity Object
				for(clsEvent newCls : result){
					boolean isDup = false;
					for(clsEvent existCls : DataManager.mColEvents){
						// Events are matched by ID; each new event is compared against the cache
						// until a match is found, so a repeated page adds nothing.
						isDup = existCls.getID().equals(newCls.getID());
						if(isDup)
							break;
					}
					//該物件不存在，加入快取中
					if(!isDup) DataManager.mColEvents.add(newCls);
				}
				//依照日期重新排序
				Collections.sort(DataManager.mColEvents, clsEvent.SORT_BY_DATE);
				// A pull-down replaces the cache list object, so an existing adapter is given the
				// current list with setData before being told to redraw.
				if(mAdapter == null){
					mAdapter = new EventADT(mContext, DataManager.mColEvents);
					listView.setAdapter(mAdapter);
				}else{
					mAdapter.setData(DataManager.mColEvents);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 設定Fragment
	 * @param fragment
	 */
	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}
}
