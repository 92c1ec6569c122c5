/*
 * The empty onClick still makes the loading view swallow taps, because setting a click listener
 * makes a view clickable.
 */
package com.ellavel.zgwz.ui;

import android.view.View;

/** Takes the taps on the share screen's loading view, so nothing under it is hit meanwhile. */
public class LoadingClickListener implements View.OnClickListener {
	final WeibofenxiangActivity activity;

	public LoadingClickListener(WeibofenxiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
