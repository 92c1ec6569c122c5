/*
 * A singleton SQLite helper for zgwz.db at version 1. onCreate makes the five tables and seeds
 * part_list with the four favourite sections. queryList and insert map rows to objects by
 * reflection through public String fields named like the columns, skipping columns without such a
 * field. count, queryField, delete and saveListInfo are direct queries, and getInstance builds the
 * helper from the application object on first use.
 */
package com.ellavel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavel.app.ShareApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database: read articles (readitem), favourites (listitemfa), cached list pages
 * (listinfo), the sections of sectioned screens (part_list) and reading-time spans (apptime).
 * Rows map to objects through the objects' public String fields of the same names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The favourites table's columns, named after public String fields so insert and queryList can
	 * map them.
	 */
	private static final String LISTITEM_COLUMNS = "nid TEXT, title TEXT, des TEXT, icon TEXT, "
			+ "u_date TEXT, other TEXT, other1 TEXT, other2 TEXT, sa TEXT, list_type TEXT, "
			+ "ishead TEXT, isad TEXT, author TEXT, show_type TEXT, n_mark TEXT, n_title TEXT, "
			+ "share_image TEXT";
	/** The favourites' sections: name, the list tag they show, the screen type, the order. */
	private static final String[][] FAV_PARTS = { { "文章", "FAV_TAG0", "fav", "0" },
			{ "潮词", "FAV_TAG1", "fav", "1" }, { "热点", "FAV_TAG2", "fav", "2" },
			{ "探知", "FAV_TAG3", "fav", "3" } };

	/**
	 * Created lazily in getInstance, under the class lock.
	 */
	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(ShareApplication.app);
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		// With version 1, onCreate runs only when the database file does not exist yet.
		super(context, "zgwz.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE readitem (n_mark TEXT PRIMARY KEY, nid TEXT, htmltext TEXT, "
				+ "shorturl TEXT, read TEXT, share_image TEXT)");
		db.execSQL("CREATE TABLE listitemfa (" + LISTITEM_COLUMNS + ")");
		db.execSQL("CREATE TABLE listinfo (listkey TEXT PRIMARY KEY, json TEXT, listtype TEXT)");
		db.execSQL("CREATE TABLE part_list (part_name TEXT, part_sa TEXT, part_type TEXT, "
				+ "part_index TEXT)");
		db.execSQL("CREATE TABLE apptime (start_time TEXT, end_time TEXT, type TEXT, nid TEXT, "
				+ "source TEXT, flag TEXT)");
		// Runs once, at creation, inserting four rows in FAV_PARTS order; each array binds name,
		// tag, type and index.
		for (String[] part : FAV_PARTS) {
			db.execSQL("INSERT INTO part_list (part_name, part_sa, part_type, part_index) "
					+ "VALUES (?, ?, ?, ?)", part);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The number of rows of the table that match the condition. */
	public long count(String table, String where, String... args) {
		// A null where counts every row of the table.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args);
	}

	/** One column of the first matching row, or null when no row matches. */
	public String queryField(String table, String column, String where, String[] args) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { column }, where, args,
				null, null, null, "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Up to limit matching rows from offset on, each as a new object of the class. */
	public <T> List<T> queryList(String table, Class<T> type, String where, int offset,
			int limit, String... args) throws IllegalAccessException, InstantiationException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null,
				"rowid", offset + "," + limit);
		try {
			while (cursor.moveToNext()) {
				// The class needs an accessible no-argument constructor; otherwise newInstance
				// throws one of the declared exceptions.
				T object = type.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// A column without a public String field of the same name is skipped, as is a
					// field of another type.
					Field field = stringField(type, cursor.getColumnName(i));
					if (field != null) {
						field.set(object, cursor.getString(i));
					}
				}
				list.add(object);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Adds a row made of the object's fields that the table has columns for. */
	public long insert(Object object, String table) {
		// The limit "0" returns no rows, only the column names, so the new row holds just the
		// columns the table has.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null,
				"0");
		ContentValues values = new ContentValues();
		try {
			for (String column : cursor.getColumnNames()) {
				Field field = stringField(object.getClass(), column);
				if (field != null) {
					// A null field value is stored as NULL.
					values.put(column, (String) field.get(object));
				}
			}
		} catch (IllegalAccessException e) {
			// An access failure is rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
		return getWritableDatabase().insert(table, null, values);
	}

	public int delete(String table, String where, String[] args) {
		// Returns the number of rows removed.
		return getWritableDatabase().delete(table, where, args);
	}

	/** Keeps a list page's JSON under its key, replacing what the key held. */
	public void saveListInfo(String key, String json, String listtype) {
		ContentValues values = new ContentValues();
		values.put("listkey", key);
		values.put("json", json);
		values.put("listtype", listtype);
		// listkey is the primary key, so replace deletes any row with that key before inserting
		// the new one.
		getWritableDatabase().replace("listinfo", null, values);
	}

	private static Field stringField(Class<?> type, String name) {
		try {
			// getField also finds inherited public fields; a field of another type yields null,
			// like a missing one.
			Field field = type.getField(name);
			return field.getType() == String.class ? field : null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
