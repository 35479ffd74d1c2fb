/*
 * Renders one blog post as a list row and runs the row's actions. setData stores the Blog, and
 * reloadView copies its dates, title, counts, like and private state into the inflated views and
 * loads a profile picture either from the cache directory or in the background. Click listeners on
 * the like, comment, share and menu areas start an intent, a fragment or an AsyncTask that calls
 * BlogAPIHelper off the main thread. Most tasks share the one progress dialog. Their onPostExecute
 * methods either change the shared Blog and call reloadView, broadcast ACTION_UPDATE_BLOG_VIEW, or
 * open the editor.
 */
package com.fenrono.app.adt.itemview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.AwcApp;
import com.fenrono.app.R;
import com.fenrono.app.blog.EditBlogActivity;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.fragment.BlogCommetFragment1;
import com.fenrono.app.fragment.FaweiboFragment1;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.ToastUtils;

/**
 * Must be built with a FragmentActivity context, since the comment listener casts mContext to one
 * to reach its fragment manager.
 */
public class BlogItemView extends LinearLayout {
    private Context mContext = null;
    private Blog mBlog;
    /**
     * Created once per view and shared by the like, unlike and menu tasks; each task dismisses it
     * in onPostExecute only when it is still showing.
     */
    private ProgressDialog mDialog;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;

    private ImageView icon_assist;
    private ImageView imgVIP;
    private ImageView imgExp1;

    private TextView txt_content;
    private TextView txt_name;
    private TextView txt_date;
    private TextView txtModifiedDate;
    private TextView txt_assist;
    private TextView txt_words;
    private TextView txt_share;

    private RelativeLayout lyAssist;
    private RelativeLayout lyShare;
    private RelativeLayout lyWord;

    FaweiboFragment1 ffg;
    BlogCommetFragment1 bcf;
    /**
     * fManager, transaction and bcf are package-visible and are set again on each comment click.
     */
    FragmentManager fManager;
    FragmentTransaction transaction;

    public BlogItemView(Context context) {
        super(context);
        this.mContext = context;
        createViews();
    }

    /**
     * cacheImage is reassigned on every reloadView and read later by DownloadImage.onPostExecute,
     * so the task writes to whichever file the view last pointed at.
     */
    private File cacheDir;
    private File cacheImage;

    private void createViews() {
        mContext = getContext();
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
        LayoutInflater.from(mContext).inflate(R.layout.blogview1, this);
        cacheDir = mContext.getCacheDir();
        this.txt_name = (TextView) this.findViewById(R.id.txt_name);
        this.txt_date = (TextView) this.findViewById(R.id.txt_date);
        this.txtModifiedDate = (TextView) this.findViewById(R.id.textLastModifiedDate);
        this.txt_content = (TextView) this.findViewById(R.id.txt_content);
        this.txt_share = (TextView) this.findViewById(R.id.txt_share);
        this.txt_words = (TextView) this.findViewById(R.id.txt_words);
        this.txt_assist = (TextView) this.findViewById(R.id.txt_assist);

        this.imgVIP = (ImageView) this.findViewById(R.id.imgVIP);
        this.icon_assist = (ImageView) this.findViewById(R.id.icon_assist);
        this.imgExp1 = (ImageView) this.findViewById(R.id.imgExp);

        this.lyShare = (RelativeLayout) this.findViewById(R.id.lyShare);
        this.lyWord = (RelativeLayout) this.findViewById(R.id.lyWord);
        this.lyAssist = (RelativeLayout) this.findViewById(R.id.lyAssist);

        // One listener instance per view; each reads mBlog at click time, so it follows whatever
        // setData set last.
        final CommetOnClick CommetOnClick1 = new CommetOnClick();
        final ExpOnClick ExpOnClick1 = new ExpOnClick();
        final ShareOnClick ShareOnClick1 = new ShareOnClick();
        final LikeOnClick LikeOnClick1 = new LikeOnClick();

        this.imgExp1.setOnClickListener(ExpOnClick1);
        this.lyWord.setOnClickListener(CommetOnClick1);
        this.lyShare.setOnClickListener(ShareOnClick1);
        this.lyAssist.setOnClickListener(LikeOnClick1);
    }

    /**
     * Must be called before any click or reload, since reloadView and every listener dereference
     * mBlog.
     */
    public void setData(Blog pBlog) {
        mBlog = pBlog;
        reloadView();
    }

