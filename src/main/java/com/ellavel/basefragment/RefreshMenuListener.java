/*
 * Handles the reader's refresh command. It deletes the article's cached readitem row by its
 * n_mark, shows the loading view again and asks the fragment to load the article anew, which then
 * finds no cached row and fetches it.
 */
package com.ellavel.basefragment;

import android.view.MenuItem;
import android.view.View;

import com.ellavel.R;
import com.ellavel.dao.DatabaseHelper;

/**
 * The "refresh" menu item: drops the article's cached readitem row, so loadArticle fetches it
 * from the server again.
 */
public class RefreshMenuListener implements MenuItem.OnMenuItemClickListener {
	final AraticleFragment fragment;

	public RefreshMenuListener(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Before the page is set up, or after the fragment is released, there is nothing to
		// reload; returning true still consumes the click.
		if (fragment.webView == null || fragment.listItem == null)
			return true;
		DatabaseHelper.getInstance().delete("readitem", "n_mark=?",
				new String[] { fragment.listItem.n_mark });
		// A finished page hid the loading view; loadArticle shows only its text.
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.loadingText.setText(R.string.loading);
		fragment.loadArticle();
		return true;
	}
}
