/*
 * Shows one track item in detail: its title, date, HTML content with inline images, like count and
 * attachment thumbnails, along with like and comment actions. The item is first taken from
 * DataManager by the ID in the arguments. setupView then either binds it at once or runs
 * GetDataTask, which refetches it by ID, writes the result back to DataManager and then binds it.
 * bindData defers bindAttachment until the attachment layout has a width. Liking posts to the web
 * service and updates the item and labels in place, while commenting rereads the item from
 * DataManager and opens a comment fragment over this one.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.dbclass.clsAttachment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.PageSize;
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

public class AndyTrackDetailFragment extends AWCFragment{

	/**
	 * The item on screen. It is loaded from the arguments, may be replaced by GetDataTask, is
	 * updated by the like task and is reread by the comment button. Every path that reads its ID
	 * needs it to be non-null.
	 */
	private clsAndyTrack mclsAndyTrack;
	private ScrollView scrollView;
	private TextView txtTitle;
	private TextView txtDisplayDate;
	private TextView txtContent;
	private TextView txtLike;
	private ImageView imgLike;
	private Button imgComment;
	private FlowLayout lyAttachment;
	
	/**
	 * One progress dialog shared by the load task and the like task; each of them dismisses it
	 * only if it is still showing.
	 */
	private ProgressDialog	mDialog;
	
	@Override
	public View onCreateView(LayoutInflater	Inflater,ViewGroup	container,Bundle	savedInstanceState)
	{
		mBaseView	=	Inflater.inflate(R.layout.f_news_detal,container,false);
		
		Bundle oArguments = getArguments();
		if( oArguments != null ){
			// The ID is read under the key "AndyTrackID". Without arguments the item stays null.
			String oAndyTrackID = oArguments.getString("AndyTrackID");
			mclsAndyTrack = DataManager.getAndyTrack(oAndyTrackID);
		}
		
		return	super.onCreateView(Inflater,container,savedInstanceState);
	}
	
	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}
	
	@Override
	protected void findView() {
		titleBarView =	(TitleBarView)	mBaseView.findViewById(R.id.titleBarView1);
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
		mDialog	= DialogUtils.CreateProgressDialog(mContext, R.string.loading);		
		titleBarView.setTitle(R.string.str_track);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE,null);		
		
		// Network state 3 binds the cached item directly, otherwise it is reloaded
		if( NetworkUtils.getNetWorkState(mContext) == 3){			
			bindData();
		}else{
			// The dialog is shown before the task starts and dismissed in the task's
			// onPostExecute.
			mDialog.show();
			new GetDataTask().execute();
		}
		
	}

	private class GetDataTask extends AsyncTask<Integer, Void, List<clsAndyTrack>>{

		@Override
		protected List<clsAndyTrack> doInBackground(Integer... params) {
			NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
			// Requests one page filtered by the current item's ID and the login ID; the first
			// element of the result is taken as the refreshed item.
			return oNewsWSHelper.getAndyTrack(PageSize.PAGE_SIZE, 0, 0, 0, mclsAndyTrack.getID(), UserKeeper.getLoginID(mContext));
		}
		
		@Override		
		protected void onPostExecute(List<clsAndyTrack> result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			
			// A null result, an empty list or a null first element keeps the cached item, so
			// bindData still shows what DataManager had.
			if( result != null && result.size() > 0 && result.get(0) != null){
				mclsAndyTrack = result.get(0);
				// Written back so that later lookups by ID, such as the comment button's, see the
				// fresh copy.
				DataManager.updateAndyTracks(mclsAndyTrack);
			}
			bindData();
		}
		
	}
	
	private void bindData()
	{
		scrollView.setVisibility(View.VISIBLE);
		txtTitle.setText(mclsAndyTrack.getTitle());
		txtDisplayDate.setText(mclsAndyTrack.getDate());
		
		URLImageParser p = new URLImageParser(mContext, txtContent);
		// URLImageParser is passed as the Html image getter, so img tags in the content load
		// through it into txtContent. The LinkMovementMethod set below makes links in the content
		// tappable.
		Spanned htmlSpan = Html.fromHtml(mclsAndyTrack.getContent(), p, null);
		txtContent.setText(htmlSpan);
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		String oLike = mContext.getString(R.string.str_zan);
		// str_zan is used as a format string that takes the like count as its argument.
		txtLike.setText(String.format(oLike, mclsAndyTrack.getLike_count()));
			
		// Posting runs bindAttachment after the current layout pass, when getWidth returns the
		// measured width rather than 0.
		lyAttachment.post(new Runnable() {
			
			@Override
			public void run() {
				bindAttachment(lyAttachment.getWidth());
			}
		});
		
		// 0 means not yet liked. Any other value shows the liked icon and disables the button so
		// the item cannot be liked again.
		if( mclsAndyTrack.getIs_like() == 0 ){
			 imgLike.setImageResource(R.drawable.awc_assist05);
		}else{
			 imgLike.setImageResource(R.drawable.awc_assist03);
			 imgLike.setEnabled(false);
		}
		
		imgLike.setOnClickListener(this.imgLikeClickListener);
		imgComment.setOnClickListener(imgCommentListener);
	}
	
	/**
	 * Builds one FlowItemView per attachment, sized from the layout width: a quarter of it for
	 * square cells, and twice that width for type 1. For example, a width of 800 gives 200×200
	 * cells and 400×200 for type 1. Type 0 attachments are also gathered into oAlbums, which goes
	 * to every view together with one shared ImageCache and the photo root directory. With no
	 * attachments the layout is hidden.
	 */
	private void bindAttachment(int iWidth)
	{		
		List<clsAttachment> oColAttachments = mclsAndyTrack.getAttachments();
		List<clsAttachment> oAlbums = new ArrayList<clsAttachment>();
		
		for (clsAttachment oitem : oColAttachments)
			if( oitem.getType() == 0 ){
				oAlbums.add(oitem);
			}
		
		ImageCache oImageCache = new ImageCache();
		
		String pPhotoRootPath = FileUtils.getFileRootDir(mContext)
				+ "HotNews/"; // 開始路徑

		if ( oColAttachments.size() > 0 )
		{			
			int iImageWidth = iWidth / 4;
			int iImageWidth1 = iImageWidth * 2;
			ViewGroup.MarginLayoutParams oParams = new ViewGroup.MarginLayoutParams(iImageWidth, iImageWidth);
			ViewGroup.MarginLayoutParams oParams1 = new ViewGroup.MarginLayoutParams(iImageWidth1, iImageWidth);
			
			for (clsAttachment oitem : oColAttachments)
			{
				FlowItemView oFlowItemView = new FlowItemView(mContext);				
				int iNowWidth = iImageWidth;
				
				if( oitem.getType() == 1){
					iNowWidth = iImageWidth1;
					oFlowItemView.setLayoutParams(oParams1);
				}else{
					oFlowItemView.setLayoutParams(oParams);
				}

				oFlowItemView.setData( oAlbums, oitem, iNowWidth, iImageWidth, pPhotoRootPath, oImageCache );
				lyAttachment.addView(oFlowItemView);
			}
		} else {
			lyAttachment.setVisibility(View.GONE);
		}
	}
	
	View.OnClickListener imgCommentListener = new	View.OnClickListener()
	{
		@Override
		public void	onClick(View	v)
		{
			// 刷新留言....
			mclsAndyTrack = DataManager.getAndyTrack(mclsAndyTrack.getID());			
			FragmentTransaction	fragmentTransaction	=	getFragmentManager().beginTransaction();
			SystemMethod.setFragmentAnim(fragmentTransaction);
			
			NewsCommentFragment f	=	new	NewsCommentFragment();
			
			Bundle	oArguments	=	new	Bundle();
			oArguments.putParcelableArrayList("CommentList",(ArrayList)	mclsAndyTrack.getCommentList());
			oArguments.putString("PID", mclsAndyTrack.getID());
			oArguments.putInt("Type", 3);
			f.setArguments(oArguments);
			
			// The comment fragment is added over lyFragment while this one is only hidden, not
			// removed. The back-stack entry lets Back pop the comment fragment and show this one
			// again as it was.
			fragmentTransaction.add(R.id.lyFragment, f);
			fragmentTransaction.hide(AndyTrackDetailFragment.this);
			fragmentTransaction.addToBackStack("");
			fragmentTransaction.commit();

		}
	};

	View.OnClickListener imgLikeClickListener = new	View.OnClickListener()
	{
		@Override
		public void	onClick(View	v)
		{
			// Only login status 1 may like; any other status shows the logcheck message dialog
			// instead.
			if( UserKeeper.GetLoginStatus(mContext) == 1){

				// Disabled before the request so repeated taps cannot send a second like while the
				// first is running.
				imgLike.setEnabled(false);
				
				AsyncTask<String, Integer, Integer> asycLike = new	AsyncTask<String, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(String...	Param)
					{
						NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
						// The returned value is used as the new like count, and -1 is treated as
						// failure.
						int iResultCount = oNewsWSHelper.likePost(mclsAndyTrack.getID(), UserKeeper.getLoginID(mContext));
						
						return iResultCount;
					}
					
					@Override
					protected void onPreExecute()
					{
						mDialog.show();
					}

					@Override
					protected	void	onPostExecute(Integer iResultCount)	
					{
						if (mDialog.isShowing())
							mDialog.dismiss();
						
						// On success the returned value replaces the count: for a result of 12,
						// the item stores is_like 1 and a count of 12, txtLike is formatted with
						// 12, and the button stays disabled. On -1 the button is re-enabled so the
						// user can retry.
						if( iResultCount != -1){
							imgLike.setImageResource(R.drawable.awc_assist03);
							mclsAndyTrack.setIs_like(1);
							mclsAndyTrack.setLike_count(iResultCount);
							String oLike = mContext.getString(R.string.str_zan);
							txtLike.setText(String.format(oLike, iResultCount));
						}else{
							imgLike.setEnabled(true);
						}
					}
				};
				
				asycLike.execute("");
			}else{
				MessageUtils.showMessageDialog(
		    			mContext,
		    			-1,
		    			R.string.logcheck,
		    			R.string.ok,
		    			-1,
		    			null,
						null);
			}
		}
	};
}
