/*
 * Ends a feedback round on the main thread. The progress dialog always closes and msg.obj is
 * toasted even on failure, while only what 1 finishes FeedBack.
 */
package com.ellavel.zgwz.setting;

import android.os.Handler;
import android.os.Message;

import com.ellavel.loadimage.Utils;

/**
 * The feedback's answer (ClientInfo.sendFeedback: what 1 sent, 0 not, the message as obj): the
 * message is shown, and once sent the form closes.
 */
public class SuggestHandler extends Handler {
	final FeedBack activity;

	public SuggestHandler(FeedBack activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Utils.closeProcessDialog();
		Utils.showToast(String.valueOf(msg.obj));
		if (msg.what == 1)
			activity.finish();
	}
}
