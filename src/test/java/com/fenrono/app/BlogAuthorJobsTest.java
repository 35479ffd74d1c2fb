/*
 * Exercises the blog tab's author tools, logged in as the artist account: writing a post with a
 * sub-post, saving it as a draft, resuming and publishing it, then editing, hiding, unhiding and
 * deleting posts. Activities are opened with AppDriver.follow, and results from finished editors
 * are handed back with AppDriver.returnResult, because under Robolectric they reach the parent
 * only that way. BlogAPIHelper reads the server directly to confirm what each screen sent, and the
 * feed helpers from BlogJobsTest read and drive the tab. The server's data carries over between
 * steps, so the second test restores the post it unhid before it ends.
 */
package com.fenrono.app;

import static com.fenrono.app.BlogJobsTest.clickInRow;
import static com.fenrono.app.BlogJobsTest.openBlog;
import static com.fenrono.app.BlogJobsTest.posts;
import static com.fenrono.app.BlogJobsTest.pullUp;
import static com.fenrono.app.BlogJobsTest.row;
import static com.fenrono.app.BlogJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.blog.AddBlogActivity;
import com.fenrono.app.blog.EditBlogActivity;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.bloghelper.BlogAPIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

/** The artist's tools in the blog tab, against the blog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlogAuthorJobsTest {

	@Test
	public void artistWritesAndPublishesAPostWithASubPost() throws Exception {
		FragmentActivity blog = openAsArtist();
		// The add button shows for the artist account.
		assertEquals(View.VISIBLE, blog.findViewById(R.id.imgAdd).getVisibility());
		Activity editor = create(blog);
		// A draft already on the server is reopened in EditBlogActivity instead of a blank editor.
		if (editor instanceof EditBlogActivity) {
			// A draft left on the blog (the stand-in starts with one) is resumed first: publish it.
			publish(editor);
			editor = create(blog);
		}
		assertTrue(editor instanceof AddBlogActivity);
		((TextView) editor.findViewById(R.id.textContent)).setText("Text");
		AppDriver.click(editor, R.id.img_home);
		assertNull(shadowOf(editor).peekNextStartedActivity());
		assertNull(new BlogAPIHelper().getDraftBlog());

		String title = "Post " + System.nanoTime();
		((TextView) editor.findViewById(R.id.textTitle)).setText(title);
		// With a title, saving creates the draft and opens it in the edit activity.
		AppDriver.click(editor, R.id.img_home);
		Activity edit = AppDriver.follow(editor);
		assertEquals(title, ((TextView) edit.findViewById(R.id.textTitle)).getText().toString());
		// The draft's id is read from the server so the sub-post and the feed can be checked
		// against it.
		String id = new BlogAPIHelper().getDraftBlog().getID();

		AppDriver.click(edit, R.id.btnAddSubBlog);
		Activity sub = AppDriver.follow(edit);
		((TextView) sub.findViewById(R.id.textTitle)).setText("Sub");
		((TextView) sub.findViewById(R.id.textContent)).setText("Sub text");
		// Saving the sub-post finishes its editor, and the server stores its content wrapped in a
		// paragraph tag.
		AppDriver.click(sub, R.id.img_home);
		assertTrue(sub.isFinishing());
		assertEquals("<p>Sub text</p>", new BlogAPIHelper().getSubBlogs(id).get(0).getPost_content());
		// Without handing the result back, the edit screen would not reload its sub-post list.
		AppDriver.returnResult(edit, sub);
		assertEquals(Arrays.asList("Sub text"), subPosts(edit));

		// Closed and resumed, the draft comes back with its sub-post.
		AppDriver.click(edit, R.id.img_menu);
		Activity resumed = create(blog);
		assertEquals(Arrays.asList("Sub text"), subPosts(resumed));
		publish(resumed);
		// Waits until the published post heads the feed.
		AppDriver.waitUntil(() -> posts(blog).indexOf(id) == 0);
		// rows is offset by one from posts, so entry 1 is the post at posts index 0.
		Blog post = (Blog) rows(blog).get(1);
		// The post is expected to come back member-only and marked as having a sub-post.
		assertTrue(post.isMemberOnly() && post.isHasSubBlog());
	}

	@Test
	public void artistEditsHidesAndDeletesAPost() throws Exception {
		// Builds the post directly through the API: a draft, a sub-post under its id, then
		// publishing it.
		StubServers.start();
		BlogAPIHelper api = new BlogAPIHelper();
		api.addBlog("575", "0", "Edit me", "<p>Text</p>", true);
		String id = api.getDraftBlog().getID();
		api.addBlog("575", id, "Sub", "<p>Sub</p>", true);
		api.publishBlog(id, "Edit me", "<p>Text</p>", false);
		FragmentActivity blog = openAsArtist();

		// Menu item 1 opens the post in the edit activity.
		menu(blog, id, 1);
		Activity edit = AppDriver.follow(blog);
		assertEquals(Arrays.asList("Sub"), subPosts(edit));
		ViewGroup subs = edit.findViewById(R.id.layoutSubPost);
		AppDriver.click(subs.getChildAt(0), R.id.btnEdit);
		Activity sub = AppDriver.follow(edit);
		// Text fields may carry surrounding whitespace, so it is trimmed before comparing.
		assertEquals("Sub", AppDriver.text(sub.getWindow().getDecorView(), R.id.textContent).trim());
		AppDriver.type(sub.getWindow().getDecorView(), R.id.textContent, "Sub edited");
		AppDriver.click(sub, R.id.img_home);
		AppDriver.returnResult(edit, sub);
		assertEquals("<p>Sub edited</p>", api.getSubBlogs(id).get(0).getPost_content());
		assertEquals(Arrays.asList("Sub edited"), subPosts(edit));

		AppDriver.click(edit, R.id.btnEditBlog);
		Activity add = AppDriver.follow(edit);
		ViewGroup previews = add.findViewById(R.id.layoutAttachment);
		int shown = previews.getChildCount();
		// Item 1 of the photo dialog starts the album chooser that pickPhoto answers.
		AppDriver.click(add, R.id.btnAddPhoto);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		pickPhoto(add, "content://com.android.providers.media.documents/document/image%3A42");
		// Each picked photo adds one preview at the end of the attachment list.
		assertEquals(shown + 1, previews.getChildCount());
		assertNotNull(((ImageView) previews.getChildAt(shown)).getDrawable());
		// A gallery that answers with a plain media URI adds a preview too.
		AppDriver.click(add, R.id.btnAddPhoto);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		pickPhoto(add, "content://media/external/images/media/42");
		assertEquals(shown + 2, previews.getChildCount());
		((TextView) add.findViewById(R.id.textTitle)).setText("Edited");
		((TextView) add.findViewById(R.id.textContent)).setText("Edited text");
		// Saving finishes the add screen; its result is passed back so the edit screen shows the
		// new title.
		AppDriver.click(add, R.id.btnSave);
		assertTrue(add.isFinishing());
		AppDriver.returnResult(edit, add);
		assertEquals("Edited", AppDriver.text(edit.findViewById(R.id.layoutParentBlog), R.id.textTitle));
		AppDriver.click(subs.getChildAt(0), R.id.btnDel);
		// The negative button cancels the delete, so the sub-post is still on the server.
		AppDriver.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, api.getSubBlogs(id).size());
		AppDriver.click(subs.getChildAt(0), R.id.btnDel);
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The delete runs in the background, so the test waits for the row to disappear.
		AppDriver.waitUntil(() -> subs.getChildCount() == 0);
		assertTrue(api.getSubBlogs(id).isEmpty());
		publish(edit);
		// Page 0 of all posts is expected to start with the edited one.
		Blog edited = api.getAllBlogs("575", null, 0, 0).get(0);
		assertEquals(id, edited.getID());
		assertEquals("Edited", edited.getPost_title());
		assertEquals("<p>Edited text</p>", edited.getPost_content());

		// Item 2 hides the post; the hidden-posts view reached with img_hide must then list it.
		menu(blog, id, 2);
		AppDriver.waitUntil(() -> !posts(blog).isEmpty() && !posts(blog).contains(id));
		AppDriver.click(blog, R.id.img_hide);
		AppDriver.waitUntil(() -> posts(blog).contains(id));
		// Item 3 deletes it, and it leaves the hidden list on the server too.
		menu(blog, id, 3);
		assertTrue(api.getHiddenBlogs("575", null).stream().noneMatch(b -> b.getID().equals(id)));
		AppDriver.waitUntil(() -> posts(blog).equals(Arrays.asList("112")));
		// Pulling up for more must add nothing beyond the one post left.
		pullUp(blog);
		assertEquals(Arrays.asList("112"), posts(blog));
		// Unhiding the last hidden post empties the tab.
		menu(blog, "112", 2);
		AppDriver.waitUntil(() -> posts(blog).isEmpty());
		assertTrue(AppDriver.shownFragment(blog).getView().findViewById(R.id.txtNoData).isShown());
		assertTrue(api.getHiddenBlogs("575", null).isEmpty());
		api.hiddeBlog("112"); // hidden again, as the stand-in starts, for the other tests
	}

	/**
	 * Logs in as the artist account and returns the activity holding the blog tab.
	 */
	private static FragmentActivity openAsArtist() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "andy", "andy1234");
		return openBlog(main);
	}

	/** Taps the add button and "create post" in its popup, and returns the editor that opens. */
	private static Activity create(FragmentActivity blog) throws Exception {
		// The add button opens a popup window; Robolectric's shadow application gives its content
		// view to find the create entry.
		AppDriver.click(blog, R.id.imgAdd);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textCreatePost).performClick();
		AppDriver.settle();
		return AppDriver.follow(blog);
	}

	/** The texts of the sub-posts that the post editor lists. */
	private static List<String> subPosts(Activity edit) {
		// Each row's text is trimmed, as in the assertions that compare them.
		ViewGroup subs = edit.findViewById(R.id.layoutSubPost);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < subs.getChildCount(); i++) {
			texts.add(AppDriver.text(subs.getChildAt(i), R.id.textContent).trim());
		}
		return texts;
	}

	/** Taps publish in the post editor and confirms. */
	private static void publish(Activity edit) throws Exception {
		// Publishing asks for confirmation; once confirmed, the editor must finish.
		AppDriver.click(edit, R.id.img_home);
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
	}

	/** Picks item i of a feed row's menu (0 bookmark, 1 edit, 2 hide, 3 delete). */
	private static void menu(FragmentActivity blog, String id, int i) throws Exception {
		// Opens the row's menu dialog, then picks item i in it.
		clickInRow(blog, row(blog, id), R.id.imgExp);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
		AppDriver.settle();
	}

	/** Answers the album chooser with a photo from the media store, as the gallery app does. */
	private static void pickPhoto(Activity add, String uri) {
		// Takes the chooser intent the add screen started, so the result can be tied to it.
		Intent chooser = shadowOf(add).getNextStartedActivity();
		Uri photo = Uri.parse(uri);
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] {{"/sdcard/DCIM/photo.png"}});
		// The cursor is registered on EXTERNAL_CONTENT_URI, so a query there returns one row with
		// the photo's file path.
		shadowOf(add.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		// Only the main looper is run here; the caller checks the previews at once.
		AppDriver.idle();
	}
}
