/*
 * A Gallery whose fling moves one item by sending a D-pad left key for a rightward swipe and a
 * right key otherwise, ignoring velocity, and reports the fling as consumed.
 */
package com.ellavel.zgwz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HomeGallery extends Gallery {
	public HomeGallery(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	private boolean isRightSwipe(MotionEvent e1, MotionEvent e2)
	{
		return e2.getX() > e1.getX();
	}

	private final static String TAG = HomeGallery.class.getSimpleName();
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int keyCode;
		if(isRightSwipe(e1, e2))
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
