/*
 * Runnable that rebinds the detail header through getListHeadView once the header view exists, and
 * does nothing before then.
 */
package com.ellavel.wb;

/** Binds the detail's header again to the status of the screen's intent, once it exists. */
public class InfoUpdateTask implements Runnable {
	final WeiboInfoFragment fragment;

	public InfoUpdateTask(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.headView != null) {
			fragment.getListHeadView(null, 1);
		}
	}
}
