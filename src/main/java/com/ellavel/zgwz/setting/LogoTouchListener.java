/*
 * Forwards every logo touch to Version's gestureDetector and reports the touch as consumed exactly
 * when the detector says it handled it.
 */
package com.ellavel.zgwz.setting;

import android.view.MotionEvent;
import android.view.View;

/** Hands the logo's touches to the about screen's gesture detector. */
public class LogoTouchListener implements View.OnTouchListener {
	final Version activity;

	public LogoTouchListener(Version activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
