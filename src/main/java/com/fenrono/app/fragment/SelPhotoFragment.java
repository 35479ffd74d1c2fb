package com.fenrono.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks whether to take a photo or pick one from the gallery, stores the result as a file in the
 * app's "photo" folder and hands its name and folder (no trailing slash) to the listener.
 * The dialog stays added, only hidden, while the camera or gallery is open so that the result
 * comes back here.
 */
public class SelPhotoFragment extends DialogFragment implements View.OnClickListener {
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_FROM_ALBUM = 2;

	public interface OnResultListener {
		void onResultFun(String fileName, String dirPath);
	}

	private OnResultListener mOnResultListener;
	private boolean mCut;
	private int mOutputX, mOutputY;
	private File mFile;

	public SelPhotoFragment() {
	}

	/**
	 * With cut true the picture is centre-cropped and scaled to outputX x outputY.
	 */
	public void setCutPicture(boolean cut, int outputX, int outputY) {
		mCut = cut;
		mOutputX = outputX;
		mOutputY = outputY;
	}

	public void setOnResultListener(OnResultListener listener) {
		mOnResultListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sel_photo, container, false);
		view.findViewById(R.id.btnTakePhoto).setOnClickListener(this);
		view.findViewById(R.id.btnPickPhoto).setOnClickListener(this);
		view.findViewById(R.id.btnCancelPhoto).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancelPhoto) {
			dismiss();
			return;
		}
		File dir = new File(getActivity().getFilesDir(), "photo");
		dir.mkdirs();
		mFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		getDialog().hide();
		if (id == R.id.btnTakePhoto) {
			Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", mFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, null), REQUEST_FROM_ALBUM);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_FROM_ALBUM) {
					copy(getActivity().getContentResolver().openInputStream(data.getData()), new FileOutputStream(mFile));
				}
				if (mCut) {
					cut();
				}
				if (mFile.length() > 0 && mOnResultListener != null) {
					mOnResultListener.onResultFun(mFile.getName(), mFile.getParent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissAllowingStateLoss();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	private void cut() throws Exception {
		Bitmap src = BitmapFactory.decodeFile(mFile.getPath());
		// The largest part of the picture with the output's aspect ratio, around its centre.
		int w = Math.min(src.getWidth(), src.getHeight() * mOutputX / mOutputY);
		int h = Math.min(src.getHeight(), src.getWidth() * mOutputY / mOutputX);
		Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		OutputStream out = new FileOutputStream(mFile);
		Bitmap.createScaledBitmap(part, mOutputX, mOutputY, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
