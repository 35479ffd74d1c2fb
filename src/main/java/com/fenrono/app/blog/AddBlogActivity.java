/*
 * Screen for writing a blog post, in one of two modes chosen by whether AwcApp holds an editing
 * blog. Without one, the home icon posts a new blog through AddBlogTask. GetDraftBlogTask then
 * fetches the draft, stores it on AwcApp and replaces this screen with either a fresh one or
 * EditBlogActivity. With one, the fields are filled from it, the save button runs UpdateBlogTask,
 * and the photo button adds camera or album images as square thumbnails through onActivityResult.
 * Both submit paths need a non-empty title and content and convert the content with
 * Blog.ToHTMLContent.
 */
package com.fenrono.app.blog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrono.app.AwcApp;
import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.ProgressDialogManager;
import com.fenrono.app.unit.UserKeeper;

import java.io.IOException;

import sanvio.libs.util.DialogUtils;

public class AddBlogActivity extends Activity {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public static int REQUEST_TAKE_PHOTO = 1;
	public static int REQUEST_FROM_ALBUM = 2;
	
	/**
	 * Shared by AddBlogTask and UpdateBlogTask; each onPreExecute replaces it and each
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog mDialog;
	/**
	 * Blog being edited, taken from AwcApp on create; null means a new post. GetDraftBlogTask
	 * overwrites it from a background thread.
	 */
	private Blog mBlog;

