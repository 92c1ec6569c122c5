/*
 * Rebinds the comment rows when run, and does nothing while no adapter exists yet.
 */
package com.ellavel.zgwz.fragment;

/** Shows the weibo detail's comment rows after a page was added to them. */
public class LoadRunnable implements Runnable {
	final WeiboInfoFragment fragment;

	public LoadRunnable(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
