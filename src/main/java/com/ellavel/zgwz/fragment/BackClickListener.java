/*
 * Closes the dialog it was built with when the button is tapped; any fragment type can own it.
 */
package com.ellavel.zgwz.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

/** The picture dialog's back button (in both readers) closes it. */
public class BackClickListener implements View.OnClickListener {
	final Fragment fragment;
	final Dialog dialog;

	public BackClickListener(Fragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
