/*
 * Turns touches on the article's WebView into calls on the fragment's viewListener, checking each
 * time that a listener is set. Taps and long presses pass straight on. Flings become option calls
 * only when there is no pager.
 */
package com.ellavel.basefragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the article's WebView, passed to the fragment's viewListener. Every method returns
 * false, so the WebView still gets the touches (links, scrolling, selection).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	/** Shortest horizontal fling, in pixels per second, taken as a swipe. */
	private static final int SWIPE_VELOCITY = 1000;

	final AraticleFragment fragment;

	public GestureListener(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (fragment.viewListener != null)
			fragment.viewListener.onSingleTapConfirmed();
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (fragment.viewListener != null)
			fragment.viewListener.onDoubleTap();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (fragment.viewListener != null)
			fragment.viewListener.onLongPress();
	}

	/**
	 * Without a pager (one article alone) a horizontal swipe is a swipe past an end: towards the
	 * right is the left option, towards the left the right one. With a pager, the pager reports
	 * its own ends.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (AraticleFragment.viewPager != null || fragment.viewListener == null)
			return false;
		// A swipe must be faster than 1000 px/s across and more than twice as fast across as down.
		// For example, velocityX -1500 with velocityY 500 calls onRightOption, while -1500 with
		// 900 does nothing.
		if (Math.abs(velocityX) > SWIPE_VELOCITY && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
			if (velocityX > 0)
				fragment.viewListener.onLeftOption(true);
			else
				fragment.viewListener.onRightOption(true);
		}
		return false;
	}
}
