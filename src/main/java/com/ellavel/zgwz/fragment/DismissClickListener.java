/*
 * Closes the dialog it was created with on any click; the article fragment is kept alongside it.
 */
package com.ellavel.zgwz.fragment;

import android.app.Dialog;
import android.view.View;

/** A tap on the large picture closes its dialog. */
public class DismissClickListener implements View.OnClickListener {
	final MyAraticleFragment fragment;
	final Dialog dialog;

	public DismissClickListener(MyAraticleFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
