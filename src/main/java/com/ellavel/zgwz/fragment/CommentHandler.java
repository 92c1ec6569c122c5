/*
 * Sits in front of the comment list's own message handling. It takes over the no-comments case and
 * adds an error toast, then lets the fragment handle everything else.
 */
package com.ellavel.zgwz.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.loadimage.Utils;
import com.zgwz.R;

/**
 * The comment list's handler: 1007 (no comments) shows the empty text, 1004 also toasts the
 * error; the rest, and the footer's part of 1004, go to the list's own handleMessage.
 */
public class CommentHandler extends Handler {
	final ListFragment_comment fragment;

	public CommentHandler(ListFragment_comment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1007:
			fragment.loadingView.setVisibility(View.GONE);
			fragment.noDataText.setVisibility(View.VISIBLE);
			break;
		case 1004:
			// A null obj falls back to the generic network error text.
			Utils.showToast(msg.obj != null ? msg.obj.toString()
					: fragment.context.getString(R.string.network_error));
			fragment.handleMessage(msg);
			break;
		default:
			fragment.handleMessage(msg);
		}
	}
}
