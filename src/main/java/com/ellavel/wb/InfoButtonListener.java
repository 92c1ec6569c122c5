/*
 * Retries the comment load on the detail fragment and ignores taps while a load is already
 * running.
 */
package com.ellavel.wb;

import android.view.View;

/** A tap on the detail's footer loads the comments' page again (after an error). */
public class InfoButtonListener implements View.OnClickListener {
	final WeiboInfoFragment fragment;

	public InfoButtonListener(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.loading) {
			fragment.loadData();
		}
	}
}
