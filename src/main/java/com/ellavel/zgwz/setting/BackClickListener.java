/*
 * Closes SearchActivity when its back button is tapped, returning to the previous screen in the
 * task's back stack.
 */
package com.ellavel.zgwz.setting;

import android.view.View;

/** The search screen's back button: leaves the screen. */
public class BackClickListener implements View.OnClickListener {
	final SearchActivity activity;

	public BackClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
