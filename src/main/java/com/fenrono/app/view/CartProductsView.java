/*
 * Shows one shopping-cart line in a row view (icon, name, price, quantity, points) and lets the
 * user change its quantity or open its detail page. setData stores the CartProduct and reloadView
 * fills the row, taking the icon from the app cache directory or, when no cached file exists, from
 * the thumbnail URL via DownloadImage, which then writes it into that cache. Tapping the quantity
 * button opens a number dialog whose value is sent to the server by UpdateCartOperation, after
 * which the parent ShopCartView is shown again to refresh the cart. Tapping elsewhere on the row
 * replaces the cart fragment with a ProductDetailFragment.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.fragment.ProductDetailFragment;
import com.fenrono.app.shopclass.CartProduct;
import com.fenrono.app.shophelper.ShopAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sanvio.libs.util.DialogUtils;

public class CartProductsView extends LinearLayout {
	private Context mContext;
	/**
	 * Current product; reloadView, getData and the click and update tasks all read it, so setData
	 * must be called before the row is shown or clicked.
	 */
	private CartProduct listItems;
	private File cacheDir;
	/**
	 * Cache file for the current product; reloadView sets it and DownloadImage writes the
	 * downloaded bitmap to it.
	 */
	private File cacheImage;
	private View listItemView;
	/** 購物車的商品圖片 */
	public ImageView img_producticon;
	/** 商品名稱 */
	public TextView txt_productname;
	/** 商品價格 */
	public TextView txt_productprice;
	/** 商品數量*/
	public Button txt_productqty;
	/** 商品點數 */
	public TextView txt_productpoint;
	private ProductDetailFragment pdf;
	ProgressDialog progressDoalog;
	/**
	 * Cart view of the host fragment, refreshed after each quantity update.
	 */
	private ShopCartView parentCartView;
	private Fragment mFragment;
	public CartProductsView(Context context,Fragment mFragment) {
		super(context);
		this.mContext = context;
		this.mFragment  = mFragment;
		// The host fragment must already have its view when the row is built, because the cart
		// view is looked up inside it here.
		parentCartView = (ShopCartView)mFragment.getView().findViewById(R.id.shopCartView);
		createViews();
	}

	/**
	 * To create the layout.
	 */
	private void createViews() {
		mContext = getContext();
		listItemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_shopbasket, this);//Create layout from xml

		// Inflating with this as root attaches the layout and returns this view, so the tag holds
		// the row itself.
		this.setTag(listItemView);

		img_producticon = (ImageView)findViewById(R.id.img_producticon);
		txt_productname = (TextView)findViewById(R.id.txt_name);
		txt_productprice = (TextView)findViewById(R.id.txtproductprice);
		txt_productqty = (Button)findViewById(R.id.txt_productqty);
		txt_productpoint = (TextView)findViewById(R.id.txt_productpoint);
		MyClickListener mMyClickListener = new MyClickListener();
		listItemView.setOnClickListener(mMyClickListener);
		txt_productqty.setOnClickListener(mMyClickListener);
	}

	public void setData(CartProduct data) {
		this.listItems = data;
		reloadView();
	}

	public void reloadView() {
		/*Display image on cache folder*/
		String imageName = listItems.getName();
		cacheDir = mContext.getCacheDir();
		// The cache file is named after the product name with path separators replaced, so
		// "Tea/Green" becomes "Tea_Green", and products with the same name map to the same file.
		cacheImage = new File(cacheDir, imageName.replace(File.separatorChar, '_'));
		if(!cacheImage.exists()){
			//Check if the image cannot find in the cache folder, it will start the download image thread.
			new DownloadImage().execute(listItems.getThumbnail());
		}else{
			// A cached file is decoded on the UI thread; no download is started for it.
			img_producticon.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
		}

		txt_productname.setText(listItems.getName());
		// Upper-cased currency code placed right before the price, so currency "usd" with price
		// "12" shows "USD12".
		txt_productprice.setText(DataManager.mShopCurrency.getCurrency().toUpperCase() + listItems.getPrice());
		txt_productqty.setText(listItems.getQuantity());
		//check if the point is more than 0, if it is true, then display on screen, if it is false, then hide it.
		if(listItems.getPointValue() > 0){
			// The numeric point value decides visibility while the text form is displayed, e.g. "+
			// 5pts"; INVISIBLE keeps the row layout space.
			txt_productpoint.setText("+ "+listItems.getPoint()+"pts");
			txt_productpoint.setVisibility(View.VISIBLE);
		}else{
			txt_productpoint.setVisibility(View.INVISIBLE);
		}
	}

	public void destroyView() {
	}

	public CartProduct getData() {
		return listItems;
	}

	/**
	 * To download the image from the URL.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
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
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Null when the URL cannot be opened or decoded, since every exception is only logged.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			FileOutputStream out = null;
			try {
				if (result != null) {
					// Runs on the UI thread; a successful download is saved as PNG so the next
					// reloadView for this name reads it from the cache.
					out = new FileOutputStream(cacheImage);
					result.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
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
			// If the download failed, result is null: nothing is written to the cache,
			// and the icon is set to no bitmap.
			img_producticon.setImageBitmap(result);
		}

	}

	/**
	 * Click events of the item view and the quantity button.
	 */
	private class MyClickListener implements  View.OnClickListener{

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
			switch (v.getId()) {
			case R.id.txt_productqty:
				//To show the custom dialog for the quantity
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
				final EditText input = new EditText(mContext);
				input.setInputType(InputType.TYPE_CLASS_PHONE);//Make the keyboard on the screen a phone number pad
				mBuilder.setView(input);
				mBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							// The parsed value is discarded; parsing only checks the input, and
							// text that is not an integer throws into the catch below, so no
							// update is sent.
							Integer.parseInt(input.getText().toString());
							txt_productqty.setText(input.getText());

							// A quantity of "0" is sent as 1 while the button still shows 0 until
							// the cart refreshes.
							if(txt_productqty.getText().toString().equals("0") || txt_productqty.getText().toString().equals("") ){
								new UpdateCartOperation().execute("1");
							}else{
								new UpdateCartOperation().execute(txt_productqty.getText().toString());
							}
							InputMethodManager imm = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txt_productqty.getWindowToken(), 0);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				mBuilder.setNegativeButton("Cancel",null);
				mBuilder.show();
				break;
			default:

				// While the soft keyboard is attached to an editor the row click is ignored, so a
				// tap that dismisses typing does not open the detail page.
				if(!imm.isAcceptingText()){
					String prodID = listItems.getId();

					FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
					pdf = new ProductDetailFragment(prodID,2,null);
					// The cart fragment is hidden and the detail added over it in lyFragment with
					// a back-stack entry, so Back restores the cart; commitAllowingStateLoss lets
					// the commit go through after state saving, at the risk of the change not
					// being restored.
					ft.hide(mFragment);
					ft.add(R.id.lyFragment, pdf);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
				break;
			}
		}
	}


	/** Update the quantity of this cart item on the server */
	private class UpdateCartOperation extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Progress dialog is shown on the UI thread before the network call and dismissed in
			// onPostExecute.
			progressDoalog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
			progressDoalog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String qty = params[0];
			ShopAPIHelper shopHelper = new ShopAPIHelper();
			// Sends this item's ID, the logged-in user's ID and the quantity text; the returned
			// string is fixed and not read.
			shopHelper.updateCart(listItems.getId(), UserKeeper.getLoginID(mContext),qty);
			return "Executed";
		}
		@Override
		protected void onPostExecute(String result) {
			if(progressDoalog.isShowing()){
				progressDoalog.dismiss();
			}
			// Reloads the parent cart so totals reflect the new quantity.
			parentCartView.show();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	public void setFragment(Fragment mFragment){
		// Only navigation uses the new fragment; the parent cart view found in the constructor is
		// kept.
		this.mFragment = mFragment;
	}
}
