/*
 * Treats a visible progress bar as a load in progress to avoid stacking loads; otherwise it shows
 * the bar and calls initData(0).
 */
package com.ellavel.zgwz.ui;

import android.view.View;

/** A tap on the loading text after a failed load loads the pictures again. */
public class ReloadClickListener implements View.OnClickListener {
	final PicInfoActivity activity;

	public ReloadClickListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The progress bar shows while a load runs.
		if (activity.processbar.getVisibility() == View.VISIBLE)
			return;
		activity.processbar.setVisibility(View.VISIBLE);
		activity.initData(0);
	}
}
