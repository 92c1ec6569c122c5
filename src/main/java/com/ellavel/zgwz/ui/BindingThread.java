/*
 * Runs the network check off the main thread and reports it as an empty message. The activity's
 * handler must already exist when run starts.
 */
package com.ellavel.zgwz.ui;

import com.ellavel.loadimage.Utils;

/** Checks the network for the bind page; its BindingHandler loads the page (1) or says why not (0). */
public class BindingThread extends Thread {
	final WeiboBangdingActivity activity;

	public BindingThread(WeiboBangdingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(Utils.isNetworkAvailable(activity) ? 1 : 0);
	}
}
