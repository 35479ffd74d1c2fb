/*
 * Draws a calendar, built on SanvioCalendarView, whose day cells turn orange when a system event
 * starts on that date. setDataSource stores the events and invalidates the view. calculateDateMark
 * compares each cell's yyyy-MM-dd string with the date part of every event's start time.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsSysEvent;

import java.util.Date;
import java.util.List;

import sanvio.libs.util.DateUtils;
import sanvio.libs.view.SanvioCalendarView;

/**
* use  : 自訂月曆
*/
public class SysEventView extends SanvioCalendarView {
	
	private List<clsSysEvent> moColSysEvent;
	
	public SysEventView(Context context) {
		super(context);
	}
	
	public SysEventView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setDataSource(List<clsSysEvent> oCol){
		this.moColSysEvent = oCol;
		invalidate();
	}
	
    public void setupView(){
        // setup week label
        setSurfaceWeeks(getResources().getStringArray(R.array.weeks));

        // setup month label
        setSurfaceMonths(getResources().getStringArray(R.array.months));

        invalidate();
    }

	@Override
	protected void calculateDateMark() {
		DateUtils.getToday("yyyy-MM-dd");

		// Goes through each of the 42 date cells that the base class keeps in date.
		for( int i = 0; i < 42; i++ ) {
			// get date format as yyyy-MM-dd
			String itemDate = date[i].mLocaleString;
			
			// if item's date has specified event
			int mark = -1;
			if ( moColSysEvent != null && !moColSysEvent.isEmpty() ) {
				mark = hasEvent( itemDate );
			}

			// A cell with a matching event gets the orange colour, and every other cell gets 0.
			date[i].mMark = (mark==1) ? getContext().getResources().getColor(R.color.orange) : 0;
		
			date[i].isEvent = true;
		}
	}
	
	/**
	 * Returns 1 at the first event whose start date matches, and -1 if none does.
	 */
	private int hasEvent( String date ) {
		int mark = -1;
		
		for( clsSysEvent oCust : this.moColSysEvent ){
			// date part "yyyy-MM-dd"
			String strStartTime = oCust.getStartTime().substring(0, 10);
			if( strStartTime.equals(date)){
				mark = 1;
				break;
			}
		}
		
		return mark;
	}
	
	public Date getSelectedStartDate() {
		return this.selectedStartDate;
	}
	
	public Date getSelectedEndDate() {
		return this.selectedEndDate;
	}

	public Date getShowFirstDate() {
		return this.showFirstDate;
	}
	
	public Date getShowLastDate() {
		return this.showLastDate;
	}
	
	@Override
    public void setOnFirstDrawListener(OnFirstDrawListener l){
        super.setOnFirstDrawListener(l);
    }
	
	@Override
    public void setOnItemClickListener(OnItemClickListener l){
        super.setOnItemClickListener(l);
    }

	
}
