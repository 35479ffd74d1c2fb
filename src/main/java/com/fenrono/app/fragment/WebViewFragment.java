/*
 * Shows a web page in a WebView, taking a title, a content string and a type from the fragment
 * arguments. Type 0 loads the string as a URL; any other type renders it as HTML. The type also
 * decides what back does: a normal back press, a switch to the login screen, or a switch to the
 * home screen. The title bar's back button and the OnBackPress callback both end in onBackPress.
 */
package com.fenrono.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenrono.app.R;
import com.fenrono.app.unit.OnBackPress;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.view.TitleBarView;

public class WebViewFragment extends AWCFragment implements OnBackPress {
	/**
	 * Holds either a URL or an HTML document, depending on mType.
	 */
	private String mUrl = "";
	private ProgressBar progressBar1;
	private WebView webView;

	/**
	 * Not 0, so its content is rendered as HTML, but on back it behaves like type 0.
	 */
	public static final int TYPE_ONLINE_SHOP = 99;

	private int mType = 0;
	private String mTitle = "";

	/**
	 * Routes the title bar's back arrow through onBackPress, so it follows the same type rules as
	 * the system back key.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPress();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.f_webview, container, false);
		Bundle oArguments = getArguments();
		// Without arguments the fields keep their defaults: an empty string and type 0.
		if (oArguments != null) {
			mUrl = oArguments.getString("Url");
			mTitle = oArguments.getString("Title");
			mType = oArguments.getInt("Type", 0);
			Log.d("TAG", "222222222=" + mUrl);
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
		webView = (WebView) mBaseView.findViewById(R.id.webView1);
		progressBar1 = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(mTitle);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);
		mLeftMenuView.menu.addIgnoredView(webView);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);// 设置支持缩放
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setSupportZoom(true);// 设置是否支持变焦
		// With the wide viewport and overview mode both on, a page is first shown zoomed out to
		// fit the screen width.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		webView.setHapticFeedbackEnabled(false);
		// Type 0 carries a URL; any other type carries raw HTML
		if (mType == 0) {
			webView.loadUrl(mUrl);
		} else {
			// A null base URL means the HTML gets no base address, so relative links in it are not
			// resolved against any site.
			webView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is only ever hidden, so later page loads in this fragment show no
				// progress bar.
				if (progress == 100) {
					progressBar1.setVisibility(View.GONE);// 加载完网页进度条消失
				}
			}

		});
	}
	
	@Override
	public void onBackPress(){
		// Type 0 or 99 just hides the keyboard and goes back.
		if(mType == 0 || mType == TYPE_ONLINE_SHOP){
			SystemMethod.hideSoftInput(mContext);
			mBaseActivity.onBackPressed();
		} else if (mType == 1) {
			// Type 1 replaces the container with a new LoginFragment, without a back stack entry,
			// so back afterwards does not return to this page.
			ft = fm.beginTransaction();
			LoginFragment loginFragment = new LoginFragment();
			ft.replace(R.id.lyFragment, loginFragment).commitAllowingStateLoss();
		} else {
			// Any other type, such as 2, replaces the container with a new HomeFragment tagged
			// "HomeFragment", again without a back stack entry.
			ft = fm.beginTransaction();
			HomeFragment mHomeFragment = new HomeFragment();
			ft.replace(R.id.lyFragment, mHomeFragment, "HomeFragment").commitAllowingStateLoss();
		}
	}
}
