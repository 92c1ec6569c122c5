/*
 * Opens the image dialog with other2 when it is set, else with the item's icon, and titles the
 * dialog with the item's title.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;

/** A tap on the buzzword's picture shows it large: its large version (iconx) when it has one. */
public class ImageClickListener implements View.OnClickListener {
	final AraticleFragment_buzzword fragment;

	public ImageClickListener(AraticleFragment_buzzword fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String url = fragment.item.other2 != null ? fragment.item.other2 : fragment.item.icon;
		fragment.showImageDialog(url, fragment.item.title);
	}
}
