/*
 * Gesture callbacks from a pager to its screen; the two option methods also say whether the swipe
 * was full.
 */
package com.ellavel.baseview;

/** What a pager or page reports to its screen: taps, presses and swipes past either end. */
public interface TitleBarListener {

	void onSingleTapConfirmed();

	void onDoubleTap();

	void onLongPress();

	/** A swipe past the first page. */
	void onLeftOption(boolean full);

	/** A swipe past the last page. */
	void onRightOption(boolean full);
}
