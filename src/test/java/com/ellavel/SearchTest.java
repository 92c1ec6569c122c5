/*
 * Tests the search screen against the server from StandIn.start(). setUp builds a SearchActivity
 * and keeps its ListView. type enters a keyword and presses search, searchFor waits until the
 * first result row carries the keyword, and tap clicks a result and returns the intent the screen
 * started. Result rows sit one below the header, so tap(0) clicks list position 1. The tests cover
 * a hit opening the right reader, recreation, and empty or unknown keywords.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.basefragment.ListFragment;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.setting.SearchActivity;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	StandInServer server;
	/**
	 * Reassigned after recreate, because the old references point to the destroyed instance.
	 */
	SearchActivity search;
	ListView list;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		search = Robolectric.buildActivity(SearchActivity.class,
				new Intent("com.zgwz.activity_st_search")).setup().get();
		list = (ListView) search.findViewById(R.id.listview);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void type(String keyword) {
		((EditText) search.findViewById(R.id.st_search_edittext)).setText(keyword);
		search.findViewById(R.id.st_search_btn).performClick();
	}

	/** Searches and waits for the list's first row (after the header) to have the keyword. */
	void searchFor(final String keyword) throws Exception {
		type(keyword);
		// A count above 2 means header, at least one row and footer; the instanceof check skips
		// those two, and the title check rejects rows left from the previous search.
		StartTest.waitFor(() -> list.getCount() > 2 && list.getItemAtPosition(1) instanceof Listitem
				&& ((Listitem) list.getItemAtPosition(1)).title.contains(keyword));
	}

	/** Taps the row and returns the reader's intent it starts. */
	Intent tap(int row) {
		// Position and id are both row + 1 to skip the header, so tap(0) clicks position 1.
		list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void aKeywordFindsTheStandInsArticleAndATapOpensItsReader() throws Exception {
		searchFor("高铁");
		// Header, one result and footer make 3.
		assertEquals(3, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("外媒：中国高铁里程突破四万公里",
				((TextView) row.findViewById(R.id.listitem_title)).getText().toString());
		assertEquals(View.GONE, search.no_data_view.getVisibility());
		Intent reader = tap(0);
		assertEquals("com.zgwz.activity_article", reader.getAction());
		// The reader gets the whole Listitem as the serializable "item" extra.
		assertEquals("101", ((Listitem) reader.getSerializableExtra("item")).nid);

		// A buzzword opens the buzzword reader.
		searchFor("躺平");
		// The reader's action comes from the result row, so a buzzword row gets the buzzword
		// reader's action.
		assertEquals("com.zgwz.activity_article_bw", tap(0).getAction());
	}

	@Test
	public void aRecreatedSearchHoldsOneListThatStillSearches() throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(
				SearchActivity.class, new Intent("com.zgwz.activity_st_search")).setup();
		controller.recreate();
		search = controller.get();
		list = (ListView) search.findViewById(R.id.listview);
		// The content container holds one child after recreate, so the list is not added a second
		// time.
		assertEquals(1, ((ViewGroup) search.findViewById(R.id.content)).getChildCount());
		type("不存在的词");
		// Idling after the empty view appears runs pending main-thread work before text_no_data is
		// checked.
		StartTest.waitFor(() -> search.no_data_view.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, search.findViewById(R.id.text_no_data).getVisibility());
		// The recreated screen still finds results.
		searchFor("高铁");
	}

	@Test
	public void anEmptyKeywordOnlyAsksAndAnUnknownOneShowsTheNoDataView() throws Exception {
		// A keyword of spaces counts as empty: only a toast appears, and the list fragment's
		// category is left unset, so no search ran.
		type("   ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((ListFragment) search.getSupportFragmentManager()
				.findFragmentById(R.id.content)).category);

		type("不存在的词");
		StartTest.waitFor(() -> search.no_data_view.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, search.findViewById(R.id.text_no_data).getVisibility());
		// The clear button empties the keyword field.
		search.findViewById(R.id.st_search_clear).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.st_search_edittext)).getText().toString());
	}
}
