/*
 * Handles the copy menu item by putting the article's WebView into selection through
 * AraticleFragment.emulateShiftHeld. It always reports the click as consumed.
 */
package com.ellavel.basefragment;

import android.view.MenuItem;

/** The "copy" menu item: starts text selection in the article's WebView. */
public class CopyMenuListener implements MenuItem.OnMenuItemClickListener {
	final AraticleFragment fragment;

	public CopyMenuListener(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (fragment.webView != null)
			AraticleFragment.emulateShiftHeld(fragment.webView);
		return true;
	}
}
