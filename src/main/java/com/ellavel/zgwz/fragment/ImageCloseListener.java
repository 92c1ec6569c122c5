/*
 * Dismisses the dialog it was built with on any click on its view; the buzzword page is held
 * alongside.
 */
package com.ellavel.zgwz.fragment;

import android.app.Dialog;
import android.view.View;

/** A tap on the buzzword's large picture closes its dialog. */
public class ImageCloseListener implements View.OnClickListener {
	final AraticleFragment_buzzword fragment;
	final Dialog dialog;

	public ImageCloseListener(AraticleFragment_buzzword fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
