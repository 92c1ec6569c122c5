/*
 * A pager for full-screen pictures that reports gestures to a TitleBarListener. dispatchTouchEvent
 * records where each gesture starts and feeds every event to a GestureDetector for taps, long
 * presses and fling direction. It then passes the event on to normal pager handling, and on
 * finger-up checks for a sideways swipe at the first or last page. A page calling
 * requestDisallowInterceptTouchEvent marks the gesture as its own, which suppresses that edge
 * report.
 */
package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells its listener of single taps, double taps, long presses and swipes past
 * its first or last page. It watches every touch on its way to the pages, so a page that keeps the
 * touches to itself still has its taps reported.
 */
public class ImageDetailViewPager extends ViewPager {

	private TitleBarListener viewListener;
	private final GestureDetector detector;
	/**
	 * The smallest sideways travel, in pixels, that counts as a swipe rather than a tap.
	 */
	private final int touchSlop;

	/** Where the gesture went down and on which page. */
	private float downX, downY;
	private int downItem;
	/** A second finger came down (a pinch): the gesture is no swipe. */
	private boolean pinched;
	/** A page holds the gesture (requestDisallowInterceptTouchEvent): it moves the page's content. */
	private boolean childHolds;
	/** The gesture ended in a sideways fling. */
	private boolean flung;

	public ImageDetailViewPager(Context context) {
		this(context, null);
	}

	public ImageDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewListener != null)
					viewListener.onSingleTapConfirmed();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (viewListener != null)
					viewListener.onDoubleTap();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (viewListener != null)
					viewListener.onLongPress();
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when it is more horizontal than vertical; the detector's
				// return value is ignored by dispatchTouchEvent.
				flung = Math.abs(velocityX) > Math.abs(velocityY);
				return false;
			}
		});
	}

	public void setOnViewListener(TitleBarListener listener) {
		viewListener = listener;
	}

	public TitleBarListener getOnViewListener() {
		return viewListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every flag resets on ACTION_DOWN, so each gesture starts fresh; a second pointer at any
		// time marks the gesture as a pinch.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downItem = getCurrentItem();
			pinched = false;
			childHolds = false;
			flung = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinched = true;
			break;
		}
		// The detector sees each event before the pager and its pages, so taps are found even when
		// a page consumes the event.
		detector.onTouchEvent(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		// Checked after super, so getCurrentItem already reflects any page change this gesture
		// made. A pinch or a page-held gesture never reports.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !pinched && !childHolds)
			reportEdgeSwipe(ev.getX() - downX, ev.getY() - downY);
		return handled;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		super.requestDisallowInterceptTouchEvent(disallow);
		// Only the latest call counts: a page that releases its hold with false clears the flag
		// before finger-up.
		childHolds = disallow;
	}

	/**
	 * A sideways swipe that began and ended on the first page towards the right is a swipe past
	 * the first page (onLeftOption); one on the last page towards the left is past the last
	 * (onRightOption). With no pages both ends are page 0. The flag is true for a full swipe (a
	 * fling or a third of the pager's width), false for a shorter pull.
	 */
	private void reportEdgeSwipe(float dx, float dy) {
		// With touchSlop 16: dx 40 and dy 10 passes, while dx 40 and dy 50 is mostly vertical and
		// returns.
		if (viewListener == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy))
			return;
		// An adapter with 5 pages gives last 4; no adapter, or an empty one, gives 0.
		int last = Math.max((getAdapter() == null ? 0 : getAdapter().getCount()) - 1, 0);
		// For width 1080 the threshold is 1080 / 3 = 360: a 400 px pull is full, and a 200 px pull
		// is full only if it was flung.
		boolean full = flung || Math.abs(dx) >= getWidth() / 3;
		int current = getCurrentItem();
		// Both the down page and the current page must be the end page, so a swipe that just
		// changed pages reports nothing.
		if (dx > 0 && downItem == 0 && current == 0)
			viewListener.onLeftOption(full);
		else if (dx < 0 && downItem == last && current == last)
			viewListener.onRightOption(full);
	}
}
