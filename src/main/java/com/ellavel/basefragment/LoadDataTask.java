/*
 * One page load for a ListFragment. It copies the page number when built, so later changes to
 * fragment.page do not affect it. Registering itself as fragment.task is what supersedes any
 * earlier task. The background step returns the page or keeps the exception in error. The
 * main-thread steps clear task and loading, then pass the outcome to the fragment's show and
 * report methods.
 */
package com.ellavel.basefragment;

import android.content.Context;
import android.os.AsyncTask;

import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Data;
import com.ellavel.loadimage.Utils;

import java.util.ArrayList;

/**
 * Loads the fragment's next page (ListFragment.page) off the main thread. For the first page the
 * cached one is shown first, then the server's unless offline. On the main thread the page is
 * shown (onDataLoaded), the paging state set and onLoadFinished called, or onLoadError. A newer
 * task of the same fragment makes this one's results dropped, and so does a fragment no longer
 * added.
 */
public class LoadDataTask extends AsyncTask<Void, Data, Data> {
	final ListFragment fragment;
	final Context context;
	final int page;
	Data cached;
	Exception error;

	public LoadDataTask(ListFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.context;
		this.page = fragment.page;
		fragment.task = this;
	}

	@Override
	protected void onPreExecute() {
		fragment.loading = true;
		fragment.onLoadStart();
	}

	@Override
	protected Data doInBackground(Void... params) {
		// Every page is asked for at the same URL; the page, tag and refresh flag travel as
		// getDataFromNet's arguments.
		String url = ApiUrls.listUrlPrefix + "1";
		try {
			if (page == 0) {
				try {
					cached = fragment.loadCachedData(url, 0, fragment.pageSize, fragment.category);
				} catch (Exception e) {
					// A cached page that cannot be read is skipped: the server's follows.
					e.printStackTrace();
				}
				if (hasRows(cached)) {
					publishProgress(cached);
					// When offline with a cached page, the cached Data itself is returned.
					// onPostExecute recognises it by identity and does not show it twice.
					if (!Utils.isNetworkAvailable(context)) {
						return cached;
					}
				}
			}
			return fragment.getDataFromNet(url, fragment.category, page, fragment.pageSize,
					page == 0, fragment.channel);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Data... values) {
		if (fragment.task == this && fragment.isAdded()) {
			fragment.onDataLoaded(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Data result) {
		if (fragment.task != this) {
			return;
		}
		fragment.task = null;
		fragment.loading = false;
		// task and loading are cleared before the isAdded check, so a removed fragment is not left
		// marked as loading.
		if (!fragment.isAdded()) {
			return;
		}
		if (error != null) {
			fragment.onLoadError(error);
			return;
		}
		boolean rows = hasRows(result);
		// A first page is always shown (it may empty the list); a later one only with rows.
		if (result != cached && (page == 0 || rows)) {
			Data shown = result != null ? result : new Data();
			if (shown.list == null) {
				shown.list = new ArrayList();
			}
			fragment.onDataLoaded(shown);
		}
		// For example, a page of 10 rows with def 1 leaves loadFinished false and moves page from
		// 2 to 3. An empty page, or def 0, ends paging; an empty page also leaves page where it
		// was.
		fragment.loadFinished = !rows || result.loadmorestate == 0;
		if (rows) {
			fragment.page = page + 1;
		}
		// isLoadingMore is true for every page after the first, which picks 1011 over 1001.
		fragment.onLoadFinished(result, page > 0);
	}

	static boolean hasRows(Data data) {
		return data != null && data.list != null && data.list.size() > 0;
	}
}
