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

	private boolean isRightSwipe(MotionEvent motionevent, MotionEvent motionevent1)
	{
		float f = motionevent1.getX();
		float f1 = motionevent.getX();
		boolean flag = false;
		if(f > f1)
			flag = true;
		return flag;
	}

	private final static String TAG = HomeGallery.class.getSimpleName();
	@Override
	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		int i;
		// A finger moving right maps to DPAD_LEFT, so each fling steps exactly one item instead of
		// scrolling by velocity.
		if(isRightSwipe(motionevent, motionevent1))
			i = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			i = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(i, null);
		return true;
	}
}
