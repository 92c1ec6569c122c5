/*
 * When run, refreshes the current category from the server, but only while loadStep is still zero.
 */
package com.ellavel.zgwz.fragment;

/** After the first load, fetches the overseas page once more from the server (refreshCategory). */
public class DelayedRefreshTask implements Runnable {
	final ListFragment_overseas fragment;

	public DelayedRefreshTask(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Only the first load is followed by a refresh; the refresh itself is not.
		if (fragment.loadStep == 0) {
			fragment.refreshCategory(fragment.currentCategory);
		}
	}
}
