/*
 * Drives MainActivity and its part buttons against the server given by StandIn.start(). It checks
 * which fragment each button shows, the banner, alarm and side menu, the rows, flags and read
 * colouring of each list, and the intents their clicks start. setUp empties listinfo, readitem and
 * listitemfa before each test, so tests that need read marks or favourites write them before
 * start() for the first load to see them. waitFor polls while running the main looper, and start
 * and part idle it for half a second so posted work and animations settle.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlsaRo.AlsaRo;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.net.NetCache;
import com.ellavel.zgwz.fragment.ListFragment_buzzwords;
import com.ellavel.zgwz.fragment.ListFragment_gossip;
import com.ellavel.zgwz.fragment.ListFragment_overseas;
import com.ellavel.zgwz.fragment.ListFragment_trending;
import com.ellavel.zgwz.ui.MainActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its four list parts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Started in setUp and stopped in tearDown. A test that stops it early reassigns it from
	 * StandIn.start(), so tearDown stops whichever server is running then.
	 */
	StandInServer server;
	/**
	 * Set by start or directly by the recreate test. part, text and list read it, so one of those
	 * must run first.
	 */
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The database outlives a test: no saved pages, read marks or favourites of another.
		for (String table : new String[] { "listinfo", "readitem", "listitemfa" }) {
			DatabaseHelper.getInstance().delete(table, null, null);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background loads post to it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of a 20 ms sleep plus an idle, about 10 seconds in all. The
		// sleep lets background threads finish, and idle runs what they posted to the main looper.
		// The final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	MainActivity start() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.zgwz.activity_main")).setup().get();
		// Advances the main looper clock by 500 ms so work posted or delayed during setup can run
		// before the test reads views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	/** Taps a part button and lets the indicator's slide end. */
	Fragment part(int button) {
		// Returns whatever fragment part_content holds once the click's posted work and the
		// half-second idle are done.
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity.getSupportFragmentManager().findFragmentById(R.id.part_content);
	}

	/** How many fragments the activity's FragmentManager lists as added (one entry each time). */
	static int added(FragmentActivity activity) {
		// Parses FragmentManager's dump between the "Added Fragments:" and "FragmentManager misc"
		// headings. Each entry there starts a line with two spaces and '#', so splitting on that
		// and subtracting one counts entries: two entries give three pieces and a result of 2. If
		// either heading is absent, indexOf gives -1 and substring throws.
		StringWriter dump = new StringWriter();
		activity.getSupportFragmentManager().dump("", null, new PrintWriter(dump), null);
		String text = dump.toString();
		return text.substring(text.indexOf("Added Fragments:"), text.indexOf("FragmentManager misc"))
				.split("\n  #").length - 1;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	ListView list() throws InterruptedException {
		// Waits for more than two adapter entries, then lays the list out 4000 pixels tall so the
		// rows the tests read exist as child views for getChildAt.
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	@Test
	public void mainScreenSwapsPartsShowsTheBannerOnPartOneOnlyAndTogglesTheMenu() throws Exception {
		// The first part must be ListFragment_overseas, with an AlsaRo view as the banner's first
		// child and both the banner and adcontent visible.
		start();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(
				R.id.part_content) instanceof ListFragment_overseas);
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.adFrame_Banner);
		assertTrue(banner.getChildAt(0) instanceof AlsaRo);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adcontent).getVisibility());
		// The push alarm is set and its time kept for the about screen.
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm());
		// The stored alarm time must be 19 characters long, the length of text in the yyyy-MM-dd
		// HH:mm:ss form.
		assertEquals(19, PerfHelper.getStringData("p_alarm_time_setting").length());

		assertTrue(part(R.id.main_part2) instanceof ListFragment_buzzwords);
		// Leaving part one hides adcontent. The chosen part's move indicator becomes VISIBLE, and
		// part one's becomes INVISIBLE so it keeps its space.
		assertEquals(View.GONE, activity.findViewById(R.id.adcontent).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_part2_move).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_part1_move).getVisibility());
		assertTrue(part(R.id.main_part4) instanceof ListFragment_gossip);
		assertTrue(part(R.id.main_part1) instanceof ListFragment_overseas);
		// Returning to part one must show adcontent again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adcontent).getVisibility());

		// title_menu toggles side_menu: the first click shows it and the second sets it GONE.
		activity.findViewById(R.id.title_menu).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.side_menu).getVisibility());
		activity.findViewById(R.id.title_menu).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.side_menu).getVisibility());
	}

	@Test
	public void aRecreatedMainScreenShowsTheFirstPartOnceWhicheverPartWasShown() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.zgwz.activity_main")).setup();
		activity = controller.get();
		// Switches to part three before recreating, so the checks show that the restored screen
		// neither brings back part three nor stacks part one over it.
		part(R.id.main_part3);
		// Two recreations in a row show the count stays at one instead of growing with each
		// restore.
		for (int shown = 0; shown < 2; shown++) {
			controller.recreate();
			activity = controller.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Both the FragmentManager's added list and the container's child views must hold
			// exactly one entry.
			assertEquals(1, added(activity));
			assertEquals(1, ((ViewGroup) activity.findViewById(R.id.part_content)).getChildCount());
			assertTrue(activity.getSupportFragmentManager().findFragmentById(
					R.id.part_content) instanceof ListFragment_overseas);
		}
		// The restored first part must still load its cards, starting with the ad row.
		waitFor(() -> text(R.id.title).startsWith("【推广】"));
	}

	@Test
	public void overseasShowsTheWaimeiCardsAndOpensTheReaderOrTheAdsLink() throws Exception {
		start();
		waitFor(() -> text(R.id.title).length() > 0);
		// The ad row comes first; one dot a card.
		assertEquals("【推广】海外旅行特惠", text(R.id.title));
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.yuandian)).getChildCount());

		// The right button steps from the ad card to the first article card, nid 101, whose flag
		// is shown.
		activity.findViewById(R.id.right).performClick();
		waitFor(() -> text(R.id.title).equals("外媒：中国高铁里程突破四万公里"));
		assertEquals("环球速递", text(R.id.author));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flag).getVisibility());
		// Clicking layout2 on an article card starts the reader. It gets position 0, five items,
		// which is the six cards minus the ad, and the clicked item.
		activity.findViewById(R.id.layout2).performClick();
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_article", reader.getAction());
		assertEquals(0, reader.getIntExtra("position", -1));
		assertEquals(5, ((List<?>) reader.getSerializableExtra("items")).size());
		assertEquals("101", ((Listitem) reader.getSerializableExtra("item")).nid);

		// Back on the ad card, layout2 starts an ACTION_VIEW intent for the ad's address under
		// ApiUrls.baseUrl instead of the reader.
		activity.findViewById(R.id.left).performClick();
		waitFor(() -> text(R.id.title).startsWith("【推广】"));
		activity.findViewById(R.id.layout2).performClick();
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals(ApiUrls.baseUrl + "/ad/2", ad.getDataString());
	}
	@Test
	public void overseasWithoutAnAnswerToastsAndReloadsWhenItsLoadingViewIsTapped() throws Exception {
		// Stopping the server before start makes the first load fail. That shows a toast and
		// leaves loading VISIBLE and content INVISIBLE.
		server.stop();
		start();
		waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.content).getVisibility());

		// The new server is kept in the field so tearDown stops it. Tapping the loading view
		// retries, and success sets loading GONE and content VISIBLE.
		server = StandIn.start();
		activity.findViewById(R.id.loading).performClick();
		waitFor(() -> text(R.id.title).length() > 0);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
	}

	@Test
	public void buzzwordsShowChaociInRowsOfThreeWithTheReadFlagAndOpenTheBuzzwordReader()
			throws Exception {
		// The read mark is written before start so the buzzword list sees it on its first load.
		// Its cell is the second one of the first row.
		NetCache.addReadItem("chaoci_202", "<html/>");
		NetCache.update("readitem", "chaoci_202", "read", "true");
		start();
		part(R.id.main_part2);
		// The five buzzwords are laid out three to a row: child 1 holds three cells and child 2
		// the last two, with child 0 before them.
		ListView list = list();
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		assertEquals(3, row.getChildCount());
		assertEquals(2, ((ViewGroup) list.getChildAt(2)).getChildCount());
		List<String> titles = new ArrayList<String>();
		// Appends the des text only when des is shown, because setTitleLayout can split a title
		// across the two views.
		for (int i = 0; i < 3; i++) {
			View cell = row.getChildAt(i);
			TextView des = (TextView) cell.findViewById(R.id.item_des);
			titles.add(((TextView) cell.findViewById(R.id.item_title)).getText()
					+ (des.getVisibility() == View.VISIBLE ? des.getText().toString() : ""));
		}
		assertEquals("[躺平, 内卷, 破防]", titles.toString());
		// Only the read cell shows item_flag.
		assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.item_flag).getVisibility());
		assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.item_flag).getVisibility());

		((ViewGroup) list.getChildAt(2)).getChildAt(1).findViewById(R.id.item_selector)
				.performClick();
		// The clicked cell is index 1 of the second row, so its position is 3 + 1 = 4 among the
		// five buzzwords, which all travel with the buzzword reader's intent.
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_article_bw", reader.getAction());
		assertEquals(4, reader.getIntExtra("position", -1));
		assertEquals(5, ((List<?>) reader.getSerializableExtra("items")).size());
		assertEquals("205", ((Listitem) reader.getSerializableExtra("item")).nid);
	}

	@Test
	public void trendingListsRedianWithFlagsAndReadColourAndOpensTheReader() throws Exception {
		NetCache.addReadItem("redian_303", "<html/>");
		NetCache.update("readitem", "redian_303", "read", "true");
		start();
		assertTrue(part(R.id.main_part3) instanceof ListFragment_trending);
		ListView list = list();
		// Six list entries for four items, since the reader below receives four.
		assertEquals(6, list.getCount());
		// Rows alternate sides and show the description; 301 is today's, 302 older and not hot,
		// 303 older and hot (and read).
		View r301 = list.getChildAt(1), r302 = list.getChildAt(2), r303 = list.getChildAt(3);
		assertEquals("国产大飞机执飞的新航线今日首航。",
				((TextView) r301.findViewById(R.id.listitem_title)).getText().toString());
		// Compares the drawable's resource id to tell the new flag from the hot one.
		assertEquals(R.drawable.listitem_flag_new, shadowOf(((ImageView) r301
				.findViewById(R.id.listitem_flag)).getDrawable()).getCreatedFromResId());
		// Row 302 hides its flag with INVISIBLE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, r302.findViewById(R.id.listitem_flag).getVisibility());
		assertEquals(R.drawable.listitem_flag_hot, shadowOf(((ImageView) r303
				.findViewById(R.id.listitem_flag)).getDrawable()).getCreatedFromResId());
		// Read row 303 is drawn in 0xFF999999 and unread row 302 in 0xFF222222, so the read colour
		// follows the readitem row written before start.
		assertEquals(0xFF999999, ((TextView) r303.findViewById(R.id.listitem_title))
				.getCurrentTextColor());
		assertEquals(0xFF222222, ((TextView) r302.findViewById(R.id.listitem_title))
				.getCurrentTextColor());

		// List position 2 gives reader position 1, one less, because the list's first entry is not
		// an item.
		list.performItemClick(r302, 2, 2);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_article", reader.getAction());
		assertEquals(1, reader.getIntExtra("position", -1));
		assertEquals("302", ((Listitem) reader.getSerializableExtra("item")).nid);
		assertEquals(4, ((List<?>) reader.getSerializableExtra("items")).size());
	}

	@Test
	public void gossipShowsTheHeadGalleryWithDotsAndOpensRowsAndHeadItems() throws Exception {
		start();
		assertTrue(part(R.id.main_part4) instanceof ListFragment_gossip);
		ListView list = list();
		// Checks the gallery's title and its two dots, one per head item, while list child 1 shows
		// the first row.
		assertEquals("知名歌手官宣新专辑", text(R.id.head_title));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.yuandian)).getChildCount());
		assertEquals("明星夫妇公益行走进山区",
				((TextView) list.getChildAt(1).findViewById(R.id.listitem_title)).getText()
						.toString());

		// As in the trending list, list position 2 becomes reader position 1, here item 402.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("402", ((Listitem) reader.getSerializableExtra("item")).nid);
		assertEquals(1, reader.getIntExtra("position", -1));

		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// A gallery click at index 1 opens head item 412, with the two head items as its list and
		// not the rows below.
		gallery.performItemClick(null, 1, 1);
		Intent head = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_article", head.getAction());
		assertEquals("412", ((Listitem) head.getSerializableExtra("item")).nid);
		assertEquals(2, ((List<?>) head.getSerializableExtra("items")).size());
	}
	@Test
	public void buzzwordCellStyleFollowsTheTitleLength() throws Exception {
		start();
		ListFragment_buzzwords buzzwords = (ListFragment_buzzwords) part(R.id.main_part2);
		Context context = activity;
		TextView title = new TextView(context), des = new TextView(context);
		// Results for the last argument 0: one character is drawn at 90 with des GONE, and three
		// characters are split into a two-character title at 36 and a one-character des at 18,
		// half that size.
		buzzwords.setTitleLayout("潮", title, des, 0);
		assertEquals(90f, title.getTextSize(), 0.01f);
		assertEquals(View.GONE, des.getVisibility());

		title = new TextView(context);
		des = new TextView(context);
		buzzwords.setTitleLayout("打工人", title, des, 0);
		assertEquals("打工", title.getText().toString());
		assertEquals("人", des.getText().toString());
		assertEquals(36f, title.getTextSize(), 0.01f);
		assertEquals(18f, des.getTextSize(), 0.01f);

		title = new TextView(context);
		des = new TextView(context);
		// Two characters with last argument 1 stay whole in title at 45, with des GONE.
		buzzwords.setTitleLayout("躺平", title, des, 1);
		assertEquals("躺平", title.getText().toString());
		assertEquals(45f, title.getTextSize(), 0.01f);
		assertEquals(View.GONE, des.getVisibility());

		// From 13 characters on, always the smallest size, whatever the random draw.
		for (int i = 0; i < 5; i++) {
			title = new TextView(context);
			// i % 3 gives 0, 1, 2, 0, 1, so every value of the last argument meets the
			// 13-character title.
			buzzwords.setTitleLayout("一二三四五六七八九十一二三", title, new TextView(context), i % 3);
			assertEquals(13.5f, title.getTextSize(), 0.01f);
		}
	}

	@Test
	public void aFavouriteIsRemovedByALongPressOnlyWhenConfirmed() throws Exception {
		// Two favourites with show_type 2 are stored before the fragment exists. The fragment
		// built from FAV_TAG2 and FAV_TAG must then list exactly these two rows.
		for (String nid : new String[] { "301", "302" }) {
			Listitem item = new Listitem();
			item.sa = "redian";
			item.nid = nid;
			item.title = item.des = "title " + nid;
			item.show_type = "2";
			item.getMark();
			DatabaseHelper.getInstance().insert(item, "listitemfa");
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListFragment_trending favourites = (ListFragment_trending) ListFragment_trending
				.newInstance("FAV_TAG2", "FAV_TAG");
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, favourites).commit();
		// Runs the add now, so the fragment's views and load start before waiting on its adapter.
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> favourites.adapter != null && favourites.adapter.getCount() == 2);

		ListView list = favourites.listView;
		// A long press at position 1 targets the first favourite, 301. The negative button
		// dismisses the dialog, and both rows must remain.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		assertEquals(2, DatabaseHelper.getInstance().count("listitemfa", "show_type='2'"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The positive button deletes 301, and the adapter reloads with 302 alone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> favourites.adapter != null && favourites.adapter.getCount() == 1);
		assertEquals("302", ((Listitem) favourites.adapter.getItem(0)).nid);
		assertEquals(0, DatabaseHelper.getInstance().count("listitemfa", "nid='301'"));

		// Deleting the last favourite leaves adapter null once loading ends and shows img_no_data.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> favourites.adapter == null && !favourites.loading);
		assertEquals(View.VISIBLE, favourites.rootView.findViewById(R.id.img_no_data)
				.getVisibility());
	}
}
