/*
 * Provides clsPrivilege entries to a list view as PrivilegeItemView rows, passing the imageCache
 * inherited from BasicAdapter along with each newly bound item. The list held from the constructor
 * or setData must be non-null for every read. A recycled row is reloaded when its item's getID
 * equals the current one; otherwise it is destroyed and rebuilt.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.PrivilegeItemView;
import com.fenrono.app.dbclass.clsPrivilege;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class PrivilegeADT extends BasicAdapter {

    private Context context;
    private List<clsPrivilege> listItems;
    private String mPhotoPath;
    private String mPhotoUrl;

    public PrivilegeADT(Context context, List<clsPrivilege> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;

        mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
        mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
    }

    public void setData(List<clsPrivilege> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public clsPrivilege getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Looked up by position, so position must be below getCount.
        clsPrivilege oItem = listItems.get(position);

        PrivilegeItemView itemView = null;

        if (convertView != null) {
            PrivilegeItemView oPrivilegeItemView = (PrivilegeItemView) convertView;
            clsPrivilege oclsPrivilege = oPrivilegeItemView.getData();

            if (!oclsPrivilege.getID().equals(oItem.getID())) {
                oPrivilegeItemView.destroyView();
                itemView = new PrivilegeItemView(context);
                // New rows get the adapter's imageCache together with the item, while a reloaded
                // row keeps what it was given when it was created.
                itemView.setData(oItem, imageCache);
            } else {
                oPrivilegeItemView.reloadView();
                itemView = oPrivilegeItemView;
            }
        } else {
            itemView = new PrivilegeItemView(context);
            itemView.setData(oItem, imageCache);
        }

        return itemView;
    }
}
