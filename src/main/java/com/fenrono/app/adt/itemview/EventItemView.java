/*
 * Shows one event as a list row: setData stores the clsEvent, and reloadView copies its title and
 * date into the two text views inflated from item_event.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsEvent;

public class EventItemView extends LinearLayout {
    private Context mContext = null;
    private clsEvent mclsEvent = null;

    private TextView txtTitle;
    private TextView txtDisplayDate;

    public EventItemView(Context context) {
        super(context);
        this.mContext = context;
        createViews();
    }

    private void createViews() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.item_event, this);

        this.txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        this.txtDisplayDate = (TextView) this.findViewById(R.id.txtDisplayDate);
    }

    /**
     * reloadView dereferences the event, so setData must run before any reload.
     */
    public void setData(clsEvent pclsEvent) {
        mclsEvent = pclsEvent;
        reloadView();
    }

    public void reloadView() {
        txtTitle.setText(mclsEvent.getTitle());
        txtDisplayDate.setText(mclsEvent.getDate());
    }

    public void destroyView() {

    }

    /**
     * Returns the event last set, or null before setData.
     */
    public clsEvent getData() {
        return mclsEvent;
    }
}
