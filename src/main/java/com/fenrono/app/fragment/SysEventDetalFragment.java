/*
 * Shows the details of one event passed as a Parcelable under "clsSysEvent": its title and
 * description in the current language, its start time and a photo. It fills AWCFragment's hooks:
 * onCreateView inflates mBaseView and reads the event before handing off to the base class,
 * findView looks up the views, and setupView fills them and the title bar. The right title-bar
 * icon opens a calendar editor prefilled with the event.
 */
package com.fenrono.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.unit.Configure;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.view.TitleBarView;

import java.util.Date;

import sanvio.libs.util.DateUtils;
import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class SysEventDetalFragment extends AWCFragment {
	private clsSysEvent mClsSysEvent;
	private TextView txtTitle;
	private TextView txtStartTime;
	private TextView txtDesc;
	private SanvioImageView sanvioImageView1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.f_sysevent_detail, container, false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {
			mClsSysEvent = (clsSysEvent) oArguments.getParcelable("clsSysEvent");
		}

		// mBaseView and mClsSysEvent are set before the base call, and the view that call returns
		// is the one given back to the system.
		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);
		txtStartTime = (TextView) mBaseView.findViewById(R.id.txtStartTime);
		txtDesc = (TextView) mBaseView.findViewById(R.id.txtDesc);
		sanvioImageView1 = (SanvioImageView) mBaseView.findViewById(R.id.sanvioImageView1);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_calendar);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(0, R.drawable.awc_app_event, addEventClickListener);

		// setupView relies on findView having filled these fields and on the event being present.
		txtTitle.setText(mClsSysEvent.getTitle(LanguageSetting.mCurLanguage));
		txtDesc.setText(mClsSysEvent.getDesc(LanguageSetting.mCurLanguage));
		txtStartTime.setText(mClsSysEvent.getStartTime());

		// The photo is sized to 300 dp converted to pixels for the screen, with 0 passed as the
		// second size.
		int width = DisplayUtils.dip2px(mContext, 300);
		sanvioImageView1.setDefaultImage(0);
		sanvioImageView1.setImageViewSize(width, 0);

		String mPhotoPath = FileUtils.getFileRootDir(mContext)+ "SysEvents/";
		// The local folder and the remote URL both end in SysEvents/, and the event's photo name
		// is used against each.
		String mPhotoUrl = Configure.DOWNLOAD_URL + "SysEvents/";
		sanvioImageView1.LoadImage(mPhotoPath, mPhotoUrl, mClsSysEvent.getPhoto(), null, new ImageCache());
	};

	// 새 일정 추가. 
	protected View.OnClickListener addEventClickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			// The start and end strings are parsed as yyyy-MM-dd and sent as milliseconds from
			// Date.getTime().
			Date beginTime = DateUtils.String2Date("yyyy-MM-dd", mClsSysEvent.getStartTime());
			Date endTime = DateUtils.String2Date("yyyy-MM-dd", mClsSysEvent.getEndTime());

			Intent intent = new Intent(Intent.ACTION_EDIT);
			// This MIME type with ACTION_EDIT asks a calendar app to open a new all-day event
			// prefilled from these extras.
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", beginTime.getTime());
			intent.putExtra("endTime", endTime.getTime());
			intent.putExtra("allDay", true);
			// The cast picks the CharSequence overload of putExtra.
			intent.putExtra("title", (CharSequence) mClsSysEvent.getTitle(LanguageSetting.mCurLanguage));
			intent.putExtra("description", (CharSequence) mClsSysEvent.getDesc(LanguageSetting.mCurLanguage));
			startActivity(intent);
		};
	};
}
