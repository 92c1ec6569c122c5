/*
 * Handles every message the same way, ignoring what and obj: it reruns the settings screen's init,
 * then shows the cleared-cache toast.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;

import com.ellavel.loadimage.Utils;

/** Shows the new cache size once the cache is cleared. */
public class SettingHandler extends Handler {
	final SettingActivity activity;

	public SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.init();
		Utils.showToast("缓存已清除");
	}
}
