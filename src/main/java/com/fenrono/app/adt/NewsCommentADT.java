/*
 * Supplies clsComment entries to a list view as NewsCommentItemView rows. setData replaces the
 * list without calling any notify method, so a redraw needs a separate notify call. getCount,
 * getItem and getView all read the list and need it non-null.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.NewsCommentItemView;
import com.fenrono.app.dbclass.clsComment;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class NewsCommentADT extends BasicAdapter {

    private Context context;
    private List<clsComment> listItems;
    private String mPhotoPath;
    private String mPhotoUrl;

    public NewsCommentADT(Context context, List<clsComment> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;

        // The local and remote photo locations share the same folder suffix under different roots.
        mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
        mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
    }

    public void setData(List<clsComment> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public clsComment getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        clsComment oItem = listItems.get(position);

        NewsCommentItemView itemView = null;

        if (convertView != null) {
            NewsCommentItemView oNewsCommentItemView = (NewsCommentItemView) convertView;
            clsComment oclsComment = oNewsCommentItemView.getData();

            // The recycled and current ids are compared with !=. Any difference destroys the old
            // row and builds a fresh one, while equal ids just reload it.
            if (oclsComment.getID() != oItem.getID()) {
                oNewsCommentItemView.destroyView();
                itemView = new NewsCommentItemView(context);
                itemView.setData(oItem);
            } else {
                oNewsCommentItemView.reloadView();
                itemView = oNewsCommentItemView;
            }
        } else {
            itemView = new NewsCommentItemView(context);
            itemView.setData(oItem);
        }

        return itemView;
    }
}
