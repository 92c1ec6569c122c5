/*
 * Drives the picture feature end to end under Robolectric. openGroup launches the list screen,
 * waits for the server's groups, taps the first picture of a row and captures the viewer intent
 * that the tap starts. view and waitForShown then build the viewer from that intent and wait until
 * it shows a given title or loading text. setUp starts a fresh server and empties the saved-page
 * and favourite tables, and tearDown stops the server. The tests cover paging, favourites,
 * download, comments and hiding the title bar; surviving recreation; and a failed load followed by
 * a retry and a share.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ellavel.SettingsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.zgwz.ui.PicInfoActivity;
import com.ellavel.zgwz.ui.PicListActivity;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pictures: the list of picture groups, then the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	/**
	 * aFailedLoadOffersARetry... replaces this server mid-test, so tearDown stops whichever
	 * instance is current.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The database outlives a test: no saved pages or favourites of another.
		DatabaseHelper.getInstance().delete("listinfo", null, null);
		// The favourite check further down counts every row of listitemfa with a null selection,
		// so it reaches 0 only if the table starts empty.
		DatabaseHelper.getInstance().delete("listitemfa", null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The viewer as the list's tap on group 1 starts it. */
	Intent openGroup() throws Exception {
		// The side menu names the screen; the manifest must have it.
		Intent menu = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"com.ellavel.zgwz.ui.PicListActivity");
		// resolveActivity returns null when no declared activity matches this explicit component,
		// which fails the test before the screen is built.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(menu, 0) != null);
		// setup() runs the activity through create, start and resume, so the list begins loading
		// here.
		Activity pictures = Robolectric.buildActivity(PicListActivity.class, menu).setup().get();
		final ListView list = (ListView) pictures.findViewById(R.id.listview);
		// Three groups in rows of two, between the header and the footer.
		StartTest.waitFor(() -> list.getCount() == 4);
		// Position 1 is the first row after the header; passing a null convertView makes the
		// adapter build a fresh row.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals(2, row.getChildCount());
		assertEquals("秋日山景", ((TextView) row.getChildAt(0).findViewById(R.id.listitem_title)).getText());
		assertEquals("城市夜色", ((TextView) row.getChildAt(1).findViewById(R.id.listitem_title)).getText());
		// Under Robolectric the started activity is not launched but recorded, so the shadow can
		// hand back its intent.
		row.getChildAt(0).findViewById(R.id.listitem_icon).performClick();
		Intent viewer = shadowOf(pictures).getNextStartedActivity();
		// Callers build PicInfoActivity from this intent explicitly, so only its action and extras
		// are checked here.
		assertEquals("com.zgwz.activity_pic", viewer.getAction());
		return viewer;
	}

	/** Starts the viewer and waits for its pictures (or its failure). */
	static PicInfoActivity view(Intent intent, final String shown) throws Exception {
		// setup() returns before the pictures arrive, which is why the wait follows.
		final PicInfoActivity viewer = Robolectric.buildActivity(PicInfoActivity.class, intent)
				.setup().get();
		waitForShown(viewer, shown);
		return viewer;
	}

	/** Waits for the loading text or the picture title; the pager shows its first page after 500 ms. */
	static void waitForShown(final PicInfoActivity viewer, final String shown) throws Exception {
		// Polling every 100 ms until either view holds the expected text lets one helper serve
		// both the success title and the failure text shown in the loading view.
		StartTest.waitFor(Duration.ofMillis(100), () -> text(viewer, R.id.loading_text).equals(shown)
				|| text(viewer, R.id.draw_title).equals(shown));
		// One simulated second is twice the pager's 500 ms delay, so draw_title and draw_date are
		// filled when callers read them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void theListOpensTheViewerWhichPagesAGroupFavouritesAndDownloadsAPicture() throws Exception {
		final PicInfoActivity viewer = view(openGroup(), "远山");
		// The loading view is hidden once the pictures have arrived.
		assertEquals(View.GONE, viewer.findViewById(R.id.loading).getVisibility());
		assertEquals("晨雾中的远山。", text(viewer, R.id.draw_content));
		// draw_date starts with the position as "1/3" followed by spaces; the rest of the text is
		// not checked.
		assertTrue(text(viewer, R.id.draw_date).startsWith("1/3    "));

		ImageDetailViewPager pager = (ImageDetailViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// setCurrentItem moves the page at once, so title and counter read "2/3" without waiting.
		pager.setCurrentItem(1);
		assertEquals("红叶", text(viewer, R.id.draw_title));
		assertTrue(text(viewer, R.id.draw_date).startsWith("2/3    "));

		viewer.findViewById(R.id.title_fav).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The favourite is stored under nid '1' with show_type '1'; the second tap below removes
		// it, so the button toggles.
		assertEquals(1, DatabaseHelper.getInstance().count("listitemfa", "nid='1' and show_type='1'"));
		viewer.findViewById(R.id.title_fav).performClick();
		assertEquals(0, DatabaseHelper.getInstance().count("listitemfa", null));

		viewer.findViewById(R.id.title_download).performClick();
		// The download finishes off the main thread, so the test waits for the toast's prefix.
		StartTest.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 "));
		// The file name ends with the second picture's name, 1002, so the download saves the
		// picture now shown, not the group's first.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("_img_tupian_1_1002.png"));
		// substring(7) skips the six-character prefix and its space, leaving the saved file's
		// path.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(7)).isFile());

		viewer.findViewById(R.id.title_comment).performClick();
		// The comment screen receives the group id "1".
		assertEquals("1", shadowOf(viewer).getNextStartedActivity().getStringExtra("id"));

		// Calling the tap callback directly hides the title bar.
		viewer.onSingleTapConfirmed();
		assertEquals(View.GONE, viewer.findViewById(R.id.title).getVisibility());
	}

	@Test
	public void aRecreatedViewerShowsItsPictures() throws Exception {
		// The controller is kept so that recreate can be called on it.
		ActivityController<PicInfoActivity> controller = Robolectric.buildActivity(
				PicInfoActivity.class, openGroup()).setup();
		waitForShown(controller.get(), "远山");
		// After recreate, controller.get() returns the new instance, so every lookup below goes
		// through it and not through the destroyed one.
		controller.recreate();
		waitForShown(controller.get(), "远山");
		ImageDetailViewPager pager = (ImageDetailViewPager) controller.get().findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		// Waits until all three pages are attached to the pager before checking their images.
		StartTest.waitFor(() -> pager.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			android.widget.ImageView image = pager.getChildAt(i).findViewById(R.id.imageView);
			// Each page's image must load, which shows that the recreated viewer does not leave
			// pages blank.
			StartTest.waitFor(() -> image.getDrawable() != null);
		}
	}

	@Test
	public void aFailedLoadOffersARetryAndTheShareCarriesTheShownPicture() throws Exception {
		Intent intent = openGroup();
		// Stopping the server after the intent is captured makes only the viewer's load fail.
		server.stop();
		PicInfoActivity viewer = view(intent, "加载失败，点击重试");
		// The loading view stays visible to hold the retry text.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.loading).getVisibility());

		// The stopped server is not restarted; a new one is started and kept in the field so that
		// tearDown stops it.
		server = StandIn.start();
		// Tapping the failure text retries the load.
		viewer.findViewById(R.id.loading_text).performClick();
		waitForShown(viewer, "远山");

		viewer.findViewById(R.id.title_share).performClick();
		// Item 3 of the share dialog picks the "sina" target, as the sname extra confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent share = shadowOf(viewer).getNextStartedActivity();
		assertEquals("sina", share.getStringExtra("sname"));
		// picurl is the first picture, 1001, the one shown after the retry.
		assertEquals(ApiUrls.baseUrl + "/img/tupian/1/1001.png", share.getStringExtra("picurl"));
		assertTrue(share.getStringExtra("shorturl").startsWith("【远山】"));
	}
}
