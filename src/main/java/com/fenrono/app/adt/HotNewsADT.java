/*
 * Feeds a list of clsNews items to a list view, one HotNewsItemView per row. The constructor and
 * setData hold the list, and getCount, getItem and getView all read it by position, so it must be
 * non-null. A row view handed back for reuse is kept only when it already shows an item with the
 * same getID; otherwise it is destroyed and a fresh view is built and bound.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.HotNewsItemView;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class HotNewsADT extends BasicAdapter {

    private Context context;
    private List<clsNews> listItems;
    private String mPhotoPath;
    private String mPhotoUrl;

    public HotNewsADT(Context context, List<clsNews> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;

        mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
        mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
    }

    public void setData(List<clsNews> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public clsNews getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        clsNews oItem = listItems.get(position);

        HotNewsItemView itemView = null;

        if (convertView != null) {
            HotNewsItemView oHotNewsItemView = (HotNewsItemView) convertView;
            clsNews oclsNews = oHotNewsItemView.getData();

            // IDs are compared with equals, so the recycled view's item must not return a null
            // getID here.
            if (!oclsNews.getID().equals(oItem.getID())) {
                oHotNewsItemView.destroyView();
                itemView = new HotNewsItemView(context);
                itemView.setData(oItem);
            } else {
                oHotNewsItemView.reloadView();
                itemView = oHotNewsItemView;
            }
        } else {
            itemView = new HotNewsItemView(context);
            itemView.setData(oItem);
        }

        return itemView;
    }
}
