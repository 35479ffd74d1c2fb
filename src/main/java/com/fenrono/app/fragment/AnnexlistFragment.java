/*
 * Lists the attachments of an event passed in the arguments and passes the tapped entry's guid to
 * SystemMethod.openWebsite. onCreateView reads the list from the event, and setupView wraps it in
 * AnnexlistADT and wires the click handler.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrono.app.R;
import com.fenrono.app.adt.AnnexlistADT;
import com.fenrono.app.dbclass.clsAnnexlist;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;

import java.util.List;

public class AnnexlistFragment extends AWCFragment {
	
	public	static	final	String TAG = "AnnexlistFragment";
	private	ListView		annex_list;
	private AnnexlistADT imadt;
	private TitleBarView		titleBarView;
	/**
	 * Event parcel read under the key "clsEvent"; its getCal list supplies the rows.
	 */
	private clsEvent    	clsEvent;
	private List<clsAnnexlist> list;
	
	
	public	View	onCreateView(LayoutInflater inflater,ViewGroup	container,Bundle	savedInstanceState)
	{
		mBaseView	=	inflater.inflate(R.layout.fragment_annexlist,container,
				false);
		Bundle oArguments = getArguments();
		if( oArguments != null ){
			clsEvent = oArguments.getParcelable("clsEvent");
			// Without arguments the list stays null when the adapter is built.
			list = clsEvent.getCal();
		}
		
		return	super.onCreateView(inflater,container,savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}
	@Override
	protected void findView() {
	    annex_list = (ListView) mBaseView.findViewById(R.id.annex_list);
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
	}
	
	@Override
	protected void setupView() {
		
		titleBarView.setTitle(R.string.str_activity);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		
		imadt = new AnnexlistADT(list,mContext);
		annex_list.setAdapter(imadt);
		annex_list.setOnItemClickListener(annexlistOnitemclick);
	}
	
	private AdapterView.OnItemClickListener annexlistOnitemclick =
		new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				ListView listView =(ListView) adapterView;
				// The item is fetched from the adapter by position, so it is the same clsAnnexlist
				// that the tapped row displays.
				clsAnnexlist		oSelectedItem	=	(clsAnnexlist) listView.getItemAtPosition(i);
				SystemMethod.openWebsite(mContext, oSelectedItem.getGuid());
			}
		} ;	

}
