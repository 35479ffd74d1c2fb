/*
 * Sub post editor. Its submit runs AddBlogTask in the background, which either updates the editing
 * sub blog or adds a new sub post and reloads the parent's sub blog list. The home icon sends the
 * title plus content converted by Blog.ToHTMLContent, while btnEditBlog sends an empty title and
 * the raw content. A success sets RESULT_OK and closes the screen; a failure shows a toast.
 */
package com.fenrono.app.blog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrono.app.AwcApp;
import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.UserKeeper;

import sanvio.libs.util.DialogUtils;

/**
 * Adds a sub post under AwcApp's editing blog; an editing sub blog, when present, fills the
 * content and is updated instead.
 */
public class AddSubBlogActivity extends Activity {

	/**
	 * Shared by every AddBlogTask run; replaced in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog mDialog;
	
	private SubBlog mSubBlog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_sub_blog);
		super.onCreate(savedInstanceState);
		
		// Null when adding a new sub post; otherwise its content fills the editor in reloadBlog.
		mSubBlog = ((AwcApp)getApplication()).getEditingSubBlog();
		
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		
		ImageView imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The menu icon closes the screen with no confirmation and no result.
				AddSubBlogActivity.this.finish();
			}
		});
		ImageView imgHome = (ImageView) findViewById(R.id.img_home);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				EditText textTitle = (EditText)findViewById(R.id.textTitle);
				EditText textContent = (EditText)findViewById(R.id.textContent);
				
				String content = Blog.ToHTMLContent(textContent.getText().toString());
				
				new AddBlogTask(textTitle.getText().toString(),
						content).execute();
			}
		});

		Button btnEditBlog = (Button)findViewById(R.id.btnEditBlog);
		btnEditBlog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText editText = (EditText)findViewById(R.id.textContent);
				// No HTML conversion here, unlike the home icon path.
				new AddBlogTask("", editText.getText().toString()).execute();
			}
		});
		
		reloadBlog();
	}

	@Override
	protected void onDestroy() {
		// Clearing the editing sub blog keeps the next opening of this screen from picking it up.
		super.onDestroy();
		((AwcApp)getApplication()).setEditingSubBlog(null);
	}
	
	private void reloadBlog() {
		if (mSubBlog != null)
		{
			EditText editText = (EditText)findViewById(R.id.textContent);
			editText.setText(mSubBlog.displayPost_content());
		}
	}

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
			mDialog = DialogUtils.CreateProgressDialog(AddSubBlogActivity.this, R.string.loading);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Read on the background thread; used only when adding, as the parent ID and as the
			// owner of the reloaded sub blog list.
			Blog mBlog= ((AwcApp)getApplication()).getEditingBlog();
			BlogAPIHelper helper = new BlogAPIHelper();
			
			// An editing sub blog is updated in place; otherwise a new sub post is added and the
			// editing blog's sub blogs are fetched again, the new one last.
			boolean success;
			if (mSubBlog != null) {
				success = helper.updateBlog(mSubBlog.getID(), this.title, this.content);
				if (success) {
					// The local copy changes only after the server accepts the update.
					mSubBlog.setPost_title(this.title);
					mSubBlog.setPost_content(this.content);
				}
			} else {
				success = helper.addBlog(
						UserKeeper.getClsUser(AddSubBlogActivity.this).getUserid(),
						mBlog.getID(),
						this.title, this.content, true);
				if (success) {
					mBlog.setSub_blogs(helper.getSubBlogs(mBlog.getID()));
				}
			}
			
			return success ? null : "error message";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog closes whatever the result; the screen closes only after a success.
			mDialog.dismiss();
			if (result == null) {
				setResult(RESULT_OK);
				finish();
			} else {
				// Any failure shows the dateError string and leaves the editor open for another
				// try.
				Toast.makeText(AddSubBlogActivity.this, R.string.dateError, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
