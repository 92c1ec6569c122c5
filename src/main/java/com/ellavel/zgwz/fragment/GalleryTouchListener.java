/*
 * Holds the parent's intercept flag for the length of each gesture.
 */
package com.ellavel.zgwz.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a swipe that starts on the overseas gallery with the gallery: the parents may not take
 * it over. The gallery itself handles the touch.
 */
public class GalleryTouchListener implements View.OnTouchListener {
	final ListFragment_overseas fragment;

	public GalleryTouchListener(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getParent() != null) {
			// The flag is set on every event except ACTION_UP and ACTION_CANCEL. Those clear it,
			// so the parents can intercept the next gesture.
			v.getParent().requestDisallowInterceptTouchEvent(
					event.getAction() != MotionEvent.ACTION_UP
							&& event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		// Returning false lets the gallery's own touch handling run.
		return false;
	}
}
