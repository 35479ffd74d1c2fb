/*
 * Presents clsNewsletter entries as NewsletterItemView rows. The list set by the constructor or
 * setData drives the count, item lookup and views, so it must be non-null, and setData does not
 * redraw the list itself. For a recycled row, getView compares getID of the held item and the
 * row's item with equals. On a match it reloads the row; otherwise it destroys the old view and
 * binds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.NewsletterItemView;
import com.fenrono.app.dbclass.clsNewsletter;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class NewsletterADT extends BasicAdapter {

    private Context context;
    private List<clsNewsletter> listItems;
    private String mPhotoPath;
    private String mPhotoUrl;

    public NewsletterADT(Context context, List<clsNewsletter> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;

        // The photo URL base is the configured download root plus the same folder name used for
        // the local path.
        mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
        mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
    }

    public void setData(List<clsNewsletter> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public clsNewsletter getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the recycle check because both branches need it.
        clsNewsletter oItem = listItems.get(position);

        NewsletterItemView itemView = null;

        if (convertView != null) {
            NewsletterItemView oNewsletterItemView = (NewsletterItemView) convertView;
            clsNewsletter oclsNewsletter = oNewsletterItemView.getData();

            if (!oclsNewsletter.getID().equals(oItem.getID())) {
                oNewsletterItemView.destroyView();
                itemView = new NewsletterItemView(context);
                itemView.setData(oItem);
            } else {
                oNewsletterItemView.reloadView();
                itemView = oNewsletterItemView;
            }
        } else {
            itemView = new NewsletterItemView(context);
            itemView.setData(oItem);
        }

        return itemView;
    }
}
