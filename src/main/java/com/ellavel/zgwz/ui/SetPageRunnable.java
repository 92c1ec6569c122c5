/*
 * Sets the pager's item, then calls changeIndex directly, so the index and text update even when
 * the pager is already on that page.
 */
package com.ellavel.zgwz.ui;

/** Turns the pager to a page and shows that picture's index and description. */
public class SetPageRunnable implements Runnable {
	final PicInfoActivity activity;
	final int index;

	public SetPageRunnable(PicInfoActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		activity.mViewPager.setCurrentItem(index);
		activity.changeIndex(index);
	}
}
