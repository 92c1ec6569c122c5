/*
 * Hides the activity's loading view, leaving the pager beneath it visible; because it touches a
 * view, it must run on the main thread.
 */
package com.ellavel.zgwz.ui;

import android.view.View;

/** Takes the loading view away, uncovering the pager. */
public class ShowViewPagerRunnable implements Runnable {
	final PicInfoActivity activity;

	public ShowViewPagerRunnable(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loading.setVisibility(View.GONE);
	}
}
