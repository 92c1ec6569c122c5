/*
 * Only dismisses the clear-cache confirmation dialog, leaving the files and the shown cache size
 * unchanged.
 */
package com.ellavel.zgwz.ui;

import android.content.DialogInterface;

/** Leaves the cache as it is. */
public class ClearCacheCancelListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	public ClearCacheCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
