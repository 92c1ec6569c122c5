/*
 * Starts a fresh first-page comment load for WeiboInfoFragment through LoadDataTask. It shares the
 * fragment's loading, page and loadFinished fields with that task.
 */
package com.ellavel.zgwz.fragment;

import com.ellavel.basefragment.LoadDataTask;

/**
 * Loads the weibo detail's comments from the first page, unless a load is running; this is also
 * its first load, which the fragment's reload leaves alone while no list exists.
 */
public class RefreshRunnable implements Runnable {
	final WeiboInfoFragment fragment;

	public RefreshRunnable(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Skips when a load is already running, and also before the fragment's view has been
		// built.
		if (fragment.loading || fragment.rootView == null) {
			return;
		}
		fragment.page = 0;
		fragment.loadFinished = false;
		new LoadDataTask(fragment).execute();
	}
}
