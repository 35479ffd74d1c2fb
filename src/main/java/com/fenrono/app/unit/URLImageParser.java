/*
 * Image getter for Html text that returns a placeholder drawable at once and fills it with a
 * downloaded bitmap later. Each image source gets its own URLDrawable. A posted task reads the
 * TextView width and starts an AsyncTask, which downloads the image and downsamples it to that
 * width. The result is then swapped into the drawable, and the text is reset so the view lays out
 * again.
 */
package com.fenrono.app.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.fenrono.app.R;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter{
	/**
	 * Set to the TextView width on the UI thread just before each download starts; 0 turns off
	 * downsampling.
	 */
	int maxSize;
	Context context;
	TextView container;
	
	public URLImageParser(final Context context , final TextView textView){
		this.context = context;
	    this.container = textView;
	}
	
	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		
		// Queued on the view's thread after pending work, so getWidth reads a laid-out width when
		// layout has already run by then.
		container.post(new Runnable() {
		    @Override
		    public void run() {
		    	URLImageParser.this.maxSize = container.getWidth();

		    	ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
		    	asyncTask.execute(source);
		    }
		});
		
		//預設的爬圖時顯示的圖片
		Bitmap loadedImage = BitmapFactory.decodeResource(context.getResources() , R.drawable.awc_watermark);
	    // The watermark bitmap and its size act as the placeholder until the download finishes.
	    urlDrawable.bitmap = loadedImage;
	    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
		 
	    return urlDrawable;
	}
	
	class URLDrawable extends BitmapDrawable {
		protected Bitmap bitmap;
		
		@Override
		public void draw(Canvas canvas) {
			if(bitmap != null){
				canvas.drawBitmap(bitmap, 0, 0, getPaint());
			}
		}
	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
		URLDrawable urlDrawable;
		
		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			String source = params[0];
			
			try {
				URL oUrl = new URL(source);
				InputStream inputStream = oUrl.openStream();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions and consumes the stream, so the URL is
				// opened a second time for the real decode.
				opts.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeStream(inputStream, null, opts);
				} finally {
					inputStream.close();
				}
				
				int btwidth = opts.outWidth;
				int btheight = opts.outHeight;
				
			    int scale = 1;
			    // Halves until the width falls below maxSize. Example: width 1600 with maxSize 720
			    // gives 800, then 400, so inSampleSize is 4.
			    while (maxSize > 0 && btwidth >= maxSize){ //取得比原本還小的值
			    	btwidth /= 2;
			    	btheight /= 2;
			    	
			    	scale *= 2;
			    }
			    			    
			    opts.inSampleSize = scale;
			    
				opts.inJustDecodeBounds = false;
				InputStream imageStream = oUrl.openStream();
				try {
					return BitmapFactory.decodeStream(imageStream, null, opts);
				} finally {
					imageStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a bad URL or a network error, yields the placeholder image
				// instead.
				return BitmapFactory.decodeResource(context.getResources() , R.drawable.awc_watermark);
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap loadedImage) {
			// A null decode result leaves the placeholder in place.
			if(loadedImage != null){
				urlDrawable.bitmap = loadedImage;
		        urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
		        
		        // Invalidating redraws the view, and setting the same text again forces a
		        // relayout, so the new bounds take up space in the text.
		        container.invalidate();
		        // Reset text
		        container.setText(container.getText());
			}
		}
	}
}
