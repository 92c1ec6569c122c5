/*
 * Exercises the app's non-UI helpers under Robolectric. It covers the shared DatabaseHelper's
 * listitemfa table, the n_mark that Listitem.getMark fills in, removing from a list through
 * Listitem equality, and the date, email, file-name and file-size utilities. The item factory
 * builds the marked rows the tests share.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.util.ZgwzUtil;
import com.utils.FileUtils;
import com.utils.RegularUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

	/**
	 * Calls getMark last, after sa, nid and title are set, because the tests compare the n_mark it
	 * fills in.
	 */
	static Listitem item(String sa, String nid, String title) {
		Listitem item = new Listitem();
		item.sa = sa;
		item.nid = nid;
		item.title = title;
		item.getMark();
		return item;
	}

	@Test
	public void favouritesAreStoredCountedReadBackAndRemovedByNidAndShowType() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		Listitem article = item("top", "7", "It's news");
		article.show_type = "0";
		Listitem buzzword = item("chaoci", "7", "Buzz");
		buzzword.show_type = "1";
		db.insert(article, "listitemfa");
		db.insert(buzzword, "listitemfa");

		// Both rows share nid 7 and differ only in show_type, so a count of 1 shows that the
		// show_type part of the where clause picks the row.
		assertEquals(1, db.count("listitemfa", "nid='7' and show_type='1'"));
		// Expects exactly one show_type '0' row, so listitemfa must hold no other such rows when
		// this runs. The title with its apostrophe and the n_mark must read back unchanged.
		List<Listitem> page = db.queryList("listitemfa", Listitem.class, "show_type='0'", 0, 10);
		assertEquals(1, page.size());
		assertEquals("It's news", page.get(0).title);
		assertEquals(article.n_mark, page.get(0).n_mark);

		// Deletes with bound arguments. The two counts afterwards show that only the buzzword row
		// went and the article row stays in the table.
		db.delete("listitemfa", "nid=? and show_type=?", new String[] { "7", "1" });
		assertEquals(0, db.count("listitemfa", "show_type='1'"));
		assertEquals(1, db.count("listitemfa", "show_type='0'"));
	}

	@Test
	public void theSameArticleInTheSameListGetsTheSameMark() {
		// Same sa and nid with different titles give equal marks, while a different sa with the
		// same nid gives a different mark, so the title plays no part.
		assertEquals(item("top", "1", "a").n_mark, item("top", "1", "b").n_mark);
		assertFalse(item("top", "1", "a").n_mark.equals(item("redian", "1", "a").n_mark));
	}

	@Test
	public void theAdMarkerRemovesOnlyTheAdEntry() {
		List<Listitem> items = new ArrayList<Listitem>();
		items.add(item("top", "1", "first"));
		Listitem ad = item("top", "2", "ad");
		ad.isad = "true";
		items.add(ad);
		items.add(item("top", "3", "last"));
		// The marker has only isad set. The first remove must match it to the ad entry and to
		// neither plain item, and nid 3 at index 1 shows order is kept. Once the ad is gone, the
		// second remove returns false.
		Listitem marker = new Listitem();
		marker.isad = "true";

		assertTrue(items.remove(marker));
		assertEquals(2, items.size());
		assertEquals("3", items.get(1).nid);
		assertFalse(items.remove(marker));
	}

	@Test
	public void onlyTodaysDatesAreNew() {
		// Formats the current time in the same pattern as the old date below, so isRecent gets a
		// full timestamp of today. The empty and null cases must return false rather than throw.
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		assertTrue(ZgwzUtil.isRecent(today));
		assertFalse(ZgwzUtil.isRecent("2001-01-01 10:00:00"));
		assertFalse(ZgwzUtil.isRecent(""));
		assertFalse(ZgwzUtil.isRecent(null));
	}

	@Test
	public void emailAddressesAreRecognised() {
		assertTrue(RegularUtils.isEmail("reader@example.com"));
		assertFalse(RegularUtils.isEmail("reader@"));
		assertFalse(RegularUtils.isEmail("no address"));
	}

	@Test
	public void urlsBecomeFileNamesAndSizesReadable() {
		// The expected name drops the scheme and turns '/', '?' and '=' into '_'. For sizes, 512
		// stays in bytes, 1536 / 1024 = 1.5 prints as 1.50KB, and 2 * 1024 * 1024 prints as
		// 2.00MB.
		assertEquals("img.example.com_a_b.jpg_x_1", FileUtils.converPathToName("http://img.example.com/a/b.jpg?x=1"));
		assertEquals("512B", FileUtils.formatFileSize(512));
		assertEquals("1.50KB", FileUtils.formatFileSize(1536));
		assertEquals("2.00MB", FileUtils.formatFileSize(2 * 1024 * 1024));
	}
}
