/*
 * On success, stores the list as the activity's pics and then calls update with the page index
 * from arg1. On failure, hides the progress bar and turns the loading text into the retry prompt
 * that ReloadClickListener acts on.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/** PicLoaderThread's result: the pictures go to the pager, or the loading view offers a retry. */
public class PicHandler extends Handler {
	final PicInfoActivity activity;

	public PicHandler(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.pics = (List) msg.obj;
			activity.update(msg.arg1);
		} else {
			activity.processbar.setVisibility(View.GONE);
			activity.reload.setText("加载失败，点击重试");
		}
	}
}
