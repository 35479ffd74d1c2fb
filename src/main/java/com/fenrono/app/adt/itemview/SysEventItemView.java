/*
 * One list row view: setData stores the event and fills both text views through reloadView, which
 * reads LanguageSetting.mCurLanguage each time it runs, so calling it again refreshes the title in
 * the language set at that moment.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.unit.LanguageSetting;

/**
 * Row of a calendar event: its title in the current language and its start time.
 */
public class SysEventItemView extends LinearLayout {
	private clsSysEvent mclsSysEvent = null;

	private TextView txtTitle;
	private TextView txtDisplayDate;

	public SysEventItemView(Context context) {
		super(context);
		// Inflating with this as the root makes the layout's views children of this LinearLayout,
		// which is why findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.item_sys_event, this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDisplayDate = (TextView) findViewById(R.id.txtDisplayDate);
	}

	public void setData(clsSysEvent pclsSysEvent) {
		mclsSysEvent = pclsSysEvent;
		reloadView();
	}

	/**
	 * setData must be called first.
	 */
	public void reloadView() {
		txtTitle.setText(mclsSysEvent.getTitle(LanguageSetting.mCurLanguage));
		txtDisplayDate.setText(mclsSysEvent.getStartTime());
	}

	public void destroyView() {
	}

	public clsSysEvent getData() {
		return mclsSysEvent;
	}
}
