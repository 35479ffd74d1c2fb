/*
 * Stands in for the sanvio.libs library (no registry serves it): the bitmaps of the images
 * SanvioImageView shows, shared by the cells of one list; each image is downloaded once and
 * kept on disk under the path the caller gives.
 */
package sanvio.libs.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

public class ImageCache {

	public interface OnLoadListener {
		/** On the UI thread; bitmap is null when the image could not be had. */
		void onLoad(String localPath, Bitmap bitmap);
	}

	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap get(String localPath) {
		return mBitmaps.get(localPath);
	}

	/** Reads localPath, downloading url into it first if missing, off the UI thread. */
	public void load(final String localPath, final String url, final OnLoadListener listener) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					Bitmap bitmap = FileUtils.LoadImage(localPath, url);
					mBitmaps.put(localPath, bitmap);
					return bitmap;
				} catch (Exception e) {
					Log.w("ImageCache", url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				listener.onLoad(localPath, bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
