package com.fenrono.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches LoadActivity against the stand-in servers, follows each screen
 * the app opens, pages through the tutorial and skips it as a person would, and writes a PNG of
 * each screen under target/start/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = AppDriver.launch();
		AppDriver.screenshot(activity, "1-LoadActivity");
		int step = 2;
		while ((activity = AppDriver.follow(activity)) != null) {
			AppDriver.screenshot(activity, step++ + "-" + activity.getClass().getSimpleName());
			if (activity instanceof TutorialActivity) {
				ViewPager pager = activity.findViewById(R.id.pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppDriver.idle();
				assertNotNull(activity.findViewById(R.id.btnSkip));
				activity.findViewById(R.id.btnSkip).performClick();
			}
		}
		System.out.println("Screens written to target/start/");
	}
}