    /**
     * Rebinds every view from mBlog; the like and bookmark tasks call it after changing mBlog so
     * the row shows the change without reloading the list.
     */
    public void reloadView() {
        txt_date.setText(mBlog.getPost_date());
        // Equal strings mean the post was never edited, so the modified line is hidden; otherwise
        // it shows the prefix string followed by the modified date.
        if (mBlog.getPost_date().equals(mBlog.getPost_modified()))
            txtModifiedDate.setVisibility(GONE);
        else {
            txtModifiedDate.setVisibility(VISIBLE);
            txtModifiedDate.setText(mContext.getString(R.string.str_last_modified_date) + mBlog.getPost_modified());
        }
        txt_content.setText(mBlog.getPost_title());
        // Counts are kept as strings in Blog and set directly as text.
        txt_words.setText(mBlog.getComments_count());
        txt_assist.setText(mBlog.getLike_count());

        // Picks one of two icons from the like flag; the like tasks flip the flag and call back
        // here to swap it.
        if (mBlog.isIs_like()) {
            icon_assist.setImageDrawable(getResources().getDrawable(R.drawable.awc_assist02));
        } else {
            icon_assist.setImageDrawable(getResources().getDrawable(R.drawable.awc_assist01));
        }

        // Only the exact status "private" shows the VIP marker; INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (mBlog.getPost_status().equals("private")) {
            imgVIP.setVisibility(VISIBLE);
        } else {
            imgVIP.setVisibility(INVISIBLE);
        }

        final ImageView img_head = (ImageView) this.findViewById(R.id.img_head);

