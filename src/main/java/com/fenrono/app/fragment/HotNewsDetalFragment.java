/*
 * Shows one news item: its title, date, HTML body with inline images, like count, and a grid of
 * photo and video attachments, plus like, comment and share actions. onCreateView looks up the
 * record through DataManager from the Category and ID arguments and keeps it in mclsNews, which
 * every later step reads. Depending on the network state, setupView either binds the record at
 * once or first runs GetDataTask behind a progress dialog. Liking runs a web-service call in an
 * AsyncTask and writes the returned count back into mclsNews and the label. Commenting reloads the
 * record and opens NewsCommentFragment on top of this one.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.itemview.FlowItemView;
import com.fenrono.app.dbclass.clsAttachment;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.URLImageParser;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.FlowLayout;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.NewsWSHelper;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.util.NetworkUtils;

public class HotNewsDetalFragment extends AWCFragment {

    /**
     * This category is used for DataManager lookups. It keeps the value "news" only when the
     * fragment has no arguments.
     */
    private String mCategory = "news";

    //Variables
    private clsNews mclsNews;

    //UI Variables
    private ScrollView scrollView;
    private TextView txtTitle;
    private TextView txtDisplayDate;
    private TextView txtContent;
    private TextView txtLike;
    private ImageView imgLike;
    private Button imgComment;
    private FlowLayout lyAttachment;

    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.f_news_detal, container, false);

        Bundle oArguments = getArguments();
        if (oArguments != null) {
            // Bundle.getString returns null for a missing key, so arguments without Category set
            // mCategory to null. With no arguments, mclsNews stays null, and bindData, share and
            // like all dereference it.
            mCategory = oArguments.getString("Category");
            mclsNews = DataManager.getNews(mCategory, oArguments.getString("ID"));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setLevel() {
        mBaseActivity.setLevel(1, this);
    }

    @Override
    protected void findView() {
        titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
        scrollView = (ScrollView) mBaseView.findViewById(R.id.scrollView);
        txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);
        txtDisplayDate = (TextView) mBaseView.findViewById(R.id.txtDisplayDate);
        txtContent = (TextView) mBaseView.findViewById(R.id.txtContent);
        txtLike = (TextView) mBaseView.findViewById(R.id.txtLike);
        imgLike = (ImageView) mBaseView.findViewById(R.id.imgLike);
        imgComment = (Button) mBaseView.findViewById(R.id.imgComment);
        lyAttachment = (FlowLayout) mBaseView.findViewById(R.id.lyAttachment);
    }

    @Override
    protected void setupView() {
        // This one dialog is shared by the initial load and by the like request.
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

        titleBarView.setTitle(R.string.str_keypoint);
        titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
        titleBarView.setupImgBarRight(0, R.drawable.awc_share01, shareClickListener);

        // When getNetWorkState returns 3, the record already held is bound directly. Any other
        // value shows the dialog and runs GetDataTask, which binds the record when it completes.
        if (NetworkUtils.getNetWorkState(mContext) == 3) {
            bindData();
        } else {
            mDialog.show();
            new GetDataTask().execute();
        }
    }

    private void bindData() {
        scrollView.setVisibility(View.VISIBLE);

        txtTitle.setText(mclsNews.getTitle());
        txtDisplayDate.setText(mclsNews.getDate());

        // URLImageParser acts as the ImageGetter for img tags in the HTML and draws into
        // txtContent. LinkMovementMethod makes links in the body tappable.
        URLImageParser p = new URLImageParser(mContext, txtContent);
        Spanned htmlSpan = Html.fromHtml(mclsNews.getContent(), p, null);
        txtContent.setText(htmlSpan);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        // str_zan is a format string that receives the like count.
        String res = mContext.getString(R.string.str_zan);
        txtLike.setText(String.format(res, mclsNews.getLike_count()));

        // Posted so it runs after layout, when getWidth returns the real width. Before layout it
        // would be 0, and every cell would be 0 wide.
        lyAttachment.post(new Runnable() {
            @Override
            public void run() {
                bindAttachment(lyAttachment.getWidth());
            }
        });

        // Any value other than 0 counts as liked and disables the button, so a liked item cannot
        // be liked again from this screen.
        if (0 == mclsNews.getIs_like()) {
            imgLike.setImageResource(R.drawable.awc_assist05);//未點讚
        } else {
            imgLike.setImageResource(R.drawable.awc_assist03);//已點讚
            imgLike.setEnabled(false);
        }
        imgLike.setOnClickListener(imgLikeClickListener);
        imgComment.setOnClickListener(imgCommentListener);
    }

    private void bindAttachment(int nParentWidth) {
        // The photo-only list built below is handed to every item, videos included, together with
        // the item itself.
        List<clsAttachment> oColAttachments = mclsNews.getAttachments();

        // type 0 attachments are photos and form the album
        List<clsAttachment> oAlbums = new ArrayList<clsAttachment>();
        for (clsAttachment attachment : oColAttachments) {
            if (attachment.getType() == 0) {
                oAlbums.add(attachment);
            }
        }

        ImageCache oImageCache = new ImageCache();
        // One ImageCache and one storage folder, the app file root plus HotNews/, are shared by
        // all items.
        String pPhotoRootPath = FileUtils.getFileRootDir(mContext) + "HotNews/";

        if (oColAttachments.size() > 0) {
            // Cells are square and a quarter of the container wide, while videos are twice as wide
            // at the same height. For a 1080 px container, photos are 270x270 and videos 540x270.
            int nAlbumWidth = nParentWidth / 4;
            int nVideoWidth = 2 * nAlbumWidth;
            ViewGroup.MarginLayoutParams paramsAlbum =
                    new ViewGroup.MarginLayoutParams(nAlbumWidth, nAlbumWidth);
            ViewGroup.MarginLayoutParams paramsVideo =
                    new ViewGroup.MarginLayoutParams(nVideoWidth, nAlbumWidth);

            for (clsAttachment attachment : oColAttachments) {
                FlowItemView flowItemView = new FlowItemView(mContext);
                int nCellWidth = nAlbumWidth;
                // type 1 attachments are videos and take a double-width cell
                if (attachment.getType() == 1) {
                    nCellWidth = nVideoWidth;
                    flowItemView.setLayoutParams(paramsVideo);
                } else {
                    flowItemView.setLayoutParams(paramsAlbum);
                }
                flowItemView.setData(oAlbums, attachment,
                        nCellWidth, nAlbumWidth, pPhotoRootPath, oImageCache);
                lyAttachment.addView(flowItemView);
            }
        } else {
            // With no attachments, the attachment area is hidden rather than left as an empty gap.
            lyAttachment.setVisibility(View.GONE);
        }
    }

    View.OnClickListener imgCommentListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Reloads the record so the comment list passed on is current. getCommentList must
            // return an ArrayList at runtime, or the cast below throws.
            mclsNews = DataManager.getNews(mCategory, mclsNews.getID());

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            SystemMethod.setFragmentAnim(ft);

            NewsCommentFragment fragment = new NewsCommentFragment();
            Bundle oArguments = new Bundle();
            oArguments.putParcelableArrayList("CommentList",
                    (ArrayList<? extends Parcelable>) mclsNews.getCommentList());
            oArguments.putString("PID", mclsNews.getID());
            oArguments.putString("Category", mCategory);
            //評論
            oArguments.putInt("Type", 2);
            fragment.setArguments(oArguments);
            // The comment screen is added over lyFragment and this fragment is hidden rather than
            // replaced, so it keeps its state. The back-stack entry lets Back remove the comment
            // screen and show this one again.
            ft.add(R.id.lyFragment, fragment);
            ft.hide(HotNewsDetalFragment.this);
            ft.addToBackStack("");
            ft.commit();
        }
    };

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Opens the system share chooser with the record's share text as plain text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    mclsNews.getShareText(mContext));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_title)));
        }
    };

    View.OnClickListener imgLikeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Only a login status of exactly 1 may like. Otherwise a dialog asks the user to log
            // in and nothing is sent.
            if (UserKeeper.GetLoginStatus(mContext) != 1) {
                MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck, R.string.ok, -1, null, null);
                return;
            }
            // Disabled before the request to block repeated taps. If the request fails (-1), the
            // button is enabled again.
            imgLike.setEnabled(false);

            AsyncTask<String, Integer, Integer> asycLike = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    // Runs off the UI thread and sends the news ID together with the logged-in
                    // user's ID.
                    return new NewsWSHelper(mContext).likePost(mclsNews.getID(),
                            UserKeeper.getLoginID(mContext));
                }

                @Override
                protected void onPreExecute() {
                    mDialog.show();
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // likePost returns the new like count, or -1 on failure, in which case only the
                    // button is enabled again.
                    if (result != -1) {
                        // On success, the icon, the model's liked flag and count, and the label
                        // are all updated, so a later bindData redraws the same state. The button
                        // stays disabled.
                        imgLike.setImageResource(R.drawable.awc_assist03);
                        mclsNews.setIs_like(1);
                        mclsNews.setLike_count(result);

                        String res = mContext.getString(R.string.str_zan);
                        txtLike.setText(String.format(res, result));

                    } else {
                        imgLike.setEnabled(true);
                    }
                }
            };
            asycLike.execute("");

        }
    };

    private class GetDataTask extends AsyncTask<Integer, Void, clsNews> {

        @Override
        protected clsNews doInBackground(Integer... params) {
            // Fetches the item from the web service by its ID, passing the logged-in user's ID.
            return new NewsWSHelper(mContext).getNewsBySingle(
                    mclsNews.getID(), 0, UserKeeper.getLoginID(mContext));
        }

        @Override
        protected void onPostExecute(clsNews result) {
            // Dismisses the dialog, then calls bindData, which renders the fields of mclsNews.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            bindData();
        }
    }

}
