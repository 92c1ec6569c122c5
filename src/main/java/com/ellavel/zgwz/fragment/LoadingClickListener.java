/*
 * Retries through switchCategory on the current category, and ignores taps while loadingFlag shows
 * a load already under way.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;

/** A tap on the overseas loading view, left after a failed load, loads the part again. */
public class LoadingClickListener implements View.OnClickListener {
	final ListFragment_overseas fragment;

	public LoadingClickListener(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.loadingFlag) {
			fragment.switchCategory(fragment.currentCategory);
		}
	}
}
