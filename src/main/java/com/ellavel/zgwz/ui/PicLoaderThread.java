/*
 * Runs loadList on a worker thread and posts the outcome to PicInfoActivity's mHandler.
 */
package com.ellavel.zgwz.ui;

import java.util.List;

/**
 * Loads the pictures of the shown group (from the cache, else the server) off the main thread and
 * hands them to PicHandler: what 1 with the list and the page to show (arg1), or what 0.
 */
public class PicLoaderThread extends Thread {
	final PicInfoActivity activity;
	final int index;

	public PicLoaderThread(PicInfoActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		List pics = null;
		try {
			pics = activity.loadList(activity.mCurrentItem.nid, activity.mCurrentItem.n_mark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean loaded = pics != null && !pics.isEmpty();
		// index is passed unchanged in arg1, and the list goes as obj even on failure, where
		// PicHandler ignores it.
		activity.mHandler.sendMessage(activity.mHandler.obtainMessage(loaded ? 1 : 0, index, 0, pics));
	}
}
