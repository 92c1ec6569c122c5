/*
 * Gives the header picture press feedback by changing its alpha.
 */
package com.ellavel.wb;

import android.view.MotionEvent;
import android.view.View;

/** The header's picture dims while pressed; its click (things) shows it large. */
public class InfoImageTouchListener implements View.OnTouchListener {
	final WeiboInfoFragment fragment;

	public InfoImageTouchListener(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down sets 0.6; every other action, move included, restores full opacity.
		v.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN ? 0.6f : 1f);
		// Returning false leaves the touch to the view, so its click still fires.
		return false;
	}
}
