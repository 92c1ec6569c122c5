/*
 * Swaps the drawer handle to the platform's up-arrow drawable once the sliding drawer has finished
 * closing.
 */
package com.ellavel.zgwz.ui;

import android.widget.SlidingDrawer;

/** The description drawer closed: its handle points up, to open it. */
public class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final PicInfoActivity activity;

	public DrawerCloseListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		activity.drawerArrow.setImageResource(android.R.drawable.arrow_up_float);
	}
}
