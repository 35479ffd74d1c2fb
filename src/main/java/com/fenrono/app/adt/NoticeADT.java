/*
 * Lists clsNotice entries as NoticeItemView rows, reading one list for the count, item lookup and
 * row building. That list must be non-null and is replaced only through setData, which does not
 * refresh the view itself.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.NoticeItemView;
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class NoticeADT extends BasicAdapter {

    private Context context;
    private List<clsNotice> listItems;
    private String mPhotoPath;
    private String mPhotoUrl;

    public NoticeADT(Context context, List<clsNotice> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;

        // The local photo folder sits under the storage root from FileUtils; the URL counterpart
        // is built the same way from Configure.DOWNLOAD_URL.
        mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
        mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
    }

    public void setData(List<clsNotice> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public clsNotice getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        clsNotice oItem = listItems.get(position);

        NoticeItemView itemView = null;

        if (convertView != null) {
            NoticeItemView oNoticeItemView = (NoticeItemView) convertView;
            clsNotice oclsNotice = oNoticeItemView.getData();

            // A recycled view is kept only when its item's getID equals this row's; because equals
            // is called on it, a null ID on the held item throws here.
            if (!oclsNotice.getID().equals(oItem.getID())) {
                oNoticeItemView.destroyView();
                itemView = new NoticeItemView(context);
                itemView.setData(oItem);
            } else {
                oNoticeItemView.reloadView();
                itemView = oNoticeItemView;
            }
        } else {
            // There is no view to reuse, so one is built and bound to the item.
            itemView = new NoticeItemView(context);
            itemView.setData(oItem);
        }

        return itemView;
    }
}
