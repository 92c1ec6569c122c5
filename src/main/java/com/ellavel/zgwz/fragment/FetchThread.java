/*
 * Runs one load off the main thread and turns its outcome into a single handler message. The codes
 * are 1001 with the Data, 1002 when the page has no rows, and 1004 with an error text.
 */
package com.ellavel.zgwz.fragment;

import android.os.Message;

import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Data;
import com.ellavel.exception.ApiException;
import com.zgwz.R;

import org.json.JSONException;

/**
 * The overseas part's first load: the saved page, else the server's (loadData, which also
 * schedules the refresh). The result goes to the fragment's handler (see OverseasHandler).
 */
public class FetchThread extends Thread {
	final ListFragment_overseas fragment;

	public FetchThread(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	Data load() throws Exception {
		return fragment.loadData(ApiUrls.listUrlPrefix + "1", fragment.currentCategory, 0,
				fragment.pageSize, false, fragment.categoryKey);
	}

	@Override
	public void run() {
		Message msg = fragment.handler.obtainMessage();
		try {
			Data data = load();
			// A null result is treated like a network failure.
			if (data == null) {
				msg.what = 1004;
				msg.obj = fragment.activity.getString(R.string.network_error);
			} else if (data.list == null || data.list.isEmpty()) {
				msg.what = 1002;
				msg.obj = "暂无数据";
			} else {
				msg.what = 1001;
				msg.obj = data;
			}
		} catch (Exception e) {
			// Server errors (ApiException) keep their own message. JSON parse failures map to the
			// data-type text, and anything else to the network text.
			e.printStackTrace();
			msg.what = 1004;
			// No answer and nothing saved leaves nothing to parse: a network error.
			msg.obj = e instanceof ApiException ? e.getMessage()
					: fragment.activity.getString(e instanceof JSONException
							? R.string.data_type_error : R.string.network_error);
		}
		// Exactly one message is sent whatever happened, and each of these codes makes
		// OverseasHandler clear loadingFlag.
		fragment.handler.sendMessage(msg);
	}
}
