/*
 * Retries through refreshData, but ignores taps while the fragment's loading flag is set, so
 * repeated taps never start overlapping loads.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;

/** A tap on the weibo detail's footer, after an error, loads the comments again. */
public class RetryClickListener implements View.OnClickListener {
	final WeiboInfoFragment fragment;

	public RetryClickListener(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.loading) {
			fragment.refreshData();
		}
	}
}
