/*
 * Displays one privilege item from the "clsPrivilege" argument: its title, its HTML content with
 * inline images and clickable links, and a header image. The header image is sized from the item
 * and loaded into a per-item folder. It is hidden when the item has no image URL, and loading is
 * skipped when the image view's status is "3".
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsPrivilege;
import com.fenrono.app.unit.URLImageParser;
import com.fenrono.app.view.TitleBarView;

import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class PrivilegeDetalFragment extends AWCFragment {

	private TextView txtTitle, txtContent;
	private SanvioImageView imgPhoto;

	/**
	 * setupView dereferences this, so the arguments must carry it.
	 */
	private clsPrivilege mclsPrivilege;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.f_privilege_detal, container, false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {
			mclsPrivilege = oArguments.getParcelable("clsPrivilege");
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
		txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);
		imgPhoto = (SanvioImageView) mBaseView.findViewById(R.id.imgPhoto);
		txtContent = (TextView) mBaseView.findViewById(R.id.txtContent);
	}

	/**
	 * 页面效果设置
	 */
	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_annunciate);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);

		txtTitle.setText(mclsPrivilege.getTitle());
		URLImageParser imageParser = new URLImageParser(mContext, txtContent);
		// URLImageParser supplies the inline images and draws them into txtContent; no tag handler
		// is used.
		Spanned htmlSpan = Html.fromHtml(mclsPrivilege.getContent(), imageParser, null);
		txtContent.setText(htmlSpan);
		// Without this movement method, links in the HTML would not respond to taps.
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());

		// The first two entries of the size array are passed as the image view's size.
		int[] size = mclsPrivilege.getImgeSize();
		imgPhoto.setImageViewSize(size[0], size[1]);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_XY);

		// On status "3" the size and default image stay as set, and no load is started.
		if (imgPhoto.getStatus().equals("3"))
			return;
		
		// LoadImage receives both url[0] and url[1], so a non-null array needs at least two
		// entries.
		String[] url = mclsPrivilege.getImgeUrl();
		if (url != null) {
			// Cache path per privilege, for example root + "Privilege/12/" for ID 12.
			String mPhotoPath = FileUtils.getFileRootDir(mContext) + "Privilege/" + mclsPrivilege.getID() + "/";
			imgPhoto.LoadImage(mPhotoPath, url[0], url[1], null, new ImageCache());
		} else {
			imgPhoto.setVisibility(View.GONE);
		}
	}

}
