package com.fenrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.NoticeAnnexlistFragment;
import com.fenrono.app.fragment.NoticeDetalFragment;
import com.fenrono.app.unit.SecurityHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sanvio.libs.view.SanvioImageView;

/** Jobs J7 to J15: home banners, notices, hot news, privileges, comments, newsletter, attachments. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@Test
	public void bannersShowAdvanceAndOpenTheirLinkWithParameters() throws Exception {
		MainActivity main = AppDriver.openMain();
		assertTrue(AppDriver.shownFragment(main) instanceof HomeFragment);
		ViewPager pager = main.findViewById(R.id.vpager);
		AppDriver.waitUntil(() -> pager.getChildCount() == 2 && images(pager).stream()
				.allMatch(image -> "3".equals(image.getStatus())));
		AppDriver.screenshot(main, "J7-home");
		assertEquals(0, pager.getCurrentItem());
		AppDriver.waitUntil(() -> pager.getCurrentItem() == 1);
		assertFalse(((ViewGroup) main.findViewById(R.id.lyNodes)).getChildAt(1).isEnabled());

		for (SanvioImageView image : images(pager)) {
			image.performClick();
		}
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri link = view.getData();
		assertEquals("www.fanclub.example", link.getHost());
		assertEquals("android", link.getQueryParameter("os"));
		String query = link.getEncodedQuery();
		assertEquals(SecurityHelper.encodeToSHA256WithoutKey(query.substring(0, query.indexOf("&hash="))),
				link.getQueryParameter("hash"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noticesListPageOpenWithAttachments() throws Exception {
		MainActivity main = AppDriver.openMain();
		PullToRefreshListView notices = main.findViewById(R.id.listView1);
		ListView list = notices.getRefreshableView();
		pull(notices, 600);
		AppDriver.waitUntil(() -> !notices.isRefreshing());
		assertEquals(10, rows(list));
		list.setSelection(10);
		AppDriver.settle();
		pull(notices, -600);
		AppDriver.waitUntil(() -> !notices.isRefreshing());
		assertEquals(11, rows(list));
		list.setSelection(0);
		AppDriver.settle();
		clickRow(list, 1);
		NoticeDetalFragment detail = (NoticeDetalFragment) AppDriver.shownFragment(main);
		assertEquals("續會提示", text(detail.getView(), R.id.txtTitle));
		AppDriver.screenshot(main, "J8-notice");
		detail.getView().findViewById(R.id.annexlist2).performClick();
		AppDriver.settle();
		NoticeAnnexlistFragment annexes = (NoticeAnnexlistFragment) AppDriver.shownFragment(main);
		ListView files = annexes.getView().findViewById(R.id.annex_list);
		assertEquals(2, files.getCount());
		clickRow(files, 0);
		assertEquals("http://app.club-app.example/club_app/Forms/form.png",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	private static java.util.List<SanvioImageView> images(ViewGroup pager) {
		java.util.List<SanvioImageView> images = new java.util.ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			images.add((SanvioImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0));
		}
		return images;
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the list row at this adapter position (headers included). */
	static void clickRow(ListView list, int position) throws InterruptedException {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		AppDriver.settle();
	}

	/** Drags a pull-to-refresh list by dy pixels (negative: pull up for the next page) and lets go. */
	private static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
