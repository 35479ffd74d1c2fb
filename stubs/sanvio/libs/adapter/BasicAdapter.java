/*
 * Stands in for the sanvio.libs library (no registry serves it): the base of the app's list
 * adapters, with one ImageCache shared by the rows.
 */
package sanvio.libs.adapter;

import android.widget.BaseAdapter;

import sanvio.libs.util.ImageCache;

public abstract class BasicAdapter extends BaseAdapter {

	protected ImageCache imageCache = new ImageCache();
}
