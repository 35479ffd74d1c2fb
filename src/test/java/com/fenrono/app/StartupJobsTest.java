/*
 * Launches the app under Robolectric and checks its start-up jobs: the version check, the launch
 * sync of banners and ads, push-token registration, the launch ad, the tutorial, and moving
 * between tabs and menu rows. Each test starts from AppDriver.launch or openMain and follows the
 * activity that each screen starts. openAd turns the tutorial off in SharedPreferences so that a
 * launch reaches the ad. Database handlers, SharedPreferences and ShadowLog are read after a
 * launch to see what it stored or sent.
 */
package com.fenrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrono.app.dbclass.clsAppAD;
import com.fenrono.app.dbclass.clsBannerSetting;
import com.fenrono.app.dbhelper.AppADHandler;
import com.fenrono.app.dbhelper.BannerSettingHandler;
import com.fenrono.app.fragment.AboutCenterFragment;
import com.fenrono.app.fragment.ActivityHighlightsFragment;
import com.fenrono.app.fragment.AnnunciateFragment;
import com.fenrono.app.fragment.ContactFragment;
import com.fenrono.app.fragment.DiscusstFragment;
import com.fenrono.app.fragment.LoginFragment;
import com.fenrono.app.fragment.MoreFragment;
import com.fenrono.app.fragment.RegisterFragment;
import com.fenrono.app.fragment.SysEventFragment;
import com.fenrono.app.fragment.TrackFragment;
import com.fenrono.app.unit.AppADSetting;
import com.fenrono.app.unit.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.SystemUtil;
import stubserver.StubServers;

