/*
 * Renders one shop product row: icon, name, new/hot badge, stock notice, prices with a
 * struck-through regular price when discounted, points, and a member or non-member price block
 * chosen by login state. setData stores the product and calls reloadView. reloadView can run many
 * times on the same view, so it resets every visibility and strike-through flag it may have
 * changed before. The icon is read from a PNG cached in the app cache directory under the product
 * name. Otherwise DownloadImage fetches the icon, writes it to that file and shows it only if the
 * view still holds the same product.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.shopclass.Product;
import com.fenrono.app.unit.UserKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProductsView extends LinearLayout {
	public TextView txt_productprice, txt_labelprice,txt_productregprice,txt_productname,txt_productpoint,txt_shortsupply,textNonMemberPriceLabel,textNonMemberPrice;
    private View viewNonMemberPrice;
	public ImageView img_producticon;
	/**
	 * Product currently shown; DownloadImage compares against it to drop results that arrive after
	 * the row was rebound.
	 */
	private Product listItems;
	
	//new image
	private ImageView imageNew, imageHot, imageNewHot;
	
	private Context mContext;
	/**
	 * Prefix for every price, upper-cased on use; e.g. "usd" with price "99" shows "USD99".
	 */
	private String currency;
	private File cacheDir;
	/**
	 * Cache file for the current product's icon, or null when the name resolves outside cacheDir;
	 * each DownloadImage keeps the value it saw when created.
	 */
	private File cacheImage;
	
	public ProductsView(Context context, String oCurrency) {
		super(context);
		mContext = context;
		currency = oCurrency;
		createViews();

	}
	
	private void createViews() {
		mContext = getContext();
		
		View listItemView = LayoutInflater.from(mContext).inflate(R.layout.item_shopproducts, this);

		img_producticon = (ImageView) findViewById(R.id.img_producticon);
		txt_productname = (TextView) findViewById(R.id.txt_productname);
		txt_labelprice = (TextView) findViewById(R.id.txt_labelprice);
		txt_productprice = (TextView) findViewById(R.id.txt_productprice);
		txt_productregprice = (TextView) findViewById(R.id.txt_productregprice);
		txt_productpoint = (TextView) findViewById(R.id.txt_productpoint);
		txt_shortsupply = (TextView) findViewById(R.id.txt_shortsupply);
        textNonMemberPriceLabel = (TextView) findViewById(R.id.textNonMemberPriceLabel);
        textNonMemberPrice = (TextView) findViewById(R.id.textNonMemberPrice);
        viewNonMemberPrice = findViewById(R.id.layoutNonMemberPrice);
		
		//image
		imageHot = (ImageView) findViewById(R.id.imageHot);
		imageNew = (ImageView) findViewById(R.id.imageNew);
		imageNewHot = (ImageView) findViewById(R.id.imageNewHot);
		// inflate with a root attaches the layout and returns that root, so this view is set as
		// its own tag.
		listItemView.setTag(listItemView);
	}
	public void setData(Product oItem) {
		listItems = oItem;
        reloadView();
	}

    public void reloadView() {
        String imageName = listItems.getName();
        cacheDir = mContext.getCacheDir();
        // Separator characters in the name become '_', so a product named "a/b" is cached as "a_b"
        // directly in the cache directory.
        cacheImage = new File(cacheDir, imageName.replace(File.separatorChar, '_'));
        // A name such as ".." resolves outside the cache directory. Such an image is still
        // downloaded but never written to disk.
        if (!isInsideDir(cacheDir, cacheImage)) {
            cacheImage = null;
        }
        if (cacheImage == null || !cacheImage.exists()) {
            // The task captures listItems and cacheImage at this point, before any later setData
            // replaces them.
            new DownloadImage().execute(listItems.getFeature_image());
        }
        else{
            img_producticon.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
        }


        txt_productname.setText(listItems.getName());

        // All badges are hidden first, then at most one is shown for the trimmed type "new", "hot"
        // or "newhot"; any other type shows none.
        imageNew.setVisibility(View.INVISIBLE);
        imageHot.setVisibility(View.INVISIBLE);
        imageNewHot.setVisibility(View.INVISIBLE);
        if (listItems.getType().trim().equals("new")){
            imageNew.setVisibility(View.VISIBLE);
        }
        else if (listItems.getType().trim().equals("hot")){
            imageHot.setVisibility(View.VISIBLE);
        }
        else if (listItems.getType().trim().equals("newhot")){
            imageNewHot.setVisibility(View.VISIBLE);
        }
        if (!listItems.isIs_in_stock()){
            txt_shortsupply.setVisibility(View.VISIBLE);
        }
        else {
            txt_shortsupply.setVisibility(View.INVISIBLE);
        }

        // The price views are made visible again because an earlier call may have hidden
        // txt_productregprice.
        txt_labelprice.setVisibility(View.VISIBLE);
        txt_productprice.setVisibility(View.VISIBLE);
        txt_productregprice.setVisibility(View.VISIBLE);

        txt_productprice.setText(currency.toUpperCase() + listItems.getPrice());
        // Both prices default to 0; if the regular price does not parse, the selling price is not
        // parsed either, and no discount is shown.
        double original_price = 0, selling_price = 0;
        try{
            original_price = Double.parseDouble(listItems.getRegular_price());
            selling_price = Double.parseDouble(listItems.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // E.g. regular "120" and price "99": txt_productprice shows USD120 struck through and
        // txt_productregprice shows USD99; an equal or higher selling price shows only the selling
        // price.
        if (selling_price < original_price){
            txt_productregprice.setVisibility(View.VISIBLE);
            txt_productregprice.setText(currency.toUpperCase() + listItems.getPrice());
            txt_productprice.setText(currency.toUpperCase() + listItems.getRegular_price());
            txt_productprice.setPaintFlags(txt_productprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            txt_productregprice.setVisibility(View.INVISIBLE);
            // The flag is cleared explicitly because an earlier discounted product may have left
            // the strike-through on this view.
            txt_productprice.setPaintFlags(txt_productprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (!listItems.getPoint().trim().equals("")){
            txt_productpoint.setVisibility(View.VISIBLE);
            txt_productpoint.setText("+ " + listItems.getPoint() + "pts");
        }



        if (UserKeeper.IsLogined(mContext)) {
            txt_labelprice.setText(mContext.getString(R.string.shopPrice));
            viewNonMemberPrice.setVisibility(View.GONE);
        } else {
            txt_labelprice.setText(mContext.getString(R.string.member_price));
            viewNonMemberPrice.setVisibility(View.VISIBLE);
            // A non-member price of 0 shows the product_no_non_member text in place of a price and
            // hides its label.
            if(listItems.getNonMemberPrice() == 0){
                textNonMemberPriceLabel.setVisibility(View.GONE);
                textNonMemberPrice.setText(mContext.getString(R.string.product_no_non_member));
            }else{
                textNonMemberPriceLabel.setVisibility(View.VISIBLE);
                textNonMemberPrice.setText(currency.toUpperCase() + listItems.displayNonMemberPrice());
            }
        }
    }

	public void destroyView(){
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
	 * stops a sibling directory such as cache2 from matching cache. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	public Product getData() {
		return listItems;
	}
	
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Captured when the task is constructed on the UI thread, so a later setData cannot change
         * which file the result is written to or which product it belongs to.
         */
        private final Product product = listItems;
        private final File target = cacheImage;
		 
        @Override
        protected Bitmap doInBackground(String... URL) {
            String imageURL = URL[0];
            Log.d("..", "DownloadImage doInBackground");
 
            Bitmap bitmap = null;
            InputStream input = null;
            try {
                // Download Image from URL
                input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
        protected void onPostExecute(Bitmap result) {
            // a failed download must not leave an empty cache file behind
            if (result != null && target != null) {
        	FileOutputStream out = null;
        	try {
        	    // The file named by cacheImage when the download started is written when it finishes.
        	    out = new FileOutputStream(target);
        	    result.compress(Bitmap.CompressFormat.PNG, 100, out);
        	    // PNG is a lossless format, the compression factor (100) is ignored
        	} catch (Exception e) {
        	    e.printStackTrace();
        	} finally {
        	    try {
        	        if (out != null) {
        	            out.close();
        	        }
        	    } catch (IOException e) {
        	        e.printStackTrace();
        	    }
        	}
            }

            // A row can be rebound before its download ends, so the bitmap is applied only while
            // the view still shows the product it was fetched for; in that case a null result
            // clears the icon.
            if (listItems == product) {
                img_producticon.setImageBitmap(result);
            }
        }
    }
}
