/*
 * Tests open the main activity's left-menu screens by clicking their menu entries through
 * AppDriver. They check the shown fragment's texts and the intents the activity starts, read
 * through shadowOf(main).getNextStartedActivity. The discussions test opens a real HTTP connection
 * to the forum address the WebView loaded. The settings test cycles through the four languages,
 * checking texts and a tab icon's pixels against resource PNGs. It also toggles push and checks
 * back navigation, where assertExitAsked presses back and expects the leave dialog. shows walks a
 * view tree recursively for a visible TextView with exact text.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.fragment.AboutCenterFragment;
import com.fenrono.app.fragment.ClsuseFragment;
import com.fenrono.app.fragment.ContactFragment;
import com.fenrono.app.fragment.DiscusstFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;

/** The left menu's about, contact, discussions, rate/share and settings screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubJobsTest {

	@Test
	public void aboutPageOpensFromTheMenuWhoseButtonOpensAndClosesIt() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.layout_about);
		Fragment about = AppDriver.shownFragment(main);
		assertTrue(about instanceof AboutCenterFragment);
		assertEquals(main.getString(R.string.about_member_center), text(about, R.id.txtBarTitle));
		assertTrue(shows(about.getView(), main.getString(R.string.lay_about_body)));
		// On a top-level screen, the left bar button toggles the left menu: the first tap opens it
		// and the second closes it.
		about.getView().findViewById(R.id.imgBarLeft).performClick();
		assertTrue(main.getLeftMenuView().menu.isMenuShowing());
		about.getView().findViewById(R.id.imgBarLeft).performClick();
		assertFalse(main.getLeftMenuView().menu.isMenuShowing());
	}

	@Test
	public void contactScreenSwitchesOfficesMovesTheMapAndOpensTheAddress() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.layout_contact);
		View contact = AppDriver.shownFragment(main).getView();
		// Before an office is chosen, the map view's text is just "Map".
		assertEquals("Map", text(contact, R.id.map));
		// Choosing the TW office shows its details, hides the HK ones, and moves the map to the TW
		// coordinates.
		AppDriver.click(main, R.id.txt_tw);
		assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_twdetail).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.txt_hkdetail).getVisibility());
		assertTrue(text(contact, R.id.map).contains("25.033943, 121.542075"));
		AppDriver.click(main, R.id.imageAddressTW);
		Intent geo = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The address icon starts a geo intent with the office coordinates and its address,
		// URI-encoded, as the query.
		assertEquals("geo:25.033943,121.542075?q=" + Uri.encode(main.getString(R.string.address_tw)), geo.getDataString());
		AppDriver.click(main, R.id.txt_hk);
		assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_hkdetail).getVisibility());
		assertTrue(text(contact, R.id.map).contains("22.3213889097, 114.2061679758"));
		AppDriver.click(main, R.id.imageAddressHK);
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("geo:22.3213889097,114.2061679758?q="));
		// Leaving and opening it again builds a new map in the new screen.
		AppDriver.click(main, R.id.layout_about);
		AppDriver.click(main, R.id.layout_contact);
		assertEquals("Map", text(AppDriver.shownFragment(main), R.id.map));
	}

	@Test
	public void discussionsShowTheForumPage() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.layout_discuss);
		Fragment discuss = AppDriver.shownFragment(main);
		assertEquals(main.getString(R.string.discussions), text(discuss, R.id.txtBarTitle));
		String url = shadowOf((WebView) discuss.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(DiscusstFragment.FORUM_URL, url);
		// This makes a real network request, so the test needs network access and the page to
		// answer 200 with HTML.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
	}

	@Test
	public void ratingOpensTheStorePageAndSharingSendsTheText() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.lyGiveScore);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.fenrono.app", rate.getDataString());
		AppDriver.click(main, R.id.lyShareApp);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The share text holds the download line and ends with the app's download page address.
		assertTrue(text.contains(main.getString(R.string.share_dl_app)));
		assertTrue(text.endsWith("http://www.fanclub.example/app/index.html"));
	}

	@Test
	public void settingsSwitchLanguagePushAndShowTermsAndVersion() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.layout_more);
		Fragment more = AppDriver.shownFragment(main);
		// The arrays are indexed by the language dialog's item position, 0 to 3, in the same order
		// as names.
		String[] names = {"繁體中文", "简体中文", "English", "日本語"}, menu = {"聯絡我們", "联系我们", "Contact Us", "お問い合わせ"},
				title = {"更多", "更多", "More", "その他"}, label = {"語言", "语言", "Language", "言語"},
				tabs = {"drawable", "drawable-zh-rCN", "drawable-en", "drawable-ja"};
		// The order 2, 3, 1, 0 makes each pick a change and ends on item 0, the language the rest
		// of the test then runs in.
		for (int lang : new int[] {2, 3, 1, 0}) {
			more.getView().findViewById(R.id.txtLanguage).performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(lang);
			AppDriver.idle();
			assertEquals(names[lang], text(more, R.id.txtLanguage));
			assertEquals(menu[lang], ((TextView) main.findViewById(R.id.txtContactUs)).getText().toString());
			assertEquals(title[lang], text(more, R.id.txtBarTitle));
			assertEquals(label[lang], text(more, R.id.lblLanguage));
			ImageView tab = main.findViewById(R.id.imgCalendar);
			// The icon bitmap must match pixel for pixel the PNG in that language's drawable
			// folder. The relative path assumes the module root is the working directory.
			assertTrue(tabs[lang], ((BitmapDrawable) tab.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(
					new FileInputStream("src/main/res/" + tabs[lang] + "/icon05_01.png"))));
		}
		// lyONOFF stops push and disables btnON; a second tap restarts push and enables btnON
		// again.
		AppDriver.click(main, R.id.lyONOFF);
		assertTrue(JPushInterface.isPushStopped(main));
		assertFalse(more.getView().findViewById(R.id.btnON).isEnabled());
		AppDriver.click(main, R.id.lyONOFF);
		assertFalse(JPushInterface.isPushStopped(main));
		assertTrue(more.getView().findViewById(R.id.btnON).isEnabled());
		assertEquals(main.getString(R.string.str_versions) + " 1.0", text(more, R.id.versions));
		AppDriver.click(main, R.id.clause);
		Fragment terms = AppDriver.shownFragment(main);
		assertTrue(terms instanceof ClsuseFragment);
		assertEquals(main.getString(R.string.chinaClause), text(terms, R.id.clsuseview));

		// Back from the terms shows More, a top-level screen that asks before leaving, as Contact does
		// when it opens next.
		AppDriver.back(main);
		// Back from the terms must return the same More fragment instance, compared with ==.
		assertTrue(AppDriver.shownFragment(main) == more);
		assertExitAsked(main);
		// The terms are opened again before Contact, so Contact is reached from a screen that is
		// not top level.
		AppDriver.click(main, R.id.clause);
		AppDriver.click(main, R.id.layout_contact);
		assertTrue(AppDriver.shownFragment(main) instanceof ContactFragment);
		assertExitAsked(main);
	}

	private static void assertExitAsked(MainActivity main) throws Exception {
		// On a top-level screen, back shows the leave dialog. Its negative button dismisses the
		// dialog and keeps the activity running.
		AppDriver.back(main);
		assertEquals(main.getString(R.string.dialogdetail), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}



	/** Whether a shown TextView under root has this text. */
	private static boolean shows(View root, String text) {
		// isShown is true only when the view and all its ancestors are visible, so texts in hidden
		// views do not count.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
