package com.fenrono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Drives the app as a person would under Robolectric: starts the stand-in servers, launches
 * LoadActivity, lets background work finish and follows the activities the app starts.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the stand-ins and LoadActivity, and returns it once its start-up task has ended. */
	public static Activity launch() throws Exception {
		StubServers.start();
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		waitUntil(() -> load.isFinishing() || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		return load;
	}

	/** Builds and shows the activity that {@code from} started last, or returns null if none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and waits for background work until the condition holds (30 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Gives the screen's background loads two seconds to land. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(100);
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into target/start/{name}.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
