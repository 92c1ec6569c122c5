/*
 * Forwards single taps, double taps and long presses from a gesture detector to the buzzword
 * page's viewListener. It does nothing while that listener is null.
 */
package com.ellavel.zgwz.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Taps and presses on a buzzword page, passed to its viewListener. */
public class ArticleGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AraticleFragment_buzzword fragment;

	public ArticleGestureListener(AraticleFragment_buzzword fragment) {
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
}
