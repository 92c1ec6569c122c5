/*
 * Acts on the main thread on BindingThread's check. A 1 points the WebView at mBindUrl and leaves
 * the loading view for onPageFinished to hide; a 0 hides the loading view at once and toasts the
 * network error.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.loadimage.Utils;
import com.zgwz.R;

/** Loads the bind page (1), or shows that the network is down (0). */
public class BindingHandler extends Handler {
	final WeiboBangdingActivity activity;

	public BindingHandler(WeiboBangdingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.webView.loadUrl(activity.mBindUrl);
		} else {
			activity.loading.setVisibility(View.GONE);
			Utils.showToast(R.string.network_error);
		}
	}
}