/** The start-up jobs: version check, launch sync, push registration, launch ad, tutorial, moving around. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

	/**
	 * All SharedPreferences, package info and database handlers in these tests are reached through
	 * this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void olderAppOffersTheUpdateAndEqualVersionGoesOn() throws Exception {
		Activity load = AppDriver.launch();
		assertNull(AppDriver.latestDialogMessage());
		// With the installed version current, a first launch shows no dialog and goes on to the
		// tutorial.
		assertEquals(TutorialActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());

		// Lowering the installed versionCode to 0 makes each launch in the loop below show the
		// update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		((AwcApp) app).getLocalVersion();
		// Both answers finish the load screen. Only the positive one opens an http link.
		for (int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			load = AppDriver.launch();
			assertEquals(app.getString(R.string.update_app_msg), AppDriver.latestDialogMessage());
			AppDriver.clickDialogButton(which);
			assertTrue(load.isFinishing());
			Intent next = shadowOf(load).getNextStartedActivity();
			if (which == AlertDialog.BUTTON_NEGATIVE) {
				assertNull(next);
			} else {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertTrue(next.getDataString().startsWith("http"));
			}
		}
	}

	@Test
	public void launchSyncStoresBannersAndAdAndLaterAsksOnlyForChanges() throws Exception {
		AppDriver.launch();
		BannerSettingHandler banners = new BannerSettingHandler(app);
		List<String> ids = bannerIds(banners);
		String bannerDate = banners.getUpdateDate();
		// The first launch must store banners, a date, ads and a positive ad setting, or the
		// second half checks nothing.
		assertFalse(ids.isEmpty());
		assertFalse(bannerDate.isEmpty());
		List<clsAppAD> ads = new AppADHandler(app).getAllAppADs();
		assertFalse(ads.isEmpty());
		assertTrue(app.getSharedPreferences(AppADSetting.TAG, Context.MODE_PRIVATE).getInt(AppADSetting.VAULE, 0) > 0);

		// A row that the server did not change since the stored date is not sent again.
		banners.deleteBannerSetting(ids.remove(0));
		AppDriver.launch();
		assertEquals(ids, bannerIds(banners));
		assertEquals(bannerDate, banners.getUpdateDate());
	}

	@Test
	public void launchRegistersThePushTokenWithTheClubServiceOnce() throws Exception {
		AppDriver.launch();
		GCMTools gcm = new GCMTools(app);
		String device = SystemUtil.GetDeviceID(app);
		// The wait ends only when the token is set and the club service holds the same token for
		// this device.
		AppDriver.waitUntil(() -> !gcm.getRegistrationId().isEmpty()
				&& gcm.getRegistrationId().equals(StubServers.clubTokens().get(device)));
		// The accepted token is recorded as saved, so a later launch sends it once, not twice.
		AppDriver.waitUntil(() -> gcm.getRegistrationId().equals(
				app.getSharedPreferences("gcmhelper", Context.MODE_PRIVATE).getString("saved_registration_id", "")));
		assertEquals(1, tokenSends());
		AppDriver.launch();
		// The sleep lets any extra send arrive before the exact count of 2 is checked.
		AppDriver.waitUntil(() -> tokenSends() > 1);
		Thread.sleep(1000);
		assertEquals(2, tokenSends());
	}

	@Test
	public void launchAdShowsItsImageAndLeavesOnceByButtonBackOrAfterItsSeconds() throws Exception {
		Activity ad = openAd();
		ImageView image = ad.findViewById(R.id.imgAD);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		// seconds is read before closing so the clock can be advanced by the ad's full auto-close
		// time afterwards.
		int seconds = AppADSetting.getAppAD_AutoClose_Seconds(app);
		AppDriver.click(ad, R.id.imgColse);
		assertTrue(ad.isFinishing());
		assertTrue(AppDriver.follow(ad) instanceof MainActivity);
		// The auto-close no longer runs: Home is not started a second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		assertNull(shadowOf(ad).getNextStartedActivity());

		ad = openAd();
		AppDriver.back(ad);
		assertTrue(ad.isFinishing());
		assertTrue(AppDriver.follow(ad) instanceof MainActivity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		assertNull(shadowOf(ad).getNextStartedActivity());

		ad = openAd();
		// One second short of the time the ad stays open, and the final second closes it. This
		// needs seconds of at least 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1));
		assertFalse(ad.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ad.isFinishing());
		assertTrue(AppDriver.follow(ad) instanceof MainActivity);
	}

	@Test
	public void offlineAStoredVideoAdIsSkippedForHome() throws Exception {
		// The first openAd runs the launch sync so that an ad row exists to turn into a video.
		openAd();
		AppADHandler ads = new AppADHandler(app);
		clsAppAD video = ads.getAllAppADs().get(0);
		video.setFileType(clsAppAD.AD_TYPE_VIDEO);
		video.setFile(Configure.DOWNLOAD_URL + "AppAD/ad.mp4");
		ads.updateAppAD(video);
		// With no active network, the launch finishes the ad screen at once and goes to Home.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity ad = openAd();
		assertTrue(ad.isFinishing());
		assertTrue(AppDriver.follow(ad) instanceof MainActivity);
	}

	@Test
	public void tutorialShowsOnFirstLaunchOnlyAndMoreReplaysIt() throws Exception {
		Activity tutorial = AppDriver.follow(AppDriver.launch());
		ViewPager pager = tutorial.findViewById(R.id.pager);
		// The tutorial must have at least two pages for the skip check to tell the last page from
		// the others.
		int last = pager.getAdapter().getCount() - 1;
		assertTrue(last > 0);
		for (int page = 0; page <= last; page++) {
			pager.setCurrentItem(page, false);
			AppDriver.idle();
			// Skip shows only on the last page, and the indicator child at the current index is
			// selected.
			assertEquals(page == last, tutorial.findViewById(R.id.btnSkip).getVisibility() == View.VISIBLE);
			assertTrue(((ViewGroup) tutorial.findViewById(R.id.layoutPager)).getChildAt(page).isSelected());
		}
		AppDriver.click(tutorial, R.id.btnSkip);
		MainActivity main = (MainActivity) AppDriver.follow(tutorial);
		assertNotNull(main);

		// Once the tutorial is skipped, the next launch leads somewhere other than the tutorial.
		Activity next = AppDriver.follow(AppDriver.launch());
		assertNotNull(next);
		assertFalse(next instanceof TutorialActivity);

		openMenuRow(main, R.id.layout_more);
		assertTrue(AppDriver.shownFragment(main) instanceof MoreFragment);
		AppDriver.click(main, R.id.layoutTutorial);
		Activity replay = AppDriver.follow(main);
		pager = replay.findViewById(R.id.pager);
		pager.setCurrentItem(last);
		AppDriver.click(replay, R.id.btnSkip);
		assertTrue(replay.isFinishing());
		// Replayed from More, skip only finishes the tutorial and starts no other activity.
		assertNull(shadowOf(replay).getNextStartedActivity());
	}

	@Test
	public void tabsAndMenuReachTheirScreensAndBackAsksBeforeLeaving() throws Exception {
		MainActivity main = AppDriver.openMain();
		// rows and rowScreens pair by index, so both arrays must keep the same order and length.
		int[] rows = {R.id.layout_about, R.id.layout_activity, R.id.layout_contact, R.id.layout_discuss,
				R.id.txt_loginin, R.id.btnRegister, R.id.layout_more};
		Class<?>[] rowScreens = {AboutCenterFragment.class, ActivityHighlightsFragment.class, ContactFragment.class, DiscusstFragment.class,
				LoginFragment.class, RegisterFragment.class, MoreFragment.class};
		for (int i = 0; i < rows.length; i++) {
			openMenuRow(main, rows[i]);
			assertEquals(rowScreens[i], AppDriver.shownFragment(main).getClass());
		}

		int[] tabs = {R.id.lyNews, R.id.lyAwc, R.id.lyCalendar};
		Class<?>[] tabScreens = {AnnunciateFragment.class, TrackFragment.class, SysEventFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			AppDriver.click(main, tabs[i]);
			assertEquals(tabScreens[i], AppDriver.shownFragment(main).getClass());
		}
		// Blog and Shop open separate activities, not fragments inside main.
		AppDriver.click(main, R.id.lyBlog);
		assertTrue(AppDriver.follow(main) instanceof BlogActivity);
		AppDriver.click(main, R.id.lyShop);
		assertTrue(AppDriver.follow(main) instanceof ShopActivity);

		AppDriver.click(main, R.id.lyNews);
		// Back on the news tab asks before leaving: negative keeps main open and positive finishes
		// it.
		for (int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			AppDriver.back(main);
			assertEquals(main.getString(R.string.dialogdetail), AppDriver.latestDialogMessage());
			AppDriver.clickDialogButton(which);
			assertEquals(which == AlertDialog.BUTTON_POSITIVE, main.isFinishing());
		}
	}

	/** Opens the left menu with the title bar's menu icon and clicks the row. */
	private static void openMenuRow(MainActivity main, int row) throws InterruptedException {
		View screen = AppDriver.shownFragment(main).getView();
		View icon = screen.findViewById(R.id.imgBarLeft);
		(icon != null ? icon : screen.findViewById(R.id.img_menu)).performClick();
		assertTrue(main.getLeftMenuView().menu.isMenuShowing());
		AppDriver.click(main, row);
		assertFalse(main.getLeftMenuView().menu.isMenuShowing());
	}

	private Activity openAd() throws Exception {
		// commit writes at once, so the launch on the next line already skips the tutorial. The
		// assertion message shows whatever opened instead of the ad.
		app.getSharedPreferences("Tutorial", Context.MODE_PRIVATE).edit().putBoolean("ShowTutorial", false).commit();
		Activity ad = AppDriver.follow(AppDriver.launch());
		assertTrue(String.valueOf(ad), ad instanceof ADActivity);
		return ad;
	}

	/** How many times the club service has answered a push token. */
	private static long tokenSends() {
		// This counts the log lines the app writes when the club service answers a token send.
		return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("RegAndroidDTToDataBase return data")).count();
	}

	private static List<String> bannerIds(BannerSettingHandler banners) {
		List<String> ids = new ArrayList<>();
		for (clsBannerSetting banner : banners.getAllBannerSettings()) {
			ids.add(banner.getBannerSettingID());
		}
		return ids;
	}
}
