/*
 * Shows one notice's title, display date and HTML content, loading images in the content through
 * URLImageParser and making its links clickable. The notice arrives in the arguments under the key
 * "clsNotice" and is read in onCreateView. setupView then fills the views and uses the first
 * attachment entry to decide whether to show the attachment link. Tapping that link adds a
 * NoticeAnnexlistFragment in the same container, hides this one and records both steps on the back
 * stack, so back returns here.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAnnexlist;
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.URLImageParser;
import com.fenrono.app.view.TitleBarView;

import java.util.List;

public class NoticeDetalFragment extends AWCFragment {
	private TextView txtTitle, txtDisplayDate, txtContent, annexlist2;
	private List<clsAnnexlist> cal;
	private clsNotice mclsNotice;
	private LinearLayout noticelayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.f_notice_detal, container, false);

		Bundle oArguments = getArguments();
		if (oArguments != null) {
			mclsNotice = (clsNotice) oArguments.getParcelable("clsNotice");
			// Reads the first attachment entry of the notice, the same entry setupView later
			// checks.
			Log.d("TGA", ((clsAnnexlist) mclsNotice.getCal().get(0)).getPost_title());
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

		txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);

		txtDisplayDate = (TextView) mBaseView.findViewById(R.id.txtDisplayDate);

		txtContent = (TextView) mBaseView.findViewById(R.id.txtContent);

		noticelayout = (LinearLayout) mBaseView.findViewById(R.id.noticelayout);

		annexlist2 = (TextView) mBaseView.findViewById(R.id.annexlist2);
	}

	@Override
	protected void setupView() {

		titleBarView.setTitle(R.string.str_annunciate);

		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);

		titleBarView.setupImgBarRight(View.GONE, null);

		txtTitle.setText(mclsNotice.getPost_title());

		txtDisplayDate.setText(mclsNotice.getDisplay_date());

		URLImageParser imageParser = new URLImageParser(mContext, txtContent);

		// Html.fromHtml asks imageParser for each img source. With no tag handler, unknown tags
		// are dropped.
		Spanned htmlSpan = Html.fromHtml(mclsNotice.getPost_content(), imageParser, null);

		txtContent.setText(htmlSpan);

		// Without LinkMovementMethod the links in the span would be drawn but would not respond to
		// taps.
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());

		// If either the title or the guid of the first entry is the string "-1", the notice is
		// treated as having no attachments and the link is hidden. Otherwise the link is shown and
		// the click listener is attached.
		if (((clsAnnexlist) mclsNotice.getCal().get(0)).getPost_title().equals("-1")
				|| ((clsAnnexlist) mclsNotice.getCal().get(0)).getGuid().equals("-1")) {
			annexlist2.setVisibility(View.GONE);
		} else {
			annexlist2.setVisibility(View.VISIBLE);
			annexlist2.setOnClickListener(annexlist2Onclick);
		}
	}

	// 附件清單click事件
	public View.OnClickListener annexlist2Onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null notice shows an error dialog instead of opening the attachment list.
			if (mclsNotice != null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				NoticeAnnexlistFragment fragment = new NoticeAnnexlistFragment();
				Bundle oArguments = new Bundle();
				// This key must match the one NoticeAnnexlistFragment reads in onCreateView.
				oArguments.putParcelable("mclsNotice", mclsNotice);
				fragment.setArguments(oArguments);
				// Using add and hide rather than replace keeps this fragment and its views alive
				// underneath. addToBackStack lets the back key undo both steps together.
				ft.add(R.id.lyFragment, fragment);
				ft.hide(NoticeDetalFragment.this);
				ft.addToBackStack("");
				ft.commit();
			} else {
				MessageUtils.showMessageDialog(mContext, -1, R.string.annexlistError, R.string.ok, -1, null, null);
			}

		}
	};

}
