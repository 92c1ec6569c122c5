/*
 * Handles SendCommentThread's reply on the main thread. The progress dialog closes and msg.obj is
 * toasted either way, while result 1 tells the calling screen that a comment was posted.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;

import com.ellavel.loadimage.Utils;

/** Shows how the comment's sending ended; a sent one ends the screen with result 1. */
public class CommentHandler extends Handler {
	final ArticleCommentActivity activity;

	public CommentHandler(ArticleCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Utils.closeProcessDialog();
		Utils.showToast(String.valueOf(msg.obj));
		if (msg.what == 1) {
			activity.setResult(1);
			activity.finish();
		}
	}
}
