/*
 * Dismisses the dialog first, then deletes the files under FileUtils.sdPath on a new thread so
 * that the deletion never blocks the main thread.
 */
package com.ellavel.zgwz.ui;

import android.content.DialogInterface;

import com.utils.FileUtils;

/** Clears the cached files off the main thread; SettingHandler then shows the new size. */
public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	public ClearCacheConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new Thread() {
			public void run() {
				activity.deleteFilesInfo(FileUtils.sdPath);
				// Message 0 is sent only after the deletion returns, so the new size is read once
				// the files are gone.
				activity.handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
