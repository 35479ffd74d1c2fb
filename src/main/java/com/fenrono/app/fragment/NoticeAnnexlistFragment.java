/*
 * Lists the attachments of a notice passed in the arguments under the key "mclsNotice". Tapping an
 * entry passes that attachment's guid to SystemMethod.openWebsite.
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
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;

import java.util.List;

public class NoticeAnnexlistFragment extends AWCFragment{
	
	private ListView annex_list;
	private clsNotice clsNotice;
	private List<clsAnnexlist> list;
	private TitleBarView titleBarView;
	private AnnexlistADT imadt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_annexlist, container, false);
		
		Bundle oArguments = getArguments();
		// Without arguments, clsNotice and list both stay null, and that null list is what
		// setupView hands to the adapter.
		if (oArguments != null) {
			clsNotice = (clsNotice) oArguments.getParcelable("mclsNotice");
			list = clsNotice.getCal();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
		
	}

	@Override
	protected void findView() {
		annex_list = (ListView) mBaseView.findViewById(R.id.annex_list);
		
		titleBarView = (TitleBarView)mBaseView.findViewById(R.id.titleBarView1);
	}

	@Override
	protected void setupView() {

		titleBarView.setTitle(R.string.str_annunciate);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);

		// The adapter is built from the list captured in onCreateView, so the arguments must be
		// read before this runs.
		imadt = new AnnexlistADT(list, mContext);
		annex_list.setAdapter(imadt);
		annex_list.setOnItemClickListener(annexlistOnitemclick);
	}
	
	// 連結到網頁
	private  android.widget.AdapterView.OnItemClickListener annexlistOnitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView list = (ListView) parent;
			// The entry is taken from the list view rather than the list field, so it is whatever
			// the adapter holds at that position.
			clsAnnexlist cls = (clsAnnexlist) list.getItemAtPosition(position);
			SystemMethod.openWebsite(mContext, cls.getGuid());
		}
	};
}
