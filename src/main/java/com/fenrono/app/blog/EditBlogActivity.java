/*
 * Edits the blog that the app holds as its shared editing blog. It shows the parent post's title
 * and content and one row per sub post. It starts AddBlogActivity or AddSubBlogActivity for a
 * result and refreshes only the affected views when they return OK. Deleting a sub post runs
 * DelSubBlogTask and changes the shared Blog's list only after the server call succeeds.
 * Publishing runs PublishBlogTask. Both the exit confirmation and a successful publish clear the
 * app's editing blog and editing sub blog before finishing, so later screens never see a stale
 * edit.
 */
package com.fenrono.app.blog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.AwcApp;
import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.ProgressDialogManager;

import java.util.List;

public class EditBlogActivity extends Activity {
    
    /**
     * These request codes let onActivityResult tell which child screen returned and choose how
     * much of the view to refresh.
     */
    final static int REQUEST_UPDATE_BLOG = 1;
    final static int REQUEST_ADD_SUB_BLOG = 2;
    final static int REQUEST_UPDATE_SUB_BLOG = 3;
    
    /**
     * This is the same instance that AwcApp holds, not a copy, so changes made through it are
     * visible to the other screens that read the editing blog.
     */
    private Blog mBlog;
    
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_edit_blog);
        super.onCreate(savedInstanceState);
        
        mBlog = ((AwcApp)getApplication()).getEditingBlog();
        
        // When no editing blog is set, no listeners are attached and no content is bound, so the
        // screen stays inert.
        if(mBlog != null){
            if(getActionBar() != null){
                getActionBar().hide();
            }
            
            ImageView img_menu = (ImageView)findViewById(R.id.img_menu);
            img_menu.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            ImageView imgHome = (ImageView)findViewById(R.id.img_home);
            imgHome.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A positive answer goes to mConfirmPublishListener, which publishes the post.
                    MessageUtils.showMessageDialog(EditBlogActivity.this, -1, R.string.dialog_is_member_only, R.string.ok, R.string.Cancel, mConfirmPublishListener, null);
                }
            });
            
            Button btnEditBlog = (Button)findViewById(R.id.btnEditBlog);
            btnEditBlog.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditBlogActivity.this, AddBlogActivity.class);
                    // On RESULT_OK this code makes onActivityResult rebind only the parent title
                    // and content.
                    EditBlogActivity.this.startActivityForResult(intent, REQUEST_UPDATE_BLOG);
                }
            });
            
            Button btnAddSubBlog = (Button)findViewById(R.id.btnAddSubBlog);
            btnAddSubBlog.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditBlogActivity.this, AddSubBlogActivity.class);
                    // On RESULT_OK this code makes onActivityResult append a row for the last
                    // element of mBlog's sub list, not rebuild every row.
                    EditBlogActivity.this.startActivityForResult(intent, REQUEST_ADD_SUB_BLOG);
                }
            });
            
            View parentPostView = findViewById(R.id.layoutParentBlog);
            TextView textTitle = (TextView)parentPostView.findViewById(R.id.textTitle);
            textTitle.setText(mBlog.displayPost_title());
            TextView textContent = (TextView)parentPostView.findViewById(R.id.textContent);
            textContent.setText(mBlog.displayPost_content());
            
            // Sub rows are built only after the parent is bound, and only from mBlog's current sub
            // list.
            reloadSubBlog();
        }
    }
    
    /**
     * Inflates one row for a sub post and wires its buttons to that exact SubBlog instance. Delete
     * asks for confirmation, calls the server, and on success removes the instance from mBlog's
     * list and rebuilds all rows. Edit publishes the instance as the editing sub blog first.
     */
    private View createSubBlogView(SubBlog subBlog){
        View viewSubPost = LayoutInflater.from(this).inflate(R.layout.cell_sub_post, null);
        Button btnDel = (Button)viewSubPost.findViewById(R.id.btnDel);
        btnDel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MessageUtils.showMessageDialog(EditBlogActivity.this, "Title", "Message", R.string.ok, R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            // This anonymous subclass adds onPostExecute, which runs on the UI
                            // thread after doInBackground has set mFailed, so reading the flag
                            // here is ordered after the server call.
                            new DelSubBlogTask(){
                                @Override
                                protected void onPostExecute(Void result){
                                    if(!mFailed){
                                        // Blog does not override equals, so remove matches this
                                        // exact object, the one captured when the row was built.
                                        mBlog.getSub_blogs().remove(subBlog);
                                        reloadSubBlog();
                                    }
                                }
                            }.execute(subBlog.getID());
                        }
                    }
                } , null);
            }
        });
        Button btnEdit = (Button)viewSubPost.findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // AddSubBlogActivity fills its text from the editing sub blog and updates it.
                ((AwcApp)getApplication()).setEditingSubBlog(subBlog);
                Intent intent = new Intent(EditBlogActivity.this, AddSubBlogActivity.class);
                // An edited sub post can sit anywhere in the list, so its result triggers a full
                // rebuild of the rows rather than an append.
                EditBlogActivity.this.startActivityForResult(intent, REQUEST_UPDATE_SUB_BLOG);
            }
        });
        
        TextView textContent = (TextView)viewSubPost.findViewById(R.id.textContent);
        textContent.setText(subBlog.displayPost_content());
        
        return viewSubPost;
    }

    /**
     * super.onBackPressed is not called, so the back key leaves only through the positive button
     * of the confirmation dialog.
     */
    public void onBackPressed() {
        MessageUtils.showMessageDialog(this, -1, R.string.dialog_exit_edit_blog, R.string.ok, R.string.Cancel, mConfirmExitListener, null);
    };
    
    private DialogInterface.OnClickListener mConfirmExitListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any other button leaves the shared editing state untouched and keeps the screen
            // open.
            if(which == DialogInterface.BUTTON_POSITIVE){
                ((AwcApp)EditBlogActivity.this.getApplication()).setEditingBlog(null);
                ((AwcApp)EditBlogActivity.this.getApplication()).setEditingSubBlog(null);
                EditBlogActivity.this.finish();
            }
        }
    };
    
    private DialogInterface.OnClickListener mConfirmPublishListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE){
                // The status is forced to private before upload, so isMemberOnly() is true and
                // publishBlog always receives true for the member-only flag.
                mBlog.setPost_status(Blog.STATUS_PRIVATE);
                PublishBlogTask task = new PublishBlogTask();
                task.execute();
            }
        }
    };
    
    /**
     * Returns null on success or an error text on failure, and shows a progress dialog that stays
     * up for the whole call.
     */
    class PublishBlogTask extends AsyncTask<Void, Void, String>{
        
        protected void onPreExecute(){
            super.onPreExecute();
            ProgressDialogManager.Instance().showSingleDialog(EditBlogActivity.this);
        }
        @Override
        protected String doInBackground(Void... params) {
            try{
                BlogAPIHelper helper = new BlogAPIHelper();
                helper.publishBlog(mBlog.getID(), mBlog.getPost_title(), mBlog.getPost_content(), mBlog.isMemberOnly());
                return null;
            }catch(Exception e){
                // If the message is null, this falls back to toString, so any exception gives a
                // non-null result and cannot be mistaken for success.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            
        }
        
        @Override
        protected void onPostExecute(String result){
            ProgressDialogManager.Instance().dismissSingleDialog();
            // On a non-null result the dialog is dismissed but the activity stays open, and mBlog
            // keeps the private status set before publishing.
            if(result == null){
                ((AwcApp)EditBlogActivity.this.getApplication()).setEditingBlog(null);
                ((AwcApp)EditBlogActivity.this.getApplication()).setEditingSubBlog(null);
                // Other screens can listen for this action string to refresh their blog views
                // after a publish.
                EditBlogActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_BLOG_VIEW"));
                EditBlogActivity.this.finish();
            }
        }
    }
    
    /**
     * Deletes a sub post on the server; mFailed is set when the server call fails.
     */
    class DelSubBlogTask extends AsyncTask<String, Void, Void>{
        /**
         * Defaults to false. It is written in doInBackground and read in the caller's
         * onPostExecute, and AsyncTask orders these two steps.
         */
        boolean mFailed;
        @Override
        protected Void doInBackground(String... postID) {
            try{
                // A false return from delBlog and a thrown exception both count as failure. Only
                // postID[0] is used, so execute must pass at least one id.
                mFailed = !new BlogAPIHelper().delBlog(postID[0]);
            }catch(Exception e){
                mFailed = true;
                e.printStackTrace();
            }
            return null;
        }
    }
    
    /**
     * Rebinds the parent title and content from mBlog, rendered as HTML, after AddBlogActivity
     * returns OK.
     */
    private void reloadParentBlog(){
        if(mBlog != null){
            View parentPostView = findViewById(R.id.layoutParentBlog);
            TextView textTitle = (TextView)parentPostView.findViewById(R.id.textTitle);
            textTitle.setText(mBlog.displayPost_title());
            TextView textContent = (TextView)parentPostView.findViewById(R.id.textContent);
            textContent.setText(mBlog.displayPost_content());
        }
    }
    
    /**
     * Clears the container and rebuilds one row per sub post in list order. A null or empty list
     * leaves the container empty.
     */
    private void reloadSubBlog(){
        if(mBlog != null){
            ViewGroup subLayout = (ViewGroup)findViewById(R.id.layoutSubPost);
            subLayout.removeAllViews();
            List<SubBlog> subBlogs = mBlog.getSub_blogs();
            if(subBlogs != null && subBlogs.size() != 0){
                for(SubBlog subBlog : subBlogs){
                    subLayout.addView(createSubBlogView(subBlog));
                }
            }
        }
    }
    
    private void reloadBlog(){
        reloadParentBlog();
        reloadSubBlog();
    }
    
    /**
     * Only RESULT_OK refreshes anything. A cancelled child screen leaves the views exactly as they
     * were.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_ADD_SUB_BLOG){
                // This step relies on the add screen having appended the new sub post to the end
                // of mBlog's list. If the list is null or empty, no row is added.
                List<SubBlog> subBlogs = mBlog.getSub_blogs();
                if(subBlogs != null && subBlogs.size() != 0){
                    ViewGroup subLayout = (ViewGroup)findViewById(R.id.layoutSubPost);
                    subLayout.addView(createSubBlogView(subBlogs.get(subBlogs.size() - 1)));
                }
            }else if(requestCode == REQUEST_UPDATE_SUB_BLOG){
                reloadSubBlog();
            }else if(requestCode == REQUEST_UPDATE_BLOG){
                reloadParentBlog();
            }
        }
    }
}
