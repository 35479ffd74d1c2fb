/*
 * Stands in for the sanvio.libs library (no registry serves it): a month calendar of 6 weeks
 * x 7 days drawn on a Canvas, with marked days and tap and month-change handling.
 */
package sanvio.libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SanvioCalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public interface OnFirstDrawListener {
		void OnFirstDraw();
	}

	/** One day cell of the grid. */
	public static class DateItem {
		public Date mDate;
		/** The day as "yyyy-MM-dd". */
		public String mLocaleString;
		/** Colour of the day's mark; 0 for none. */
		public int mMark;
		/** Whether a tap on the day is reported. */
		public boolean isEvent;
		public boolean mInMonth;
	}

	/** The 42 days shown, from the Sunday on or before the first of the month. */
	protected DateItem[] date = new DateItem[42];
	protected Date selectedStartDate, selectedEndDate, showFirstDate, showLastDate;

	private String[] mWeeks = {"S", "M", "T", "W", "T", "F", "S"};
	private String[] mMonths;
	/** First day of the month shown. */
	private final Calendar mMonth = Calendar.getInstance();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener mOnItemClickListener;
	private OnFirstDrawListener mOnFirstDrawListener;
	private boolean mDrawn;

	public SanvioCalendarView(Context context) {
		this(context, null);
	}

	public SanvioCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		fillDates();
	}

	public void setSurfaceWeeks(String[] weeks) {
		mWeeks = weeks;
	}

	public void setSurfaceMonths(String[] months) {
		mMonths = months;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public void setOnFirstDrawListener(OnFirstDrawListener l) {
		mOnFirstDrawListener = l;
	}

	/** Hook run before each draw, once the days are set, to set their marks. */
	protected void calculateDateMark() {
	}

	/** Year and month shown, such as "2024 March" with the labels given. */
	public String getYearAndmonth() {
		int month = mMonth.get(Calendar.MONTH);
		return mMonth.get(Calendar.YEAR) + " "
				+ (mMonths != null && mMonths.length > month ? mMonths[month] : String.valueOf(month + 1));
	}

	public String clickLeftMonth() {
		return moveMonth(-1);
	}

	public String clickRightMonth() {
		return moveMonth(1);
	}

	private String moveMonth(int months) {
		mMonth.add(Calendar.MONTH, months);
		fillDates();
		invalidate();
		return getYearAndmonth();
	}

	private void fillDates() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar day = (Calendar) mMonth.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < date.length; i++) {
			DateItem item = new DateItem();
			item.mDate = day.getTime();
			item.mLocaleString = format.format(item.mDate);
			item.mInMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
			date[i] = item;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		showFirstDate = date[0].mDate;
		showLastDate = date[date.length - 1].mDate;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A header row and 6 weeks of square cells, unless the layout fixes the height.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		calculateDateMark();
		float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
		float radius = Math.min(cellW, cellH) * 0.4f;
		mPaint.setTextSize(cellH * 0.35f);
		float textDy = -(mPaint.ascent() + mPaint.descent()) / 2;
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		String selected = selectedStartDate == null ? null
				: new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedStartDate);
		mPaint.setFakeBoldText(true);
		mPaint.setColor(Color.DKGRAY);
		for (int i = 0; i < 7 && i < mWeeks.length; i++) {
			canvas.drawText(mWeeks[i], cellW * (i + 0.5f), cellH / 2 + textDy, mPaint);
		}
		for (int i = 0; i < date.length; i++) {
			DateItem item = date[i];
			float x = cellW * (i % 7 + 0.5f), y = cellH * (i / 7 + 1.5f);
			boolean marked = item.mMark != 0;
			if (marked || item.mLocaleString.equals(selected)) {
				mPaint.setColor(marked ? item.mMark : Color.LTGRAY);
				canvas.drawCircle(x, y, radius, mPaint);
			}
			mPaint.setFakeBoldText(item.mLocaleString.equals(today));
			mPaint.setColor(marked ? Color.WHITE : !item.mInMonth ? Color.LTGRAY
					: item.mLocaleString.equals(today) ? Color.RED : Color.BLACK);
			canvas.drawText(item.mLocaleString.substring(8).replaceFirst("^0", ""), x, y + textDy, mPaint);
		}
		if (!mDrawn) {
			mDrawn = true;
			if (mOnFirstDrawListener != null) {
				mOnFirstDrawListener.OnFirstDraw();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int column = (int) (event.getX() * 7 / getWidth());
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			if (row >= 0 && row < 6 && column >= 0 && column < 7 && date[row * 7 + column].isEvent) {
				selectedStartDate = selectedEndDate = date[row * 7 + column].mDate;
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(selectedStartDate);
				}
			}
		}
		return true;
	}
}
