/*
 * Swaps the drawer handle to the platform's down-arrow drawable once the sliding drawer has
 * finished opening.
 */
package com.ellavel.zgwz.ui;

import android.widget.SlidingDrawer;

/** The description drawer opened: its handle points down, to close it. */
public class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final PicInfoActivity activity;

	public DrawerOpenListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		activity.drawerArrow.setImageResource(android.R.drawable.arrow_down_float);
	}
}
