/*
 * Returning true for every event consumes each touch on the loading view, so none falls through to
 * the views beneath it.
 */
package com.ellavel.zgwz.ui;

import android.view.MotionEvent;
import android.view.View;

/** The loading view takes the touches, so the pager under it does not move while it shows. */
public class LoadTouchListener implements View.OnTouchListener {
	final PicInfoActivity activity;

	public LoadTouchListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
