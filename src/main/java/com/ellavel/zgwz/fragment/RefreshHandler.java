/*
 * Bound to the main looper, so messages sent from any thread touch views on the UI thread.
 */
package com.ellavel.zgwz.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The weibo detail's load messages. A first page without comments (1002 while no list shows)
 * says so in the footer, as its layout has no no-data text; every other code goes to the
 * fragment's own handleMessage.
 */
public class RefreshHandler extends Handler {
	final WeiboInfoFragment fragment;

	public RefreshHandler(WeiboInfoFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null adapter marks the first page; later empty pages fall through to the fragment's
		// own handling.
		if (msg.what == 1002 && fragment.adapter == null) {
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.loadingProgress.setVisibility(View.GONE);
			fragment.loadingText.setText("暂无评论");
			return;
		}
		fragment.handleMessage(msg);
	}
}
