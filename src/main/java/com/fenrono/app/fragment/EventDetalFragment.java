/*
 * Shows one event's details, taken as a Parcelable clsEvent from the fragment arguments, inside
 * the AWCFragment base's view lifecycle: findView binds the widgets and setupView fills them. The
 * title bar's right button opens OnlineRegistration for a logged-in user. A link appears only when
 * the event has a non-empty getCal() list, and it opens AnnexlistFragment. Both push the new
 * fragment over this one on the back stack, and onBackPress returns to a fragment tagged
 * "AnnunciateFragment" when there is one.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.OnBackPress;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.URLImageParser;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;

import sanvio.libs.util.DialogUtils;

/**
 * 活动详细
 * 
 */
public class EventDetalFragment extends AWCFragment implements OnBackPress {
	public static final String TAG = "EventDetalFragment";

	private TextView txtTitle;
	private TextView txtContent;
	private TextView txtEventDate;
	private TextView txtStartDate;
	private TextView txtmEndDate;
	private TextView txtVenue;
	private clsEvent mclsEvent;
	private TextView txtAnnexlist;
	/**
	 * 加载条
	 */
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mBaseView must be set before super.onCreateView, whose return value becomes this
		// fragment's view.
		mBaseView = inflater.inflate(R.layout.f_event_detal, container, false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {
			// Without arguments mclsEvent stays null, and setupView reads it without a check.
			mclsEvent = oArguments.getParcelable("clsEvent");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		// Passes level 1 for this screen.
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);
		txtContent = (TextView) mBaseView.findViewById(R.id.txtContent);
		txtEventDate = (TextView) mBaseView.findViewById(R.id.txtEventDate);
		txtStartDate = (TextView) mBaseView.findViewById(R.id.txtStartDate);
		txtmEndDate = (TextView) mBaseView.findViewById(R.id.txtmEndDate);
		txtVenue = (TextView) mBaseView.findViewById(R.id.txtVenue);
		txtAnnexlist = (TextView) mBaseView.findViewById(R.id.annexlist);
	}
	/**
	 * 设置控件
	 */
	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_activity);

		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_app_join,
				OnlineregistrationListener);

		txtTitle.setText(mclsEvent.getTitle());
		URLImageParser p = new URLImageParser(mContext, txtContent);
		// URLImageParser is the ImageGetter for img tags in the event's HTML content, and
		// LinkMovementMethod below makes its links tappable.
		Spanned htmlSpan = Html.fromHtml(mclsEvent.getContent(), p, null);
		txtContent.setText(htmlSpan);
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());

		txtEventDate.setText(R.string.Date);
		// Each label is set from a string resource and the event value is appended after it; for
		// example the Date label followed by getEventDate().
		txtEventDate.append(mclsEvent.getEventDate());

		txtStartDate.setText(R.string.StartDate);
		txtStartDate.append(mclsEvent.getStartDate());

		txtmEndDate.setText(R.string.EndDate);
		txtmEndDate.append(mclsEvent.getEndDate());

		txtVenue.setText(R.string.Venue);
		txtVenue.append(mclsEvent.getVenue());

		mDialog = DialogUtils
				.CreateProgressDialog(mContext, R.string.loading);
		// The link shows only for a non-null, non-empty getCal() list; a null list and an empty
		// list both hide it.
		if (mclsEvent.getCal() != null && mclsEvent.getCal().size() > 0) {
			txtAnnexlist.setVisibility(View.VISIBLE);
			txtAnnexlist.setOnClickListener(annexlistOnclick);
		} else {
			txtAnnexlist.setVisibility(View.GONE);
		}
	}

	/**
	 * 在线报名
	 */
	private android.view.View.OnClickListener OnlineregistrationListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String str = UserKeeper.getLoginID(mContext);// 返回用户登录ID
			// A null or empty login ID counts as logged out and shows the logcheck dialog instead
			// of opening registration.
			if (str != null && str.length() > 0) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				OnlineRegistration fragment = new OnlineRegistration();
				Bundle oArguments = new Bundle();
				// The same event Parcelable is handed to the next screen under the same "clsEvent"
				// key that this fragment reads.
				oArguments.putParcelable("clsEvent", mclsEvent);
				fragment.setArguments(oArguments);
				ft.add(R.id.lyFragment, fragment);
				// Hiding instead of removing keeps this fragment and its state under the new one;
				// addToBackStack lets Back restore it.
				ft.hide(EventDetalFragment.this);
				ft.addToBackStack("");
				ft.commit();				
			} else {
				MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck,
						R.string.ok, -1, null, null);
			}
		}
	};

	/**
	 * 
	 * @Title: backClickListener
	 * @Description: 返回按钮
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPress();
		}

	};

	/**
	 * 
	 * @Title: annexlistOnclick
	 * @Description: 查看图片
	 */
	private View.OnClickListener annexlistOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// mclsEvent is only null when no arguments were given; then an error dialog is shown.
			if (mclsEvent != null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				AnnexlistFragment fragment = new AnnexlistFragment();
				Bundle oArguments = new Bundle();
				oArguments.putParcelable("clsEvent", mclsEvent);
				fragment.setArguments(oArguments);
				// The added AnnexlistFragment is tagged with this class's TAG, so lookups by
				// "EventDetalFragment" find it and not this fragment.
				ft.add(R.id.lyFragment, fragment, EventDetalFragment.TAG);
				ft.hide(EventDetalFragment.this);
				ft.addToBackStack("");
				ft.commit();
			} else {
				MessageUtils.showMessageDialog(mContext, -1,
						R.string.annexlistError, R.string.ok, -1, null, null);
			}

		}
	};

	@Override
	public void onBackPress() {
		// fm and ft come from AWCFragment.
		Fragment preFragment = fm.findFragmentByTag("AnnunciateFragment");
		if (preFragment != null) {
			this.ft = this.fm.beginTransaction();
			// The extra 0 argument picks an animation variant from SystemMethod for the return
			// transition.
			SystemMethod.setFragmentAnim(ft, 0);
			this.ft.show(preFragment);
			// Showing the earlier fragment and removing this one in one transaction swaps them
			// without popping the back stack.
			this.ft.remove(this);
			this.ft.commitAllowingStateLoss();
		} else {
			// With no tagged fragment to return to, Back goes to the activity's own handling.
			mBaseActivity.onBackPressed();
		}

	}

}
