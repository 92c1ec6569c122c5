/*
 * Exercises the three article readers and the share flow against the server from StandIn.start().
 * rows fetches a list page through NetCache and builds Listitem objects the way the list fragments
 * do, and intent packs them into the extras the readers read. readitem reads back the readitem
 * table, which the readers fill as they load an article; the tests use its "read" column as the
 * sign that a page has finished. setUp clears the read and favourite tables and resets mode, text
 * size, user and the share binding in PerfHelper, because those preferences persist and the tests
 * change them. waitFor here polls the main looper every 50 ms, up to 200 times (about 10 s),
 * before a final assertion.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.net.NetCache;
import com.ellavel.zgwz.ui.AnimArticleActivity;
import com.ellavel.zgwz.ui.ArticleActivity;
import com.ellavel.zgwz.ui.ArticleActivity_Buzzword;
import com.ellavel.zgwz.ui.WeibofenxiangActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The article reader, the buzzword reader and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ReaderShareTest {
	StandInServer server;
	/**
	 * The DatabaseHelper singleton, kept for readitem and the favourite counts.
	 */
	DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		db = DatabaseHelper.getInstance();
		db.delete("readitem", null, null);
		db.delete("listitemfa", null, null);
		// Day mode and medium text are the starting state that the toggle assertions expect to
		// flip to "night" and "b".
		PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
		PerfHelper.setInfo("p_text_setting", "m");
		// Cleared so that the reader test can check that opening an article fills it.
		PerfHelper.setInfo("p_user_setting", "");
		// Starts unbound; the sina share test binds it only just before building the share screen.
		PerfHelper.setInfo("p_share_state_settingsina", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each round sleeps 50 ms and then idles the main looper, so results that background work
	 * posts to the main thread get delivered.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The last check runs once more after the loop, so a timeout fails with "timed out" and
		// not silently.
		assertTrue("timed out", done.call());
	}

	/** A list page's rows as the list fragments parse them (sa, list_type, isad kept). */
	static ArrayList<Listitem> rows(String cate, String sa, String listType) throws Exception {
		// Takes the "list" array of the server's response for cate; the test gives the other
		// arguments no further meaning.
		JSONArray list = new JSONObject(NetCache.getJson(ApiUrls.listUrlPrefix + "1", cate, 0, 10,
				"", true)).getJSONArray("list");
		ArrayList<Listitem> items = new ArrayList<Listitem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Listitem item = new Listitem();
			item.sa = sa;
			item.nid = o.getString("id");
			item.title = o.getString("title");
			item.icon = o.getString("icon");
			item.des = o.getString("des");
			// isad stays null when the server omits it, so only rows the server marks as ads carry
			// a value.
			item.isad = o.optString("isad", null);
			item.list_type = listType;
			// getMark fills n_mark, the key readitem queries by; without it no readitem lookup
			// would match.
			item.getMark();
			items.add(item);
		}
		return items;
	}

	/**
	 * When withItem is false, no "item" extra is set, so the reader must find the article from
	 * items and position alone.
	 */
	static Intent intent(String action, ArrayList<Listitem> items, int position, boolean withItem) {
		Intent intent = new Intent(action);
		intent.putExtra("position", position);
		intent.putExtra("items", items);
		if (withItem)
			intent.putExtra("item", items.get(position));
		return intent;
	}

	String readitem(Listitem item, String column) {
		// Reads one column of the readitem row whose n_mark matches the item.
		return db.queryField("readitem", column, "n_mark=?", new String[] { item.n_mark });
	}

	/** The overseas list's intent for its second row; waits until the page's article is shown. */
	AnimArticleActivity openReader(ArrayList<Listitem> items) throws Exception {
		// Position 1 is the row the reader opens, so its item is the one whose read flag is
		// awaited.
		final Listitem item = items.get(1);
		final AnimArticleActivity reader = Robolectric.buildActivity(AnimArticleActivity.class,
				intent("com.zgwz.activity_article", items, 1, true)).setup().get();
		// The reader writes "true" into read once the article is loaded, so the page has its html
		// when this returns.
		waitFor(() -> "true".equals(readitem(item, "read")));
		return reader;
	}

	@Test
	public void theReaderShowsTheArticleAndTogglesModeSizeAndFavourite() throws Exception {
		// sa "top" and list type "0" are the values the overseas list gives its rows.
		ArrayList<Listitem> items = rows("waimei", "top", "0");
		items.remove(0); // the overseas list leaves its ad out
		Listitem item = items.get(1);
		AnimArticleActivity reader = openReader(items);
		// Finds the WebView of page 1 through its "1_wb" tag.
		WebView web = web(reader, 1);
		assertTrue(readitem(item, "htmltext").contains(item.title));
		// The short URL is baseUrl + "/s/" + nid, for example baseUrl/s/101 for nid 101.
		assertEquals(ApiUrls.baseUrl + "/s/" + item.nid, readitem(item, "shorturl"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(item.title));
		// setUp cleared this preference; opening the reader filled it.
		assertFalse("registered", "".equals(PerfHelper.getStringData("p_user_setting")));

		// The mode toggle both stores the preference and calls the page's JavaScript dayMode, so
		// the preference and the page stay in step.
		reader.findViewById(R.id.title_date).performClick();
		assertEquals("night", PerfHelper.getStringData(PerfHelper.P_DATE_MODE));
		assertEquals("夜间模式已开启", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:dayMode('night')", shadowOf(web).getLastLoadedUrl());
		// Large text stores "b" and calls fontSize('b') on the page.
		reader.findViewById(R.id.big_text_btn).performClick();
		assertEquals("b", PerfHelper.getStringData("p_text_setting"));
		assertEquals("javascript:fontSize('b')", shadowOf(web).getLastLoadedUrl());

		// Article favourites are stored with show_type "0"; the buzzword test expects "1".
		reader.findViewById(R.id.title_fav).performClick();
		assertEquals("已成功收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.count("listitemfa", "nid=? and show_type=?", item.nid, "0"));
		reader.findViewById(R.id.title_fav).performClick();
		assertEquals(0, db.count("listitemfa", "nid=? and show_type=?", item.nid, "0"));

		// after a new comment the page loads its article again
		reader.findViewById(R.id.title_comment).performClick();
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), 1, null);
		waitFor(() -> "true".equals(readitem(item, "read")));

		// the page's comment link opens the user comments
		ShadowWebView shadowWeb = shadowOf(web);
		// Takes the first href ending in "yonghu" from the stored html and prefixes baseUrl,
		// forming the URL the page would navigate to.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*yonghu)\"")
				.matcher(readitem(item, "htmltext"));
		assertTrue(link.find());
		// A true result means the reader handles the link itself, starting the comment list in
		// place of loading it.
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web,
				ApiUrls.baseUrl + link.group(1)));
		Intent comments = shadowOf(reader).getNextStartedActivity();
		assertEquals("com.zgwz.activity_article_comment_list", comments.getAction());
		assertEquals(item.nid, comments.getStringExtra("id"));

		// a picture in the page: the large one is shown, and downloaded on request
		Object loadhtml = shadowWeb.getJavascriptInterface("loadhtml");
		// showImage is called by name through reflection, as the page calls the bridge registered
		// as "loadhtml".
		loadhtml.getClass().getMethod("showImage", String.class, String.class)
				.invoke(loadhtml, item.icon, item.title);
		// Idling runs whatever showImage posted to the main looper, so the dialog exists before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.ImageView image = dialog.findViewById(R.id.imageview);
		waitFor(() -> image.getDrawable() != null);
		dialog.findViewById(R.id.title_download).performClick();
		// String.valueOf turns a missing toast text into "null", so the check does not throw
		// before a toast appears.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));

		// swiping on shows the next article
		((ViewPager) reader.findViewById(R.id.view_pager)).setCurrentItem(2);
		// mCurrentItem follows the pager, so page 2 is the third item.
		assertEquals(items.get(2).nid, reader.mCurrentItem.nid);
	}

	@Test
	public void theAdEntryIsDroppedAndThePositionMovesBackOnlyForAnAdBeforeIt() throws Exception {
		// The hot list's rows get sa "redian" and list type "2".
		ArrayList<Listitem> items = rows("redian", "redian", "2");
		int count = items.size();
		Listitem ad = new Listitem();
		ad.isad = "true";
		// An ad at index 0 moves the tapped article from index 1 to 2, so position 2 is passed.
		items.add(0, ad);
		Listitem second = items.get(2);
		AnimArticleActivity reader = Robolectric.buildActivity(AnimArticleActivity.class,
				intent("com.zgwz.activity_article", items, 2, false)).setup().get();
		// The ad is dropped and the position moves back from 2 to 1, the article's index in the
		// list without ads.
		assertEquals(1, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(second.nid, reader.mCurrentItem.nid);
		// ShareApplication.items holds the reader's list without the ad, so its size equals the
		// server's row count.
		assertFalse(ShareApplication.items.contains(ad));
		assertEquals(count, ShareApplication.items.size());

		// an ad after the tapped article leaves the position, in each reader
		items = rows("redian", "redian", "2");
		// With the ad at index 2, after the tapped position 1, the position stays 1.
		items.add(2, ad);
		reader = Robolectric.buildActivity(AnimArticleActivity.class,
				intent("com.zgwz.activity_article", items, 1, false)).setup().get();
		assertEquals(1, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(items.get(1).nid, reader.mCurrentItem.nid);

		items = rows("redian", "redian", "2");
		items.add(2, ad);
		ArticleActivity onePage = Robolectric.buildActivity(ArticleActivity.class,
				intent("com.zgwz.activity_article", items, 1, false)).setup().get();
		// The one-page reader keeps its fragment under the tag "article_activity"; it must hold
		// items[1], so an ad after the tapped row does not shift it.
		assertEquals(items.get(1).nid, ((AraticleFragment) onePage.getSupportFragmentManager()
				.findFragmentByTag("article_activity")).listItem.nid);

		// a buzzword without a picture opens too
		items = rows("chaoci", "chaoci", "1");
		// A null icon checks that the buzzword reader opens, and marks the row read, without a
		// picture.
		items.get(1).icon = null;
		items.add(2, ad);
		ArticleActivity_Buzzword buzzword = Robolectric.buildActivity(ArticleActivity_Buzzword.class,
				intent("com.zgwz.activity_article_bw", items, 1, false)).setup().get();
		assertEquals(1, ((ViewPager) buzzword.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("true", readitem(items.get(1), "read"));
	}

	@Test
	public void theOnePageReaderKeepsOneArticleAndItsTitleBarWhenRecreated() throws Exception {
		ArrayList<Listitem> items = rows("redian", "redian", "2");
		ActivityController<ArticleActivity> controller = Robolectric.buildActivity(
				ArticleActivity.class, intent("com.zgwz.activity_article", items, 1, false)).setup();
		controller.recreate();
		ArticleActivity reader = controller.get();
		AraticleFragment page = (AraticleFragment) reader.getSupportFragmentManager()
				.findFragmentByTag("article_activity");
		// After recreate, exactly one fragment is added, and its viewListener is the new activity
		// and not the destroyed one.
		assertEquals(1, MainScreenTest.added(reader));
		assertEquals(reader, page.viewListener);
		waitFor(() -> "true".equals(readitem(items.get(1), "read")));
	}

	@Test
	public void theBuzzwordReaderShowsItsPagesAndFavourite() throws Exception {
		ArrayList<Listitem> items = rows("chaoci", "chaoci", "1");
		Listitem item = items.get(1);
		ArticleActivity_Buzzword reader = Robolectric.buildActivity(ArticleActivity_Buzzword.class,
				intent("com.zgwz.activity_article_bw", items, 1, true)).setup().get();
		View pager = reader.findViewById(R.id.view_pager);
		// Buzzword pages tag their description views "<position>_des"; the text is two spaces
		// followed by des.
		assertEquals("  " + item.des, ((TextView) pager.findViewWithTag("1_des")).getText().toString());
		assertEquals("true", readitem(item, "read"));
		// The buzzword reader stores the row's icon as its share_image.
		assertEquals(item.icon, readitem(item, "share_image"));
		// after its delay the reader asks for the page's short URL
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// waitFor then waits for the server's answer to reach the readitem row.
		waitFor(() -> (ApiUrls.baseUrl + "/s/" + item.nid).equals(readitem(item, "shorturl")));

		// The buzzword reader's buttons have their own ids, and its favourites are stored with
		// show_type "1".
		reader.findViewById(R.id.favorite).performClick();
		assertEquals("已成功收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.count("listitemfa", "nid=? and show_type=?", item.nid, "1"));
		reader.findViewById(R.id.date).performClick();
		assertEquals("night", PerfHelper.getStringData(PerfHelper.P_DATE_MODE));
		reader.findViewById(R.id.comment).performClick();
		assertEquals(item.nid, shadowOf(reader).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void sharingToSinaFillsTheShareScreenAndSendsIt_SmsBuildsTheSmsIntent() throws Exception {
		ArrayList<Listitem> items = rows("waimei", "top", "0");
		items.remove(0);
		Listitem item = items.get(1);
		AnimArticleActivity reader = openReader(items);
		reader.findViewById(R.id.title_share).performClick();
		// Item 2 builds an ACTION_SENDTO intent whose sms_body is the bracketed title followed by
		// ShareApplication.appIntroduces.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent sms = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("【" + item.title + "】" + ShareApplication.appIntroduces,
				sms.getStringExtra("sms_body"));

		reader.findViewById(R.id.title_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 starts WeibofenxiangActivity by explicit component.
		shadowOf(dialog).clickOnItem(3);
		Intent sina = shadowOf(reader).getNextStartedActivity();
		assertEquals(WeibofenxiangActivity.class.getName(), sina.getComponent().getClassName());

		// The binding is set before the share screen is built, since that screen shows the bound
		// name in share_bind_text.
		PerfHelper.setInfo("p_share_state_settingsina", true);
		PerfHelper.setInfo("p_share_name_settingsina", "reader_sina");
		WeibofenxiangActivity share = Robolectric.buildActivity(WeibofenxiangActivity.class, sina)
				.setup().get();
		String text = ((EditText) share.findViewById(R.id.share_conmment)).getText().toString();
		// The text starts with the bracketed title, a space and the short URL, for example "...】
		// baseUrl/s/101"; the rest is not checked.
		assertTrue(text, text.startsWith("【" + item.title + "】 " + ApiUrls.baseUrl + "/s/" + item.nid));
		assertEquals("reader_sina", ((TextView) share.findViewById(R.id.share_bind_text)).getText());
		// picurl is baseUrl + icon, so list icons are paths relative to the server.
		assertEquals(ApiUrls.baseUrl + item.icon, share.picurl);
		share.findViewById(R.id.share_btn).performClick();
		// Sending finishes asynchronously, and on success the screen finishes itself.
		waitFor(() -> share.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	static WebView web(Activity reader, int position) {
		// Pages are tagged "<position>_wb", so position 1 gives "1_wb"; assertNotNull fails when
		// that page has not been built.
		WebView web = (WebView) reader.findViewById(R.id.view_pager).findViewWithTag(position + "_wb");
		assertNotNull(web);
		return web;
	}
}
