/*
 * Shared state of the article readers: a static map of items opened inside pages, the current item
 * with its share data, and the default layout set in onCreate.
 */
package com.ellavel.baseui;

import android.os.Bundle;

import com.ellavel.entity.Listitem;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The article readers' base. Sets activity_article (title bar over part_content); a reader with
 * its own layout sets that after super.onCreate.
 */
public abstract class BaseArticleActivity extends BaseActivity {

	/**
	 * Items opened inside a page, keyed by the page's position as text ("3"); a page with a
	 * non-empty list shows its last entry instead of its own item.
	 */
	public static Map<String, ArrayList<Listitem>> o_items = new HashMap<String, ArrayList<Listitem>>();

	/** The item the reader shows. */
	public Listitem mCurrentItem;
	/** The shown article's short URL and share picture, read from its readitem row. */
	public String shorturl = "";
	/**
	 * Unlike shorturl it has no default, so it stays null until the readitem row sets it.
	 */
	public String picurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
	}
}
