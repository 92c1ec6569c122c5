/*
 * Receives the search's outcome as a Message on the main thread and toggles the no-data view of
 * the SearchActivity that hosts ListFragment_search.
 */
package com.ellavel.zgwz.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.zgwz.setting.SearchActivity;

/** Shows (1) or hides (0) the search screen's no-data view after a search. */
public class SearchHandler extends Handler {
	final ListFragment_search fragment;

	public SearchHandler(ListFragment_search fragment) {
		this.fragment = fragment;
	}

	/**
	 * Any what other than 1 hides the view, and fragment.activity must be a SearchActivity or the
	 * cast throws.
	 */
	@Override
	public void handleMessage(Message msg) {
		((SearchActivity) fragment.activity).no_data_view
				.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
	}
}
