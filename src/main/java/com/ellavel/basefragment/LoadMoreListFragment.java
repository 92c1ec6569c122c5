/*
 * Adds automatic paging to ListFragment through a scroll listener set after the base listeners.
 */
package com.ellavel.basefragment;

import android.widget.AbsListView;

/**
 * A ListFragment whose footer also loads the next page by itself, when a scroll stops with the
 * footer in sight, while "def" (Data.loadmorestate) says more pages follow.
 */
public abstract class LoadMoreListFragment extends ListFragment {

	@Override
	public void initListeners() {
		super.initListeners();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so the last position is the footer.
				// loadNextPage still refuses while a load runs or after the last page.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
