/*
 * Pages banner images in a ViewPager, creating one BannerItemView per clsBannerSetting when a page
 * is instantiated and destroying it when the pager drops it. Every page shares one ImageCache plus
 * a local folder and download URL, both ending in "Banner/". Each page gets its own BannerClick
 * listener, which opens the banner's link in a browser through SystemMethod.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.BannerItemView;
import com.fenrono.app.dbclass.clsBannerSetting;
import com.fenrono.app.unit.Configure;
import com.fenrono.app.unit.SystemMethod;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;

public class BannerAdapter extends PagerAdapter
{
	private Context mContext = null;

	private ImageCache mImageCache = null;

	private String mImageRootPath = null;
	private String mImageRootUrl = null;

	private List<clsBannerSetting> mocolBannerSettings = null;

	private Fragment mFragment = null;

	public BannerAdapter(Context pContext, List<clsBannerSetting> pocolBannerSettings, Fragment poFragment)
	{
		super();

		mContext = pContext;

		mImageCache = new ImageCache();

		// The local root comes from FileUtils and the remote root from Configure.DOWNLOAD_URL.
		// Each page passes both to SetView, so cached files and download URLs share the same
		// "Banner/" layout.
		mImageRootPath = FileUtils.getFileRootDir(pContext) + "Banner/";
		mImageRootUrl = Configure.DOWNLOAD_URL + "Banner/";

		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(pocolBannerSettings == null)
		{
			mocolBannerSettings = new ArrayList<clsBannerSetting>();
		}
		else
		{
			mocolBannerSettings = pocolBannerSettings;
		}

		mFragment = poFragment;
	}

	@Override
	public int getCount()
	{
		return mocolBannerSettings.size();
	}

	public List<clsBannerSetting> getDataList()
	{
		return mocolBannerSettings;
	}

	public void setDataList(List<clsBannerSetting> pocolBannerSettings)
	{
		mocolBannerSettings = pocolBannerSettings;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject)
	{
		// A page matches its key object only when both are the same instance, because
		// instantiateItem returns the view itself as the key.
		return paramView == (View)paramObject;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		BannerItemView oGallaryItemView = (BannerItemView)object;

		// The view's own cleanup runs before it is removed from the pager, while it is still
		// attached.
		oGallaryItemView.DestroyView();

		((ViewPager)container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		BannerItemView oGallaryItemView = new BannerItemView(mContext);

		clsBannerSetting oClsBannerSetting = mocolBannerSettings.get(position);

		oGallaryItemView.SetView(oClsBannerSetting, new BannerClick(oClsBannerSetting), mImageCache, mImageRootPath, mImageRootUrl);

		((ViewPager)container).addView(oGallaryItemView, 0);

		return oGallaryItemView;
	}

	private class BannerClick implements View.OnClickListener
	{
		private clsBannerSetting mBanner = null;

		public BannerClick(clsBannerSetting rBanner)
		{
			mBanner = rBanner;
		}

		@Override
		public void onClick(View v)
		{
			String link = mBanner.getLink();

			// A null or empty link makes a click do nothing.
			if(TextUtils.isEmpty(link) == false)
			{
				SystemMethod.openWebsite(mContext, link);
			}
		}
	}
}
