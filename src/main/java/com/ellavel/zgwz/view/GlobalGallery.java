/*
 * A Gallery that, as each child is drawn, records the child sitting exactly at the horizontal
 * center of the content area, hides that child's listitem_frame and shows the frame on its two
 * neighbors. onSizeChanged sets centerX, which stays 0 until the first size change. A fling moves
 * one item through a D-pad key instead of scrolling by velocity, and is reported as not consumed.
 */
package com.ellavel.zgwz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.zgwz.R;

public class GlobalGallery extends Gallery {
	public GlobalGallery(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	private static int getCenterOfView(View view)
	{
		return view.getLeft() + view.getWidth() / 2;
	}

	private boolean isRightSwipe(MotionEvent e1, MotionEvent e2)
	{
		return e2.getX() > e1.getX();
	}

	private int getCenterOfCoverflow()
	{
		// This is the center of the area inside the padding. For example, width 480, left padding
		// 20 and right padding 40 give 420 / 2 + 20 = 230.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	int selectedPosition;
	private int centerX;
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		int childCenter = getCenterOfView(child);
		int position = getPositionForView(child);
		if (childCenter == this.centerX) {
			selectedPosition = position;
			child.findViewById(R.id.listitem_frame).setVisibility(View.GONE);
		}else{
			// Only the neighbors of the last centered position get their frame shown again.
			// Children farther away keep whatever frame visibility they already had.
			if (position-1 == selectedPosition || position+1 == selectedPosition) {
				child.findViewById(R.id.listitem_frame).setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int keyCode;
		if(isRightSwipe(e1, e2))
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return false;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
