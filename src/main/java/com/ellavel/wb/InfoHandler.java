/*
 * Main-thread Handler for the detail's load results; it handles only the empty-first-page case
 * itself and passes everything else to the fragment.
 */
package com.ellavel.wb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The detail's load messages. A first page without comments (1002 while no list shows) says so
 * in the footer; every other code goes to the fragment's own handleMessage.
 */
public class InfoHandler extends Handler {
	final WeiboInfoFragment fragment;

	public InfoHandler(WeiboInfoFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null adapter means no page has been shown yet, so only then does 1002 mean an empty
		// first page; once rows are shown, 1002 goes on to the fragment.
		if (msg.what == 1002 && fragment.adapter == null) {
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.loadingProgress.setVisibility(View.GONE);
			fragment.loadingText.setText("暂无评论");
			return;
		}
		fragment.handleMessage(msg);
	}
}
