/*
 * Supplies FetchThread's load step for a refresh: always page index 0 of the fragment's current
 * category, using the fragment's page size and category key.
 */
package com.ellavel.zgwz.fragment;

import com.ellavel.entity.Data;

/**
 * The overseas part's refresh: the page fresh from the server (fetchPage), reported as
 * FetchThread's.
 */
public class RefreshThread extends FetchThread {

	public RefreshThread(ListFragment_overseas fragment) {
		super(fragment);
	}

	@Override
	Data load() throws Exception {
		return fragment.fetchPage(fragment.currentCategory, 0, fragment.pageSize,
				fragment.categoryKey);
	}
}
