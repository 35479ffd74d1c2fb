/*
 * Pages through an array of product image URLs in a ViewPager, with one inflated image page per
 * URL. Each page first looks for a copy in the app cache directory under a name made from the URL.
 * If the copy exists it is decoded directly; otherwise a DownloadImage task fetches the bitmap off
 * the main thread, saves it as PNG to that cache file and shows it. Tapping a page opens
 * ShopPhotoViewerActivity with the whole URL array and the tapped index.
 */
package com.fenrono.app.adt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrono.app.R;
import com.fenrono.app.shophelper.ShopPhotoViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ProductDetailsBannerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    String[] imageUrlArray;
    private File cacheDir;
    private File cacheImage;

    public ProductDetailsBannerAdapter(Context context,String[] imageUrlArray){
        mContext = context;
        this.imageUrlArray = imageUrlArray;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrlArray.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == ((View) arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("rb", "instantiateItem");
        View itemView = mLayoutInflater.inflate(R.layout.product_details_view_pager_item, container, false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity to start the viewer for a result with request
                // code 1, so the adapter must be built with an Activity.
                Intent i = new Intent(mContext, ShopPhotoViewerActivity.class);
                i.putExtra("imageUrl", imageUrlArray);
                i.putExtra("currentPhotoIndex", position);
                ((Activity) mContext).startActivityForResult(i, 1);
            }
        });

        ImageView prodImg = (ImageView) itemView.findViewById(R.id.prodImg);
        String imageName = imageUrlArray[position];

        cacheDir = mContext.getCacheDir();
        // Separator characters are replaced with '_' to make one flat file name; for example,
        // "shop/p/1.jpg" becomes "shop_p_1.jpg" where the separator is '/'.
        cacheImage = new File(cacheDir,imageName.replace(File.separatorChar, '_'));

        if(!cacheImage.exists()){
            // When the cache file is missing, the image is downloaded in the background and
            // prodImg is filled in later.
            new DownloadImage(prodImg).execute(imageName);
        }else{
            prodImg.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
        }

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView mImageView;
        String tempUrl;
        /**
         * Captured when the task is created, so the file stays tied to this page even after
         * instantiateItem sets cacheImage for another page.
         */
        File mCacheImage = cacheImage;

        public DownloadImage(ImageView mImageView){
            this.mImageView = mImageView;
        }

        @Override
        protected Bitmap doInBackground(String...urls){
            String imageURL = urls[0];
            Bitmap bitmap = null;

            tempUrl = imageURL;

            InputStream input = null;
            try{
                // Any failure to open or decode leaves bitmap null, and the stream is closed in
                // finally either way.
                input = new URL(imageURL).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result){
            // This runs on the main thread. The bitmap is written to the cache file only when the
            // download succeeded, so later visits to the page decode it from disk.
            FileOutputStream fos = null;
            try {
                if (result != null) {
                    fos = new FileOutputStream(mCacheImage);
                    result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This is set even when result is null, which leaves the image view empty.
            mImageView.setImageBitmap(result);
        }
    }

}
