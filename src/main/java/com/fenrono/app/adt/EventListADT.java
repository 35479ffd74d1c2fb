package com.fenrono.app.adt;

import android.content.Context;

import com.fenrono.app.dbclass.clsSysEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * SysEventADT over a list that starts empty and is replaced by setData.
 */
public class EventListADT extends SysEventADT {
	private final List<clsSysEvent> mItems;

	public EventListADT(Context context) {
		this(context, new ArrayList<clsSysEvent>());
	}

	private EventListADT(Context context, List<clsSysEvent> items) {
		super(context, items);
		mItems = items;
	}

	/**
	 * A null list empties the adapter. Call notifyDataSetChanged afterwards.
	 */
	public void setData(List<clsSysEvent> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
	}
}
