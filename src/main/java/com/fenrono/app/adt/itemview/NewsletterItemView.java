/*
 * Shows one newsletter as a title in the current app language, plus a cover image that is looked
 * up by name among the app's drawables according to the newsletter's date.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsNewsletter;
import com.fenrono.app.unit.LanguageSetting;

public class NewsletterItemView extends LinearLayout {

	private Context mContext;
	private clsNewsletter mclsNewsletter;

	private TextView txtTitle;
	private ImageView imageView1;

	public NewsletterItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_newsletter, this);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	public void setData(clsNewsletter pclsNewsletter) {
		mclsNewsletter = pclsNewsletter;
		reloadView();
	}

	public void reloadView() {
		txtTitle.setText(mclsNewsletter.getTitle(LanguageSetting.mCurLanguage));

		int imageResource = 0;
		String uri = "drawable/clubdefault";
		// Removing the dashes makes the first six characters year then month, and for the matched
		// years the name becomes "club" plus those six. Any other date keeps "clubdefault".
		String strDate = mclsNewsletter.getDate().replace("-", "");
		
		if (strDate.indexOf("2015") != -1) {
			uri = "drawable/club" + strDate.substring(0, 6);
		}else if (strDate.startsWith("2016")) {
			uri = "drawable/club" + strDate.substring(0, 6);
		}

		// getIdentifier looks the name up at run time and returns 0 when no drawable has that
		// name.
		imageResource = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
		imageView1.setImageResource(imageResource);
	}

	public void destroyView()
	{
	}

	public clsNewsletter getData() {
		return mclsNewsletter;
	}
}