	/**
	 * Closes the screen only on the positive button; any other button leaves the editor open.
	 */
	private DialogInterface.OnClickListener mConfirmExitListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE)
				AddBlogActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_blog);
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().hide();
		}

		// The editing blog read here decides the mode for the whole screen, set up below.
		mBlog = ((AwcApp) getApplication()).getEditingBlog();

		ImageView imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		ImageView imgHome = (ImageView) findViewById(R.id.img_home);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// New-post path: nothing happens unless both fields have text.
				if (isValidData()) {
					EditText textTitle = (EditText) findViewById(R.id.textTitle);
					EditText textContent = (EditText) findViewById(R.id.textContent);

					String content = Blog.ToHTMLContent(textContent.getText()
							.toString());

					new AddBlogTask(textTitle.getText().toString(), content)
							.execute();
				}
			}
		});

		Button btnSave = (Button) findViewById(R.id.btnSave);

		View layoutPhoto = (View) findViewById(R.id.layoutPhoto);

		// New post: the save button and photo area are hidden and the home icon is the submit
		// action.
		if (mBlog == null) {
			btnSave.setVisibility(View.GONE);

			layoutPhoto.setVisibility(View.GONE);

			imgHome.setVisibility(View.VISIBLE);
		} else {
			layoutPhoto.setVisibility(View.VISIBLE);

			btnSave.setVisibility(View.VISIBLE);
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isValidData()) {
						EditText textTitle = (EditText) findViewById(R.id.textTitle);
						EditText textContent = (EditText) findViewById(R.id.textContent);

						String content = Blog.ToHTMLContent(textContent
								.getText().toString());

						new UpdateBlogTask(textTitle.getText().toString(),
								content).execute();
					}
				}
			});

			imgHome.setVisibility(View.GONE);

			
			ImageView btnAddPhoto = (ImageView) findViewById(R.id.btnAddPhoto);
			
			btnAddPhoto.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							AddBlogActivity.this);

					// Item 0 opens the camera and item 1 a chooser over image content; item 2, or
					// any other choice, only dismisses the dialog.
					CharSequence[] opsChars = new CharSequence[] {"影相機", "相冊", "取消"};

					mBuilder.setItems(opsChars,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										Intent cameraIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(cameraIntent,
												REQUEST_TAKE_PHOTO);
									} else if (which == 1) {
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(Intent
												.createChooser(intent, "相冊"),
												REQUEST_FROM_ALBUM);
									} 
									dialog.dismiss();
								}
							});

					mBuilder.show();

				}

			});

		}

		// Runs after the listeners are set and fills the fields only in edit mode.
		reloadBlog();
	}

	@Override
	public void onBackPressed() {
		// Both system back and the menu icon come here, so leaving either way goes through the
		// confirmation dialog.
		MessageUtils.showMessageDialog(this, -1,
				R.string.dialog_exit_edit_blog, R.string.ok, R.string.Cancel,
				mConfirmExitListener, null);
	}

	private void reloadBlog() {
		if (mBlog != null) {
			EditText textTitle = (EditText) findViewById(R.id.textTitle);
			textTitle.setText(mBlog.getPost_title());

			EditText textContent = (EditText) findViewById(R.id.textContent);
			// Shown through displayPost_content, while both submit paths send Blog.ToHTMLContent
			// of the edited text.
			textContent.setText(mBlog.displayPost_content());
		}
	}

	/**
	 * True only when title and content are both non-empty; TextUtils.isEmpty counts null or zero
	 * length as empty, so whitespace alone passes.
	 */
	private boolean isValidData() {
		boolean valid = false;

		EditText titleEditText = (EditText) findViewById(R.id.textTitle);

		if (!TextUtils.isEmpty(titleEditText.getText())) {
			EditText contentEditText = (EditText) findViewById(R.id.textContent);
			if (!TextUtils.isEmpty(contentEditText.getText())) {
				valid = true;
			}
		}

		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored. Each accepted pick adds one more ImageView to
		// layoutAttachment, sized attachment_thumbnail_size on both sides.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_TAKE_PHOTO) {
				Log.d("TEST", "asdasdasd" + getResources().getDimension(R.dimen.attachment_thumbnail_size));
				
				// The camera intent was started without an output file, so the picture comes back
				// as a Bitmap in the "data" extra.
				Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
				ImageView imageView = new ImageView (AddBlogActivity.this);
				imageView.setImageBitmap(imageBitmap);
				LinearLayout viewGroup = (LinearLayout) findViewById(R.id.layoutAttachment);
				
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.attachment_thumbnail_size), (int)getResources().getDimension(R.dimen.attachment_thumbnail_size));
				
				viewGroup.addView (imageView, params);
				
			} else
			if (requestCode == REQUEST_FROM_ALBUM) {
				
					// Album results load the full bitmap from the content URI; the resolved file
					// path is only logged, with a placeholder text when it is null.
					Uri uri = data.getData();
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

						Log.d("TEST", uri.toString());
						String filePath = getRealFilePath(uri);
						
						if (filePath == null) {
							filePath = "asfad null";
						}
						
						Log.d("TEST", filePath);
						
						
						ImageView imageView = new ImageView (AddBlogActivity.this);
						imageView.setImageBitmap(bitmap);
						LinearLayout viewGroup = (LinearLayout) findViewById(R.id.layoutAttachment);
						
						LinearLayout.LayoutParams params =
								new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.attachment_thumbnail_size), (int)getResources().getDimension(R.dimen.attachment_thumbnail_size));
						params.gravity = Gravity.CENTER_VERTICAL;
						
						
						
						viewGroup.addView (imageView, params);
						
					} catch (IOException e) {
						e.printStackTrace();
					}

				
			} 
		
		}
	}
	
	
	/**
	 * Queries the given URI directly for the image DATA column and returns it from the first row.
	 */
	public String getRealFilePath(Context mContext, Uri contentUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(column_index);
        cursor.close();

        return picturePath;
	}
	/**
	 * Maps a document URI to a file path through the media store. The last colon-separated part of
	 * the document ID is taken as the image ID, e.g. "image:42" gives 42, which is then looked up
	 * by _ID in external images. Returns null for a non-document URI and an empty string when no
	 * row matches.
	 */
	@SuppressLint("NewApi")
	public String getRealFilePath(Uri uriThatYouCurrentlyHave){
	    // Step 1 - determine the ID of the *image*
	    if (!DocumentsContract.isDocumentUri(this, uriThatYouCurrentlyHave)) {
	        return null;
	    }
	    String documentId = DocumentsContract.getDocumentId(uriThatYouCurrentlyHave);
	    String[] idParts = documentId.split(":");
	    String id = idParts[idParts.length - 1];
	    // Step 2 - create a suitable selection string
	    String[] column = { MediaStore.Images.Media.DATA };     
	    String sel = MediaStore.Images.Media._ID + "=?";
	    // Step 3 - get a cursor over the data we want (i.e. standard external contents db which has the _DATA column)
	    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
	    String filePath = "";
	    int columnIndex = cursor.getColumnIndex(column[0]);
	    if (cursor.moveToFirst()) {
	      filePath = cursor.getString(columnIndex);
	    }
	    cursor.close();
	    return filePath;
	}
	
	/**
	 * Posts a new blog with "0" in the argument where AddSubBlogActivity passes the parent blog's
	 * ID; the result is null on success and a fixed error text otherwise.
	 */
	class AddBlogTask extends AsyncTask<Void, Void, String> {
		private String title;
		private String content;

		public AddBlogTask(String title, String content) {
			super();

			this.title = title;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = DialogUtils.CreateProgressDialog(AddBlogActivity.this,
					R.string.loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			BlogAPIHelper helper = new BlogAPIHelper();

			boolean success = helper.addBlog(UserKeeper.getClsUser(AddBlogActivity.this).getUserid(),
					"0",
					this.title, this.content, true);

			return success ? null : "error message";
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();

			// Only a success goes on to fetch the draft; a failure just closes the dialog.
			if (result == null) {
				new GetDraftBlogTask().execute();
			}
		}

	}

	/**
	 * Fetches the draft blog, stores it on AwcApp, and returns null or the exception's message.
	 */
	class GetDraftBlogTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogManager.Instance().showSingleDialog(
					AddBlogActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			try {
				BlogAPIHelper helper = new BlogAPIHelper();
				// Sets mBlog and the app's editing blog on the background thread, before
				// onPostExecute reads mBlog.
				mBlog = helper.getDraftBlog();
				((AwcApp) getApplication()).setEditingBlog(mBlog);
			} catch (Exception e) {
				result = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressDialogManager.Instance().dismissSingleDialog();

			// On success this screen is replaced: with no draft, a new AddBlogActivity opens in
			// new-post mode; with a draft, EditBlogActivity opens. On failure the screen stays.
			if (result == null) {
				Intent intent = null;
				if (mBlog == null) {
					intent = new Intent(AddBlogActivity.this,
							AddBlogActivity.class);
				} else {
					intent = new Intent(AddBlogActivity.this,
							EditBlogActivity.class);
				}

				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Saves the title and content to the existing blog by mBlog's ID; started only in edit mode,
	 * where mBlog is non-null.
	 */
	class UpdateBlogTask extends AsyncTask<Void, Void, String> {
		private String title;
		private String content;

		public UpdateBlogTask(String title, String content) {
			super();

			this.title = title;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = DialogUtils.CreateProgressDialog(AddBlogActivity.this,
					R.string.loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			BlogAPIHelper helper = new BlogAPIHelper();

			boolean success = helper.updateBlog(mBlog.getID(), this.title,
					this.content);

			return success ? null : "error message";
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();

			if (result == null) {
				// The editor closes only after a successful update, leaving the new title and
				// content on the editing blog for EditBlogActivity to show and publish.
				mBlog.setPost_title(title);
				mBlog.setPost_content(content);
				setResult(RESULT_OK);
				finish();
			}
		}

	}
}