        try {
            // The same fixed profile address is used for every row.
            URL url = new URL("http://www.fanclub.example/forum/image.php?u=575&type=profile");

            // The profile image is cached in the app cache directory
            String fileName = "profile_575.jpg";
            // Because the file name is fixed, all rows share one cached file: the first download
            // writes it and later reloads decode it from disk.
            this.cacheImage = new File(this.cacheDir, fileName);

            // A missing file starts a background download, and the image view is filled only when
            // that finishes.
            if (!this.cacheImage.exists()) {
                DownloadImage dImage = new DownloadImage(img_head);
                dImage.execute(url.toString());
            } else {
                img_head.setImageBitmap(BitmapFactory.decodeFile(this.cacheImage.getAbsolutePath()));
            }
        } catch (Exception ex) {
            // Any failure while building the URL or decoding the cached file falls back to the
            // bundled head image.
            img_head.setImageResource(R.drawable.awc_blog_head);
        }
    }

    /**
     * Downloads a bitmap on a worker thread, then on the main thread saves it as PNG into
     * cacheImage and shows it in the given view.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView mImageView;
        String tempUrl;

        public DownloadImage(ImageView imageview) {
            this.mImageView = imageview;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String imageURL = urls[0];
            tempUrl = imageURL;

            Bitmap bimage = null;
            try {
                InputStream in = new java.net.URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                // A network or decode failure leaves bimage null, which onPostExecute treats as no
                // image.
                e.printStackTrace();
            }
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            FileOutputStream fOut = null;
            try {
                // A bitmap reporting zero bytes is recycled and dropped instead of cached.
                if (result.getByteCount() != 0) {

                    if (result != null) {
                        fOut = new FileOutputStream(cacheImage);
                        // PNG is lossless, so the quality value has no effect; a failed compress
                        // removes the partial file so reloadView won't decode it later.
                        if (!result.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                            cacheImage.delete();
                        }
                    }
                } else {
                    try {
                        result.recycle();
                        result = null;
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                // Any write failure removes the file for the same reason.
                cacheImage.delete();
            } finally {
                // Closing in finally runs whether the write succeeded or threw.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // With no bitmap the cache file is removed so the next reloadView tries the download
            // again, and a placeholder is shown instead.
            if (result == null) {
                cacheImage.delete();
                mImageView.setImageResource(R.drawable.awc_watermark);
            } else
                mImageView.setImageBitmap(result);
        }
    }

    public void destroyView() {

    }

    public Blog getData() {
        return mBlog;
    }

    /**
     * Sends the blog's share text as plain text through the system chooser, so the user picks the
     * target app.
     */
    public class ShareOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, mBlog.getShareText(mContext));
            sendIntent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(sendIntent,
                    getResources().getText(R.string.share_title)));
        }

    }

    /**
     * Toggles the like on the server; the like flag in mBlog decides whether LikeBlogTask or
     * UnlikeBlogTask runs.
     */
    public class LikeOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            String phoneNumber = null;
            String uid = null;
            int iLoginStatus = UserKeeper.GetLoginStatus(mContext);
            // A logged-in user sends the UID and no device id, as the list loads by UID. A visitor
            // sends the device id and no UID.
            if (iLoginStatus != UserKeeper.NOT_LOGINED) {
                uid = UserKeeper.getUID(mContext);
            } else {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = tm.getDeviceId();
            }
            // The dialog is shown here, before execute, because the like tasks have no
            // onPreExecute.
            mDialog.show();
            if (!mBlog.isIs_like())
                new LikeBlogTask().execute(mBlog.getID(), uid, phoneNumber);
            else
                new UnlikeBlogTask().execute(mBlog.getID(), uid, phoneNumber);
        }

    }

    /**
     * Opens the comment fragment for this post over whatever fragment currently sits in
     * R.id.lyFragment.
     */
    public class CommetOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The id goes into a static field of DataManager as well as the whole Blog going into
            // the fragment arguments.
            DataManager.mBlogID = mBlog.getID();

            fManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            bcf = new BlogCommetFragment1();
            transaction = fManager.beginTransaction();

            Bundle oArguments = new Bundle();
            // Blog has to be Serializable for putSerializable to accept it.
            oArguments.putSerializable("mBlog", mBlog);
            bcf.setArguments(oArguments);
            Fragment existingFragment = fManager.findFragmentById(R.id.lyFragment);

            // The new fragment is added, not replaced, and the old one only hidden, so popping the
            // back stack shows the old fragment again with its state intact.
            transaction.add(R.id.lyFragment, bcf);
            if (existingFragment != null)
                transaction.hide(existingFragment);
            // With an empty back-stack name, the back button reverses both the add and the hide.
            transaction.addToBackStack("");
            transaction.commit();
        }
    }

    /**
     * Arguments are blog id, uid and device id in that order, matching what LikeOnClick passes;
     * either of the last two may be null.
     */
    private class LikeBlogTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... blogID) {
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            Log.v("like", blogID[0]);
            blogHelper.likeBlog(blogID[0], blogID[1], blogID[2]);

            // Always true, so onPostExecute applies the like locally whatever likeBlog did.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Example: a like count of "7" becomes "8". The stored count must parse as an integer,
            // or parseInt throws on the main thread.
            int iLike = Integer.parseInt(mBlog.getLike_count());
            mBlog.setLike_count(String.valueOf(iLike + 1));
            mBlog.setIs_like(true);
            reloadView();
        }
    }

    /**
     * Mirror of LikeBlogTask that calls unlikeBlog, lowers the count and clears the flag.
     */
    private class UnlikeBlogTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... blogID) {
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            Log.v("unlike", blogID[0]);
            blogHelper.unlikeBlog(blogID[0], blogID[1], blogID[2]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            int iLike = Integer.parseInt(mBlog.getLike_count());
            // Example: a like count of "8" becomes "7".
            mBlog.setLike_count(String.valueOf(iLike - 1));
            mBlog.setIs_like(false);
            reloadView();
        }
    }

    /**
     * Builds the menu: index 0 always bookmarks or unbookmarks, and only when UserKeeper.IsAndyLau
     * returns true are edit, hide and delete added as indexes 1 to 3.
     */
    public class ExpOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            String array[];

            // The first entry's label follows the current bookmark state; the handler below reads
            // the same flag to pick the task.
            if (mBlog.isIs_bookmark()) {
                if (UserKeeper.IsAndyLau(mContext)) {
                    array = new String[]{
                            getResources().getString(R.string.str_collect3),
                            getResources().getString(R.string.str_edit),
                            getResources().getString(R.string.str_hided),
                            getResources().getString(R.string.str_del)};
                } else {
                    array = new String[]{getResources().getString(R.string.str_collect3)};
                }
            } else {
                if (UserKeeper.IsAndyLau(mContext)) {
                    array = new String[]{
                            getResources().getString(R.string.str_collect2),
                            getResources().getString(R.string.str_edit),
                            getResources().getString(R.string.str_hided),
                            getResources().getString(R.string.str_del)};
                } else {
                    array = new String[]{getResources().getString(R.string.str_collect2)};
                }
            }

            builder = new AlertDialog.Builder(mContext);
            builder.setItems(array, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Index order must match the array built above; with the one-item array only
                    // which == 0 can arrive.
                    if (which == 0) {
                        // Without a stored user the bookmark choice does nothing and shows no
                        // message.
                        if (UserKeeper.getClsUser(mContext) != null) {
                            String uid = UserKeeper.getUID(mContext);
                            if (!mBlog.isIs_bookmark()) {
                                new BookmarkTask().execute(mBlog.getID(), uid);
                            } else {
                                new CancelBookmarkTask().execute(mBlog.getID(), uid);
                            }
                        }
                    } else if (which == 1) {
                        // Edit first fetches the sub-blogs, and GetSubBlogTask then opens the
                        // editor.
                        new GetSubBlogTask(mBlog.getID()).execute();
                    } else if (which == 2) {
                        new ToggleHiddenTask(mBlog.getID()).execute();
                    } else if (which == 3) {
                        new DelBlogTask(mBlog.getID()).execute();
                    }
                }
            });
            // The negative button has a null listener, so it only closes the dialog.
            builder.setNegativeButton("取消", null);
            alert = builder.create();
            alert.show();
        }
    }

    /**
     * Deletes a post. Returns null on success, or an error message that is shown as a toast. On
     * success it broadcasts ACTION_UPDATE_BLOG_VIEW, as ToggleHiddenTask does, so the lists reload.
     */
    class DelBlogTask extends AsyncTask<Void, Void, String> {

        private String postID;

        public DelBlogTask(String postID) {
            super();
            this.postID = postID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String content = null;

            try {
                // A null id and a false result from delBlog both end as the same message string.
                if (postID == null) {
                    throw new Exception("service unavailable");
                }
                BlogAPIHelper blogAPIHelper = new BlogAPIHelper();
                if (!blogAPIHelper.delBlog(postID)) {
                    throw new Exception("service unavailable");
                }
            } catch (Exception e) {
                // The exception message becomes the task result, so a non-null result means
                // failure.
                content = e.getMessage();
            }

            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                ToastUtils.showToast(mContext, result);
            } else {
                // The broadcast carries only the action string and no extras.
                mContext.sendBroadcast(new Intent("ACTION_UPDATE_BLOG_VIEW"));
            }
        }
    }

    /**
     * Same flow as DelBlogTask but calling hiddeBlog: null means success and triggers the
     * ACTION_UPDATE_BLOG_VIEW broadcast, while a message is shown as a toast.
     */
    class ToggleHiddenTask extends AsyncTask<Void, Void, String> {
        private String postID;

        public ToggleHiddenTask(String postID) {
            super();
            this.postID = postID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String content = null;

            try {
                if (postID == null) {
                    throw new Exception("service unavailable");
                }
                BlogAPIHelper blogAPIHelper = new BlogAPIHelper();
                if (!blogAPIHelper.hiddeBlog(postID)) {
                    throw new Exception("service unavailable");
                }
            } catch (Exception e) {
                content = e.getMessage();
            }

            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                ToastUtils.showToast(mContext, result);
            } else {
                mContext.sendBroadcast(new Intent("ACTION_UPDATE_BLOG_VIEW"));
            }
        }
    }

    /**
     * Arguments are blog id then uid; afterwards only the local bookmark flag changes and the row
     * is redrawn, whatever cancelBookmarkBlog did.
     */
    private class CancelBookmarkTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... blogID) {
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            Log.v("bookmark", blogID[0]);
            blogHelper.cancelBookmarkBlog(blogID[0], blogID[1]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The bookmark tasks never show the dialog themselves, so it is dismissed only if
            // something else left it showing.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            mBlog.setIs_bookmark(false);
            reloadView();
        }
    }

    /**
     * Counterpart of CancelBookmarkTask that calls bookmarkBlog and sets the flag to true.
     */
    private class BookmarkTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... blogID) {
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            Log.v("bookmark", blogID[0]);
            blogHelper.bookmarkBlog(blogID[0], blogID[1]);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            mBlog.setIs_bookmark(true);
            reloadView();
        }
    }

    /**
     * Loads the sub-blogs of a post, attaches them to mBlog and hands mBlog to AwcApp before
     * starting EditBlogActivity, so the blog reaches the editor through the application object
     * rather than intent extras.
     */
    private class GetSubBlogTask extends AsyncTask<Void, Void, String> {

        private String parentBlogID;
        private ArrayList<SubBlog> subBlogs;

        public GetSubBlogTask(String parentBlogID) {
            this.parentBlogID = parentBlogID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String content = null;

            BlogAPIHelper blogHelper = new BlogAPIHelper();
            subBlogs = blogHelper.getSubBlogs(this.parentBlogID);

            // Returns null in every case; onPostExecute does not read the result.
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // Whatever getSubBlogs returned is stored as is.
            mBlog.setSub_blogs(subBlogs);

            AwcApp app = (AwcApp) mContext.getApplicationContext();
            app.setEditingBlog(mBlog);

            Intent intent = new Intent(mContext, EditBlogActivity.class);
            mContext.startActivity(intent);
        }

    }

}
