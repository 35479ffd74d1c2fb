package com.fenrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	@Test
	public void firstLaunchRoutesToTheTutorial() throws Exception {
		Activity load = AppDriver.launch();
		assertTrue(load.isFinishing());
		assertEquals(TutorialActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}
}
