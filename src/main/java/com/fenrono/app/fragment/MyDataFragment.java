/*
 * Shows the logged-in user's profile (name, nickname, birthday, address, phone, email, two
 * shipping addresses and avatar) and opens the profile and address edit screens on top of itself.
 * bindUserInfo reads the stored user from UserKeeper and fills the views. The avatar is cached in
 * the app cache directory under a name taken from the avatar URL's "u" parameter, and is
 * downloaded by DownloadImage when no non-empty cached file exists. The shared cacheImage field
 * links the two steps, because the download writes to the file chosen at bind time. The isback
 * flag makes setLevel rebind only after setupView has run once.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sanvio.libs.util.DialogUtils;

public class MyDataFragment extends AWCFragment {
	private ProgressDialog mDialog;
	private clsUser mclsUser;
	private TextView nameDetail,nnameDetail,bornDetail,addDetail,telDetail,emailDetail;
	private TextView shouhuo1Detail,shouhuo2Detail;
	private ImageView shouhuoEdit,imgPhoto;
	

	/**
	 * The app's private cache directory, set in findView; every avatar file is read from or
	 * written to it.
	 */
	private File cacheDir;

	/**
	 * Stays false until setupView has bound the profile once; after that, each setLevel call
	 * re-reads the stored user, so values changed in the edit screens show when this fragment
	 * returns.
	 */
	private boolean isback=false;
	
	/**
	 * Hides this fragment rather than replacing it and puts the transaction on the back stack, so
	 * Back removes the edit screen and shows this one again with its views intact.
	 */
	View.OnClickListener EditListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			ft = fm.beginTransaction();
			MydataEditFragment dataedit = new MydataEditFragment();
			ft.hide(MyDataFragment.this);
			ft.add(R.id.lyFragment, dataedit);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();

		}
	};
	
	/**
	 * Same hide-and-add pattern as EditListener, for the shipping address editor opened from
	 * shouhuoEdit.
	 */
	View.OnClickListener AddEditListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			ft = fm.beginTransaction();
			MyAddressEditFragment dataedit = new MyAddressEditFragment();
			ft.hide(MyDataFragment.this);
			ft.add(R.id.lyFragment, dataedit);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();

		}
	};
	
	



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView and the other setup methods look views up in mBaseView, so it is assigned
		// before the base onCreateView is returned.
		mBaseView = inflater.inflate(R.layout.fragment_mydata, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void findView() {
		nameDetail = (TextView) mBaseView.findViewById(R.id.nameDetail);
		nnameDetail = (TextView) mBaseView.findViewById(R.id.nnameDetail);
		bornDetail = (TextView) mBaseView.findViewById(R.id.bornDetail);
		addDetail = (TextView) mBaseView.findViewById(R.id.addDetail);
		telDetail = (TextView) mBaseView.findViewById(R.id.telDetail);
		emailDetail = (TextView) mBaseView.findViewById(R.id.emailDetail);
		
		shouhuo1Detail = (TextView) mBaseView.findViewById(R.id.shouhuo1Detail);
		shouhuo2Detail = (TextView) mBaseView.findViewById(R.id.shouhuo2Detail);
		shouhuoEdit = (ImageView) mBaseView.findViewById(R.id.shouhuoEdit);
		imgPhoto = (ImageView) mBaseView.findViewById(R.id.imgPhoto);
		
		

		
		titleBarView = (TitleBarView) mBaseView
				.findViewById(R.id.titleBarView1);
		// Stored here so that bindUserInfo, called from setupView, can build the avatar file path.
		cacheDir=mContext.getCacheDir();
		
		
		
		

	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
		
		// Skipped on the first pass because setupView binds the profile itself.
		if(isback)
			bindUserInfo();

	}

	@Override
	protected void setupView() {
		
		titleBarView.setTitle(R.string.str_mydata);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back,
				backClickListener);

		titleBarView.setuptextBarRight(View.VISIBLE, "編輯", EditListener);
		bindUserInfo();
		// Set after the first bind so later setLevel calls know they are a return to this screen.
		isback=true;
		
		mDialog = DialogUtils.CreateProgressDialog(mContext,
				R.string.loading);

		// The region list is requested only while the shared DataManager.mCountrys is still null.
		if (DataManager.mCountrys == null)
			new AsyngetAddress().execute();
		
		
		

	}

	/**
	 * Runs getRegion on a worker thread behind the progress dialog and always returns 1, so
	 * onPostExecute only dismisses the dialog; both switch cases are empty.
	 */
	private class AsyngetAddress extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			UserWSHelper oUserWSHelper = new UserWSHelper(mContext);
			oUserWSHelper.getRegion();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (mDialog.isShowing())
				mDialog.dismiss();
			switch (result) {
			case 1:

				break;

			case 0:
				break;
			}
		}

	}

	private void bindUserInfo() {
		mclsUser = UserKeeper.getClsUser(mContext);

		// With no stored user, the code fires homeClickListener through a throwaway Button and
		// then removes this fragment so it does not stay under the home screen.
		if (mclsUser == null) {
			// touch toolbar HOME
			Button btn = new Button(mContext);
			btn.setOnClickListener(homeClickListener);
			btn.performClick();
			// remove myFragment
			ft = fm.beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
		} else {
			
			
			// Fallback name used when the avatar URL has no "u" query parameter.
			String fileName="profiletemp.jpg";
			try{
				// Example: a query of "u=42&s=1" splits into "u=42" and "s=1", which gives
				// "profile_42.jpg". If the URL has no query, getQuery returns null and the split
				// throws. A "u" with no "=" makes args[1] throw. Both exceptions fall to the
				// catch, which shows the default picture.
				URL url =new URL(mclsUser.getAvatar());
				Log.d("TEST",url.getQuery());
				String [] params=url.getQuery().split("&");
				for(int i=0;i<params.length;i++){
					String[] args=params[i].split("=");
					if(args[0].equals("u"))
						fileName="profile_"+args[1]+".jpg";
				}
				
				
				// Assigned to the field so that DownloadImage.onPostExecute later writes to this
				// same file.
				cacheImage = new File(cacheDir,fileName);
				// A zero-length file counts as missing and triggers a new download.
				if(cacheImage.exists() && cacheImage.length()!=0){
					imgPhoto.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
					Log.d("TEST","cached: "+cacheImage.getAbsolutePath());
				}else{
					Log.d("TEST","new download, url is "+mclsUser.getAvatar());
					new DownloadImage(imgPhoto).execute(mclsUser.getAvatar());
				}

			}catch(Exception ex){
				// Any parsing failure lands here, but the text fields below are still filled
				// because they come after the try block.
				imgPhoto.setImageResource(R.drawable.awc_phone02);
			}

			nameDetail.setText(mclsUser.getClsUserInfo().getMember_name_ch());
			nnameDetail.setText(mclsUser.getClsUserInfo().getNick_name());
			// Shown in day/month/year order.
			bornDetail.setText(mclsUser.getClsUserInfo().getBirthday_day() + "/"
					+ mclsUser.getClsUserInfo().getBirthday_month() + "/"
					+ mclsUser.getClsUserInfo().getBirthday_year());
			addDetail.setText(mclsUser.getClsUserInfo().getAddress_1());
			telDetail.setText(mclsUser.getClsUserInfo().getTel_mobile());
			emailDetail.setText(mclsUser.getClsUserInfo().getEmail());
			// Each shipping address is followed by its region on a second line.
			shouhuo1Detail.setText(mclsUser.getClsUserInfo().getShipping_address_1()+"\n"+mclsUser.getClsUserInfo().getShipping_address_1_region());
			shouhuo2Detail.setText(mclsUser.getClsUserInfo().getShipping_address_2()+"\n"+mclsUser.getClsUserInfo().getShipping_address_2_region());
			
			
			shouhuoEdit.setOnClickListener(AddEditListener);

			
			
		}
	}
	
	
	/**
	 * Fetches the avatar bitmap on a worker thread. On the UI thread it saves the bitmap into
	 * cacheImage and shows it. If the download fails, it deletes that file and shows a watermark
	 * image.
	 */
	private class DownloadImage extends AsyncTask<String, Void,Bitmap> {

		ImageView mImageView;
		String tempUrl;

		public DownloadImage(ImageView in) {
			this.mImageView = in;

		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String imageURL = urls[0];
			tempUrl=imageURL;
			InputStream input = null;
			Bitmap yourBitmap = null;

			try {
				// Any exception, such as a bad URL or network error, leaves the bitmap null, and
				// decodeStream also returns null for data that is not an image.
				input = new URL(imageURL).openStream();
				yourBitmap = BitmapFactory.decodeStream(input);
				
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
			return yourBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			FileOutputStream out = null;
			try {
				// Only a non-null, non-empty bitmap is written. It is stored as PNG although the
				// name ends in ".jpg", which decodeFile handles because it reads the format from
				// the content.
				if(result != null && result.getByteCount() != 0){
					if(!(result == null)){
						out = new FileOutputStream(cacheImage);
						result.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}else{
					try{
						// With a null bitmap this call throws, and the empty catch swallows the
						// exception, so result stays null for the check below.
						result.recycle();
						result = null;

					}catch(Exception e){
					}
				}
			} catch (Exception e) {
				// If saving fails, the finally block closes the stream and the method returns,
				// leaving the ImageView with its previous image.
				return;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(result == null){
				// Deleting the file makes the next bind attempt the download again instead of
				// reading a broken file.
				cacheImage.delete();
				mImageView.setImageResource(R.drawable.awc_watermark);
			}else{
				mImageView.setImageBitmap(result);
			}
		}
	}

	/**
	 * Shared between bindUserInfo, which picks the file, and DownloadImage, which fills or deletes
	 * it.
	 */
	private File cacheImage;
	

}
