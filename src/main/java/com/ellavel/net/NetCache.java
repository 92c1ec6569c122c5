/*
 * Reads and writes the app database through DatabaseHelper and fetches list pages through
 * HttpRequester. getJson prefers the listinfo row keyed by tag plus page. It goes to the network
 * only when refreshing or when nothing is cached, and falls back to the cached copy when the
 * request fails. The favourites query pages by row offset, and the readitem helpers match rows by
 * n_mark.
 */
package com.ellavel.net;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.dao.HttpRequester;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * List pages from the server with the listinfo table as their cache, favourites, and the
 * readitem rows of read articles.
 */
public class NetCache {

	/**
	 * A list page's JSON: from the cache when not refreshing (or offline), else from the server
	 * (url, with cate, page, count and extra posted), falling back to the cache when the server
	 * cannot be reached. Null when neither has the page.
	 */
	public static String getJson(String url, String tag, int page, int size, String extra,
			boolean refresh) {
		String cached = get(tag, page);
		// Offline, the cached page comes back even when a refresh was asked for, and it may be
		// null.
		if ((!refresh && cached != null) || !Utils.isNetworkAvailable(ShareApplication.app)) {
			return cached;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cate", tag));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("count", String.valueOf(size)));
		params.add(new BasicNameValuePair("extra", extra));
		String json = HttpRequester.request(url, params);
		// A failed request (null) returns the cached copy, so a refresh over an existing cache row
		// still shows the old data rather than nothing.
		return json == null ? cached : json;
	}

	/** The cached JSON of a list's page (saved under the list's tag plus the page), or null. */
	public static String get(String tag, int page) {
		// The key is the tag followed directly by the page, so tag "news" page 0 is stored as
		// "news0".
		return DatabaseHelper.getInstance().queryField("listinfo", "json", "listkey=?",
				new String[] { tag + page });
	}

	/** A page of the favourites whose show_type is the given type, in the order they were kept. */
	public static Data getFavoriteData(String type, int page, int size)
			throws IllegalAccessException, InstantiationException {
		DatabaseHelper db = DatabaseHelper.getInstance();
		Data data = new Data();
		// page * size rows are skipped, so page counts from zero: page 2 with size 10 starts at
		// row 20.
		data.list = db.queryList("listitemfa", Listitem.class, "show_type=?", page * size, size,
				type);
		// More pages remain when the count exceeds the rows up to this page. With 25 favourites
		// and size 10, page 1 covers 20 rows and gives 1, while page 2 covers 30 and gives 0.
		data.loadmorestate = db.count("listitemfa", "show_type=?", type) > (page + 1) * size ? 1 : 0;
		return data;
	}

	/** Sets one column of the readitem-like table's row of this mark. */
	public static void update(String table, String mark, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Rows are matched by n_mark, and a mark with no row changes nothing.
		DatabaseHelper.getInstance().getWritableDatabase().update(table, values, "n_mark=?",
				new String[] { mark });
	}

	/** Adds the readitem row of this mark, with its HTML, unless it is there already. */
	public static void addReadItem(String mark, String html) {
		ContentValues values = new ContentValues();
		values.put("n_mark", mark);
		values.put("htmltext", html);
		// CONFLICT_IGNORE skips a row that clashes with an existing one on a unique constraint, so
		// the first stored HTML stays.
		DatabaseHelper.getInstance().getWritableDatabase().insertWithOnConflict("readitem", null,
				values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
