/*
 * Makes Version's uidView and amView visible when the logo is double tapped.
 */
package com.ellavel.zgwz.setting;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A double tap on the logo shows the hidden UID and AM lines of the about screen. */
public class VersionGestureListener extends GestureDetector.SimpleOnGestureListener {
	final Version activity;

	public VersionGestureListener(Version activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		activity.uidView.setVisibility(View.VISIBLE);
		activity.amView.setVisibility(View.VISIBLE);
		return true;
	}
}
