/*
 * Sets SearchActivity's search box to empty text; it neither runs a search nor changes the shown
 * results.
 */
package com.ellavel.zgwz.setting;

import android.view.View;

/** Empties the search box. */
public class ClearClickListener implements View.OnClickListener {
	final SearchActivity activity;

	public ClearClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
