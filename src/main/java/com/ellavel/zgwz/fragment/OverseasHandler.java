/*
 * Keeps loadingFlag in step with loads; LoadingClickListener reads it to block double retries.
 */
package com.ellavel.zgwz.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.entity.Data;
import com.ellavel.loadimage.Utils;

/**
 * The overseas part's handler: 1010 a load started; 1001 a page came (obj: Data), shown with the
 * first card's text and dots; 1002 the page had no rows; 1004 the load failed (obj: the text).
 * After a failure with nothing shown the loading view stays, to be tapped for a retry.
 */
public class OverseasHandler extends Handler {
	final ListFragment_overseas fragment;

	public OverseasHandler(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1010:
			fragment.loadingFlag = true;
			break;
		case 1001:
			fragment.loadingFlag = false;
			// The page is handed over in pendingData for showData to pick up. The first card is
			// shown only once the adapter has rows.
			fragment.pendingData = (Data) msg.obj;
			fragment.showData();
			if (fragment.adapter != null && fragment.adapter.items.size() > 0) {
				fragment.showItem(0);
			}
			break;
		case 1002:
		case 1004:
			fragment.loadingFlag = false;
			// The loading view is hidden only when earlier cards are on screen; an empty part
			// keeps it as the retry target.
			if (fragment.adapter != null && fragment.adapter.items.size() > 0) {
				fragment.loadingView.setVisibility(View.GONE);
			}
			Utils.showToast(String.valueOf(msg.obj));
			break;
		}
	}
}
