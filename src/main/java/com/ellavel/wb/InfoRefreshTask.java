/*
 * Runnable that refreshes the detail's comment list and does nothing until an adapter exists.
 */
package com.ellavel.wb;

/** Shows the detail's comment rows after a page was added to them. */
public class InfoRefreshTask implements Runnable {
	final WeiboInfoFragment fragment;

	public InfoRefreshTask(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
