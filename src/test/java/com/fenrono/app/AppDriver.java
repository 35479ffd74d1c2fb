package com.fenrono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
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
		waitUntil(() -> load.isFinishing() || latestDialogMessage() != null);
		return load;
	}

	/**
	 * Launches the app as on a later run (the tutorial already seen) and returns MainActivity,
	 * closing the launch ad with its close button when the app shows one.
	 */
	public static MainActivity openMain() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Tutorial", Context.MODE_PRIVATE)
				.edit().putBoolean("ShowTutorial", false).commit();
		Activity activity = follow(launch());
		if (activity instanceof ADActivity) {
			activity.findViewById(R.id.imgColse).performClick();
			activity = follow(activity);
		}
		return (MainActivity) activity;
	}

	/** Logs in through the left menu's login screen and confirms the welcome message. */
	public static void login(MainActivity main, String user, String password) throws Exception {
		click(main, R.id.txt_loginin);
		((TextView) main.findViewById(R.id.editUserName)).setText(user);
		((TextView) main.findViewById(R.id.editPwd)).setText(password);
		click(main, R.id.btnLogin);
		waitUntil(() -> latestDialogMessage() != null && !latestDialogMessage()
				.equals(main.getString(R.string.login_msg0003)));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** Picks a language (0 Traditional Chinese, 2 English) in the settings screen of the left menu. */
	public static void language(MainActivity main, int which) throws InterruptedException {
		click(main, R.id.layout_more);
		click(main, R.id.txtLanguage);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		choices.performItemClick(choices.getChildAt(which), which, which);
		settle();
	}

	/** Clicks the view with this id in the activity's window and lets the app settle. */
	public static void click(Activity activity, int id) throws InterruptedException {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		settle();
	}

	/** Clicks the view with this id under root (a screen, a row or a dialog) and lets the app settle. */
	public static void click(View root, int id) throws InterruptedException {
		root.findViewById(id).performClick();
		settle();
	}

	/** Presses and releases the Back key in the activity and lets the app settle. */
	public static void back(Activity activity) throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Fragment fragment, int id) {
		return text(fragment.getView(), id);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Picks the entry at this position in the list dialog that shows. */
	public static void pickItem(int position) throws InterruptedException {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
		settle();
	}

	/** The fragment that shows in the main screen's content area. */
	public static Fragment shownFragment(FragmentActivity activity) {
		Fragment shown = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible() && fragment.getId() == R.id.lyFragment) {
				shown = fragment;
			}
		}
		return shown;
	}

	/** The message of the dialog that shows now, or null. */
	public static String latestDialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	public static void clickDialogButton(int which) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}

	/**
	 * Builds and shows the activity that {@code from} started last, or returns null if none. The
	 * intent goes through a Parcel first, as it does on a device.
	 */
	public static Activity follow(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null || started.getComponent() == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent next = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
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

	/** Hands the result that a finished activity set to the activity that started it, as the system does. */
	public static void returnResult(Activity parent, Activity child) throws InterruptedException {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settle();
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

	/** Runs the main looper until the app's background tasks have ended (10 s at most). */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0, quiet = 0; i < 500 && quiet < 5; i++) {
			idle();
			quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
			Thread.sleep(20);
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
