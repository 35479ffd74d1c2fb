/*
 * Feeds a ViewPager one inflated page per tab. instantiateItem fills the page's image and text
 * from the two resource arrays at the same position, adds the page to the container and returns
 * the view itself as the page's key, which isViewFromObject and destroyItem then rely on.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;

/**
 * Tutorial pages, one for each tab of the bottom bar: its icon and what it offers.
 */
public class TutorialPagerAdapter extends PagerAdapter {
	private static final int[] ICONS = { R.drawable.icon01_01, R.drawable.icon02_01, R.drawable.icon03_01,
			R.drawable.icon04_01, R.drawable.icon05_01 };
	/**
	 * Must keep the length and order of ICONS, since getCount reads only ICONS and each index
	 * pairs one icon with one text.
	 */
	private static final int[] TEXTS = { R.string.tutorial_news, R.string.tutorial_blog, R.string.tutorial_shop,
			R.string.tutorial_track, R.string.tutorial_calendar };

	private Context mContext;

	public TutorialPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mContext).inflate(R.layout.item_tutorial_page, container, false);
		((ImageView) page.findViewById(R.id.imgTutorial)).setImageResource(ICONS[position]);
		((TextView) page.findViewById(R.id.txtTutorial)).setText(TEXTS[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
